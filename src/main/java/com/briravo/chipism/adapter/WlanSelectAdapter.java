/*
 * Lists devices by name for selection, coloring each name by the device's role. Rows are recycled
 * through a HoldView in the tag. Each bind logs the name and role.
 */
package com.briravo.chipism.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Device;

import java.util.List;

public class WlanSelectAdapter extends BaseAdapter {
	private List<Device> data;
	private Context context;
	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private HoldView holdView;
	
	public WlanSelectAdapter(Context _context, List<Device> data){
		this.data = data;
		this.context = _context;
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
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_select_wlan_list, null);
			holdView = new HoldView();
			holdView.deviceTv = view.findViewById(R.id.device_name_tv);
			view.setTag(holdView);
		} else {
			holdView = (HoldView) view.getTag();
		}
		Device d = data.get(position);
		Log.i("wmy",d.getDeviceName() + " " + d.getRole());
		// Role 1 gets the first color; any other value, such as 0 or 2, gets the second. Both
		// branches set a color, so a recycled row never keeps the previous device's color.
		if(d.getRole() == 1){
			holdView.deviceTv.setTextColor(Color.parseColor("#54cbea"));
		} else {
			holdView.deviceTv.setTextColor(Color.parseColor("#777777"));
		}
		holdView.deviceTv.setText(d.getDeviceName());
		
		return view;
	}
	
	class HoldView{
		private TextView deviceTv;
	}

}
