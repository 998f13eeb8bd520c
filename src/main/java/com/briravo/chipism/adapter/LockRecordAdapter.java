/*
 * Lists lock records as rows of a time plus a fixed unlock label, with alternate rows striped.
 * Rows are recycled through a holder kept in the view tag, and the data list must be set, by the
 * two-argument constructor or setData, before the list asks for a count.
 */
package com.briravo.chipism.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.LockRecord;

import java.util.List;

public class LockRecordAdapter extends BaseAdapter {
	
	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups.
	 */
	class HoldView {
		private TextView timeTv;
		private TextView optionTv;
		private LinearLayout recordLayout;
	}
	
	/**
	 * Holds the holder of the most recently bound row; it is reassigned on each getView call.
	 */
	HoldView holdView;
	private Context context;
	private List<LockRecord> data;
	
	public LockRecordAdapter(Context context) {
		this.context = context;
	}
	public LockRecordAdapter(Context context, List<LockRecord> data) {
		this.data = data;
		this.context = context;
	}
	
	/**
	 * Replaces the list without notifying, so the caller must call notifyDataSetChanged to redraw.
	 */
	public void setData(List<LockRecord> data) {
		this.data = data;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lock_record, null);
			holdView = new HoldView();
			holdView.timeTv = convertView.findViewById(R.id.time_tv);
			holdView.optionTv = convertView.findViewById(R.id.option_tv);
			holdView.recordLayout = convertView.findViewById(R.id.l);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		
		LockRecord lockRecord = data.get(position);
		// Even positions are white and odd ones use socket_bg, so rows 0, 2, 4 are white and 1, 3
		// tinted; both branches set a colour, so a recycled row never keeps the wrong stripe.
		if(position%2 == 0) {
			holdView.recordLayout.setBackgroundColor(0xFFFFFFFF);
		} else {
			holdView.recordLayout.setBackgroundColor(context.getResources().getColor((R.color.socket_bg)));
		}
		holdView.timeTv.setText(lockRecord.getTime());
		// Every row reads "开锁" (unlock), whatever the record holds.
		holdView.optionTv.setText("开锁");
		
		return convertView;
	}

}
