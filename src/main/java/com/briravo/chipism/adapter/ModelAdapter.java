/*
 * Shows the models of one brand and appliance type, each row giving brand and appliance name, the
 * model, a type icon and an "added" marker when DeviceManager already has a device with the same
 * composed name. It also acts as a SectionIndexer keyed by the first of each model's sort letters,
 * so a letter bar can jump to the first matching row. Data can be replaced with setData,
 * updateListView or clear plus addAll; only the last three refresh the view.
 */
package com.briravo.chipism.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.ModelSort;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.Util;

import java.util.List;

public class ModelAdapter extends BaseAdapter implements SectionIndexer{
	
	class HoldView {
		private TextView applianceTv;
		private TextView modelTv;
		private ImageView mTypeImg;
		private TextView addTv;
	}
	
	HoldView holdView;
	private Context context;
	private List<ModelSort> data;
	private Handler mHandler;
	private String brand;
	private String appliance;
	/**
	 * Appliance type code; it picks the tag icon in getView and, through Util.getAppliance, the
	 * appliance name fixed at construction.
	 */
	private int type;
	
	public ModelAdapter(Context context) {
		this.context = context;
	}
	
	
	public List<ModelSort> getAdapterData() {
		return data;
	}
	public ModelAdapter(Context context, List<ModelSort> data, String brand, int type) {
		this.data = data;
		this.context = context;
		this.brand = brand;
		this.type = type;
		// Resolved once here, so the header text is the same for every row.
		this.appliance = Util.getAppliance(context, type);
	}
	
	public void setData(List<ModelSort> data) {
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
	 * Swaps in a new list, for example a filtered result, and redraws; unlike setData it notifies
	 * the view.
	 */
	public void updateListView(List<ModelSort> data) {  
        this.data = data;  
        notifyDataSetChanged();  
    }  
	
	/**
	 * Clears the list in place, so the list object handed to the constructor or setData is emptied
	 * too.
	 */
	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}
	
	public void addAll(List<ModelSort> newData) {
		if(newData != null) {
			data.addAll(newData);
			notifyDataSetChanged();
		}
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_model, null);
			holdView = new HoldView();
			holdView.applianceTv = convertView.findViewById(R.id.name_tv);
			holdView.modelTv = convertView.findViewById(R.id.model_tv);
			holdView.mTypeImg = convertView.findViewById(R.id.type_img);
			holdView.addTv = convertView.findViewById(R.id.add_tv);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		
		ModelSort model = data.get(position);
		// The header reads brand then appliance, while the check below joins appliance, brand and
		// model in that order; appliance "TV", brand "B" and model "M1" are checked as "TV B M1".
		holdView.applianceTv.setText(brand+" "+appliance);
		holdView.modelTv.setText(model.getModel());
		boolean isExist = false;
		isExist = DeviceManager.getInstance().checkName(appliance+" "+brand+" "+model.getModel());
			if(isExist) {
				holdView.addTv.setVisibility(View.VISIBLE);
			} else {
				holdView.addTv.setVisibility(View.GONE);
			}
            // Type is fixed per adapter, so all rows show the same icon; a type with no case here
            // sets no image.
            switch(type) {
			case 1:
				holdView.mTypeImg.setImageResource(R.drawable.machine_tv_tag);
				break;
			case 2:
				holdView.mTypeImg.setImageResource(R.drawable.machine_air_tag);
				break;
			case 3:
				holdView.mTypeImg.setImageResource(R.drawable.machine_fan_tag);
				break;
			case 4:
				holdView.mTypeImg.setImageResource(R.drawable.machine_projector_tag);
				break;
			case 5:
				holdView.mTypeImg.setImageResource(R.drawable.machine_stb_tag);
				break;
			case 6:
				holdView.mTypeImg.setImageResource(R.drawable.machine_dvd_tag);
				break;
			case 7:
				holdView.mTypeImg.setImageResource(R.drawable.machine_camera_tag);
				break;
			case 8:
				holdView.mTypeImg.setImageResource(R.drawable.machine_ir_switch);
				break;
			case 9:
				holdView.mTypeImg.setImageResource(R.drawable.machine_amplifier_tag);
				break;
			case 10:
				holdView.mTypeImg.setImageResource(R.drawable.machine_iptv_tag);
				break;
			case 26:
				holdView.mTypeImg.setImageResource(R.drawable.machine_wifibox);
				break;
			}
		
		return convertView;
	}


	@Override
	public Object[] getSections() {
		// No section array is supplied, so a fast-scroll overlay gets no labels; indexing works
		// through the two methods below.
		return null;
	}


	@Override
	public int getSectionForPosition(int position) {
		// Returns the first sort character as its char code without upper-casing it, so sort
		// letters starting with "A" give 65.
		return data.get(position).getSortLetters().charAt(0);
	}


	@Override
	public int getPositionForSection(int section) {
		// Linear scan from the top comparing the upper-cased first sort character with section, so
		// section 'B' (66) returns the index of the first model whose sort letters start with b or
		// B.
		for (int i = 0; i < this.getCount(); i++) {
			String sortStr = data.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		// -1 means no model starts with that letter.
		return -1;
	}
}
