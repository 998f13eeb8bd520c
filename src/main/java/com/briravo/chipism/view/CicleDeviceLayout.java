/*
 * Arranges its child views evenly on a circle inside a square area, lets the user spin that circle
 * by dragging inside it, and maps a list of devices onto twelve fixed item slots. addMenus must
 * run first to create the twelve item views; setDevices then fills mShowDevices (the twelve on
 * screen) and mHideDevices (the overflow queue) and writes the labels. dispatchTouchEvent turns
 * drag motion into changes of mStartAngle and requests layout. onLayout places each child from
 * that angle, records which slot sits at the top, and swaps devices with the hidden queue as slots
 * pass the bottom. On release the angle snaps to the slot grid and, after a short delay, the
 * listener hears which device is at the top.
 */
package com.briravo.chipism.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Device;
import com.briravo.chipism.listener.onReachTopListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 可以旋转的菜单布局
 *
 */
public class CicleDeviceLayout extends ViewGroup {
    /**
     * Side of the square layout in pixels, set in onMeasure and used as the circle's diameter for
     * placement, touch hit tests and angle math.
     */
    private int mDiameter;
    private float mPadding;
    // 该容器内child item的默认尺寸
    private static final float RADIO_DEFAULT_CHILD_DIMENSION = 1 / 5f;
    // 该容器的内边距,无视padding属性，如需边距请用该变量
    private static final float RADIO_PADDING_LAYOUT = 0f;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * view; used for the delayed top notification.
     */
    Handler mHandler;

    private float mLastX;
    private float mLastY;


    /**
     * Angle in degrees of child 0; each later child sits angleStep further on. Screen y grows
     * downward, so -90 (the same as 270) is straight up and 90 is straight down, and a growing
     * angle turns the items clockwise on screen.
     */
    private double mStartAngle = -90;

    /**
     * Direction of the last drag step, read by onLayout to choose which end of the hidden queue a
     * swap uses.
     */
    private boolean clockwise;

    private int head;
    private int tail;

    /**
     * Full device list as passed to setDevices; the reference is kept, not copied.
     */
    private List<Device> mDevices = new CopyOnWriteArrayList<>();
    /**
     * Devices currently bound to the item slots; index i belongs to child i and to views.get(i).
     */
    private List<Device> mShowDevices = new CopyOnWriteArrayList<>();
    /**
     * Devices beyond the first twelve, waiting to rotate in; used as a queue whose ends depend on
     * spin direction.
     */
    private List<Device> mHideDevices = new CopyOnWriteArrayList<>();
    /**
     * Item views created by addMenus, in child order, so index i matches mShowDevices index i.
     */
    private List<View> views = new ArrayList<>();

    /**
     * 本次触摸累计旋转的角度，用于判断是否为点击
     */
    private float mTmpAngle;

    private OnDeviceItemClickListener1 mOnDeviceItemClickListener;
    private onReachTopListener onReachTopListener;

    public CicleDeviceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler();

