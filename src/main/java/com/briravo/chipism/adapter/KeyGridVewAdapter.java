/*
 * Fills a grid of key buttons from a list of Key objects, asking KeyManager whether each key
 * number shows an image or text and which resource to use. Each button is tagged with its key
 * number. The list comes from the constructor or from setData, and getCount needs it to be
 * non-null.
 */
package com.briravo.chipism.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Key;
import com.briravo.chipism.util.KeyManager;

import java.util.List;

public class KeyGridVewAdapter extends BaseAdapter {
    private Context context;
    private int imageResId;
    private int stringResId;
    HoldView holdView;
    private List<Key> data;

    public KeyGridVewAdapter(Context context) {
        this.context = context;
    }

    public KeyGridVewAdapter(Context context, List<Key> data) {
        this.data = data;
        this.context = context;
    }

    public void setData(List<Key> data) {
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
        if(view==null){
            view = LayoutInflater.from(context).inflate(R.layout.item_more_key, null);
            holdView = new HoldView();
            holdView.btn = view.findViewById(R.id.key_btn);
            // The button's original background is saved once per inflated row, so a recycled row
            // that moves from an image key to a text key can get it back.
            holdView.defaultBg = holdView.btn.getBackground();
            view.setTag(holdView);
        }else{
            holdView = (HoldView)view.getTag();
        }
        final Key key = data.get(position);

        holdView.btn.setTag(key.getKeyNum());
        // Content type 0 draws the key image as the button background with no text; any other
        // value restores the saved background and shows the string resource.
        int content = KeyManager.getInstance().getContentTypeByKeyNum(key.getKeyNum());
        if(content==0){
            imageResId = KeyManager.getInstance().getDrawableResId(key.getKeyNum());
            holdView.btn.setText("");
            holdView.btn.setBackgroundResource(imageResId);
        }else{
            stringResId = KeyManager.getInstance().getStringResId(key.getKeyNum());
            holdView.btn.setBackgroundDrawable(holdView.defaultBg);
            holdView.btn.setText(stringResId);
        }

        // A new listener is set on every bind, so it logs the key that is in the row now, not the
        // one the row was first built for.
        holdView.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.i("wmy","点击了"+key.getKeyNum());

            }
        });


        return view;
    }
    class HoldView{
        private Button btn;
        private Drawable defaultBg;



    }
}
