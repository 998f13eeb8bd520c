package com.briravo.chipism.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Scene;

import java.util.List;

/**
 * Scenes by name with their selection mark, like DeviceSelectionAdapter for devices; the share
 * and authorise pickers toggle Scene.isSelect.
 */
public class SceneAdapter extends BaseAdapter {
    private List<Scene> data;
    private Context context;
    HoldView holdView;

    public SceneAdapter(Context context, List<Scene> data) {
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
            holdView.mSelectImg = (ImageView) view.findViewById(R.id.selected_view);
            view.setTag(holdView);
        } else {
            holdView = (HoldView) view.getTag();
        }
        Scene scene = data.get(position);
        holdView.nameTv.setText(scene.getSceneName());
        if (scene.isSelect()) {
            holdView.mSelectImg.setImageResource(R.drawable.btn041);
        } else {
            holdView.mSelectImg.setImageResource(R.drawable.btn042);
        }
        return view;
    }

    class HoldView {
        private TextView nameTv;
        private ImageView mSelectImg;
    }
}
