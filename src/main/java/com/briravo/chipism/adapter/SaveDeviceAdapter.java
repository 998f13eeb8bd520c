/*
 * Backs a list of saved devices, giving each Device a row with its name and a type icon. Rows are
 * recycled through a ViewHolder kept in the view's tag. The adapter holds the caller's list by
 * reference. setData swaps that reference without notifying the view. getData refreshes each
 * device's selected flag from DeviceManager.checkName and then returns that same list.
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
import com.briravo.chipism.bean.Device;
import com.briravo.chipism.util.DeviceManager;

import java.util.List;

public class SaveDeviceAdapter extends BaseAdapter {

	private List<Device> data;
	private LayoutInflater inflater;
	private Context context;
	private int type;
	
	public SaveDeviceAdapter(Context context, List<Device> data){
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Device getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Only replaces the list reference. Nothing is redrawn here, so the caller must call
	 * notifyDataSetChanged for the new rows to appear.
	 */
	public void setData(List<Device> data){
		this.data = data;
	}
	
	/**
	 * Mutates every Device in place, so the selected flags are recomputed on each call. An empty
	 * list comes back unchanged.
	 */
	public List<Device> getData(){
		for (int i = 0; i < data.size(); i++) {
			boolean e = DeviceManager.getInstance().checkName(data.get(i).getDeviceName());
			data.get(i).setSelected(e);
		}
		return data;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder;
		// A row is inflated only when the ListView has none to reuse. Otherwise the holder stored
		// with setTag is read back, which skips the findViewById lookups.
		if (rowView == null){
			rowView = inflater.inflate(R.layout.item_save_result, null);
			holder = new ViewHolder();
			holder.mDeviceNameTV = rowView.findViewById(R.id.device_tv);
			holder.mTypeImg = rowView.findViewById(R.id.type_img);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		Device device = data.get(position);
		holder.mDeviceNameTV.setText(device.getDeviceName());
		
		// icon depends on the device type code
		switch (device.getDeviceType()) {
		case 11:
			holder.mTypeImg.setImageResource(R.drawable.btn107);
			break;
		case 24:
			holder.mTypeImg.setImageResource(R.drawable.btn106);
			break;
		case 25:
			holder.mTypeImg.setImageResource(R.drawable.btn103);
			break;
		case 12:
			holder.mTypeImg.setImageResource(R.drawable.btn105);
			break;
		case 16:
			holder.mTypeImg.setImageResource(R.drawable.btn_100);
			break;
		// Clearing the icon matters because a recycled row would otherwise still show the icon of
		// the device it last displayed.
		default:
			holder.mTypeImg.setImageDrawable(null);
			break;
		}
		return rowView;
	}
	
	public class ViewHolder{
		public TextView mDeviceNameTV;
		public ImageView mTypeImg;
	}

}
