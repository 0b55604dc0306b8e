/*
 * Binds each TakeShopCartInfo to a row of the order confirmation list, showing the trimmed name,
 * the price after a yuan sign, the quantity and the remark. Rows are recycled through a ViewHolder
 * stored as the view's tag.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.info.TakeShopCartInfo;

import java.util.ArrayList;

public class TakeAffirmOrderAdapter extends BaseAdapter {
	private ArrayList<TakeShopCartInfo> data;
	private Activity context;

	public TakeAffirmOrderAdapter(Activity context,
			ArrayList<TakeShopCartInfo> data) {
		// The list is kept by reference, so edits made to it elsewhere appear here the next time
		// rows are bound.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A new row is inflated only when no view is offered for reuse; otherwise the holder
			// from the tag saves the findViewById lookups.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.affirm_order_item_two, null);
			holder = new ViewHolder();
			holder.iv_affirm_item_tow_image = (ImageView) convertView
					.findViewById(R.id.iv_affirm_item_tow_image);
			holder.iv_filter_spider_line = (ImageView) convertView
					.findViewById(R.id.iv_filter_spider_line);
			holder.tv_affirm_item_tow_name = (TextView) convertView
					.findViewById(R.id.tv_affirm_item_tow_name);
			holder.tv_affirm_item_tow_price = (TextView) convertView
					.findViewById(R.id.tv_affirm_item_tow_price);
			holder.tv_affirm_item_tow_number = (TextView) convertView
					.findViewById(R.id.tv_affirm_item_tow_number);
			holder.tv_affirm_item_tow_color = (TextView) convertView
					.findViewById(R.id.tv_affirm_item_tow_color);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Trimming drops whitespace around the name. Price, quantity and remark are shown as
		// returned, each after a fixed label, so a null remark prints as the text "null".
		holder.tv_affirm_item_tow_name
				.setText(data.get(position).getShopName().trim());
		holder.tv_affirm_item_tow_price.setText("￥"
				+ data.get(position).getShopCost());
		holder.tv_affirm_item_tow_number.setText("数量："
				+ data.get(position).getShopNum());
		holder.tv_affirm_item_tow_color.setText("备注："
				+ data.get(position).getRemark());

		return convertView;
	}

	/**
	 * Holds the row's view lookups; getView fills only the four text views.
	 */
	public static class ViewHolder {
		ImageView iv_affirm_item_tow_image;
		ImageView iv_filter_spider_line;
		TextView tv_affirm_item_tow_name;
		TextView tv_affirm_item_tow_price;
		TextView tv_affirm_item_tow_number;
		TextView tv_affirm_item_tow_color;
	}

}
