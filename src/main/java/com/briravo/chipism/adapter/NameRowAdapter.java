/*
 * Renders a list as rows of item_device_select, each with a name and a selection image that can be
 * hidden. Subclasses supply name() and marked(), and getView asks both for every row it binds.
 * Recycled rows keep their holder in the view tag, so the view lookups run once per inflated row.
 * Each bind sets text, visibility and image again, because a reused row still shows its previous
 * item.
 */
package com.briravo.chipism.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravo.chipism.R;

import java.util.List;

/**
 * Rows of item_device_select (like DeviceSelectionAdapter): a name, and the selection mark
 * (btn041 selected, btn042 not), or no mark where marked() is null.
 */
public abstract class NameRowAdapter<T> extends BaseAdapter {
    /**
     * Only the reference passed in is stored, so getCount and getView read whatever the caller's
     * list holds at that moment.
     */
    private List<T> data;
    private Context context;
    /**
     * Overwritten on every getView call, so it only means the row being bound within that call.
     */
    HoldView holdView;

    NameRowAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    abstract String name(T item);

    /**
     * Boxed so that null can mean no mark: true picks btn041 and false picks btn042.
     */
    abstract Boolean marked(T item);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_device_select, null);
            holdView = new HoldView();
            holdView.nameTv = view.findViewById(R.id.name_tv);
            holdView.mSelectImg = view.findViewById(R.id.selected_view);
            // The else branch casts this tag back, so every view handed back for reuse must be one
            // inflated here.
            view.setTag(holdView);
        } else {
            holdView = (HoldView) view.getTag();
        }
        T item = data.get(position);
        holdView.nameTv.setText(name(item));
        Boolean marked = marked(item);
        // Visibility is set on each bind, because a reused row keeps the previous item's
        // visibility.
        holdView.mSelectImg.setVisibility(marked == null ? View.GONE : View.VISIBLE);
        // The guard stops null from being unboxed in the ternary below, which would throw.
        if (marked != null) {
            holdView.mSelectImg.setImageResource(marked ? R.drawable.btn041 : R.drawable.btn042);
        }
        return view;
    }

    class HoldView {
        private TextView nameTv;
        private ImageView mSelectImg;
    }
}
