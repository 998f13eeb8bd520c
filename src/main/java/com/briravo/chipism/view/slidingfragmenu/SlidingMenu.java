/*
 * Lays a menu view under a content view in one FrameLayout and slides the content sideways by the
 * fraction mPercentOpen of the menu width. Drags, animations and relayouts all change that
 * fraction through applyPercent, which moves the content, hides a closed menu and redraws.
 * drawChild then darkens the menu and draws a shadow at the content's inner edge. Touches are
 * intercepted to track drags, and on release setOpen settles to open or closed, firing the
 * listeners only on a real change.
 */
package com.briravo.chipism.view.slidingfragmenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单（behind）在下，内容（above）在上。打开时内容向旁边移开，只留 behindOffset 宽
 * 露在屏幕上，菜单就显露出来；点露出的内容或往回滑就关上。
 */
public class SlidingMenu extends FrameLayout {

    private static final int MODE_LEFT = 0;
    private static final int TOUCHMODE_MARGIN = 0;
    private static final int TOUCHMODE_FULLSCREEN = 1;
    private static final int MARGIN_DP = 30;
    private static final int SHADOW_DP = 10;
    private static final int DURATION = 250;

    private View mMenu;
    private View mContent;
    private int mMode = MODE_LEFT;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private int mBehindOffset;
    private Drawable mShadow;
    private float mFadeDegree;
    private final Paint mFadePaint = new Paint();
    /** 0 为关上，1 为全开 */
    private float mPercentOpen;
    /**
     * This is the settled target state, while mPercentOpen can sit between 0 and 1 during a drag
     * or animation, so tap handling and toggle read this flag.
     */
    private boolean mOpen;
    private ValueAnimator mAnimator;
    private OnOpenListener mOpenListener;
    private OnCloseListener mCloseListener;

    private final int mTouchSlop;
    private final float mDensity;
    private boolean mTracking;
    /**
     * mTracking is true when the gesture began where it may move the menu. mDragged turns true
     * once the finger has moved past the touch slop in either direction.
     */
    private boolean mDragged;
    private float mDownX;
    private float mDownY;
    /**
     * This is the fraction at ACTION_DOWN, and drags add to it, so a drag that begins
     * mid-animation continues from where the content was.
     */
    private float mDownPercent;

    public SlidingMenu(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDensity = context.getResources().getDisplayMetrics().density;
        mFadePaint.setColor(Color.BLACK);
    }

    void setMenu(View menu) {
        if (mMenu != null) {
            removeView(mMenu);
        }
        mMenu = menu;
        // Index 0 keeps the menu drawn beneath the content whichever setter runs first, and the
        // FrameLayout params given here are what updateMenuLayout later casts.
        addView(mMenu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateMenuLayout();
        applyPercent(mPercentOpen);
    }

    void setContent(View content) {
        if (mContent != null) {
            removeView(mContent);
        }
        mContent = content;
        addView(mContent);
        applyPercent(mPercentOpen);
    }

    /**
     * 0：菜单在左边；1：菜单在右边。
     */
    public void setMode(int mode) {
        mMode = mode;
        updateMenuLayout();
    }

    /**
     * 内容上的哪里可以滑出菜单。0：只在靠菜单一侧的屏幕边缘；1：整个内容；2：不能滑出。
     */
    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public void setShadowDrawable(int resId) {
        mShadow = getResources().getDrawable(resId);
        invalidate();
    }

    /**
     * 菜单打开后内容露在屏幕上的宽度。
     */
    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        updateMenuLayout();
    }

    public void setFadeDegree(float fadeDegree) {
        mFadeDegree = fadeDegree;
        invalidate();
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOpenListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mCloseListener = listener;
    }

    public void toggle() {
        setOpen(!mOpen);
    }

    private void setOpen(boolean open) {
        // The animation runs even when the state is unchanged, so a drag released on its starting
        // side springs back. The listeners fire as the animation starts, not when it ends.
        animateTo(open ? 1 : 0);
        if (open == mOpen) {
            return;
        }
        mOpen = open;
        if (open && mOpenListener != null) {
            mOpenListener.onOpen();
        } else if (!open && mCloseListener != null) {
            mCloseListener.onClose();
        }
    }

    private void updateMenuLayout() {
        if (mMenu == null) {
            return;
        }
        // For a left menu the right margin is the behind offset, so the menu spans 0 to width
        // minus offset, exactly where the content moves away from; right mode mirrors this.
        LayoutParams params = (LayoutParams) mMenu.getLayoutParams();
        params.gravity = mMode == MODE_LEFT ? Gravity.LEFT : Gravity.RIGHT;
        params.leftMargin = mMode == MODE_LEFT ? 0 : mBehindOffset;
        params.rightMargin = mMode == MODE_LEFT ? mBehindOffset : 0;
        mMenu.setLayoutParams(params);
    }

    /** 菜单的宽度，也就是全开时内容移开的距离 */
    private int getMenuWidth() {
        // Example: width 1080 and offset 200 give 880. Before the first layout the width is 0, and
        // so is this.
        return Math.max(0, getWidth() - mBehindOffset);
    }

