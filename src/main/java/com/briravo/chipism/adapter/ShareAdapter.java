/*
 * Lists Share entries, showing each one's time and remarks. Tapping a row's option view asks the
 * owner to remove that entry by posting a Handler message. The one-argument constructor leaves
 * data null, so setData must come before getCount, clear or addAll. clear and addAll change the
 * held list itself and then notify the view, while setData only swaps the reference.
 */
package com.briravo.chipism.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Share;
import com.briravo.chipism.util.MsgCode;

import java.util.List;

public class ShareAdapter extends BaseAdapter {
	private List<Share> data;
	private Context context;
	private Handler mHandler;
	/**
	 * Holds only the holder of the row bound most recently; getView reassigns it before every use.
	 */
	HoldView holdView;

	public ShareAdapter(Context context) {
		this.context = context;
	}

	public ShareAdapter(Context context, List<Share> data) {
		this.data = data;
		this.context = context;
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	public void setData(List<Share> data) {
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
	 * Empties the caller's own list, since the adapter does not copy it.
	 */
	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	/**
	 * A null argument is ignored. Items are appended to the held list, which therefore has to
	 * support addAll.
	 */
	public void addAll(List<Share> data) {
		if (data != null) {
			this.data.addAll(data);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_share,
					null);
			holdView = new HoldView();
			holdView.time = view.findViewById(R.id.time_tv);
			holdView.name = view.findViewById(R.id.name_tv);
			holdView.option = view.findViewById(R.id.option_tv);
			view.setTag(holdView);
		} else {
			holdView = (HoldView) view.getTag();
		}
		Share s = data.get(position);
		holdView.time.setText(s.getTime());
		holdView.name.setText(s.getShareRemarks());
		// A new listener is set on every bind, replacing the one from the row's earlier position.
		// This way a recycled view reports its current position.
		holdView.option.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no handler set, the click does nothing. The message carries the row position
				// in arg1.
				if (mHandler != null) {
					Message msg = Message.obtain();
					msg.what = MsgCode.CODE_REMOVE_SHARE;
					msg.arg1 = position;
					mHandler.sendMessage(msg);
				}
			}
		});
		return view;
	}

	class HoldView {
		private TextView name;
		private TextView time;
		private TextView option;
	}

}
