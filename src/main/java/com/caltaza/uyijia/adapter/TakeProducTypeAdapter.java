/*
 * Lists the product category names of a takeout store and marks the selected row with an
 * indicator. Rows are recycled through a ViewHolder. The indicator is recomputed from selectedItem
 * on every bind.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.info.TakeProductTypeInfo;

import java.util.ArrayList;

/**
 * 外卖店铺商品类别列表，选中的类别左侧显示标记
 */
public class TakeProducTypeAdapter extends BaseAdapter {
	private ArrayList<TakeProductTypeInfo> data;
	private LayoutInflater mInflater;
	/**
	 * -1 matches no position, so no row is marked at first.
	 */
	private int selectedItem = -1;

	public TakeProducTypeAdapter(Activity context, ArrayList<TakeProductTypeInfo> data) {
		this.data = data;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * This only stores the index. The indicator moves when the list calls getView again, e.g.
	 * after notifyDataSetChanged.
	 */
	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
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
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.take_product_type_item, null);
			holder.v_item_checked = convertView.findViewById(R.id.v_item_checked);
			holder.tv_product_type_name = (TextView) convertView.findViewById(R.id.tv_product_type_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_product_type_name.setText(data.get(position).getProTypeName());
		// INVISIBLE rather than GONE keeps the indicator's space, so the names stay aligned
		// whether or not a row is selected.
		holder.v_item_checked.setVisibility(position == selectedItem ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	private static class ViewHolder {
		View v_item_checked;
		TextView tv_product_type_name;
	}
}