    private void applyPercent(float percent) {
        mPercentOpen = percent;
        if (mContent != null) {
            // Left mode moves the content right and right mode moves it left: at 0.5 with an 880
            // px menu that is +440 or -440 px.
            mContent.setTranslationX((mMode == MODE_LEFT ? 1 : -1) * percent * getMenuWidth());
        }
        if (mMenu != null) {
            // 关上时藏起菜单，触摸不会穿过内容落到菜单上
            mMenu.setVisibility(percent > 0 ? VISIBLE : INVISIBLE);
        }
        invalidate();
    }

    private void animateTo(float percent) {
        // Only one animator may write mPercentOpen at a time. Starting from the current fraction
        // rather than from 0 or 1 keeps a reversed toggle smooth.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mPercentOpen, percent);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyPercent((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The translation depends on getWidth, which is 0 until layout, so it is recomputed after
        // every layout.
        applyPercent(mPercentOpen);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);
        // Example: a fade degree of 0.5 at fraction 0.2 gives alpha 255 × 0.5 × 0.8 = 102; a fully
        // open menu gets no overlay.
        if (child == mMenu && mFadeDegree > 0 && mPercentOpen < 1) {
            // 菜单越没打开越暗
            mFadePaint.setAlpha((int) (255 * mFadeDegree * (1 - mPercentOpen)));
            canvas.drawRect(mMenu.getLeft(), mMenu.getTop(), mMenu.getRight(), mMenu.getBottom(), mFadePaint);
        } else if (child == mContent && mShadow != null && mPercentOpen > 0) {
            int shadowWidth = (int) (SHADOW_DP * mDensity);
            // The edge is the content's inner edge on screen. In left mode, left 0 plus
            // translation 440 gives 440, and at 20 px wide the shadow spans 420 to 440. In right
            // mode, right 1080 minus 440 gives a shadow from 640 to 660.
            int edge = (int) (mContent.getTranslationX()
                    + (mMode == MODE_LEFT ? mContent.getLeft() : mContent.getRight()));
            int shadowLeft = mMode == MODE_LEFT ? edge - shadowWidth : edge;
            mShadow.setBounds(shadowLeft, mContent.getTop(), shadowLeft + shadowWidth, mContent.getBottom());
            mShadow.draw(canvas);
        }
        return more;
    }

    /** x 是否落在内容露出的部分上 */
    private boolean isOnContent(float x) {
        // This uses the translated left, so in left mode with translation 880 only x from 880 up
        // to the screen edge counts as content.
        float left = mContent.getLeft() + mContent.getTranslationX();
        return x >= left && x < left + mContent.getWidth();
    }

    /** 关着的时候，从 x 按下能否滑出菜单 */
    private boolean canOpenFrom(float x) {
        if (mTouchModeAbove == TOUCHMODE_FULLSCREEN) {
            return true;
        }
        if (mTouchModeAbove != TOUCHMODE_MARGIN) {
            return false;
        }
        // Example: at density 2 the strip is 60 px, so a left menu opens from x below 60 and a
        // right menu from x above width minus 60.
        float margin = MARGIN_DP * mDensity;
        return mMode == MODE_LEFT ? x < margin : x > getWidth() - margin;
    }

    /** 手指从按下处往打开方向移动的距离 */
    private float openingDistance(MotionEvent ev) {
        // The distance is positive toward open: rightward for a left menu and leftward for a right
        // one.
        return (mMode == MODE_LEFT ? 1 : -1) * (ev.getX() - mDownX);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mContent == null || mMenu == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownPercent = mPercentOpen;
                mDragged = false;
                // While open, only a press on the exposed content is tracked. While closed, only a
                // press the touch mode allows is tracked.
                mTracking = mOpen ? isOnContent(mDownX) : canOpenFrom(mDownX);
                // 打开时露出的内容只用来关菜单，不交给内容
                return mOpen && mTracking;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // A tracked gesture is taken over once its horizontal travel passes the slop and
                // exceeds its vertical travel, which leaves vertical scrolls to the content.
                return mTracking && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true for a tracked gesture keeps its later events coming here.
        if (!mTracking) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float distance = openingDistance(ev);
                // Crossing the slop cancels any running animation, so the finger takes over from
                // the current fraction.
                if (!mDragged && Math.abs(distance) > mTouchSlop) {
                    mDragged = true;
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                }
                if (mDragged && getMenuWidth() > 0) {
                    // The result is clamped to 0..1. Example: from 0, a 300 px drag over an 880 px
                    // menu gives about 0.34.
                    applyPercent(Math.max(0, Math.min(1, mDownPercent + distance / getMenuWidth())));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the gesture the same way as release, so the content is always sent
                // back to a settled state.
                mTracking = false;
                if (mDragged) {
                    // A drag settles on the nearer side. A tap on the exposed content with no drag
                    // closes the menu.
                    setOpen(mPercentOpen > 0.5f);
                } else if (mOpen) {
                    setOpen(false);
                }
                break;
            default:
                break;
        }
        return true;
    }

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }
}
