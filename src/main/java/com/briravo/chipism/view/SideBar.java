/*
 * A vertical index that draws 27 labels (A to Z and #) in equal slices of the view's height, with
 * the touched one highlighted. A touch maps its y position to a slice, tints the background and
 * reports the letter to the listener only when the slice changes. Releasing or cancelling clears
 * the tint and the highlight.
 */
package com.briravo.chipism.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 列表右侧的字母索引条（A-Z 和 #），手指按到或滑到哪个字母就通知哪个字母。
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted letter, or -1 when no finger is down.
     */
    private int mChoose = -1;
    private OnTouchingLetterChangedListener mListener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float letterHeight = (float) getHeight() / LETTERS.length;
        // The text size is 80% of the smaller of the slice height and the view width, so each
        // label fits both ways.
        mPaint.setTextSize(Math.min(letterHeight * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? 0xff1e90ff : 0xff666666);
            mPaint.setFakeBoldText(i == mChoose);
            // ascent is negative, so this centres the text in slice i. For a 40 px slice with
            // ascent -30 and descent 8, baseline = 40 * i + 31.
            float baseline = letterHeight * i + (letterHeight - mPaint.ascent() - mPaint.descent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, on a 540 px tall bar, y = 100 gives 100 / 540 * 27 = 5, which is "F".
        // Touches above or below the view clamp to the first or last letter.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(index, LETTERS.length - 1));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                mChoose = -1;
                invalidate();
                break;
            default:
                setBackgroundColor(0x22000000);
                if (index != mChoose) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true for every event, including the first touch, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
