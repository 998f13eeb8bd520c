/*
 * Arranges eight slot views evenly around a circle and lets the user spin them by dragging inside
 * it; each slot shows a room name, a "+" that asks to add a room, or nothing. addMenus must run
 * first to create the slots, then setRooms fills them. At most seven rooms are shown at once, and
 * any extra rooms wait in a queue that the layout pass rotates through whenever a slot reaches the
 * bottom. Touch handling in dispatchTouchEvent changes mStartAngle and requests a layout, and
 * onLayout places every slot from that angle. On release the angle snaps to a multiple of 45
 * degrees, and the room then at the top is reported through onReachTopListener.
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
import com.briravo.chipism.bean.Room;
import com.briravo.chipism.listener.onReachTopListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CicleGroupLayout extends ViewGroup {

    private int mDiameter;
    /**
     * Each slot is measured and laid out as a square one third of the circle's side; for a 900 px
     * side that is 300 px.
     */
    private static final float RADIO_DEFAULT_CHILD_DIMENSION = 1 / 3f;
    //    /**
//     * menu item居中的情况下，内边距的比例，最终的padding=mPadding*mDiameter
//     */
    private static final float RADIO_PADDING_LAYOUT = 0f;
    //    /**
//     * 布局时的开始角度
//     */
    private double mStartAngle = -90;
    /**
     * All rooms last passed to setRooms, held by reference, so the clear in addMenus also empties
     * the list the caller passed in.
     */
    private List<Room> mRooms = new CopyOnWriteArrayList<>();

    /**
     * Rooms currently in slots 0 to 6, by slot index; with fewer than eight rooms this is the same
     * list object as mRooms.
     */
    private List<Room> mShowRooms = new CopyOnWriteArrayList<>();

    /**
     * Queue of rooms off screen when there are eight or more; clockwise swaps take from the head
     * and append at the tail, counter-clockwise swaps do the reverse.
     */
    private List<Room> mHideRooms = new CopyOnWriteArrayList<>();

    private float mPadding;
    private OnMenuItemClickListener1 mOnMenuItemClickListener;

    //手指移动的角度，停止后清零
    private float mTmpAngle;
    //圆心坐标
    private int centerX;
    private int centerY;
    //手指移动的起始x坐标
    private float mLastX;
    //手指移动的起始y坐标
    private float mLastY;
    //按下位置的时间
    private long downTime;
    /**
     * Time of the last bottom-slot swap, used to keep swaps at least 200 ms apart.
     */
    private long lastChange = 0;

    /**
     * Normalised start angle of the previous layout pass; a pass with the same angle counts as not
     * rotated and swaps nothing. 270 matches the initial start of -90.
     */
    private double lastLayoutAngle = 270;
    //抬起时间
    private long upTime;
    //当前旋转的角度
    private double currentStartAngle;
    //距离中心点的距离
    private int distance;
    //移动角度超过该值时不视为点击
    private static final int NOCLICK_VALUE = 3;
    private List<View> views = new ArrayList<>();
    /**
     * Index of the slot last found at the top (270 degrees) that holds a room; 9 marks that none
     * has been found since the last finger down.
     */
    private int topPosition;
    /**
     * Bound to the looper of the thread that builds the view, and used to delay the top-room
     * report after release.
     */
    Handler mHandler = new Handler();
    private onReachTopListener onReachTopListener;
    private int head, tail;
    private OnAddRoomListener onAddRoomListener;
    /**
     * Called when the slot showing "+" is clicked.
     */
    public interface OnAddRoomListener {
        void addClick();
    }
    /**
     * Receives the id of the room whose slot was clicked.
     */
    public interface OnMenuItemClickListener1 {
        void itemClick(String roomId);
    }

    public CicleGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(0, 0, 0, 0);
    }

    /**
     * Sizes the layout as a square and measures every child with the same one-third size in
     * UNSPECIFIED mode, so the size is only a hint; onLayout later forces each child to exactly
     * cWidth by cWidth.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int resWidth = 0;
        int resHeight = 0;

        /**
         * 根据传入的参数，分别获取测量模式和测量值
         */
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        /**
         * 如果宽或者高的测量模式非精确值
         */
        if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
            // 主要设置为背景图的高度
            resWidth = getSuggestedMinimumWidth();
            // 如果未设置背景图片，则设置为屏幕宽高的默认值
            resWidth = resWidth == 0 ? getDefaultWidth() : resWidth;

            resHeight = getSuggestedMinimumHeight();
            // 如果未设置背景图片，则设置为屏幕宽高的默认值
            resHeight = resHeight == 0 ? getDefaultWidth() : resHeight;
        } else {
            // 如果都设置为精确值，则直接取小值；
            resWidth = resHeight = Math.min(width, height);
        }

        // Unless both specs are exact, the view takes the background minimum or the smaller screen
        // side. mDiameter then holds the whole side, not half, and the centre is mDiameter / 2
        // everywhere below.
        setMeasuredDimension(resWidth, resHeight);

        // 获得半径
        mDiameter = Math.max(getMeasuredWidth(), getMeasuredHeight());

        // menu item数量
        final int count = getChildCount();
        // menu item尺寸
        final int childSize = (int) (mDiameter * RADIO_DEFAULT_CHILD_DIMENSION);

        // menu item测量模式
        int childMode = MeasureSpec.UNSPECIFIED;

        // 迭代测量
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            // 计算menu item的尺寸；以及和设置好的模式，去对item进行测量
            int makeMeasureSpec = MeasureSpec.makeMeasureSpec(childSize, childMode);


            child.measure(makeMeasureSpec, makeMeasureSpec);
        }

        // 计算内边距与半径的比例
        mPadding = RADIO_PADDING_LAYOUT * mDiameter;

    }

    /**
     * 设置回调接口
     *
     * @param onReachTopListener
     */
    public void setOnReachTopListener(onReachTopListener onReachTopListener) {
        this.onReachTopListener = onReachTopListener;
    }

    /**
     * 添加房间监听
     */
   public void setOnAddRoomListener(OnAddRoomListener onAddRoomListener){
        this.onAddRoomListener = onAddRoomListener;
   }

    /**
     * 设置菜单条目的点击事件
     *
     * @param mOnMenuItemClickListener
     */
    public void setOnMenuItemClickListener(OnMenuItemClickListener1 mOnMenuItemClickListener) {
        this.mOnMenuItemClickListener = mOnMenuItemClickListener;
    }

    /**
     * Styles slot i from the room at index i of mShowRooms: status 1 gives 14 sp light blue text,
     * status 9 gives 16 sp white, and any other status keeps the current size and colour. Needs i
     * to be a valid index in both views and mShowRooms.
     */
    public void updateChildView(int i) {
        TextView tv = (TextView) views.get(i).findViewById(R.id.id_circle_menu_item_text);
        if (tv != null) {
            tv.setVisibility(VISIBLE);
            switch (mShowRooms.get(i).getStatus()) {
                case 1:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                    tv.setTextColor(Color.parseColor("#9edffe"));
                    break;
                case 9:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                    tv.setTextColor(Color.WHITE);
                    break;
            }
            tv.setText(mShowRooms.get(i).getRoomName());
            // The click reads mShowRooms when it fires, so after a bottom swap it reports
            // whichever room then occupies slot i.
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMenuItemClickListener != null) {
                        mOnMenuItemClickListener.itemClick(mShowRooms.get(i).getRoomId());
                    }
                }
            });

        }
    }

    /**
     * Places each child on a circle of radius side/2 - cWidth/2 - mPadding, starting at
     * mStartAngle and stepping angleStep per child. 0 degrees is at the right and angles grow
     * clockwise because screen y points down, so 270 is the top and 90 the bottom.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {


        int layoutRadius = mDiameter;

        centerX = mDiameter / 2;
        centerY = layoutRadius / 2;
        // Laying out the child views
        final int childCount = getChildCount();
        int left, top;
        // menu item 的尺寸
        int cWidth = (int) (layoutRadius * RADIO_DEFAULT_CHILD_DIMENSION);

        // 根据menu item的个数，计算角度
        if (getChildCount() != 0) {
            // Integer division: eight children give 45 degrees, so one pass adds 360 in total and
            // mStartAngle ends equal, modulo 360, to where it began; the next pass sees the same
            // layoutAngle unless a touch changed it.
            angleStep = 360 / getChildCount();
        } else {
            angleStep = 360;
        }

        // Java's % keeps the sign, so -90 becomes (-90 + 360) % 360 = 270 here, which lets it
        // compare with lastLayoutAngle.
        double layoutAngle = (mStartAngle % 360 + 360) % 360;
        boolean rotated = layoutAngle != lastLayoutAngle;
        lastLayoutAngle = layoutAngle;

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            // Reducing on every step keeps currentStartAngle between 0 and 360; a start of -90
            // gives 270, 315, 0, 45 and so on for eight slots.
            mStartAngle %= 360;
            if (mStartAngle < 0) {
                currentStartAngle = 360 + mStartAngle;
            } else {
                currentStartAngle = mStartAngle;
            }

            // Exact equality only holds once the angle is a multiple of the step, as after the
            // snap in adjustArea. The two checks below amount to i < mShowRooms.size(), so the "+"
            // and empty slots never become topPosition.
            if (currentStartAngle == 270) {
                if (i <= mShowRooms.size()) {
                    if (i != mShowRooms.size()) {
                        topPosition = i;
                    }
                }
            }
            // At the bottom slot (90 degrees), with eight or more rooms, the room there is swapped
            // with one from the hidden queue, so any number of rooms cycles through seven slots.
            // Slot 7 holds "+" and is never swapped. Only a pass at a new angle swaps, and the 200 ms
            // gap keeps a burst of layout passes from swapping more than once.
            if (rotated && currentStartAngle == 90 && mRooms.size() >= 8) {
                if (i != 7) {
                    if (System.currentTimeMillis() - lastChange > 200) {
                        lastChange = System.currentTimeMillis();
                        // clockwise holds the direction set by the last ACTION_MOVE.
                        if (clockwise) {
                            mHideRooms.add(mShowRooms.get(i));
                            mShowRooms.remove(i);
                            mShowRooms.add(i, mHideRooms.get(0));
                            mHideRooms.remove(0);
                        } else {
                            mHideRooms.add(0, mShowRooms.get(i));
                            mShowRooms.remove(i);
                            mShowRooms.add(i, mHideRooms.get(mHideRooms.size() - 1));
                            mHideRooms.remove(mHideRooms.size() - 1);
                        }
                        resetContent(i);
                    }
                }
            }


            // 计算，中心点到menu item中心的距离
            float itemRadius = layoutRadius / 2f - cWidth / 2 - mPadding;

            // itemRadius cosa 即menu item中心点的横坐标
            left = layoutRadius
                    / 2
                    + (int) Math.round(itemRadius
                    * Math.cos(Math.toRadians(currentStartAngle)) - 0.5
                    * cWidth);
            // itemRadius sina 即menu item的纵坐标
            top = layoutRadius
                    / 2
                    + (int) Math.round(itemRadius
                    * Math.sin(Math.toRadians(currentStartAngle)) - 0.5
                    * cWidth);


            // For a 900 px side, cWidth is 300 and itemRadius is 300. At 270 degrees left is 450 +
            // round(0 - 150) = 300 and top is 450 + round(-300 - 150) = 0, so the item sits at the
            // top centre.
            child.layout(left, top, left + cWidth, top + cWidth);

            // 叠加尺寸
            mStartAngle += angleStep;
        }

    }

    /**
     * 当前顶部显示房间的位置
     */
    public int getTopPosition() {
        return topPosition;
    }

    /**
     * Returns the id of the room at the top, or "-1" while the marker 9 is set or the index is
     * past the shown rooms.
     */
    public String getTopId() {

        if (topPosition == 9 || topPosition >= mShowRooms.size()) {
            return "-1";

        } else {
            return mShowRooms.get(topPosition).getRoomId();
        }

    }

    /**
     * Straight-line distance from the point to the circle centre; the result is also stored in the
     * distance field.
     */
    private int distanceToCenter(float x, float y) {
        //计算水平距离
        float distanceX = Math.abs(x - centerX);
        //计算垂直距离
        float distanceY = Math.abs(y - centerY);
        //勾股定理求长度
        distance = (int) Math.sqrt(Math.pow(distanceX, 2) + Math.pow(distanceY, 2));
        return distance;
    }

    /**
     * Handles the spin gesture before the children see it. A press outside the inscribed circle
     * returns false, so this view does not take the gesture. Each move turns the slots by the
     * change in touch angle and relayouts. On release the angle snaps, and after 100 ms the top
     * room is reported.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mLastY = y;
                mTmpAngle = 0;
                distance = distanceToCenter(x, y);
                //计算按下的位置距离圆心的距离值是否大于半径
                if (distance <= mDiameter / 2) {
                    // Marks that no room has been found at the top yet; a later layout with a room
                    // at 270 degrees replaces it.
                    topPosition = 9;
                    downTime = System.currentTimeMillis();
                } else {
                    return false;
                }
                break;

            case MotionEvent.ACTION_UP:

                upTime = System.currentTimeMillis();
                // The snap runs before the delayed report, so the layout pass it requests can
                // update topPosition before the report reads it.
                adjustArea();

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (onReachTopListener != null) {
                            // If no layout has put a room at the top since the press, an empty
                            // string is reported instead of an id.
                            if (topPosition != 9) {
                                onReachTopListener.reach(mShowRooms.get(topPosition).getRoomId());
                                resetContent(9);
                                Log.i("circle", "组别手势抬起 = " + mShowRooms.get(topPosition).getRoomId());
                            } else {
                                onReachTopListener.reach("");
                            }
                        }
                    }
                }, 100);
                distance = distanceToCenter(x, y);
                //计算按下的位置距离圆心的距离值是否大于半径
                if (distance <= mDiameter / 2) {
                    // A turn of more than 3 degrees consumes the release without passing it on, so
                    // the child under the finger gets no click; smaller turns fall through to
                    // super and count as a tap.
                    if (Math.abs(mTmpAngle) > NOCLICK_VALUE) {
                        return true;
                    }
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                // getAngle measures only the vertical offset, from -90 above the centre to 90
                // below it. On the right half, moving down is clockwise on screen, so the
                // difference is added; on the left half, moving down is counter-clockwise, so it
                // is subtracted.
                float start = getAngle(mLastX, mLastY);
                float end = getAngle(x, y);
                distance = distanceToCenter(x, y);
                //计算按下的位置距离圆心的距离值是否大于半径
                if (distance <= mDiameter / 2) {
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
                    // 重新布局
                    requestLayout();
                    // The last point advances only while the finger stays inside the circle.
                    mLastX = x;
                    mLastY = y;
                } else {
                    return false;
                }
                break;
            }
        }

        return super.dispatchTouchEvent(event);
    }

   /**
    * Degrees between neighbouring slots, set by onLayout.
    */
   private float angleStep;

    /**
     * Rewrites the shown slot labels from mShowRooms: every shown room when there are fewer than
     * eight, otherwise slots 0 to 6, leaving the "+" in slot 7.
     */
    private void resetContent(int i) {

        if (mShowRooms.size() < 8) {
            for (int j = 0; j < mShowRooms.size(); j++) {
                TextView tv1 = (TextView) views.get(j).findViewById(R.id.id_circle_menu_item_text);
                tv1.setText(mShowRooms.get(j).getRoomName());
            }
            return;
        } else {
            for (int j = 0; j < 7; j++) {
                TextView tv1 = (TextView) views.get(j).findViewById(R.id.id_circle_menu_item_text);
                tv1.setText(mShowRooms.get(j).getRoomName());
            }

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claims every event that reaches this view itself, so a press on empty space inside the
        // circle still receives the moves that follow.
        return true;
    }

    /**
     * 抬起时将角度对齐到45度的整数倍
     */
    private void adjustArea() {
        // Rounds to a multiple of 45 with 22 as the cut: 110 has remainder 20 and becomes 90,
        // while 112 has remainder 22 and becomes 135. A negative angle has a negative remainder,
        // so it moves toward zero; -100 becomes -90.
        final double modAngle = mStartAngle % 45;
        if (modAngle < 22) {
            mStartAngle -= modAngle;
        } else {
            mStartAngle += 45 - modAngle;
        }
        // A release within 100 ms of the press does not relayout; the snapped angle takes effect
        // at the next layout pass.
        if (upTime - downTime > 100) {
            requestLayout();
            Log.i("wmy", "需要回弹");
        } else {
            Log.i("wmy", "不需要回弹");
        }
    }

    /**
     * Direction of the last drag step on screen, read by onLayout to choose which end of
     * mHideRooms to use.
     */
    private boolean clockwise;

    /**
     * 根据触摸的位置，计算角度
     *
     * @param xTouch
     * @param yTouch
     * @return
     */
    private float getAngle(float xTouch, float yTouch) {
        // The centre is taken as half the side, matching centerX and centerY; a touch exactly at
        // the centre divides 0 by 0 and gives NaN.
        double x = xTouch - (mDiameter / 2d);
        double y = yTouch - (mDiameter / 2d);
        return (float) (Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);
    }

    /**
     * 根据当前的位置，计算象限
     *
     * @param x
     * @param y
     * @return
     */
    private int getQuadrant(float x, float y) {
        // Quadrants follow screen axes with y down: 1 is top right, 2 top left, 3 bottom left and
        // 4 bottom right. Points on the centre lines count as right or below.
        int tmpX = (int) (x - mDiameter / 2);
        int tmpY = (int) (y - mDiameter / 2);
        if (tmpX >= 0) {
            return tmpY >= 0 ? 4 : 1;
        } else {
            return tmpY >= 0 ? 3 : 2;
        }
    }

    /**
     * Keeps the caller's list itself and fills the slots at once, so addMenus must already have
     * created the eight slot views.
     */
    public void setRooms(List<Room> mRooms) {
        this.mRooms = mRooms;
        Log.e("wmy", "setRooms = " + mRooms.size());
        setInView();

    }

    private void setInView() {
        // With no rooms, only slot 0 is relabelled "+"; the other slot texts are left as they
        // were.
        if (mRooms.size() == 0) {
            TextView tv = (TextView) views.get(0).findViewById(R.id.id_circle_menu_item_text);
            tv.setText("+");
        } else {
            if (mRooms.size() < 8) {
                // Three rooms, for example, fill slots 0 to 2, put "+" in slot 3 and blank slots 4
                // to 7.
                mShowRooms = mRooms;
                for (int i = 0; i < mShowRooms.size(); i++) {
                    TextView tv = (TextView) views.get(i).findViewById(
                            R.id.id_circle_menu_item_text);
                    tv.setText(mShowRooms.get(i).getRoomName());
                }
                TextView tv = (TextView) views.get(mShowRooms.size()).findViewById(R.id.id_circle_menu_item_text);
                tv.setText("+");

                for (int i = mShowRooms.size() + 1; i < 8; i++) {
                    TextView tv1 = (TextView) views.get(i).findViewById(R.id.id_circle_menu_item_text);
                    tv1.setText("");
                }
            } else {
                // Ten rooms, for example, show rooms 0 to 6, put "+" in slot 7 and queue rooms 7,
                // 8 and 9 in mHideRooms.
                mShowRooms = new CopyOnWriteArrayList<>();
                for (int i = 0; i < 7; i++) {
                    TextView tv = (TextView) views.get(i).findViewById(
                            R.id.id_circle_menu_item_text);
                    tv.setText(mRooms.get(i).getRoomName());
                    mShowRooms.add(mRooms.get(i));
                }
                TextView tv = (TextView) views.get(7).findViewById(R.id.id_circle_menu_item_text);
                tv.setText("+");
                mHideRooms.clear();
                for (int i = 7; i < mRooms.size(); i++) {
                    mHideRooms.add(mRooms.get(i));
                }
                Log.e("wmy", "mHideRooms.size() = " + mHideRooms.size());
            }


        }
    }


    /**
     * Clears all children and room lists, resets the angle to -90 so slot 0 sits at the top, and
     * inflates eight fresh slots; setRooms must follow to label them.
     */
    public void addMenus() {

        removeAllViews();
        views.clear();
        mHideRooms.clear();
        mShowRooms.clear();
        mRooms.clear();
        mStartAngle = -90;
        lastLayoutAngle = 270;

        LayoutInflater mInflater = LayoutInflater.from(getContext());
        for (int i = 0; i < 8; i++) {
            final int j = i;
            View view = mInflater.inflate(R.layout.circle_menu_item1, this,
                    false);

            TextView tv = view.findViewById(R.id.id_circle_menu_item_text);

            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Slot j counts as a room slot only while mRooms has more than j entries; with
                    // fewer rooms the "+" slot fails this test and is handled by the check below.
                    if (mOnMenuItemClickListener != null && mRooms.size() > j) {
                        if(j!=7){
                            mOnMenuItemClickListener.itemClick(mShowRooms.get(j).getRoomId());
                        }

                        if (tv.getText().toString().equals("+")) {

                            onAddRoomListener.addClick();
                            return;
                        }

                    }
                    if (tv.getText().toString().equals("+")) {

                        onAddRoomListener.addClick();
                    }
                }
            });


            // The tag holds the slot index.
            view.setTag(i);

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the slot outside its text acts only when there are more than j
                    // rooms; for slot 7 that means eight or more, the only case where slot 7 holds
                    // "+".
                    if (mOnMenuItemClickListener != null && mRooms.size() > j) {
                       if(j==7){
                           onAddRoomListener.addClick();

                       }else{

                           mOnMenuItemClickListener.itemClick(mShowRooms.get(j).getRoomId());
                       }
                    }
                }
            });
            addView(view);
            views.add(view);
        }

    }

    /**
     * Smaller side of the default display in pixels, used when the size is not exact and no
     * background minimum is set.
     */
    private int getDefaultWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
    }
}
