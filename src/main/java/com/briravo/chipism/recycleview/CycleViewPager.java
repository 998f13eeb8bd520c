/*
 * A fragment holding a ViewPager with a row of dots laid over its bottom corner. onCreateView must
 * run before setData, setWheel or setTime, since it creates the pager, the dot row and the
 * handler. setData takes the page views and the pictures, and cycle mode must be set before it:
 * then the views hold n+2 pages for n pictures, and infoIndex maps a page to its picture. Page
 * changes update currentPosition and the dots. When a scroll settles, the pager jumps off an end
 * copy and restarts the timer, which wheelRunnable re-posts every time milliseconds.
 */
package com.briravo.chipism.recycleview;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Banner of pictures that turns by itself, with a row of dots for the current picture. In cycle
 * mode the views are [last, 0..n-1, first]: reaching a copy at either end jumps to the real page,
 * so the pages loop.
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * Receives the picture, the page position (not the picture index) and the tapped view.
     */
    public interface ImageCycleViewListener {
        void onImageClick(ADInfo info, int position, View imageView);
    }

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private ImageView[] indicators;
    private List<ImageView> views;
    private List<ADInfo> infos;
    private ImageCycleViewListener mImageCycleViewListener;
    private CycleViewPagerHandler handler;
    private boolean isCycle = false;
    private boolean isWheel = false;
    private int time = 5000;
    /**
     * Index of the shown page among views, set by onPageSelected.
     */
    private int currentPosition = 0;

    private final Runnable wheelRunnable = new Runnable() {
        @Override
        public void run() {
            // Outside cycle mode the next page wraps by modulo, e.g. with 3 pages, page 2 goes to
            // page 0. A single page, or none, is never turned.
            if (isWheel && views != null && views.size() > 1) {
                // The jump from the copy of the first page normally happens when a scroll settles;
                // a page still settling there (not drawn meanwhile) makes it here.
                if (isCycle && currentPosition == views.size() - 1) {
                    viewPager.setCurrentItem(1, false);
                }
                // In cycle mode the next page always exists: the last one is a copy of the first.
                viewPager.setCurrentItem(isCycle ? currentPosition + 1 : (currentPosition + 1) % views.size(), true);
                // Removing before posting keeps a single pending run, since the settle handler
                // posts it too.
                handler.removeCallbacks(this);
                handler.postDelayed(this, time);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        handler = new CycleViewPagerHandler(context);
        FrameLayout root = new FrameLayout(context);
        viewPager = new ViewPager(context);
        viewPager.addOnPageChangeListener(this);
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
        params.setMargins(dp(10), dp(10), dp(10), dp(10));
        root.addView(indicatorLayout, params);
        return root;
    }

    /**
     * Must be called before setData.
     */
    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public boolean isCycle() {
        return isCycle;
    }

    public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
        this.views = views;
        this.infos = list;
        this.mImageCycleViewListener = listener;
        // Clearing first keeps a second call from adding extra dots; there is one dot per picture.
        indicatorLayout.removeAllViews();
        indicators = new ImageView[list.size()];
        for (int i = 0; i < indicators.length; i++) {
            indicators[i] = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
            params.setMargins(dp(4), 0, dp(4), 0);
            indicatorLayout.addView(indicators[i], params);
        }
        for (int i = 0; i < views.size(); i++) {
            // The page position, not the picture index, is captured; infoIndex maps it at click
            // time.
            final int position = i;
            views.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mImageCycleViewListener != null) {
                        mImageCycleViewListener.onImageClick(infos.get(infoIndex(position)), position, v);
                    }
                }
            });
        }
        viewPager.setAdapter(new ViewPagerAdapter());
        // Cycle mode starts on page 1, the first real picture, not on the copy at page 0.
        currentPosition = isCycle ? 1 : 0;
        viewPager.setCurrentItem(currentPosition, false);
        setIndicator(infoIndex(currentPosition));
    }

    /**
     * Turns the automatic paging on or off.
     */
    public void setWheel(boolean isWheel) {
        this.isWheel = isWheel;
        // Removing first keeps a single timer whether paging is turned on, off or on again.
        handler.removeCallbacks(wheelRunnable);
        if (isWheel) {
            handler.postDelayed(wheelRunnable, time);
        }
    }

    /**
     * Milliseconds between two pages, from now on.
     */
    public void setTime(int time) {
        this.time = time;
        // Reschedules with the new delay when paging is on; when it is off, the value is only
        // stored.
        setWheel(isWheel);
    }

    public void setIndicatorCenter() {
        // The cast holds because onCreateView added the dot row to a FrameLayout with FrameLayout
        // params.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicatorLayout.setLayoutParams(params);
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        setIndicator(infoIndex(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            // The user turns the pages: the automatic paging waits until the page settles.
            handler.removeCallbacks(wheelRunnable);
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Settling on a copy jumps without animation to the real page: with 3 pictures and 5
            // pages, page 0 goes to page 3 and page 4 to page 1.
            if (isCycle && currentPosition == 0) {
                viewPager.setCurrentItem(views.size() - 2, false);
            } else if (isCycle && currentPosition == views.size() - 1) {
                viewPager.setCurrentItem(1, false);
            }
            // Restarts the full delay after every settle, including after a drag that stopped the
            // timer.
            if (isWheel) {
                handler.removeCallbacks(wheelRunnable);
                handler.postDelayed(wheelRunnable, time);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // The null token removes every pending run, so paging stops with the fragment.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The picture a page shows; in cycle mode page 0 is the last picture and page n+1 the first.
     */
    private int infoIndex(int position) {
        if (!isCycle) {
            return position;
        }
        int n = infos.size();
        // With 3 pictures, page 0 gives (0-1+3)%3 = 2, and pages 1 and 4 both give 0.
        return (position - 1 + n) % n;
    }

    private void setIndicator(int selected) {
        for (int i = 0; i < indicators.length; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The selected dot is opaque white; each dot gets a new oval drawable on every change.
            dot.setColor(i == selected ? 0xffffffff : 0x80808080);
            indicators[i].setImageDrawable(dot);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
