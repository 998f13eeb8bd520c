/*
 * Lists BrandSort items by name for a ListView and answers section lookups by each item's first
 * sort letter. getView inflates item_model once per row view and reuses it through the HoldView
 * tag. updateListView swaps in a new list, and the section methods map between a letter's
 * character code and the first row that carries it.
 */
package com.briravo.chipism.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.BrandSort;

import java.util.List;

/**
 * Brands sorted by letter, the BrandSort copy of ModelAdapter. Rows use ModelAdapter's item_model
 * with only the name shown; section lookup goes by sort letter.
 */
public class BrandAdapter1 extends BaseAdapter implements SectionIndexer {

    /**
     * Row cache stored as the view tag, so findViewById runs only when a row is first inflated.
     */
    class HoldView {
        private TextView nameTv;
    }

    HoldView holdView;
    private Context context;
    private List<BrandSort> data;

    public BrandAdapter1(Context context, List<BrandSort> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<BrandSort> getAdapterData() {
        return data;
    }

    /**
     * Swaps the list and refreshes.
     */
    public void updateListView(List<BrandSort> data) {
        this.data = data;
        notifyDataSetChanged();
    }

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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_model, null);
            holdView = new HoldView();
            holdView.nameTv = convertView.findViewById(R.id.name_tv);
            // Hidden once at inflate time; recycled rows come from this adapter, so they keep
            // these views hidden.
            convertView.findViewById(R.id.model_tv).setVisibility(View.GONE);
            convertView.findViewById(R.id.type_img).setVisibility(View.GONE);
            convertView.findViewById(R.id.add_tv).setVisibility(View.GONE);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        holdView.nameTv.setText(data.get(position).getName());
        return convertView;
    }

    @Override
    public Object[] getSections() {
        // There are no section labels; sections are character codes instead.
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section number is the character code of the first sort letter, e.g. "A" gives 65.
        return data.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // The first row whose upper-cased sort letter is section, or -1 when none has it.
        for (int i = 0; i < getCount(); i++) {
            // Example: section 66 ('B') matches a row whose letters start with 'b' or 'B'; rows
            // are scanned from the top, so the first match wins.
            if (data.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
