/*
 * Shows each device of a supplied list as a row with its name and an on/off label, whose value
 * comes from DeviceManager.checkDeviceState for the device ID. The list given to the constructor
 * is kept by reference, so changes made to it show up after notifyDataSetChanged. Rows are
 * recycled through a HoldView stored as the view's tag.
 */
package com.briravo.chipism.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Device;
import com.briravo.chipism.util.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class ChildDeviceAdapter extends BaseAdapter {
    private  Context context ;
    HoldView holdView;
    private List<Device> childDevices = new ArrayList<>();

    public ChildDeviceAdapter(Context context, List<Device> devices) {
        this.context = context;
        this.childDevices= devices;
    }

    @Override
    public int getCount() {
        return childDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return childDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // View lookups are done only when a new row is inflated; a recycled row takes them back
        // from its tag.
        if(view==null){
            view = LayoutInflater.from(context).inflate(R.layout.item_child_device,null);
            holdView = new HoldView();
            holdView.name = view.findViewById(R.id.name_tv);
            holdView.state = view.findViewById(R.id.state_tv);
            holdView.mTypeImg = view.findViewById(R.id.type_img);
            view.setTag(holdView);
        }else{
            holdView = (HoldView)view.getTag();
        }

        Device d = childDevices.get(position);
        Log.i("wmy","d.getDeviceName() = "+d.getDeviceName());
        holdView.name.setText(d.getDeviceName());

        // The state is read on every bind, so the label matches DeviceManager at the moment the
        // row is drawn: 开 when true, 关 when false.
        if(DeviceManager.getInstance().checkDeviceState(d.getDeviceID())){
            holdView.state.setText("开");
        }else{
            holdView.state.setText("关");
        }
        return view;
    }
    class HoldView{
        private TextView name;
        private TextView state;
        private ImageView mTypeImg;
    }
}
