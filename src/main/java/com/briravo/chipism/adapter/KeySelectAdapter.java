/*
 * Feeds a list view with one row per Key, showing its name, either an icon or a text label looked
 * up by key number through the KeyManager singleton, and a check mark when the key is selected.
 * The adapter reads the list it was given directly, so changes to that list appear only after the
 * owner notifies the view.
 */
package com.briravo.chipism.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Key;
import com.briravo.chipism.util.KeyManager;

import java.util.List;

public class KeySelectAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Key> mKeyList;
	private Context context;
	private int stringResId;
	private int imageResId;
	private int bgDrawableResId;

	public KeySelectAdapter(Context context,
			List<Key> mKeyList) {
		this.context = context;
		this.mKeyList = mKeyList;
		inflater = LayoutInflater.from(context);

	}
	@Override
	public int getCount() {
		
		return mKeyList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return mKeyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh row is inflated on every call and convertView is ignored, so no state from an
		// earlier row carries over; this is why the white background below needs no branch to
		// reset it.
		View view = inflater.inflate(R.layout.item_select_key, null);
		Key key = mKeyList.get(position);
		TextView nameTv = view.findViewById(R.id.key_name_tv);
		ImageView keyImg = view.findViewById(R.id.key_img);
		ImageView selectedImg = view.findViewById(R.id.selected_img);
		TextView keyTv = view.findViewById(R.id.key_tv);
		FrameLayout keyIconLayout = view.findViewById(R.id.key_icon_layout);
		
		bgDrawableResId = KeyManager.getInstance().getBackGroundResId(key.getKeyNum());
		nameTv.setText(key.getName());
		// For these six key numbers only, the icon frame gets an opaque white background; every
		// other key keeps the layout's default.
		if(key.getKeyNum() == 800 || key.getKeyNum() == 4000 || key.getKeyNum() == 818
				|| key.getKeyNum() == 819 || key.getKeyNum() == 820 || key.getKeyNum() == 821) {
			keyIconLayout.setBackgroundColor(0xFFFFFFFF);
		}
		// content type 0 shows an image, anything else shows text
		if(key.getContentType() == 0) {
			imageResId = KeyManager.getInstance().getDrawableResId(key.getKeyNum());
			keyTv.setVisibility(View.GONE);
			keyImg.setImageResource(imageResId);
		} else {
			stringResId = KeyManager.getInstance().getStringResId(key.getKeyNum());
			keyImg.setVisibility(View.GONE);
			keyTv.setText(stringResId);
		}
		// Only the selection mark depends on isSelected, and nothing here changes it, so selecting
		// a key means updating the Key and then refreshing the list.
		if(!key.getIsSelected()) {
			selectedImg.setVisibility(View.GONE);
		} else {
			selectedImg.setVisibility(View.VISIBLE);
		}
		return view;
	}

}
