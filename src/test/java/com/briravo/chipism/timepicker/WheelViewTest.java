package com.briravo.chipism.timepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private static final int MAX_SIZE = 24;
    private static final int MIN_SIZE = 12;

    private final Context context = RuntimeEnvironment.getApplication();

    /** Ten items "0时" to "9时", built as plain TextViews, light text on a dark wheel. */
    private static class HourAdapter extends AbstractWheelTextAdapter {
        HourAdapter(Context context, int currentItem) {
            super(context, 0, 0, currentItem, MAX_SIZE, MIN_SIZE, 0);
        }

        @Override
        public int getItemsCount() {
            return 10;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return index + "时";
        }
    }

    @Test
    public void setCurrentItemClampsAndReportsOldAndNewValue() {
        WheelView wheel = new WheelView(context, null);
        wheel.setVisibleItems(4);
        wheel.setViewAdapter(new HourAdapter(context, 0));
        final List<String> changes = new ArrayList<String>();
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.add(oldValue + "->" + newValue + "@" + w.getCurrentItem());
            }
        });

        wheel.setCurrentItem(4);
        wheel.setCurrentItem(4);
        wheel.setCurrentItem(50);
        wheel.setCurrentItem(-3);

        // The same item again is no change; past the ends the wheel stops at the last / first item,
        // and the listener already sees the new current item.
        assertEquals("[0->4@4, 4->9@9, 9->0@0]", changes.toString());
        assertEquals(0, wheel.getCurrentItem());
    }

    @Test
    public void currentItemGetsMaxTextSizeAndTheOthersMinTextSize() {
        HourAdapter adapter = new HourAdapter(context, 6);
        WheelView wheel = new WheelView(context, null);
        wheel.setVisibleItems(4);
        wheel.setViewAdapter(adapter);
        wheel.setCurrentItem(6);

        float max = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MAX_SIZE,
                context.getResources().getDisplayMetrics());
        float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_SIZE,
                context.getResources().getDisplayMetrics());
        Set<String> texts = new HashSet<String>();
        for (View view : adapter.getTestViews()) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString();
            texts.add(text);
            assertEquals(text, text.equals("6时") ? max : min, textView.getTextSize(), 0.01f);
        }
        // Before any layout, the items around the new current one (two rows each side and one
        // more) are already built, so a changing listener can restyle them.
        for (int i = 3; i <= 9; i++) {
            assertTrue(i + "时 in " + texts, texts.contains(i + "时"));
        }
    }

    @Test
    public void dragSelectsTheItemUnderTheCentreAndSnapsToIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity, null);
        wheel.setVisibleItems(4);
        wheel.setViewAdapter(new HourAdapter(activity, 0));
        FrameLayout root = new FrameLayout(activity);
        root.addView(wheel, new FrameLayout.LayoutParams(200, FrameLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> events = new ArrayList<String>();
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                events.add(oldValue + "->" + newValue);
            }
        });
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
                events.add("started");
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                events.add("finished at " + w.getCurrentItem());
            }
        });

        // Four rows fill the wheel. Drag up by 2.3 rows, hold still, then let go (no fling).
        float rowHeight = wheel.getHeight() / 4f;
        assertTrue(rowHeight > 0);
        float x = 100;
        float y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - rowHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 2.3f * rowHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, x, y - 2.3f * rowHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y - 2.3f * rowHeight, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The item crossing the centre becomes current on the way; the 0.3 row left over snaps
        // back, so the wheel settles on item 2 and only then reports the end of the scroll.
        assertEquals("[started, 0->1, 1->2, finished at 2]", events.toString());
        assertEquals(2, wheel.getCurrentItem());
    }
}