        setPadding(0, 0, 0, 0);
    }

    /**
     * Picks a square size: when both specs are EXACTLY it takes the smaller of the two, otherwise
     * the background's minimum size per side, or the smaller screen dimension when that is zero.
     * Each child is then measured at a fifth of the diameter with UNSPECIFIED mode, so a 1000 px
     * layout gives 200 px children.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int resWidth = 0;
        int resHeight = 0;

        /**
         * 根据传入的参数，分别获取测量模式和测量值
         */
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        /**
         * 如果宽或者高的测量模式非精确值
         */
        if (widthMode != MeasureSpec.EXACTLY
                || heightMode != MeasureSpec.EXACTLY) {

            // 主要设置为背景图的宽度
            resWidth = getSuggestedMinimumWidth();
            // 如果未设置背景图片，则设置为屏幕宽高的默认值
            resWidth = resWidth == 0 ? getDefaultWidth() : resWidth;

            resHeight = getSuggestedMinimumHeight();
            // 如果未设置背景图片，则设置为屏幕宽高的默认值
            resHeight = resHeight == 0 ? getDefaultWidth() : resHeight;
        } else {
            // 如果都设置为精确值，则直接取小值；
            resWidth = resHeight = Math.min(widthSize, heightSize);

        }

        setMeasuredDimension(resWidth, resHeight);

        // 获得此布局的尺寸（mDiameter 实际为直径）
        mDiameter = Math.max(getMeasuredWidth(), getMeasuredHeight());

        int count = getChildCount();
        int childSize = (int) (mDiameter * RADIO_DEFAULT_CHILD_DIMENSION);
        int childMode = MeasureSpec.UNSPECIFIED;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            int makeMeasureSpec = -1;

            makeMeasureSpec = MeasureSpec.makeMeasureSpec(childSize,
                    childMode);

            child.measure(makeMeasureSpec, makeMeasureSpec);
        }

        // With a padding ratio of zero this stays 0, so each item's outer edge touches the
        // circle's edge.
        mPadding = RADIO_PADDING_LAYOUT * mDiameter;

    }

    public void setOnReachTopListener(onReachTopListener onReachTopListener){
        this.onReachTopListener = onReachTopListener;
    }

    /**
     * Index of the child found at the top (270 degrees) in the last layout pass; -1 after a
     * touch-down inside the circle until a layout finds one.
     */
    private int topPosition;

    public void setOnDeviceItemClickListener(OnDeviceItemClickListener1 mOnDeviceItemClickListener) {
        this.mOnDeviceItemClickListener = mOnDeviceItemClickListener;
    }

    /**
     * Shows the label of slot i with the name of mShowDevices at i and gives it a listener that,
     * at click time, reports the ID of whichever device then occupies slot i. i must be a valid
     * index into both views and mShowDevices, or get throws.
     */
    public void updateChildView(final int i) {
        View view = views.get(i);

        TextView tv = view.findViewById(R.id.id_circle_menu_item_text);

        if (tv != null) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(mShowDevices.get(i).getDeviceName());
            tv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnDeviceItemClickListener != null) {
                        mOnDeviceItemClickListener.itemClick(mShowDevices.get(i).getDeviceID());
                    }
                }
            });

        }
    }

    /**
     * 布局item的具体位置以及参数
     *
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Despite its name this holds the full diameter, so half of it is the centre coordinate
        // and the base of the item radius below.
        int layoutRadius = mDiameter;

        centerX = mDiameter / 2;
        centerY = mDiameter / 2;

        // Laying out the child views
        final int childCount = getChildCount();


        /**
         * 遍历所有childView根据其宽和高，以及摆放的角度和半径，计算出每个item的位置
         */
        int cWidth = (int) (layoutRadius * RADIO_DEFAULT_CHILD_DIMENSION);

        // 根据menuItem的个数，计算角度
        if(getChildCount()!=0) {
            // Integer division: 12 children give 30 degrees.
            angleStep = 360 / getChildCount();
        } else {
            angleStep = 360f;
        }
        // Normalised to 0..360 so the comparison with the previous pass ignores whole turns;
        // rotated stays false for a relayout that did not move the wheel, which keeps the device
        // swap below from firing on plain relayouts.
        double layoutAngle = (mStartAngle % 360 + 360) % 360;
        boolean rotated = layoutAngle != lastLayoutAngle;
        lastLayoutAngle = layoutAngle;
        for (int i = 0; i < childCount; i++) {

            final View child = getChildAt(i);

            // Every child adds angleStep, so after 12 children of 30 degrees mStartAngle has
            // advanced by 360 and the modulo brings it back to its start.
            mStartAngle %= 360;

            if (mStartAngle < 0)
                currentStartAngle = 360 + mStartAngle;
            else
                currentStartAngle = mStartAngle;

            // Equality is exact, so this matches only when an angle lands precisely on 270; the
            // inner check limits topPosition to slots below mShowDevices.size(), i.e. slots that
            // hold a device.
            if(currentStartAngle == 270 && i <= mShowDevices.size()){
                if(i != mShowDevices.size()) {
                    topPosition = i;
                }
            }
            // With 12 or more devices, the child that comes to rest exactly at the bottom swaps its
            // device with the hidden queue. Clockwise takes from the front of the queue and returns the
            // old device to the back; counter-clockwise does the reverse, so turning back restores
            // the previous order.
            if(rotated && currentStartAngle == 90 && mDevices!=null && mDevices.size()>=12){
            if(clockwise) {

                mHideDevices.add(mShowDevices.get(i));
                mShowDevices.remove(i);
                mShowDevices.add(i, mHideDevices.get(0));
                mHideDevices.remove(0);
            }else{
                mHideDevices.add(0,mShowDevices.get(i));
                mShowDevices.remove(i);
                mShowDevices.add(i, mHideDevices.get(mHideDevices.size() - 1));
                mHideDevices.remove(mHideDevices.size() - 1);

            }
                // All labels are rewritten from mShowDevices so the swapped slot shows its new
                // device.
                resetContent(i);
            }

            //留0.5cWidth的半径
            float itemRadius = layoutRadius / 2.0f - cWidth/2 - mPadding;  //cos

            // For a 1000 px layout with 200 px items, itemRadius is 500 - 100 - 0 = 400; at 270
            // degrees cos is 0 and sin is -1, so left = 500 + round(0 - 100) = 400 and top = 500 +
            // round(-400 - 100) = 0, putting the item flush with the top edge and centred
            // horizontally.
            int currentLeft = layoutRadius / 2 + (int) Math.round(itemRadius * Math.cos(Math.toRadians(currentStartAngle)) - 1f * cWidth / 2);

            int currentTop = layoutRadius / 2 + (int) Math.round(itemRadius * Math.sin(Math.toRadians(currentStartAngle)) - 1f * cWidth / 2);

            child.layout(currentLeft, currentTop, currentLeft + cWidth, currentTop + cWidth);

            mStartAngle += angleStep;
        }
    }

    private int centerX,centerY;

    private float angleStep;

    private double currentStartAngle;

    /**
     * Starts at 270 to match the initial mStartAngle of -90, so the first layout is not treated as
     * a rotation.
     */
    private double lastLayoutAngle = 270;

    /**
     * Last computed distance of a touch from the centre; also written by distanceToCenter itself.
     */
    private int distanceToCenter;

    /**
     * Rotation is handled here rather than in onTouchEvent so that drags starting over an item
     * still turn the wheel. Touches outside the circle return false at once; on the down event
     * that means this view does not receive the rest of that gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean b = false;
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mLastY = y;
                mTmpAngle = 0;
                distanceToCenter = distanceToCenter(x,y);
                // Inside the circle topPosition is reset, so an index from an earlier gesture is
                // not reported unless a layout finds a top slot again.
                if(distanceToCenter<=mDiameter/2)
              topPosition = -1;//充当初始值
                else
                return b;
                break;
            case MotionEvent.ACTION_MOVE: {
                /**
                 * 获得开始的角度
                 */
                float start = getAngle(mLastX, mLastY);
                /**
                 * 获得当前的角度
                 */
                float end = getAngle(x, y);
                distanceToCenter = distanceToCenter(x,y);
                if(distanceToCenter<=mDiameter/2) {
                    // getAngle yields only -90..90 from the vertical offset, so the same vertical
                    // motion means opposite rotation on the two halves, and the left half
                    // (quadrants 2 and 3) uses start - end. On the right half dragging downward
                    // raises the angle and turns the wheel clockwise; on the left half it turns it
                    // counter-clockwise.
                    if (getQuadrant(x, y) == 1 || getQuadrant(x, y) == 4) {
                        mStartAngle += (end - start);// mStartAngle每次移动的角度正好是两次角度之间的差值
                        mTmpAngle += (end - start);// 记录当前的角度
                        if (end < start)
                            clockwise = false;
                        else
                            clockwise = true;

                    } else {
                        // 二，三象限
                        mStartAngle += (start - end);// mStartAngle每次移动的角度正好是两次角度之间的差值
                        mTmpAngle += (start - end);// 记录当前的角度
                        if (end < start)
                            clockwise = true;
                        else
                            clockwise = false;
                    }
                    // Each move step lays the children out at the new angle, which is also where
                    // bottom-slot swaps happen.
                    requestLayout();

                    mLastX = x;
                    mLastY = y;
                }else
                    return b;
                break;
            }
            case MotionEvent.ACTION_UP:{
                // Snapping first makes the relayout it requests put the items on slot angles,
                // where the top and bottom checks in onLayout can match.
                adjustArea();
                // 延迟通知当前位于顶部的item
                mHandler.postDelayed(new Runnable(){

                    @Override
                    public void run() {
                        // Runs 100 ms after release and reads topPosition as it stands then, so it
                        // reflects the layout requested by adjustArea only if that pass has
                        // already run.
                        if(onReachTopListener!=null && topPosition != -1) {
                            onReachTopListener.reach(mShowDevices.get(topPosition).getDeviceName());

                        }
                    }
                },100);

                /**
                 * 判断是否为点击事件
                 */
                distanceToCenter = distanceToCenter(x,y);
                if(distanceToCenter<=mDiameter/2) {
                // A drag of more than 3 degrees in total consumes the up event, so children never
                // see it and no click fires; smaller movement falls through to normal dispatch and
                // a tap reaches the item.
                if (Math.abs(mTmpAngle) > NOCLICK_VALUE) {
                    Log.i("wmy", "屏蔽点击");
                    return true;
                }
                }else
                    return b;
                break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Rewrites each slot's label from mShowDevices at the same index, covering every slot rather
     * than only the given position.
     */
    private void resetContent(int position) {
        if(mShowDevices.size()<13) {
            for(int i = 0;i<mShowDevices.size();i++) {
                TextView tv = (TextView) views.get(i).findViewById(R.id.id_circle_menu_item_text);
                tv.setText(mShowDevices.get(i).getDeviceName());
            }
        }else{
            for(int i = 0;i<13;i++) {
                TextView tv = (TextView) views.get(i).findViewById(R.id.id_circle_menu_item_text);
                tv.setText(mShowDevices.get(i).getDeviceName());
            }
        }
    }

    /**
     * 如果本次触摸旋转的角度大于该值，则屏蔽点击
     */
    private static final int NOCLICK_VALUE = 3;

    /**
     * Claiming every event makes this view take the gesture even when the down lands between
     * items, so the following move and up events keep arriving at dispatchTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * 调整位置到区域内
     */
    private void adjustArea() {
        // Snaps the rotation to a multiple of angleStep. With 30 degrees, 100 becomes 90 and 130
        // becomes 120. Java's % keeps the sign, so -100 gives -10 and becomes -90.
        double differ = mStartAngle%angleStep;
        // Negative remainders are always below half a step, so negative angles are only ever
        // raised: -110 gives -20 and becomes -90.
        if(differ<angleStep/2){
            mStartAngle -= differ;
        }else{
            mStartAngle += angleStep-differ;
        }
        requestLayout();

    }

    /**
     * 获得当前的角度值
     */
    private float getAngle(float xTouch, float yTouch) {
        // Angle of the touch point as seen from the centre, from -90 (straight above) to 90
        // (straight below), taken from the vertical offset only; points left and right of the
        // centre at the same height give the same value, which is why callers check the quadrant.
        double x = xTouch - (mDiameter / 2d);
        double y = yTouch - (mDiameter / 2d);
        return (float) (Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);
    }

    /**
     * 判断当前的象限
     */
    private int getQuadrant(float x, float y) {
        // Quadrants are counted on screen, where y grows downward: 1 is upper right, 2 upper left,
        // 3 lower left, 4 lower right; points on an axis go to the right or lower side.
        int tmpX = (int) (x - mDiameter / 2);
        int tmpY = (int) (y - mDiameter / 2);
        if (tmpX >= 0) {
            return tmpY >= 0 ? 4 : 1;
        } else {
            return tmpY >= 0 ? 3 : 2;
        }

    }

    /**
     * Must be called after addMenus, since setInView writes into the twelve item views by index.
     */
    public void setDevices(List<Device> devices) {
        mDevices = devices;
        setInView();
    }

    /**
     * 根据列表适配视图
     */
    private void setInView(){
        // A null list leaves slots and labels unchanged.
        if(mDevices==null) return;
        // With no devices the loop starts at 0 after the clear, so all twelve labels are blanked.
        if(mDevices.size()==0) {
            mShowDevices.clear();
            for(int i = mShowDevices.size();i<12;i++){
                TextView tv = (TextView) views.get(i).findViewById(R.id.id_circle_menu_item_text);
                tv.setText("");
            }
            return;
        }
        // Up to twelve devices: mShowDevices becomes a copy, nothing is hidden, and labels past
        // the last device are cleared; a null entry keeps that slot's previous label.
        if(mDevices.size() <= 12){
            int i;
            mShowDevices = new CopyOnWriteArrayList<>(mDevices);
            mHideDevices.clear();
            for(i = 0;i<mShowDevices.size();i++) {
                TextView tv = (TextView) views.get(i).findViewById(R.id.id_circle_menu_item_text);
                if(mShowDevices.get(i)!=null)
                tv.setText(mShowDevices.get(i).getDeviceName());
            }

            for(i = mShowDevices.size();i<12;i++){
                TextView tv = (TextView) views.get(i).findViewById(R.id.id_circle_menu_item_text);
                tv.setText("");
            }
            }else{
            // More than twelve: the first twelve fill the slots in order and the rest form the
            // hidden queue, so 15 devices leave 3 hidden, indices 12 to 14.
            mShowDevices.clear();
            int i;
            for(i = 0;i<12;i++) {
                TextView tv = (TextView) views.get(i).findViewById(R.id.id_circle_menu_item_text);
                tv.setText(mDevices.get(i).getDeviceName());
                mShowDevices.add(mDevices.get(i));
            }
            mHideDevices.clear();
            for(i = 12;i<mDevices.size();i++) {
                mHideDevices.add(mDevices.get(i));
            }
            Log.i("wmy", "mHideScenes.size() = " + mHideDevices.size());
        }


    }

    /**
     * 设置menu item的点击事件接口
     *
     */
    public interface OnDeviceItemClickListener1 {
        void itemClick(String deviceId);
    }

    /**
     * Rebuilds the twelve item views and resets rotation so child 0 sits at the top; setDevices
     * depends on the views created here.
     */
    public void addMenus() {
        this.removeAllViews();
        views.clear();

        // -90 and 270 are the same angle, so the next layout sees no rotation and does not swap
        // devices.
        mStartAngle = -90;
        lastLayoutAngle = 270;

        LayoutInflater mInflater = LayoutInflater.from(getContext());
        // 创建12个item view
            for (int i = 0; i < 12; i++) {
                final int j = i;
                View view = mInflater.inflate(R.layout.circle_menu_item1, this, false);
                TextView tv = view.findViewById(R.id.id_circle_menu_item_text);
                tv.setTag(j);
                tv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Log.i("wmy", "511tv.getTag() = " + tv.getTag());
                        // Slot index j is fixed at creation but mShowDevices is read at click
                        // time, so the click reports whichever device currently occupies the slot;
                        // slots beyond the device count do nothing.
                        if (mOnDeviceItemClickListener != null && j < mShowDevices.size()) {Log.i("wmy", "能够设置");
                            if(mShowDevices.get(j)!=null) {
                                mOnDeviceItemClickListener.itemClick(mShowDevices.get(j).getDeviceID());
                                Log.i("wmy", "j = " + j);
                            }
                        }
                    }
                });

                view.setTag(i);
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Log.i("wmy", "view.getTag() = " + view.getTag());
                        // Same reporting as the label's listener, for taps on the item outside its
                        // label.
                        if (mOnDeviceItemClickListener != null && j < mShowDevices.size()) {
                            mOnDeviceItemClickListener.itemClick(mShowDevices.get(j).getDeviceID());

                            Log.i("wmy", "j = " + j);
                        }
                    }
                });
                // 添加view到容器中
                addView(view);
                    views.add(view);
            }

    }

    /**
     * 获得默认该layout的尺寸
     */
    private int getDefaultWidth() {
        // Smaller of the screen's width and height in pixels, so the default square fits in either
        // orientation.
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
    }

    /**
     * 获得触摸点距离中心的距离（圆心距离）
     */
    private int distanceToCenter(float x, float y) {
        // Euclidean distance truncated to whole pixels, measured from the centre set in onLayout;
        // before the first layout that centre is 0,0.
        distanceToCenter = (int) Math.sqrt(Math.pow(Math.abs(x - centerX),2.0)+Math.pow(Math.abs(y - centerY),2.0));
        return distanceToCenter;
    }
}
