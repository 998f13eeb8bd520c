/*
 * Rows are views fetched from the adapter and cached by index. onDraw places each row near the
 * current index by its distance from the centre, minus mOffset. Touch goes to a GestureDetector: a
 * drag feeds doScroll directly, while a fling drives a Scroller that mAnimationStep steps once per
 * frame. When motion ends, snap animates the leftover offset to zero through the same step.
 * doScroll moves the current index during scrolling and clamps at both ends. A new adapter or
 * changed data goes through resetItems, which empties the cache.
 */
package com.briravo.chipism.timepicker;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：当前项画在正中，上下各画几项。手指拖动或甩动滚动，停下时对齐到最近的一项。
 * 当前项变了通知 changing 监听（旧值、新值），滚动开始和结束通知 scrolling 监听。
 */
public class WheelView extends View {

    /** 对齐到一项的时长，毫秒 */
    private static final int SNAP_DURATION = 200;

    private WheelViewAdapter mViewAdapter;
    private int mVisibleItems = 5;
    private int mCurrentItem;
    /** 各项相对“当前项在正中”的位置往上移开的像素，拖动中不为 0 */
    private float mOffset;
    /**
     * Row height in px, taken in onMeasure from the current row. It is 0 until measured or when
     * there is no row, and doScroll does nothing while it is 0.
     */
    private int mItemHeight;
    /** 每个序号的项只向适配器取一次，之后一直用它画 */
    private final SparseArray<View> mItemViews = new SparseArray<View>();
    /** 只用作取项时的 parent，不显示 */
    private final LinearLayout mItemsParent;

    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final GestureDetector mGestureDetector;
    private final Scroller mScroller;
    /**
     * Scroller Y already passed to doScroll, so each step feeds only the difference. It is reset
     * to 0 whenever a fling or snap starts from 0.
     */
    private int mLastScrollerY;
    /**
     * mScrolling makes the start and finish listeners fire once per gesture. mSnapping tells the
     * animation step whether the running Scroller is a snap or a fling.
     */
    private boolean mScrolling;
    private boolean mSnapping;

