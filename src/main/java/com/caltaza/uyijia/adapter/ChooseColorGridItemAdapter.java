/*
 * Fills a grid with colour names and marks at most one cell. The index starts at -1, which matches
 * no position, so no cell is marked until setSelectedItem is called and the grid redraws.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.info.ProductColorInfo;

import java.util.ArrayList;

/**
 * 选择颜色格子，选中项下方显示标记
 */
public class ChooseColorGridItemAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<ProductColorInfo> data;
	private int selectedItem = -1;

	public ChooseColorGridItemAdapter(Activity context, ArrayList<ProductColorInfo> data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * This only stores the index. The mark moves on the next getView pass, for example after
	 * notifyDataSetChanged.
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.choose_color_grid_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_choose_view)).setText(data.get(position).getColorName());
		// Visibility is set on every bind, so a recycled cell never keeps an old mark. INVISIBLE
		// keeps the mark's space, so all cells keep the same height.
		convertView.findViewById(R.id.v_item_checked).setVisibility(
				selectedItem == position ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
