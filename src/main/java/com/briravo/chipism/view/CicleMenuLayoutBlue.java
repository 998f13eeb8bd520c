/*
 * Lays out item views evenly on a circle, turns them with a one-finger drag and snaps them to
 * 45-degree steps on release. addMenus must run before setScenes, because setInView writes labels
 * into the views list that addMenus fills. When there are eight or more scenes, seven slots show
 * scenes and slot 7 shows "+". The remaining scenes wait in a queue and are swapped into whichever
 * scene slot reaches the bottom as the ring turns. dispatchTouchEvent turns finger movement into
 * changes of mStartAngle and calls requestLayout; onLayout places children from that angle,
 * records the top child and performs the swaps, and a delayed task reports the top scene's id
 * after release.
 */
package com.briravo.chipism.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Scene;
import com.briravo.chipism.listener.onReachTopListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CicleMenuLayoutBlue extends ViewGroup {

    /**
     * Set in onMeasure to the larger measured side; onLayout treats it as the circle's full width,
     * so the centre and the item radius both derive from it.
     */
    private int mDiameter;//圆周直径

    /**
     * Each child's side is a third of mDiameter, so a 1080 px circle gives 360 px children.
     */
    private static final float RADIO_DEFAULT_CHILD_DIMENSION = 1 / 3f;

    /**
     * Zero, so mPadding is 0 and each child's outer edge touches the circle's edge.
     */
    private static final float RADIO_PADDING_LAYOUT = 0 / 12f;

    /**
     * Angle in degrees of child 0. Screen y grows downward, so 0 is right, 90 is straight down and
     * -90 (equal to 270) is straight up.
     */
    private double mStartAngle = -90;

    private OnMenuItemClickListener1 mOnMenuItemClickListener;

    public interface OnMenuItemClickListener1 {
        void itemClick(String sceneId);
    }

    /**
     * All scenes as handed to setScenes; below eight it is also the shown list itself.
     */
    private List<Scene> mScenes = new CopyOnWriteArrayList<>();

    /**
     * Scenes currently in slots 0 to 6; list index equals slot index, which updateChildView and
     * the click listeners rely on.
     */
    private List<Scene> mShowScenes = new CopyOnWriteArrayList<>();

    /**
     * Scenes not on the ring. A clockwise swap takes from the front and appends the outgoing
     * scene; a counter-clockwise swap does the reverse.
     */
    private List<Scene> mHideScenes = new CopyOnWriteArrayList<>();

    /**
     * Time of the last slot swap; onLayout allows at most one swap per 200 ms, so repeated layouts
     * at the same angle do not swap twice.
     */
    private long lastChange = 0;

    private long currentChange = 0;

    private List<View> views = new ArrayList<View>();

    private int head;

    private int tail;

    private float mLastX;

    private float mLastY;

    private float mLastX1;

    private float mLastY1;

    /**
     * Signed rotation summed over the current gesture, reset on ACTION_DOWN and compared with
     * NOCLICK_VALUE on ACTION_UP.
     */
    private float mTmpAngle;

    private float angular_velocity;

    private long mLastTime;

    /**
     * Direction of the latest drag step; onLayout uses it to pick which end of mHideScenes feeds a
     * swap.
     */
    private boolean clockwise;

    /**
     * Index of the child at 270 degrees when it holds a shown scene; ACTION_DOWN sets it to 9,
     * meaning none found yet.
     */
    private int topPosition;

    Handler mHandler = new Handler();

    private String currentBottomScene;

    private String lastBottomScene;

    private onReachTopListener onReachTopListener;

    private int topId;

    private int centerX;

    private int centerY;

    private int radialDistance;

    private long downTime;

    private long upTime;

    /**
     * Degrees of total rotation above which the release is not passed to children, so the drag is
     * not taken as a click.
     */
    private static final int NOCLICK_VALUE = 3;

    /**
     * Filled by integer division in onLayout: 8 children give 45, 7 give 51 rather than 51.43.
     */
    private float angleStep;

    private float mPadding;

    private double currentStartAngle;

    public void setOnReachTopListener(onReachTopListener onReachTopListener) {
        this.onReachTopListener = onReachTopListener;
    }

    private OnAddSceneListener mAddSceneListener;
    public interface OnAddSceneListener {
        void addClick();
    }

    public CicleMenuLayoutBlue(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(0, 0, 0, 0);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 1. 测量的规则是
        int resWidth = 0;
        int resHeight = 0;


        /**
         * 1.1 将自身的宽高确定下来
         */
        /**
         * 根据传入的width Specification来确定自身宽度 1. EXACTLY:一般是设置了明确的值或者是match_parent
         * 2. AT_MOST:表示子布局限制在一个最大值内，一般为wrap_content
         */
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        /**
         * 得到宽度和高度的最小值
         */
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            // Both sides fixed: the view becomes a square of the smaller one, e.g. 1080 by 1500
            // gives 1080 by 1080.
            resWidth = resHeight = Math.min(widthSize, heightSize);
        } else {
            /**
             * 宽高不都确定的情况下，推荐值取1.screen 2.background空间的值
             */
            resWidth = getSuggestedMinimumWidth();
            // 上面的值可能为0
            resWidth = resWidth == 0 ? getDefaultWidth() : resWidth;
            resHeight = getSuggestedMinimumHeight();
            // 上面的值可能为0
            resHeight = resHeight == 0 ? getDefaultWidth() : resHeight;
        }
        setMeasuredDimension(resWidth, resHeight);

        /**
         * 得到半径
         */
        mDiameter = Math.max(getMeasuredWidth(), getMeasuredHeight());
        /**
         * 1.2 确定了自身宽度之后，像微信的发现界面，假设确定自身的宽度由父布局来限制，而发现引导界面的子view的大小由自身来限制
         */
        // 得到所有的子view
        final int count = getChildCount();
        // 得到每一个child的宽度
        int childSize = (int) (mDiameter * RADIO_DEFAULT_CHILD_DIMENSION);
        // 得到每一个child的MeasureSpec
        int childMode = MeasureSpec.UNSPECIFIED;
        // UNSPECIFIED lets children report any size; onLayout later forces each into a childSize
        // square regardless.
        int childMeasureSpec = MeasureSpec.makeMeasureSpec(childSize,
                childMode);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(childMeasureSpec, childMeasureSpec);
        }
        mPadding = RADIO_PADDING_LAYOUT * mDiameter;

    }

    public void setmAddSceneListener(OnAddSceneListener listener) {
        this.mAddSceneListener = listener;
    }

    /**
     * 当scene状态发生改变后需要调用该方法，用于改变圆盘的图标状态
     *
     * @param id   状态发生改变的sceneId
     * @param open 场景是否处于开启状态
     */
    public void updateChildView(String id, boolean open) {
        // The last matching scene wins. With no match, nothing is restyled.
        selectedIndex = -1;
        // The last matching scene wins; with no match, selectedIndex stays -1 and the guard below
        // restyles nothing.
        for (int i = 0; i < mShowScenes.size(); i++) {
            if (mShowScenes.get(i).getSceneId().equals(id)) {
                selectedIndex = i;
            }
        }

        if (selectedIndex >= 0 && selectedIndex < views.size()) {
            TextView textView = (TextView) views.get(selectedIndex).findViewById(R.id.id_circle_menu_item_text);
            if (textView != null) {
                textView.setVisibility(TextView.VISIBLE);
                if (open) {
                    // Both states use 16 sp; only the colour tells an open scene (white) from a
                    // closed one.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    textView.setTextColor(Color.WHITE);
                } else {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    textView.setTextColor(Color.parseColor("#9edffe"));
                }
                textView.setText(mShowScenes.get(selectedIndex).getSceneName());
            }
        }
    }

    private int selectedIndex = 0;

    private double lastLayoutAngle = 270;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Used as the diameter despite the name; centre and radius are both half of it.
        int layoutRadius = mDiameter;
        centerX = mDiameter / 2;
        centerY = mDiameter / 2;
        // Laying out the child views
        final int childCount = getChildCount();

        int childSize = (int) (layoutRadius * RADIO_DEFAULT_CHILD_DIMENSION);
        if (getChildCount() != 0) {
            angleStep = 360 / getChildCount();
        } else {
            angleStep = 360;
        }

        // Normalises to 0..360 for comparison: -90 becomes 270 and 450 becomes 90.
        double layoutAngle = (mStartAngle % 360 + 360) % 360;
        boolean rotated = layoutAngle != lastLayoutAngle;
        lastLayoutAngle = layoutAngle;

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            // Keeps the running angle within one turn; each iteration adds angleStep, so after 8
            // children starting at -90 the field ends at 270.
            mStartAngle %= 360;

            if (mStartAngle < 0) {
                currentStartAngle = 360 + mStartAngle;
            } else {
                currentStartAngle = mStartAngle;
            }

            int childLeft = 0;
            int childTop = 0;
            // Needs an exact 270, which happens once the angle sits on a multiple of angleStep, as
            // after adjustArea; mid-drag fractional angles rarely match.
            if (currentStartAngle == 270 && i <= mShowScenes.size() && i != mShowScenes.size()) {
                topPosition = i;
            }

            // Swaps only when the ring turned since the last layout, a scene child sits exactly at
            // the bottom, there are at least eight scenes and the child is not the "+" slot 7.
            if (rotated && currentStartAngle == 90 && mScenes.size() >= 8 && i != 7 && System.currentTimeMillis() - lastChange > 200) {
                lastChange = System.currentTimeMillis();
                if (clockwise) {
                    // With shown A–G and hidden H, I, J, a clockwise swap at slot 2 puts H there
                    // and leaves hidden I, J, C.
                    mHideScenes.add(mShowScenes.get(i));
                    mShowScenes.remove(i);
                    mShowScenes.add(i, mHideScenes.get(0));
                    mHideScenes.remove(0);
                } else {
                    // Counter-clockwise with the same lists puts J in slot 2 and leaves hidden C,
                    // H, I.
                    mHideScenes.add(0, mShowScenes.get(i));
                    mShowScenes.remove(i);
                    mShowScenes.add(i, mHideScenes.get(mHideScenes.size() - 1));
                    mHideScenes.remove(mHideScenes.size() - 1);
                }

                // Rewrites the shown labels so the view at the swapped slot shows its new scene.
                resetContent(i);

            }

            // Distance from the centre to a child's centre. With 900 px: 450 - 150 = 300. At 270
            // degrees childLeft = 450 - 150 = 300 and childTop = 450 - 300 - 150 = 0, so the top child fills
            // (300,0)–(600,300).
            float itemRadius = layoutRadius / 2f - childSize / 2 - mPadding;
            childLeft = layoutRadius / 2 + (int) Math.round(itemRadius * Math.cos(Math.toRadians(currentStartAngle)) - 1 / 2f * childSize);
            childTop = layoutRadius / 2 + (int) Math.round(itemRadius * Math.sin(Math.toRadians(currentStartAngle)) - 1 / 2f * childSize);

            child.layout(childLeft, childTop, childLeft + childSize, childTop + childSize);
            // 叠加角度
            mStartAngle += angleStep;
        }
    }

    public int getTopPosition() {
        return topPosition;
    }

    public String getTopId() {
        String tmpSceneId;
        // 9 is the sentinel from ACTION_DOWN; both it and an index past the shown list yield "-1".
        if (topPosition == 9 || topPosition >= mShowScenes.size()) {
            tmpSceneId = "-1";
        }else {
            tmpSceneId = mShowScenes.get(topPosition).getSceneId();
        }
        return tmpSceneId;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            // Both last-point pairs start at the touch and the gesture's rotation restarts from
            // zero.
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mLastY = y;
                mLastX1 = x;
                mLastY1 = y;
                mTmpAngle = 0;
                //判断是否在圆盘范围之内
                radialDistance = distanceToCenter(x, y);
                // Touches farther than half of mDiameter from the centre are not dispatched.
                // Returning false on DOWN means no further events of that gesture reach this view.
                if (radialDistance > mDiameter / 2) {
                    handled = false;
                } else {
                    // Cleared so a new top is known only after a layout lands a scene exactly at
                    // 270.
                    topPosition = 9;

                    downTime = System.currentTimeMillis();
                    handled = super.dispatchTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:


                /** 得到两次坐标的角度 */
                final float start = getAngle(mLastX, mLastY);
                final float end = getAngle(x, y);
                radialDistance = distanceToCenter(x, y);
                if (radialDistance > mDiameter / 2) {
                    handled = false;
                } else {

                    if (System.currentTimeMillis() - mLastTime > 200) {
                        mLastTime = System.currentTimeMillis();
                        final float angle1 = getAngle(mLastX, mLastY);
                        final float angle2 = getAngle(x, y);
                        mLastX1 = x;
                        mLastY1 = y;
                    }
                    // 判断自身是否旋转了
                    if (getQuadrant(x, y) == 1 || getQuadrant(x, y) == 4) {
                        mStartAngle += end - start;
                        mTmpAngle += end - start;
                        if (end < start) {
                            clockwise = false;
                        } else {
                            clockwise = true;
                        }
                    } else {
                        mStartAngle += start - end;
                        mTmpAngle += start - end;
                        if (end < start) {
                            clockwise = true;
                        } else {
                            clockwise = false;
                        }
                    }
                    mLastX = x;
                    mLastY = y;
                    // 重新布局
                    requestLayout();

                    handled = super.dispatchTouchEvent(event);
                }
                break;
            // 如果每次移动角度小于某个值，就认为没移动
            case MotionEvent.ACTION_UP:
                upTime = System.currentTimeMillis();

                // Snaps mStartAngle to a 45-degree step before the delayed task reads topPosition
                // from the resulting layout.
                adjustArea();
                // The 100 ms delay lets the snapped layout run first so topPosition refers to the
                // settled ring.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When topPosition still holds 9 and at most eight scenes are shown, the
                        // else branch reports an empty id instead.
                        if (onReachTopListener != null && topPosition <= mShowScenes.size()) {
                            onReachTopListener.reach(mShowScenes.get(topPosition).getSceneId());
                            resetContent(9);
                            Log.i("circle", "手势抬起 = " + mShowScenes.get(topPosition).getSceneId());
                        } else if (onReachTopListener != null) {
                            onReachTopListener.reach("");
                        }
                    }
                }, 100);

                radialDistance = distanceToCenter(x, y);
                if (radialDistance > mDiameter / 2) {
                    handled = false;
                } else {
                    // 如果当前旋转角度超过NOCLICK_VALUE屏蔽点击
                    if (Math.abs(mTmpAngle) > NOCLICK_VALUE) {
                        return true;
                    }
                    handled = super.dispatchTouchEvent(event);
                }
                break;
            default:
                // Other actions, such as cancel, go straight to the children.
                handled = super.dispatchTouchEvent(event);
                break;
        }

        return handled;
    }

    private void resetContent(int i) {
        // Below eight scenes every shown label is rewritten; otherwise only slots 0 to 6, leaving
        // slot 7's "+" alone.
        if (mShowScenes.size() < 8) {//少于7个，直接显示；没有七个就不用管topPosition的问题，就不用换行显示了
            for (int j = 0; j < mShowScenes.size(); j++) {
                TextView textView = (TextView) views.get(j).findViewById(
                        R.id.id_circle_menu_item_text);
                textView.setText(mShowScenes.get(j).getSceneName());
            }

        } else {
            for (int m = 0; m < 7; m++) {
                TextView textView = (TextView) views.get(m).findViewById(
                        R.id.id_circle_menu_item_text);
                textView.setText(mShowScenes.get(m).getSceneName());
            }
        }
    }

    /**
     * Consuming every event keeps the drag's later events coming to this view even when no child
     * takes the press.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * 调整旋转后位置，对齐到45度的整数倍
     */
    private void adjustArea() {
        // Rounds by remainder: 100 % 45 = 10 gives 90, while 120 % 45 = 30 gives 135.
        double differ = mStartAngle % 45;
        if (differ < 22) {
            mStartAngle -= differ;
        } else {
            mStartAngle = mStartAngle + 45 - differ;
        }

        // Only a press held over 100 ms re-lays out at once; shorter taps keep the snapped angle
        // for the next layout.
        if (upTime - downTime > 100) {
            requestLayout();
            Log.i("menuTag", "需要回弹");
        } else {
            Log.i("menuTag", "不需要回弹");
        }


    }

    /**
     * 根据当前位置计算象限
     */
    private int getQuadrant(float x, float y) {
        // Screen quadrants with y downward: 1 upper right, 2 upper left, 3 lower left, 4 lower
        // right; points on the vertical axis count as right.
        int tmpX = (int) (x - mDiameter / 2);
        int tmpY = (int) (y - mDiameter / 2);
        if (tmpX >= 0) {
            return tmpY >= 0 ? 4 : 1;
        } else {
            return tmpY >= 0 ? 3 : 2;
        }
    }

    /**
     * 根据触摸的位置，计算角度
     */
    private float getAngle(float xTouch, float yTouch) {
        // Measured from (mDiameter/2, mDiameter/2), the same point onLayout stores in centerX and
        // centerY.
        double x = xTouch - (mDiameter / 2d);
        double y = yTouch - (mDiameter / 2d);
        return (float) (Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);
    }

    /**
     * 设置MenuItem的点击事件
     */
    public void setOnMenuItemClickListener(
            OnMenuItemClickListener1 mOnMenuItemClickListener) {
        this.mOnMenuItemClickListener = mOnMenuItemClickListener;
    }

    public void setScenes(List<Scene> scenes) {
        // Kept as given rather than copied, so later changes to the list by either side are
        // shared.
        mScenes = scenes;
        Log.i("circle", "460 setScenes =  " + mScenes.size());
        setInView();
    }

    //第一次进入时给界面添加场景
    private void setInView() {
        Log.i("circle", "467 setInView = " + mScenes.size());
        if (mScenes.size() != 0) {
            // Fewer than eight: 3 scenes fill slots 0–2, slot 3 becomes "+" and slots 4–7 are
            // blanked.
            if (mScenes.size() < 8) {
                mShowScenes = mScenes;
                for (int i = 0; i < mShowScenes.size(); i++) {
                    TextView textView = (TextView) views.get(i).findViewById(
                            R.id.id_circle_menu_item_text);
                    textView.setText(mShowScenes.get(i).getSceneName());
                }
                ((TextView) views.get(mShowScenes.size()).findViewById(
                        R.id.id_circle_menu_item_text)).setText("+");
                for (int i = mShowScenes.size() + 1; i < 8; i++) {
                    ((TextView) views.get(i).findViewById(
                            R.id.id_circle_menu_item_text)).setText("");
                }

            } else {
                // Eight or more: slots 0–6 show the first seven scenes, slot 7 is "+", and the
                // rest go to mHideScenes in order, e.g. 10 scenes hide 3.
                for (int i = 0; i < 7; i++) {
                    TextView textView = (TextView) views.get(i).findViewById(
                            R.id.id_circle_menu_item_text);
                    textView.setText(mScenes.get(i).getSceneName());
                    mShowScenes.add(mScenes.get(i));
                }
                ((TextView) views.get(7).findViewById(
                        R.id.id_circle_menu_item_text)).setText("+");
                mHideScenes.clear();
                for (int i = 7; i < mScenes.size(); i++) {
                    mHideScenes.add(mScenes.get(i));
                }
                Log.e("circle", "mHideScenes.size() = " + mHideScenes.size());
            }

        }else {
            // No scenes: slot 0 becomes the "+" and every other slot is blank.
            Log.i("circle", "第一个控件是加号");
            TextView textView = (TextView) views.get(0).findViewById(
                    R.id.id_circle_menu_item_text);
            textView.setText("+");
            textView.setVisibility(TextView.VISIBLE);
            for (int i = 1; i < views.size(); i++) {
                TextView tv = (TextView) views.get(i).findViewById(
                        R.id.id_circle_menu_item_text);
                tv.setText("");
                tv.setVisibility(TextView.VISIBLE);
            }
        }


    }


    /**
     * 添加MenuItem
     */
    public void addMenus() {
        // Resets every list, the angle and the last-layout angle to their first-layout values, so
        // setScenes can run afresh.
        removeAllViews();
        views.clear();
        mHideScenes.clear();
        mShowScenes.clear();
        mScenes.clear();
        mStartAngle = -90;
        lastLayoutAngle = 270;
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        /**
         * 初始化8个菜单项view
         */
        Log.e("circle", "516 addMenus");
        // Eight items give the 45-degree step that adjustArea snaps to.
        for (int i = 0; i < 8; i++) {
            View view = mInflater.inflate(R.layout.circle_menu_item, this,
                    false);
            final int j = i;
            final TextView tv = view
                    .findViewById(R.id.id_circle_menu_item_text);
            // The text's "+" check covers rings with fewer than eight scenes, where the add button
            // sits at index mScenes.size() rather than 7.
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMenuItemClickListener != null && mScenes.size() > j) {
                        if (j != 7) {
                            mOnMenuItemClickListener.itemClick(mShowScenes.get(j)
                                    .getSceneId());
                        }
                    }
                    if (tv.getText().toString().equals("+")) {
                        mAddSceneListener.addClick();
                    }
                }
            });

            view.setTag(i);

            // Tapping outside the text: slot 7 opens the add action and other slots report their
            // shown scene, both only when the slot index is below the scene count.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mOnMenuItemClickListener != null && mScenes.size() > j) {
                        if (j == 7) {
                            mAddSceneListener.addClick();
                        } else {
                            mOnMenuItemClickListener.itemClick(mShowScenes.get(j)
                                    .getSceneId());
                        }

                    }
                }
            });
            /**
             * 添加view到容器中
             */
            addView(view);
            views.add(view);

        }
    }

    /**
     * 如果设计图中没有指定宽高，则使用此方法取得默认的宽度
     *
     * @return 默认宽度（取屏幕宽高的最小值）
     */
    private int getDefaultWidth() {
        // Smaller of the screen's pixel width and height, so the default fits either orientation.
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
    }

    private int distanceToCenter(float x, float y) {
        // Uses the centre stored by onLayout, so distances are measured from (0, 0) until the
        // first layout.
        radialDistance = (int) Math.sqrt(Math.pow(Math.abs(x - centerX), 2) + Math.pow(Math.abs(y - centerY), 2));
        return radialDistance;
    }
}
