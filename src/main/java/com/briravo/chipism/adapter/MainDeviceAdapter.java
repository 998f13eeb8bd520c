package com.briravo.chipism.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Device;
import com.briravo.chipism.bean.MySocket;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.SocketManager;

import java.util.List;

/**
 * Device list for the main screen. Toggle changes go to the handler from setHandler, which must be
 * set before any toggle fires.
 */
public class MainDeviceAdapter extends BaseAdapter {
	
	class HoldView {
		private TextView deviceTv;
		private ToggleButton mToggleButton;
		private LinearLayout mToggleL;
		private TextView state;
	}
	
	HoldView holdView;
	private Context context;
	private List<Device> data;
	private Handler mHandler;
	
	public MainDeviceAdapter(Context context) {
		this.context = context;
	}
	
	public MainDeviceAdapter(Context context, List<Device> data) {
		this.data = data;
		this.context = context;
	}
	
	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}
	public void setData(List<Device> data) {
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
	
	/**
	 * clear and addAll change the list passed in by the caller. With the one-argument constructor
	 * there is no list, so call setData first.
	 */
	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * A null newData is ignored and triggers no refresh.
	 */
	public void addAll(List<Device> newData) {
		if(newData != null) {
			data.addAll(newData);
			notifyDataSetChanged();
		}
	}
	
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_main_device, null);
			holdView = new HoldView();
			holdView.deviceTv = convertView.findViewById(R.id.name_tv);
			holdView.mToggleButton = convertView.findViewById(R.id.onoff_tgl);
			holdView.mToggleL = convertView.findViewById(R.id.toggle_l);
			holdView.state = convertView.findViewById(R.id.state_tv);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		
		final Device device = data.get(position);
		holdView.deviceTv.setText(device.getDeviceName());
		
 		// only these device types get an on/off toggle
 		if(device.getDeviceType() == 12 || device.getDeviceType() == 18
 				|| device.getDeviceType() == 11 || device.getDeviceType() == 15
 				|| device.getDeviceType() == 24) {
 			holdView.mToggleL.setVisibility(View.VISIBLE);
 			holdView.mToggleButton.setVisibility(View.VISIBLE);
 		} else {
 			holdView.mToggleL.setVisibility(View.GONE);
 		}
		
		 holdView.state.setText("");
		 
		 // Type 16 shows "本地" (local) when the socket's local link works. Otherwise it shows "远程"
		 // (remote) only if the remote link is up and this device's status entry is 1. A missing
		 // entry or any other value reads "未连接" (not connected). With no socket entry the text is
		 // left blank.
		 if(device.getDeviceType() == 16) {
				MySocket mySocket = SocketManager.getInstance().sMap.get(device.getDeviceID());
				if(mySocket!= null) {
					if(mySocket.isLocalSuccess()) {
						holdView.state.setText("本地");
					} else if(!mySocket.isLocalSuccess() && SocketManager.getInstance().isRemoteSuccess()){
						if(SocketManager.getInstance().mStatusMap.get(device.getDeviceID()) != null) {
							if(SocketManager.getInstance().mStatusMap.get(device.getDeviceID()) == 1) {
								holdView.state.setText("远程");
							} else {
								holdView.state.setText("未连接");
							}
						} else {
							holdView.state.setText("未连接");
						}
					} else {
						holdView.state.setText("未连接");
					}
			} 
		}
		
		// This listener only logs. Setting it makes the toggle area clickable, so taps there are
		// consumed instead of reaching the row.
		holdView.mToggleL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Log.i("wmy", "消费点击");
			}
		});
		
		// The toggle shows this device's power state (the old listener is cleared first, so a
		// recycled row sends nothing). Then sends what 4 with arg1 = row position, arg2 = device
		// type and obj = the new checked state as a Boolean. The listener is set again on every
		// bind, so it reports the position currently shown.
		holdView.mToggleButton.setOnCheckedChangeListener(null);
		holdView.mToggleButton.setChecked(DeviceManager.getInstance().checkDeviceState(device.getDeviceID()));
		holdView.mToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
				Message msg = Message.obtain();
				msg.what = 4;
				msg.arg1 = position;
				msg.arg2 = device.getDeviceType();
				msg.obj = isCheck;
				mHandler.sendMessage(msg);
			}
		});
		
		// Only logs down and up coordinates. Returning false leaves the event to normal row
		// handling.
		convertView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch (e .getAction()) {  
                case MotionEvent.ACTION_DOWN:
                    Log.i("wmy", "按下e.getX() = " + e.getX() + " e.getY() = " + e.getY());
                    break;  
                  
                case MotionEvent.ACTION_UP:  
                    Log.i("wmy", "抬起e.getX() = " + e.getX() + " e.getY() = " + e.getY());
                    break;  
                  
 
                default:  
                    break;  
            }  
		return false;
	}
	});
	
		return convertView;
		
	}

}
