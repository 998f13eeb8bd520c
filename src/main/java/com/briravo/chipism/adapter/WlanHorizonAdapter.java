/*
 * Shows devices in a horizontal strip, each with its name and an online or offline icon. The state
 * is read from the SocketManager singleton's sMap and mStatusMap, keyed by device ID, each time a
 * row is bound. Because the maps are read only in getView, the strip reflects status changes only
 * when the owner asks it to redraw. The list is fixed at construction, and the view is notified of
 * changes by the owner.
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
import com.briravo.chipism.util.SocketManager;

import java.util.List;

public class WlanHorizonAdapter extends BaseAdapter {
	private List<Device> data;
	private Context context;
	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private HoldView holdView;
	
	public WlanHorizonAdapter(Context _context, List<Device> data){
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
			view = LayoutInflater.from(context).inflate(R.layout.item_horizontal_wlan_list, null);
			holdView = new HoldView();
			holdView.deviceTv = view.findViewById(R.id.device_name_tv);
			holdView.deviceImg = view.findViewById(R.id.device_img);
			view.setTag(holdView);
		} else {
			holdView = (HoldView) view.getTag();
		}
		Device d = data.get(position);
		holdView.deviceTv.setText(d.getDeviceName());
		// Icon and color show online only when both sMap and mStatusMap hold an entry for this device
		// ID. Otherwise the device is shown as offline.
		if (SocketManager.getInstance().sMap.get(d.getDeviceID()) != null && SocketManager.getInstance().mStatusMap.get(d.getDeviceID()) != null) {
			// online if reachable locally, or remotely with status 1
			if(SocketManager.getInstance().sMap.get(d.getDeviceID()).isLocalSuccess() || (SocketManager.getInstance().isRemoteSuccess() && SocketManager.getInstance().mStatusMap.get(d.getDeviceID()) == 1)){
				// Reached when the local link succeeds, or when remote is up and the status equals
				// 1. The outer null check keeps unboxing the status in that comparison from
				// throwing.
				holdView.deviceImg.setImageResource(R.drawable.btw2);
				holdView.deviceTv.setTextColor(context.getResources().getColor(R.color.grayon));
			} else {
				// Entries exist but neither condition holds. For example, with local failed,
				// remote up and status 0, the device shows as offline.
				holdView.deviceImg.setImageResource(R.drawable.btw1);
				holdView.deviceTv.setTextColor(context.getResources().getColor(R.color.grayoff));
			}
		} else {
			// A device missing from either map gets the same offline icon and color.
			holdView.deviceImg.setImageResource(R.drawable.btw1);
			holdView.deviceTv.setTextColor(context.getResources().getColor(R.color.grayoff));
		}
		return view;
	}
	
	class HoldView{
		private TextView deviceTv;
		private ImageView deviceImg;
	}

}
