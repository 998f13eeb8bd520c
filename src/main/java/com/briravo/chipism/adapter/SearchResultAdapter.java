/*
 * Shows search results as editable rows, each with an EditText holding the device name and a type
 * icon. The name's color reflects the device's existed flag. Edits are written straight back into
 * the Device in the list. So getData, after editing, returns the renamed devices with selected
 * refreshed from DeviceManager.checkName. getView ignores convertView and builds a fresh row on
 * every call.
 */
package com.briravo.chipism.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Device;
import com.briravo.chipism.util.DeviceManager;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
	private List<Device> data;
	private LayoutInflater inflater;
	private Context context;
	private int type;
	
	public SearchResultAdapter(Context context, List<Device> data){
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
	 * Only swaps the list reference; the caller must notify the view to redraw.
	 */
	public void setData(List<Device> data){
		this.data = data;
	}
	
	public List<Device> getData(){
		for (int i = 0; i < data.size(); i++) {
			boolean e = DeviceManager.getInstance().checkName(data.get(i).getDeviceName());
			data.get(i).setSelected(e);
		}
		return data;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each row is freshly inflated, so it gets its own EditText with exactly one TextWatcher.
		// Reusing convertView would stack another watcher on each bind, each writing to an older
		// position.
		View rowView = inflater.inflate(R.layout.item_search_result, null);
		final ViewHolder holder = new ViewHolder();
		holder.mDeviceNameTV = rowView.findViewById(R.id.device_tv);
		holder.mTypeImg = rowView.findViewById(R.id.type_img);
		rowView.setTag(holder);
		Device device = data.get(position);
		holder.mDeviceNameTV.setText(device.getDeviceName());
		boolean existed = data.get(position).existed;
		// icon depends on the device type code
		switch (device.getDeviceType()) {
		// Type codes without a case leave whatever icon the layout defines. Because the row is
		// always new, no icon from another device can carry over.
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
		}
		Log.i("wmy", device.getDeviceName() + " " + device.getDeviceAddress() + " " + device.existed);
		// Devices flagged existed show their name in red; all others show it in gray.
		if(device.existed){
			
			holder.mDeviceNameTV.setTextColor(context.getResources().getColor(R.color.red));
		}else {
			holder.mDeviceNameTV.setTextColor(context.getResources().getColor(R.color.gray_introdution));
		}
		holder.mDeviceNameTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the name only moves focus to the EditText.
				holder.mDeviceNameTV.requestFocus();
			}
		});
		
		// The watcher is attached after setText, so filling in the initial name does not fire
		// afterTextChanged and reset the red color.
		holder.mDeviceNameTV.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// After any edit the name turns gray even for an existing device. The new text
				// replaces the name of the Device at the position captured when this row was
				// built.
				holder.mDeviceNameTV.setTextColor(context.getResources().getColor(R.color.gray_introdution));
				data.get(position).setDeviceName(s.toString());
			}
		});
		
		return rowView;
	}
	
	public class ViewHolder{
		public EditText mDeviceNameTV;
		public ImageView mTypeImg;
	}
}
