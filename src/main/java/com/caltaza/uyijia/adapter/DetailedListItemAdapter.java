/*
 * Shows attribute names beside their values, one row per name. The value for each row is the entry
 * at the same index in attributeValues, so that array must be at least as long as attributeName.
 * Both entries of a row must be non-null because both are trimmed before display.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltaza.uyijia.R;

/**
 * 详细参数界面数据适配器
 */
public class DetailedListItemAdapter extends BaseAdapter {
	// 加速器
	private LayoutInflater mInflater;
	private String[] attributeName;
	private String[] attributeValues;


	public DetailedListItemAdapter(Activity context, String[] attributeName,
			String[] attributeValues) {
		super();
		this.attributeValues = attributeValues;
		this.attributeName = attributeName;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The row count comes only from the name array; extra values are never shown.
		return attributeName.length;
	}

	@Override
	public Object getItem(int position) {
		return attributeName[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (true) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.detailed_list_item, null);
			holder.tv_attribute_name = (TextView) convertView
					.findViewById(R.id.tv_attribute_name);
			holder.tv_attribute_values = (TextView) convertView
					.findViewById(R.id.tv_attribute_values);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Trimming removes surrounding whitespace from each name and value before it is displayed.
		holder.tv_attribute_name.setText(attributeName[position].trim());
		holder.tv_attribute_values.setText(attributeValues[position].trim());

		return convertView;
	}

	public static class ViewHolder {
		TextView tv_attribute_name;
		TextView tv_attribute_values;
	}
}
