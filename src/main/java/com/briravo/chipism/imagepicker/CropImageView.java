/*
 * Draws the picker's crop frame over the image. After the image is drawn, a path made of the whole
 * view plus the frame shape is filled dim with the even-odd rule, so only the area outside the
 * frame is darkened. The frame edge is then stroked on top. The frame's size and shape are read
 * from the ImagePicker settings on every draw.
 */
package com.briravo.chipism.imagepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows an image under the crop focus frame set in ImagePicker (its width, height and style),
 * shrunk to fit the view; outside the frame the image is dimmed.
 */
public class CropImageView extends ImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        maskPaint.setColor(0xaa000000);
        borderPaint.setColor(0xffffffff);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The border is 2 dp, converted to pixels by the screen density.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ImagePicker picker = ImagePicker.getInstance();
        // The frame keeps the focus aspect ratio, fits in 90% of the view and is never enlarged: a
        // 600 x 1000 view with an 800 x 800 focus gives scale min(1, 0.675, 1.125) = 0.675, a 540
        // px square.
        float scale = Math.min(1f, Math.min(0.9f * getWidth() / picker.getFocusWidth(),
                0.9f * getHeight() / picker.getFocusHeight()));
        float halfW = picker.getFocusWidth() * scale / 2;
        float halfH = picker.getFocusHeight() * scale / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        path.reset();
        // Even-odd filling leaves the inner shape, which lies inside the full-view rectangle,
        // unpainted.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (picker.getStyle() == Style.CIRCLE) {
            // The radius is the smaller half side, so the circle fits inside the scaled frame.
            path.addCircle(cx, cy, Math.min(halfW, halfH), Path.Direction.CW);
            canvas.drawPath(path, maskPaint);
            canvas.drawCircle(cx, cy, Math.min(halfW, halfH), borderPaint);
        } else {
            path.addRect(cx - halfW, cy - halfH, cx + halfW, cy + halfH, Path.Direction.CW);
            canvas.drawPath(path, maskPaint);
            canvas.drawRect(cx - halfW, cy - halfH, cx + halfW, cy + halfH, borderPaint);
        }
    }
}
