/*
 * Lists orders with their number, install time, status text and one action button, and reports
 * button taps to a handler set by the owner. Rows recycle through a holder in the view tag, and
 * the status decides the status label, the button text and whether the button is enabled.
 */
package com.briravo.chipism.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Order;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
	
	class HoldView {
		private TextView orderNumTv;
		private TextView orderTimeTv;
		private TextView orderStatusTv;
		private Button mOptionB;
	}
	
	HoldView holdView;
	private Context context;
	private List<Order> data;
	/**
	 * Receives a message with what = 1 and arg1 = row position when an action button is tapped; it
	 * must be set before any tap.
	 */
	private Handler mHandler;
	
	public OrderAdapter(Context context) {
		this.context = context;
	}
	
	public OrderAdapter(Context context, List<Order> data) {
		this.data = data;
		this.context = context;
	}
	
	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}
	public void setData(List<Order> data) {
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
	
	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}
	
	public void addAll(List<Order> newData) {
		if(newData != null) {
			data.addAll(newData);
			notifyDataSetChanged();
		}
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order, null);
			holdView = new HoldView();
			holdView.orderNumTv = convertView.findViewById(R.id.order_num);
			holdView.orderTimeTv = convertView.findViewById(R.id.order_time);
			holdView.orderStatusTv = convertView.findViewById(R.id.order_status);
			holdView.mOptionB = convertView.findViewById(R.id.order_option);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		
		Order order = data.get(position);
		// The label is "订单" (order) followed by the id, so id 42 gives "订单42".
		holdView.orderNumTv.setText("订单"+order.getId());
		holdView.orderTimeTv.setText(order.getInstallTime());
		
		// Status 1 offers after-sales, 2 and 8 offer cancel with different status labels, and 9
		// shows an empty disabled button. Any other status sets nothing, so a recycled row keeps
		// the texts and enabled state from the order it showed before.
		switch(order.getStatus()) {
		case 1:
			holdView.orderStatusTv.setText(context.getString(R.string.order_status1));
			holdView.mOptionB.setText(context.getString(R.string.after_sales));
			holdView.mOptionB.setEnabled(true);
			break;
		case 2:
			holdView.orderStatusTv.setText(context.getString(R.string.order_status2));
			holdView.mOptionB.setText(context.getString(R.string.cancel_order));
			holdView.mOptionB.setEnabled(true);
			break;
		case 8:
			holdView.orderStatusTv.setText(context.getString(R.string.order_status4));
			holdView.mOptionB.setText(context.getString(R.string.cancel_order));
			holdView.mOptionB.setEnabled(true);
			break;
		case 9:
			holdView.orderStatusTv.setText(context.getString(R.string.order_status3));
			holdView.mOptionB.setText("");
			holdView.mOptionB.setEnabled(false);
			break;
		}
		
		// A new listener is attached on each bind, so the message carries the current position
		// rather than the one the row was created for; the handler gets only that index and needs
		// the same list to find the order.
		holdView.mOptionB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Message msg = Message.obtain();
				msg.what = 1;
				msg.arg1 = position;
				mHandler.sendMessage(msg);
			}
		});
		
		return convertView;
	}

}
