package com.briravo.chipism.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Room;

import java.util.List;

/**
 * Rooms (groups) by name with their device count. Rows reuse item_device_select without its mark.
 */
public class RoomAdapter extends BaseAdapter {
    private List<Room> data;
    private Context context;
    HoldView holdView;

    public RoomAdapter(Context context, List<Room> data) {
        this.context = context;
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
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_device_select, null);
            holdView = new HoldView();
            holdView.nameTv = (TextView) view.findViewById(R.id.name_tv);
            view.findViewById(R.id.selected_view).setVisibility(View.GONE);
            view.setTag(holdView);
        } else {
            holdView = (HoldView) view.getTag();
        }
        Room room = data.get(position);
        holdView.nameTv.setText(room.getRoomName() + "（" + room.getDevices().size() + "个设备）");
        return view;
    }

    class HoldView {
        private TextView nameTv;
    }
}
