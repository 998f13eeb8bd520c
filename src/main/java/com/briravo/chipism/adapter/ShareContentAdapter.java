package com.briravo.chipism.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.ShareInfo;

import java.util.List;

/**
 * Shares by name and validity, the ShareInfo twin of ShareAdapter on its item_share layout. The
 * option text is hidden: the list's own click and long click act on a share.
 */
public class ShareContentAdapter extends BaseAdapter {
    private List<ShareInfo> data;
    private Context context;
    HoldView holdView;

    public ShareContentAdapter(Context context, List<ShareInfo> data) {
        this.data = data;
        this.context = context;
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
            view = LayoutInflater.from(context).inflate(R.layout.item_share, null);
            holdView = new HoldView();
            holdView.time = view.findViewById(R.id.time_tv);
            holdView.name = view.findViewById(R.id.name_tv);
            view.findViewById(R.id.option_tv).setVisibility(View.GONE);
            view.setTag(holdView);
        } else {
            holdView = (HoldView) view.getTag();
        }
        ShareInfo s = data.get(position);
        holdView.name.setText(s.getShareName());
        // invalidHour 0 is a share without end (family); otherwise it ends after that many hours.
        if (s.getInvalidHour() == 0) {
            holdView.time.setText("永久有效");
        } else {
            holdView.time.setText("有效期" + s.getInvalidHour() + "小时");
        }
        return view;
    }

    class HoldView {
        private TextView name;
        private TextView time;
    }
}
