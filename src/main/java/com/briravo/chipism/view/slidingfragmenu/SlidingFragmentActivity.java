/*
 * Builds a SlidingMenu in onCreate, so both setters need onCreate to have run first.
 * setContentView makes the inflated layout the sliding content and the menu view the window
 * content, and setBehindContentView adds the menu beneath.
 */
package com.briravo.chipism.view.slidingfragmenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 带侧滑菜单的 FragmentActivity：setContentView 的布局放在上层，setBehindContentView 的布局是菜单。
 * 两者都在窗口里，findViewById 都能找到。
 */
public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu mSlidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Passing the parent without attaching gives the root FrameLayout params, and setContent
        // does the adding.
        mSlidingMenu.setContent(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
        super.setContentView(mSlidingMenu);
    }

    public void setBehindContentView(int layoutResID) {
        mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    public void toggle() {
        mSlidingMenu.toggle();
    }
}
