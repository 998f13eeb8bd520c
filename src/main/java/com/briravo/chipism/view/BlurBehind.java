/*
 * Makes a blurred snapshot of one screen to use as another screen's window background. execute
 * draws the current decor view at one eighth of its size into a bitmap, then blurs it with two
 * passes that each blur rows and then columns. It keeps the result in the shared instance.
 * setBackground later wraps that bitmap in a drawable with the alpha given to withAlpha. Since the
 * bitmap and alpha live between calls, execute must run before setBackground for any background to
 * appear.
 */
package com.briravo.chipism.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * 毛玻璃背景：execute 把当前界面截图、缩小后模糊，setBackground 把它设成下一个界面的窗口背景。
 */
public class BlurBehind {

    /** 截图缩小的倍数，缩小后再模糊又快又更糊 */
    private static final int SCALE = 8;
    /** 每一遍盒式模糊的半径（缩小后的像素） */
    private static final int RADIUS = 3;
    private static final int DEFAULT_ALPHA = 255;

    /**
     * One shared instance, so the bitmap made by execute on one activity is still here for
     * setBackground on the next.
     */
    private static BlurBehind instance;

    private Bitmap mBlurredBitmap;
    private int mAlpha = DEFAULT_ALPHA;

    private BlurBehind() {
    }

    public static synchronized BlurBehind getInstance() {
        if (instance == null) {
            instance = new BlurBehind();
        }
        return instance;
    }

    /**
     * 在主线程调用，做完后（同在主线程）回调 listener。界面还没有大小时没有截图，照样回调。
     */
    public void execute(Activity activity, OnBlurCompleteListener listener) {
        View decorView = activity.getWindow().getDecorView();
        // Integer division: a 1080 x 1920 view gives a 135 x 240 bitmap, and a side under 8 px
        // gives 0, which the check below handles.
        int width = decorView.getWidth() / SCALE;
        int height = decorView.getHeight() / SCALE;
        if (width == 0 || height == 0) {
            mBlurredBitmap = null;
        } else {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(1f / SCALE, 1f / SCALE);
            decorView.draw(canvas);
            // pixels holds the image row by row, width wide; transposed holds it height wide after
            // each boxBlur call.
            int[] pixels = new int[width * height];
            int[] transposed = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // Each pass blurs the rows into transposed, then blurs the rows of transposed (the
            // original columns) back into pixels. Two passes give a smoother blur than one.
            for (int pass = 0; pass < 2; pass++) {
                boxBlur(pixels, transposed, width, height);
                boxBlur(transposed, pixels, height, width);
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            mBlurredBitmap = bitmap;
        }
        listener.onBlurComplete();
    }

    /**
     * 下一次 setBackground 用的透明度（0-255），用过后恢复为不透明。
     */
    public BlurBehind withAlpha(int alpha) {
        mAlpha = alpha;
        return this;
    }

    public void setBackground(Activity activity) {
        if (mBlurredBitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), mBlurredBitmap);
            drawable.setAlpha(mAlpha);
            activity.getWindow().setBackgroundDrawable(drawable);
        }
        // The alpha is reset even when there is no bitmap, so a withAlpha value never carries over
        // to a later call.
        mAlpha = DEFAULT_ALPHA;
    }

    /**
     * 把 src（w 宽 h 高）的每一行按 RADIUS 求平均，结果转置写进 dst（h 宽 w 高），
     * 所以连调两次就是横竖各模糊一遍，且方向复原。
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h) {
        for (int y = 0; y < h; y++) {
            int row = y * w;
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0;
                // Near the edges the window is cut off and n shrinks: with RADIUS 3, x = 0
                // averages pixels 0 to 3 (n = 4), while inner pixels average 7.
                int from = Math.max(0, x - RADIUS);
                int to = Math.min(w - 1, x + RADIUS);
                for (int i = from; i <= to; i++) {
                    int color = src[row + i];
                    a += color >>> 24;
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                }
                int n = to - from + 1;
                // Index x * h + y puts the result at row x, column y of an h-wide image, which
                // transposes it. Each channel sum is at most 7 * 255, so it cannot overflow.
                dst[x * h + y] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
