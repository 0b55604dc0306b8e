/*
 * Binds each OrderDetailInfo in the list to an inflated affirm_order_item_two row showing the
 * product image, trimmed name, price, quantity and color. Rows are recycled through a ViewHolder
 * kept in the view's tag, so every getView call rewrites each field it shows. The separator line
 * under a row is hidden only on the last position. MyOrdersListItemAdapter builds one of these per
 * order to fill the nested list inside each order row.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.image.load.ImageLoader;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.info.OrderDetailInfo;

import java.util.ArrayList;

public class MyOrdersItemAdapter extends BaseAdapter {

	private Activity context;
	/**
	 * The list is held by reference, so changes the owner makes to it show after the next refresh.
	 */
	private ArrayList<OrderDetailInfo> data;

	public MyOrdersItemAdapter(Activity context,
			ArrayList<OrderDetailInfo> data) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its holder stored only when there is no recycled view;
		// otherwise the holder comes back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.affirm_order_item_two, null);
			holder = new ViewHolder();
			holder.iv_affirm_item_tow_image = (ImageView) convertView.findViewById(R.id.iv_affirm_item_tow_image);
			holder.iv_filter_spider_line = (ImageView) convertView.findViewById(R.id.iv_filter_spider_line);
			holder.tv_affirm_item_tow_name = (TextView) convertView.findViewById(R.id.tv_affirm_item_tow_name);
			holder.tv_affirm_item_tow_price = (TextView) convertView.findViewById(R.id.tv_affirm_item_tow_price);
			holder.tv_affirm_item_tow_number = (TextView) convertView.findViewById(R.id.tv_affirm_item_tow_number);
			holder.tv_affirm_item_tow_color = (TextView) convertView.findViewById(R.id.tv_affirm_item_tow_color);
			holder.ll_affirm_order_buy_now = (LinearLayout) convertView.findViewById(R.id.ll_affirm_order_buy_now);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new ImageLoader is made on each bind; it loads the item's image URL into the row's
		// image view.
		new ImageLoader(context, true).DisplayImage(data.get(position).getImage(), holder.iv_affirm_item_tow_image);
		holder.tv_affirm_item_tow_name.setText(data.get(position).getProductName().trim());
		// The price is shown with a ￥ prefix, and the quantity below reads as 数量：X3 for a count of
		// 3.
		holder.tv_affirm_item_tow_price.setText("￥"+data.get(position).getProductPrice());
		holder.tv_affirm_item_tow_number.setText("数量："+"X"+data.get(position).getNumber());
		holder.tv_affirm_item_tow_color.setText("颜色："+data.get(position).getColorName());
		// Only the last row hides its separator, so a recycled row that was last before gets it
		// back through the else branch.
		if (position == getCount() - 1) {
			holder.iv_filter_spider_line.setVisibility(View.GONE);
		} else {
			holder.iv_filter_spider_line.setVisibility(View.VISIBLE);
		}
		// The gray background is set on every bind.
		holder.ll_affirm_order_buy_now.setBackgroundColor(0xfff0f0f0);
		return convertView;
	}

	public static class ViewHolder {
		ImageView iv_affirm_item_tow_image; // 图片
		ImageView iv_filter_spider_line; // 底部白色省略线
		TextView tv_affirm_item_tow_name; // 产品名称
		TextView tv_affirm_item_tow_price; // 价格
		TextView tv_affirm_item_tow_number; // 数量
		TextView tv_affirm_item_tow_color; // 颜色
		LinearLayout ll_affirm_order_buy_now; // 灰色背景

	}
}
