/*
 * Root layout that works out whether the system navigation bar appeared or disappeared from
 * changes in its own height. Each measure pass records the height from before the new layout. The
 * next layout pass compares it with the new height taken from the layout bounds. The listener is
 * told only when the difference equals the navigation-bar height that Util reports.
 */
package com.briravo.chipism.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.briravo.chipism.listener.NavigationBarChangedListener;
import com.briravo.chipism.util.Util;

/**
 * 根布局，根据高度变化判断导航栏的显示或隐藏
 */
public class MyLinearLayout extends LinearLayout {

    private int currentH;
    private int lastH;
    private NavigationBarChangedListener listener;
    private Context c;
    private boolean needOn = true;

    public MyLinearLayout(Context context) {
            super(context);
            c=context;
        }

        public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            c=context;
        }

        public MyLinearLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            c=context;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            //记录布局前的高度
            lastH = getHeight();
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);

            currentH = b - t; //动态获取当前布局的高度
            //高度变化恰好等于导航栏高度时，通知导航栏的显示或隐藏
            if (lastH != 0) {
                if (currentH > lastH) {// 导航栏隐藏
                    // Example: lastH 1800, currentH 1920 and a bar height of 120 match, which
                    // triggers show(false); a change of 300 matches neither branch.
                    if(listener!=null&&Util.getNavigationBarHeight(c) == currentH-lastH){
                        listener.show(false);
                        Log.i("nav","隐藏导航栏 调用接口lastH = "+lastH+" currentH = "+currentH);
                    }
                } else if(currentH < lastH){// 导航栏显示
                    if (listener!=null&&Util.getNavigationBarHeight(c) == lastH-currentH) {
                        listener.show(true);
                        Log.i("nav","显示导航栏 调用接口lastH = " + lastH + " currentH = "+currentH);
                    }
                }
            }
        }

        public void setNeedOn(boolean needOn) {
           this.needOn = needOn;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }

        /**
         * The listener may stay null, because each branch checks it before calling.
         */
        public void setNavigationBarChangedListener(NavigationBarChangedListener listener){
            this.listener = listener;
        }
}
