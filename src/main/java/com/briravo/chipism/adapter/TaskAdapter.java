/*
 * Lists scene tasks, showing a 1-based task label, the device name, the command name and
 * hour/min/sec values. Rows are recycled through a HoldView kept in the tag. A row's delete button
 * posts a message to the handler given by setHandler. As with the other list adapters, setData
 * swaps the reference, while clear and addAll mutate the held list and notify.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Scene_Task;

import java.util.List;

public class TaskAdapter extends BaseAdapter {
	private List<Scene_Task> data;
	private Context context;
	private Handler mHandler;
	/**
	 * Shared across rows; each getView call points it at the holder of the row being bound.
	 */
	HoldView holdView;

	public TaskAdapter(Context context) {
		this.context = context;
	}

	public TaskAdapter(Context context, List<Scene_Task> data) {
		this.data = data;
		this.context = context;
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	public void setData(List<Scene_Task> data) {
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

	/**
	 * A null argument is ignored; items are appended into the held list and the view is notified.
	 */
	public void addAll(List<Scene_Task> data) {
		if (data != null) {
			this.data.addAll(data);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_task,
					null);
			holdView = new HoldView();
			holdView.task_num_t = view.findViewById(R.id.task_num_tv);
			holdView.mDeleteB = view.findViewById(R.id.delete_btn);
			holdView.mDelayl = view.findViewById(R.id.delay_l);
			holdView.type_t = view.findViewById(R.id.type_t);
			holdView.task_t = view.findViewById(R.id.task_tv);
			holdView.hour_t = view.findViewById(R.id.hour_tv);
			holdView.min_t = view.findViewById(R.id.min_tv);
			holdView.sec_t = view.findViewById(R.id.sec_tv);
			view.setTag(holdView);
		} else {
			holdView = (HoldView) view.getTag();
		}
		Scene_Task task = data.get(position);
		// The label is the task_name string, then position + 1, then a colon. For example,
		// position 0 gives the string followed by "1:".
		holdView.task_num_t.setText(context.getString(R.string.task_name) + (position + 1) + ":");
		holdView.type_t.setText(task.getDeviceName());
		holdView.task_t.setText(task.getCmdName());
		// Concatenating "" turns each value into a String. An int passed straight to setText would
		// be treated as a resource ID.
		holdView.hour_t.setText(task.getHour() + "");
		holdView.min_t.setText(task.getMin() + "");
		holdView.sec_t.setText(task.getSec() + "");
		// Replaced on every bind so a recycled row deletes its current position, not the one it
		// first showed.
		holdView.mDeleteB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// setHandler must have been called before any tap reaches here. what is 0 and arg1
				// is the row position for the handler to act on.
				Message msg = Message.obtain();
				msg.what = 0;
				msg.arg1 = position;
				mHandler.sendMessage(msg);
			}
		});
		return view;
	}

	class HoldView {
		private TextView task_num_t;
		private LinearLayout mDelayl;
		private Button mDeleteB;
		private TextView type_t;
		private TextView task_t;
		private TextView hour_t;
		private TextView min_t;
		private TextView sec_t;
	}

}