    /**
     * Both callbacks reset, so any data change discards every cached row and clamps the current
     * index again.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetItems();
        }

        @Override
        public void onInvalidated() {
            resetItems();
        }
    };

    /**
     * One frame of a fling or snap: it advances the Scroller and scrolls by the change in Y since
     * the last frame. It reposts itself until the Scroller is done or an end of the list is
     * reached.
     */
    private final Runnable mAnimationStep = new Runnable() {
        @Override
        public void run() {
            boolean more = mScroller.computeScrollOffset();
            int y = mScroller.getCurrY();
            boolean atEnd = doScroll(y - mLastScrollerY);
            mLastScrollerY = y;
            if (more && !atEnd) {
                postOnAnimation(this);
                return;
            }
            // A fling that ends, or hits an end, is followed by a snap. A snap that ends clears
            // any offset left by rounding and reports that scrolling has finished.
            mScroller.forceFinished(true);
            if (mSnapping) {
                mSnapping = false;
                mOffset = 0;
                invalidate();
                finishScrolling();
            } else {
                snap();
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemsParent = new LinearLayout(context);
        mItemsParent.setOrientation(LinearLayout.VERTICAL);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous Y minus the new one, so moving the finger up gives a
                // positive delta and moves the rows up toward later items.
                startScrolling();
                doScroll(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling may travel at most the whole list height either way: 12 rows of 40 px
                // allow ±480 px. Velocity is negated so its sign matches the drag deltas.
                int range = getItemsCount() * mItemHeight;
                startScrolling();
                mLastScrollerY = 0;
                mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -range, range);
                postOnAnimation(mAnimationStep);
                return true;
            }
        });
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        createVisibleItems();
        requestLayout();
        invalidate();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // Unregistering means later changes in the old adapter no longer reset this wheel.
        if (mViewAdapter != null) {
            mViewAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mViewAdapter = viewAdapter;
        if (mViewAdapter != null) {
            mViewAdapter.registerDataSetObserver(mDataObserver);
        }
        resetItems();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * 超出范围的序号取最近的一端（小于 0 取第一项，过大取最后一项）。没有项时不动。
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, count - 1));
        // Any fling or snap is cancelled and the offset zeroed, so the chosen row lands exactly
        // centred. Listeners fire only if the index really changes.
        stopAnimation();
        mOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
    }

    /** 适配器或数据换了：丢掉已取的项，当前项收进新的范围 */
    private void resetItems() {
        stopAnimation();
        mItemViews.clear();
        mItemHeight = 0;
        mOffset = 0;
        // With no items this is max(0, min(current, -1)) = 0, so the index stays 0 on an empty
        // list.
        mCurrentItem = Math.max(0, Math.min(mCurrentItem, getItemsCount() - 1));
        createVisibleItems();
        requestLayout();
        invalidate();
    }

    private void changeCurrentItem(int index) {
        if (index == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        // 先建好新当前项周围的项，监听里拿 getTestViews 时它们已在
        createVisibleItems();
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    /** 当前项上下各 mVisibleItems / 2 + 1 项的序号范围 */
    private int firstVisible() {
        // The extra row on each side covers a row that a drag offset moves partly into view. With
        // 5 visible rows and current 10 the range is 7..13, cut to 0 and count-1.
        return Math.max(0, mCurrentItem - mVisibleItems / 2 - 1);
    }

    private int lastVisible() {
        return Math.min(getItemsCount() - 1, mCurrentItem + mVisibleItems / 2 + 1);
    }

    private void createVisibleItems() {
        for (int i = firstVisible(); i <= lastVisible(); i++) {
            getItemView(i);
        }
    }

    private View getItemView(int index) {
        View view = mItemViews.get(index);
        // A null from the adapter is not cached, so that index is asked for again on its next use.
        if (view == null && mViewAdapter != null) {
            view = mViewAdapter.getItem(index, null, mItemsParent);
            if (view != null) {
                mItemViews.put(index, view);
            }
        }
        return view;
    }

    /** 量出并摆好一项；width 为 0 时按内容宽 */
    private void measureItem(View view, int width) {
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            // Without an exact width, the wheel takes the widest nearby row at its natural width
            // plus padding, limited by the parent's spec through resolveSize.
            int maxWidth = 0;
            for (int i = firstVisible(); i <= lastVisible(); i++) {
                View view = getItemView(i);
                if (view != null) {
                    measureItem(view, 0);
                    maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
                }
            }
            width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        }
        // 行高按当前项量，同一适配器内各行等高
        mItemHeight = 0;
        View current = getItemView(mCurrentItem);
        if (current != null) {
            measureItem(current, width - getPaddingLeft() - getPaddingRight());
            mItemHeight = current.getMeasuredHeight();
        }
        // Height asks for mVisibleItems rows plus padding: 5 rows of 40 px with 10 px padding on
        // each side ask for 220 px.
        int height = resolveSize(mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float center = getHeight() / 2f;
        for (int i = firstVisible(); i <= lastVisible(); i++) {
            View view = getItemView(i);
            if (view == null) {
                continue;
            }
            // 界面可能改过字号，每次画前重新量
            measureItem(view, itemWidth);
            // Take a view 200 px tall with 40 px rows, current 3 and mOffset 10. Row 4 gets top
            // 100 + 40 - 10 - 20 = 110, so its centre sits 30 px below the middle.
            float top = center + (i - mCurrentItem) * mItemHeight - mOffset - view.getMeasuredHeight() / 2f;
            canvas.save();
            canvas.translate(getPaddingLeft(), top);
            view.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A touch stops any fling or snap at once and leaves the offset where it is, so the
            // drag continues from there.
            stopAnimation();
            if (getParent() != null) {
                // 在 ScrollView 或对话框里时不让外层抢走上下拖动
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        mGestureDetector.onTouchEvent(event);
        // If this event started a fling, the Scroller is still running, and the animation step
        // snaps once it ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            // 没有甩动：直接对齐
            snap();
        }
        return true;
    }

    /**
     * 各项往上移 delta 像素（负数往下），越过半行就换当前项；到第一项或最后一项后不再往外移。
     * 返回是否顶到了两端。
     */
    private boolean doScroll(float delta) {
        int count = getItemsCount();
        if (count == 0 || mItemHeight == 0) {
            return true;
        }
        mOffset += delta;
        int item = mCurrentItem;
        // Each crossing of half a row moves the index by one and takes a row off the offset. With
        // 40 px rows, offset 0 and delta 25: 25 > 20, so the next item becomes current with offset
        // -15.
        while (mOffset > mItemHeight / 2f && item < count - 1) {
            item++;
            mOffset -= mItemHeight;
        }
        while (mOffset < -mItemHeight / 2f && item > 0) {
            item--;
            mOffset += mItemHeight;
        }
        // At the first or last item any outward offset is cut to 0, and the true result tells the
        // animation step to stop.
        boolean atEnd = item == 0 && mOffset < 0 || item == count - 1 && mOffset > 0;
        if (atEnd) {
            mOffset = 0;
        }
        changeCurrentItem(item);
        invalidate();
        return atEnd;
    }

    private void startScrolling() {
        if (!mScrolling) {
            mScrolling = true;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (mScrolling) {
            mScrolling = false;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /** 滑回当前项正中的位置，到了就算滚动结束 */
    private void snap() {
        // The snap travels -mOffset rounded to whole pixels: an offset of 12.4 gives -12, and the
        // animation step zeroes the 0.4 that is left.
        int distance = Math.round(-mOffset);
        if (distance == 0) {
            mOffset = 0;
            invalidate();
            finishScrolling();
            return;
        }
        mSnapping = true;
        mLastScrollerY = 0;
        // startScroll and mLastScrollerY both start from 0, so the step deltas add up to exactly
        // distance.
        mScroller.startScroll(0, 0, 0, distance, SNAP_DURATION);
        postOnAnimation(mAnimationStep);
    }

    private void stopAnimation() {
        // This stops both kinds of animation. mScrolling is not touched, so the finish listeners
        // hear only when a later snap completes.
        removeCallbacks(mAnimationStep);
        mScroller.forceFinished(true);
        mSnapping = false;
    }
}
