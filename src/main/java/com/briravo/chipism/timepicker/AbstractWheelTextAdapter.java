/*
 * Base for wheel adapters whose rows are text. A subclass supplies the item count and getItemText.
 * getItem then builds or reuses a row, finds its text view, fills and styles it, and records it. A
 * row comes from the layout resource, or is a plain centred TextView when there is none. Its text
 * view is either the row itself or a child found by id. Observers that a wheel registers learn of
 * data changes through notifyDataChangedEvent.
 */
package com.briravo.chipism.timepicker;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示文字的滚轮适配器。每一项的文字来自 getItemText；currentItem 那一项用 maxTextSize，
 * 其余用 minTextSize。建出来的每个文字控件都记在 getTestViews 里，界面据此改选中项的样式。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    /** 每一项的布局，0 时直接用一个 TextView */
    protected int itemResourceId;
    /** 布局里文字控件的 id，0 时布局本身就是 TextView */
    protected int itemTextResourceId;

    private final int currentItem;
    private final int maxTextSize;
    private final int minTextSize;
    /** 0：深色底上的浅色字（选中白色）；1：浅色底上的深色字（选中黑色） */
    private final int color;
    private final ArrayList<View> testViews = new ArrayList<View>();
    private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentItem,
            int maxTextSize, int minTextSize, int color) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.currentItem = currentItem;
        this.maxTextSize = maxTextSize;
        this.minTextSize = minTextSize;
        this.color = color;
    }

    protected abstract CharSequence getItemText(int index);

    protected void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public ArrayList<View> getTestViews() {
        return testViews;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An out-of-range index gives null, and WheelView neither caches nor draws a null row.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = getView(parent);
        }
        // If no text view is found (no text id and the row is not a TextView), the row is returned
        // unfilled and is not recorded.
        TextView textView = getTextView(convertView);
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
            // The highlight compares with the currentItem passed to the constructor, which never
            // changes, so the style marks that fixed index. setTextSize reads the size in sp.
            boolean current = index == currentItem;
            textView.setTextSize(current ? maxTextSize : minTextSize);
            if (color == 1) {
                textView.setTextColor(current ? Color.parseColor("#000000") : Color.parseColor("#777777"));
            } else {
                textView.setTextColor(current ? Color.parseColor("#ffffff") : Color.parseColor("#4dffffff"));
            }
            // A reused convertView yields the same TextView again; the contains check keeps each
            // one listed once.
            if (!testViews.contains(textView)) {
                testViews.add(textView);
            }
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getView(parent);
        }
        TextView textView = getTextView(convertView);
        if (textView != null) {
            textView.setText("");
        }
        return convertView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    /**
     * 数据变了之后调用，滚轮会重新取每一项。
     */
    protected void notifyDataChangedEvent() {
        // Observers are called in the order they registered. The one WheelView registers drops its
        // cached rows, so every row is fetched again.
        for (DataSetObserver observer : observers) {
            observer.onChanged();
        }
    }

    private View getView(ViewGroup parent) {
        if (itemResourceId == 0) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            // Padding is 8 dp in pixels, truncated by the cast: density 2.0 gives 16 px top and
            // bottom, and 1.33 gives 10.
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(0, padding, 0, padding);
            return textView;
        }
        // attachToRoot is false, so the parent only supplies layout params for the inflated root
        // and the row is not added to it.
        return inflater.inflate(itemResourceId, parent, false);
    }

    private TextView getTextView(View view) {
        if (itemTextResourceId == 0) {
            return view instanceof TextView ? (TextView) view : null;
        }
        return (TextView) view.findViewById(itemTextResourceId);
    }
}
