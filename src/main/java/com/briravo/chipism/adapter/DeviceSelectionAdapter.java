/*
 * Backs a device picker in which each row shows a device name and one of two images, chosen by the
 * device's selected flag. The list comes from the constructor or from setData, and clear and
 * addAll change that same list in place and then notify the view. Rows reuse a HoldView kept in
 * the view's tag.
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

import java.util.List;

public class DeviceSelectionAdapter extends BaseAdapter {
    private List<Device> data;
    HoldView holdView;
    private Context context;

    /**
     * Leaves data null, so setData must be called before the adapter is attached, because getCount
     * reads data.size().
     */
    public DeviceSelectionAdapter(Context context) {
        this.context = context;
    }

    public DeviceSelectionAdapter(Context context, List<Device> data) {
        this.data = data;
        this.context = context;
    }

    /**
     * Does not call notifyDataSetChanged; the caller has to do that after swapping lists.
     */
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
     * Empties the caller's own list, since data is the list that was passed in.
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored; otherwise the items are appended to the held list and the view
     * is notified.
     */
    public void addAll(List<Device> data) {
        if (data != null) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if(view==null){
            view = LayoutInflater.from(context).inflate(R.layout.item_device_select, null);
            holdView = new HoldView();
            holdView.deviceTv = view.findViewById(R.id.name_tv);
            holdView.mSelectImg = view.findViewById(R.id.selected_view);
            view.setTag(holdView);
        }else{
            holdView = (HoldView)view.getTag();
        }

        Device device = data.get(position);
        holdView.deviceTv.setText(device.getDeviceName());

        Log.i("wmy",device.getDeviceName()+" "+device.isSelected());
        // btn041 marks selected rows and btn042 all others; the image is set in both branches
        // because a recycled row still shows the image of its previous row.
        if(device.isSelected()){
            holdView.mSelectImg.setImageResource(R.drawable.btn041);
        }else{
            holdView.mSelectImg.setImageResource(R.drawable.btn042);
        }
        return view;
    }

    class HoldView{
        private TextView deviceTv;
        private ImageView mSelectImg;
    }
}
