/*
 * Shows brands grouped under a letter: each row has the group's brand code as a header and a
 * MyGridView of its brands backed by OverBrandsGridAdapter. Tapping a brand opens
 * ProductListGridAcvtivity with that brand's name and no transition animation.
 * getPositionForSection maps a letter to the first row whose code starts with it, for jumping
 * straight to a group.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.info.OverBrandsInfo;
import com.caltaza.uyijia.ui.ProductListGridAcvtivity;
import com.garrario.custom.controls.MyGridView;

import java.util.ArrayList;

public class OverBrandsAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<OverBrandsInfo> datas;

	public OverBrandsAdapter(Activity context, ArrayList<OverBrandsInfo> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(context, R.layout.over_brands_list_item, null);
			holder.tv_brands_list_item_letter = (TextView) convertView.findViewById(R.id.tv_brands_list_item_letter);
			holder.gv_brands_item_grid = (MyGridView) convertView.findViewById(R.id.gv_brands_item_grid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_brands_list_item_letter.setText(datas.get(position).getBrandCode());
		// A new grid adapter is made on each bind, so a recycled row shows this group's brands.
		OverBrandsGridAdapter obgAdapter = new OverBrandsGridAdapter(context, datas.get(position).getBrandsInfos());
		holder.gv_brands_item_grid.setAdapter(obgAdapter);
		// The onItemClick parameter named position hides the outer one, so the row index is copied
		// here to pick the group.
		final int index = position;
		holder.gv_brands_item_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String brandName = datas.get(index).getBrandsInfos().get(position).getBrandName();
				Intent intent = new Intent(context, ProductListGridAcvtivity.class);
				intent.putExtra("backColor", Color.BLACK);
				intent.putExtra("brandsName", brandName);
				// The brand name is sent under both brandsName and CateName, along with black as
				// backColor and type 2.
				intent.putExtra("CateName", brandName);
				intent.putExtra("type", 2);
				context.startActivity(intent);
				// Passing 0 for both animations turns off the activity transition.
				context.overridePendingTransition(0, 0);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		private TextView tv_brands_list_item_letter;
		private MyGridView gv_brands_item_grid;
	}

	/**
	 * 根据分类首字母的char ascii值获取其第一次出现的位置，没有则返回-1
	 */
	public int getPositionForSection(int section) {
		// A linear scan that compares the uppercased first character of each code with section:
		// for section 66 ('B') a row coded "b" matches, and -1 is returned when no row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = datas.get(i).getBrandCode();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
}
