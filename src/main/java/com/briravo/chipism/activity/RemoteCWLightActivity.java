/*
 * Screen that controls a light: a ring dial chooses a colour, a horizontal slider sets a level
 * from 0 to 100, a button toggles a power flag, and a menu button opens a dialog of six scene
 * buttons. Touches on the ring become an angle around the fixed centre (o_x, o_y). getButtonXY
 * turns that angle into a point on a 200-pixel circle, which places the knob view and is passed to
 * getColor. getColor reads the pixel at that point from bm, a 664 by 664 bitmap drawn from the
 * ring's background in initView, so bm must exist before any ring touch arrives. The ring and
 * slider listeners share the lastTime and currentTime fields for their 150 ms throttling.
 */
package com.briravo.chipism.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

/**
 * Of the BaseActivity hooks overridden here, only bindLayout, initView and widgetClick do work;
 * initParms, setListener and doBusiness are empty and bindView returns null.
 */
public class RemoteCWLightActivity extends BaseActivity {

    private LinearLayout mBackL;
    private TextView mStatusBar;
    private TextView mTitleTv;
    private Button mPowerB;
    private Button mMoreB;
    private Button mJump;
    private RelativeLayout mRingLayout;
    private Drawable background;
    /**
     * Snapshot of the ring background in which getColor looks up colours; it is built once in
     * initView and is not redrawn.
     */
    private Bitmap bm;
    private RelativeLayout mRingKnob;
    private long lastTime;
    private long currentTime;
    /**
     * Knob point from the last getButtonXY call, in ring-view coordinates; both the knob placement
     * and getColor read it, so it must be updated before either.
     */
    private int knobX;
    private int knobY;
    private float current_degree;
    private int pixel;
    private int red;
    private int blue;
    private int green;
    /**
     * Written as a side effect of every isInDialRing call.
     */
    private int touchDistance;
    /**
     * Starts off; widgetClick flips it on each power-button press.
     */
    private boolean power = false;
    private Dialog dialog;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_cw_light;
    }

    @Override
    public void initView(View view) {
        mBackL = $(R.id.back_layout);
        mStatusBar = $(R.id.tv_statusBar_mian);
        mTitleTv = $(R.id.title_tv);
        mTitleTv.setText("色温灯");
        mPowerB = $(R.id.power_b);
        mMoreB = $(R.id.more_btn);
        mRingLayout = findViewById(R.id.rl_father);
        mSliderLayout = findViewById(R.id.rl_father1);
        mRingKnob = findViewById(R.id.rl_mezi);
        mSliderThumb = findViewById(R.id.rl_mezi1);
        // Both throttle clocks start at creation time, so the first MOVE within 150 ms of opening
        // the screen skips its colour or log update.
        lastTime = System.currentTimeMillis();
        currentTime = System.currentTimeMillis();
        lastTime1 = System.currentTimeMillis();
        currentTime1 = System.currentTimeMillis();

        // The ring view needs a background drawable, because drawableToBitmap calls getOpacity on
        // it straight away.
        background = mRingLayout.getBackground();
        bm = drawableToBitmap(background);

        boolVersion();
        mBackL.setOnClickListener(this);
        mPowerB.setOnClickListener(this);
        mMoreB.setOnClickListener(this);
        // Ring touch. The knob always snaps to radius 200 around (o_x, o_y), whatever the finger's
        // distance, as long as that distance is accepted by isInDialRing.
        mRingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch coordinates are relative to the ring view, which is the same frame as o_x,
                // o_y and the bitmap.
                int x = o_x;
                int y = o_y;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.i("wmy", "点击" + event.getX() + " " + event.getY());
                        // Returning false on ACTION_DOWN tells Android this view does not want the
                        // gesture, so a press outside the 90 to 300 band gets no later MOVE or UP
                        // events here.
                        if (isInDialRing(x, y, event.getX(), event.getY())) {
                            current_degree = detaDegree(x, y, event.getX(), event.getY());
                            currentTime = System.currentTimeMillis();
                            getButtonXY(current_degree);
                            // The knob is shifted 12 pixels up and left of the computed point, and
                            // getColor samples from that same shifted point.
                            mRingKnob.setX(knobX - 12);
                            mRingKnob.setY(knobY - 12);
                            mRingKnob.postInvalidate();
                            getColor();
                        } else {
                            return false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isInDialRing(x, y, event.getX(), event.getY())) {
                            current_degree = detaDegree(x, y, event.getX(), event.getY());
                            currentTime = System.currentTimeMillis();
                            // The colour is sampled at most once per 150 ms while dragging, but
                            // the knob still follows every MOVE, so the last colour can lag the
                            // knob until ACTION_UP samples again.
                            if (currentTime - lastTime > 150) {
                                lastTime = currentTime;
                                getColor();
                            }
                            getButtonXY(current_degree);
                            mRingKnob.setX(knobX - 12);
                            mRingKnob.setY(knobY - 12);
                            mRingKnob.postInvalidate();
                        } else {
                            return false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isInDialRing(x, y, event.getX(), event.getY())) {
                            Log.i("wmy", "上提" + event.getX() + " " + event.getY());
                            current_degree = detaDegree(x, y, event.getX(), event.getY());
                            getButtonXY(current_degree);
                            mRingKnob.setX(knobX - 12);
                            mRingKnob.setY(knobY - 12);
                            mRingKnob.postInvalidate();
                            getColor();
                        } else {
                            return false;
                        }
                        break;
                }

                return true;
            }
        });
        mSliderLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The thumb x is clamped to 70..580: touches left of 100 pin it at 70,
                        // touches right of 610 pin it at 580, and between them it sits 30 pixels
                        // left of the finger, which meets both limits at the edges.
                        if (event.getX() < 100) {
                            mSliderThumb.setX(70);
                        } else if (event.getX() > 610) {
                            mSliderThumb.setX(580);
                        } else {
                            mSliderThumb.setX(event.getX() - 30);
                        }
                        currentTime = System.currentTimeMillis();
                        Log.i("wmy", "按下坐标 x y = " + event.getX() + " " + event.getY());
                        mSliderThumb.postInvalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (event.getX() < 100) {
                            mSliderThumb.setX(70);
                        } else if (event.getX() > 610) {
                            mSliderThumb.setX(580);
                        } else {
                            mSliderThumb.setX(event.getX() - 30);
                        }
                        mSliderThumb.postInvalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getX() < 100) {
                            mSliderThumb.setX(70);
                            // level is only set on MOVE; a tap with no drag moves the thumb but
                            // leaves level unchanged.
                            level = 0;
                        } else if (event.getX() > 610) {
                            mSliderThumb.setX(580);
                            level = 100;
                        } else {
                            mSliderThumb.setX(event.getX() - 30);
                            // Maps the 510-pixel track to 0..100 with integer truncation; for
                            // example x = 355 gives (255 * 100) / 510 = 50.
                            level = (int) ((event.getX() - 100) * 100 / 510);
                        }
                        currentTime = System.currentTimeMillis();
                        // Uses the same lastTime as the ring listener, so dragging on either
                        // control delays the other's throttled update.
                        if (currentTime - lastTime > 150) {
                            lastTime = currentTime;
                            Log.i("wmy", "level = " + level);
                        }
                        mSliderThumb.postInvalidate();
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        // Handles the header buttons and the scene buttons created in the dialog below.
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.power_b:
                // The icon is chosen from the old value before the flip, so kaiguan12x is shown
                // when power turns on and kaiguan22x when it turns off.
                if (power){
                    mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
                }else {
                    mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
                }
                power = !power;
                break;
            case R.id.more_btn:
                // Each press builds a new Dialog and replaces the dialog field and the six
                // scene-button fields with views from the new layout.
                dialog = new Dialog(this, R.style.MyDialogStyle);
                dialog.setContentView(R.layout.dialog_light_scene1);
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                dialogWindow.setGravity(Gravity.CENTER);
                // Full-width and centred; the dialog style decides the rest of its look.
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
                sceneB1 = dialog.findViewById(R.id.scene_btn1);
                sceneB2 = dialog.findViewById(R.id.scene_btn2);
                sceneB3 = dialog.findViewById(R.id.scene_btn3);
                sceneB4 = dialog.findViewById(R.id.scene_btn4);
                sceneB5 = dialog.findViewById(R.id.scene_btn5);
                sceneB6 = dialog.findViewById(R.id.scene_btn6);
                // The scene buttons use this activity as their click listener, like the header
                // buttons.
                sceneB1.setOnClickListener(this);
                sceneB2.setOnClickListener(this);
                sceneB3.setOnClickListener(this);
                sceneB4.setOnClickListener(this);
                sceneB5.setOnClickListener(this);
                sceneB6.setOnClickListener(this);
                dialog.show();
                break;

            // The six scene cases only write a log line.
            case R.id.scene_btn1:
                Log.i("wmy","scene_btn1");
                break;
            case R.id.scene_btn2:
                Log.i("wmy","scene_btn2");
                break;
            case R.id.scene_btn3:
                Log.i("wmy","scene_btn3");
                break;
            case R.id.scene_btn4:
                Log.i("wmy","scene_btn4");
                break;
            case R.id.scene_btn5:
                Log.i("wmy","scene_btn5");
                break;
            case R.id.scene_btn6:
                Log.i("wmy","scene_btn6");
                break;
        }
    }

    public void boolVersion() {
        // From KitKat on, the status bar is made translucent and the placeholder view mStatusBar
        // is given the bar's height so the content below starts under it; on older versions the
        // placeholder is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusbarHeight = BarUtils.getStatusBarHeight(this);
            // This cast needs mStatusBar's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
            layoutParams1.height = statusbarHeight;
            mStatusBar.setLayoutParams(layoutParams1);
            mStatusBar.setVisibility(View.VISIBLE);
        } else mStatusBar.setVisibility(View.GONE);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The size is fixed at 664 by 664 whatever the drawable's own size, and the drawable is
        // scaled to fill it; the chosen config is ARGB_8888 for a non-opaque drawable and
        // ARGB_4444 for an opaque one.
        Bitmap bitmap = Bitmap.createBitmap(
                664,
                664,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, 664, 664);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Angle in degrees, in [0, 360), from the source to the target point. Screen y grows downward,
     * so angles run clockwise from +x. For example, dx = 100 and dy = -100 gives 360 - 45 = 315.
     * When dx is 0, the result is 90 if dy > 0 and 270 otherwise.
     */
    float detaDegree(float src_x, float src_y, float target_x, float target_y) {
        float detaX = target_x - src_x;
        float detaY = target_y - src_y;
        double radians;
        // Guards the division below; a zero dx is handled by the fixed 90 or 270 results.
        if (detaX != 0) {
            // atan of the absolute ratio gives the angle within a quadrant, and the signs of dx
            // and dy choose the quadrant; for example dx = -100 and dy = 100 gives 180 - 45 = 135.
            float tan = Math.abs(detaY / detaX);
            if (detaX > 0) {
                if (detaY >= 0) {
                    radians = Math.atan(tan);
                } else {
                    radians = 2 * Math.PI - Math.atan(tan);
                }
            } else {
                if (detaY >= 0) {
                    radians = Math.PI - Math.atan(tan);
                } else {
                    radians = Math.PI + Math.atan(tan);
                }
            }
        } else {
            if (detaY > 0)
                radians = Math.PI * 1 / 2;
            else
                radians = Math.PI * 3 / 2;
        }
        return (float) (180 * radians / Math.PI);
    }

    /**
     * Sets knobX and knobY to the point at radius 200 from (o_x, o_y). For example, degree 0
     * gives (532, 333).
     */
    private void getButtonXY(float degree) {
        // The (int) cast truncates toward zero, so for example degree 90 gives (332, 533).
        knobX = (int) (o_x + Math.cos(Math.toRadians(degree)) * 200);
        knobY = (int) (o_y + Math.sin(Math.toRadians(degree)) * 200);
    }

    /**
     * Dial centre in ring-view pixels; the knob circle of radius 200 therefore spans x 132..532
     * and y 133..533.
     */
    private int o_x = 332;
    private int o_y = 333;

    private void getColor() {
        // With the 12-pixel shift the sampled x stays in 120..520 and y in 121..521, which lies
        // inside the 664-pixel bitmap for every angle.
        pixel = bm.getPixel(knobX - 12, knobY - 12);
        red = Color.red(pixel);
        blue = Color.blue(pixel);
        green = Color.green(pixel);
    }

    private boolean isInDialRing(float src_x, float src_y, float target_x, float target_y) {
        touchDistance = (int) Math.sqrt(Math.pow(Math.abs(target_x - src_x), 2) + Math.pow(Math.abs(target_y - src_y), 2));
        // Accepts only distances strictly between 90 and 300, after truncation to int; for example
        // a touch 200 pixels from the centre passes, and one at the centre or 300 away fails.
        return touchDistance < 300 && touchDistance > 90;

    }

    private long lastTime1;
    private long currentTime1;
    /**
     * Slider value in 0..100, set by the slider's MOVE handling.
     */
    private int level;
    private RelativeLayout mSliderLayout;
    private RelativeLayout mSliderThumb;
    /**
     * Rebound to the newest dialog's buttons each time the menu button is pressed.
     */
    private Button sceneB1;
    private Button sceneB2;
    private Button sceneB3;
    private Button sceneB4;
    private Button sceneB5;
    private Button sceneB6;
}
