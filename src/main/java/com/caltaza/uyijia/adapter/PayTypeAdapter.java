/*
 * Shows an array of payment-type labels as one-text-view rows, reusing rows through a tagged
 * ViewHolder. It also carries an integer selection value that callers set and read back through
 * setIsSelect and getIsSelect.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltaza.uyijia.R;

public class PayTypeAdapter extends BaseAdapter{

	private String[] data;
	private Activity context;
	/**
	 * Defaults to 0 until setIsSelect is called.
	 */
	private int isSelect;
	
	public PayTypeAdapter(Activity context, String[] data){
		this.data = data;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHilder viewHolder;
		if(null == convertView){
			viewHolder = new ViewHilder();
			// A new inflater is fetched from the activity each time, but this runs only when no
			// row is recycled.
			convertView = LayoutInflater.from(context).inflate(R.layout.pay_type_select_item, null);
			viewHolder.tv_pay_type_select_name = (TextView) convertView.findViewById(R.id.tv_pay_type_select_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHilder) convertView.getTag();
		}
		viewHolder.tv_pay_type_select_name.setText(data[position]);
		// Clearing all four compound drawables means no recycled row keeps an icon from an earlier
		// binding.
		viewHolder.tv_pay_type_select_name.setCompoundDrawables(null, null, null, null);
		return convertView;
	}

	/**
	 * Holds the single label view so findViewById runs once per inflated row.
	 */
	public static class ViewHilder{
		TextView tv_pay_type_select_name;
	}
	
	public int getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}
}
