/*
 * Fills a menu list from parallel arrays: optionName sets the row count and each label, and
 * optionIcon, if not empty, gives the drawable shown to the left of the label at the same index.
 * The text beside each label is cleared and kept visible on every bind.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltaza.uyijia.R;

public class MyYijiaHomeAdapter extends BaseAdapter {

	private String[] optionName;
	private int[] optionIcon;
	private Activity context;

	/**
	 * When optionIcon is not empty it must have at least as many entries as optionName, since it
	 * is read at each position; an entry of 0 means no icon for that row.
	 */
	public MyYijiaHomeAdapter(Activity context,
			String[] optionName, int[] optionIcon) {
		this.optionName = optionName;
		this.optionIcon = optionIcon;
		this.context = context;
	}

	@Override
	public int getCount() {
		return optionName.length;
	}

	@Override
	public Object getItem(int position) {
		return optionName[position];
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
			convertView = LayoutInflater.from(context).inflate(R.layout.myyijia_home_item, null);

			holder.tv_myyijia_home_option_name = (TextView) convertView.findViewById(R.id.tv_myyijia_home_option_name);
			holder.tv_myyijia_home_option_explain = (TextView) convertView.findViewById(R.id.tv_myyijia_home_option_explain);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_myyijia_home_option_name.setText(optionName[position]);
		// Cleared on every bind so a recycled row never keeps earlier text.
		holder.tv_myyijia_home_option_explain.setText("");
		holder.tv_myyijia_home_option_explain.setVisibility(View.VISIBLE);
		// With an empty icon array the label's compound drawables are left as they are.
		if (optionIcon.length > 0) {
			if (optionIcon[position] != 0) {
				Drawable dr = context.getResources().getDrawable(optionIcon[position]);
				// setCompoundDrawables uses the bounds already set on the drawable, so they are
				// set to its minimum size first.
				dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
				holder.tv_myyijia_home_option_name.setCompoundDrawables(dr, null, null, null);
			} else {
				// Clears an icon a recycled row may still carry from another position.
				holder.tv_myyijia_home_option_name.setCompoundDrawables(null, null, null, null);
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_myyijia_home_option_name;
		TextView tv_myyijia_home_option_explain;
	}
}
