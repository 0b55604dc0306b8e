/*
 * Fills a grid of brands, with an image loaded by URL and a name in each cell. Cells are recycled,
 * but there is no holder, so the child views are looked up again on each bind.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.load.ImageLoader;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.info.OverBrands;

import java.util.ArrayList;

/**
 * 一个字母下的品牌格子：图片和名称
 */
public class OverBrandsGridAdapter extends BaseAdapter {

	private ArrayList<OverBrands> data;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;

	public OverBrandsGridAdapter(Activity context, ArrayList<OverBrands> data) {
		this.data = data;
		mInflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context, true);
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
			convertView = mInflater.inflate(R.layout.over_brands_grid_item, null);
		}
		// The image request and the name are set on every bind, so a recycled cell is pointed at
		// the current brand.
		mImageLoader.DisplayImage(data.get(position).getBrandUrl(),
				(ImageView) convertView.findViewById(R.id.iv_brands_grid_item_image));
		((TextView) convertView.findViewById(R.id.tv_brands_grid_item_name)).setText(data.get(position).getBrandName());
		return convertView;
	}
}
