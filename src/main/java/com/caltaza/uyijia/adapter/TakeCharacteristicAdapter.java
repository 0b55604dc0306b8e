/*
 * Each row shows one name from the array with a checkbox whose state getView copies from the map.
 * Nothing here writes the map when a row is tapped. Callers change entries through getIsSelected
 * or swap the whole map with setIsSelected, and the list shows the change once rows are bound
 * again.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.caltaza.uyijia.R;

import java.util.HashMap;

/**
 * A checkbox list over a string array. The checked state lives in the adapter's map keyed by position.
 */
public class TakeCharacteristicAdapter extends BaseAdapter {
	private String[] names;
	private LayoutInflater mInflater;
	/**
	 * Each adapter has its own, so the grids of one screen keep their own checks.
	 */
	private HashMap<Integer, Boolean> isSelected;

	public TakeCharacteristicAdapter(Activity context, String[] names) {
		this.names = names;
		mInflater = LayoutInflater.from(context);
		
		isSelected = new HashMap<Integer, Boolean>();
		// Runs after names is set, because initSelected loops over names.length.
		initSelected(false);
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.take_characteristic_item,
					null);
			holder.cb_take_character_checked = (CheckBox) convertView
					.findViewById(R.id.cb_take_character_checked);
			holder.tv_take_character_name = (TextView) convertView
					.findViewById(R.id.tv_take_character_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Fills a missing entry with false before unboxing it, so a map swapped in by
		// setIsSelected may lack positions without failing here.
		if (getIsSelected().get(position) == null) {
			getIsSelected().put(position, false);
		}
		
		holder.tv_take_character_name.setText(names[position]);
		holder.cb_take_character_checked.setChecked(getIsSelected().get(position));

		return convertView;
	}

	public static class ViewHolder {
		public CheckBox cb_take_character_checked;
		TextView tv_take_character_name;
	}

	/**
	 * Sets every position to one state (for example, true checks every name) but does not redraw
	 * the list.
	 */
	public void initSelected(boolean isChecked) {
		for (int i = 0; i < names.length; i++) {
			getIsSelected().put(i, isChecked);
		}
	}

	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * Replaces the map of this adapter.
	 */
	public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		this.isSelected = isSelected;
	}
}
