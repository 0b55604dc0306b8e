/*
 * Lists sales guides in the same row layout as the usage-tips list, showing the image from
 * getMiddleImage by URL, a title and a description. Rows are inflated once and their views cached
 * in a ViewHolder tag. Every getView call then rebinds them through one shared ImageLoader.
 * addItem replaces the backing list.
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
import com.caltaza.uyijia.info.SaleRaiderInfo;

import java.util.ArrayList;

public class SaleRaiderAdapter extends BaseAdapter {

	private ArrayList<SaleRaiderInfo> data;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	
	public SaleRaiderAdapter(Activity context, ArrayList<SaleRaiderInfo> data){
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
		// The position doubles as the id, so ids shift when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Reuses the usage-tips row layout and its view ids, so any change to that layout
			// affects both lists.
			convertView = mInflater.inflate(R.layout.over_usetips_list_item, null);
			viewHolder.iv_usetips_item_image = (ImageView) convertView
					.findViewById(R.id.iv_usetips_item_image);
			viewHolder.tv_usetips_item_title = (TextView) convertView
					.findViewById(R.id.tv_usetips_item_title);
			viewHolder.tv_usetips_item_context = (TextView) convertView
					.findViewById(R.id.tv_usetips_item_context);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// All three views are rebound on each call so a recycled row drops the previous guide's
		// values.
		mImageLoader.DisplayImage(data.get(position).getMiddleImage(), viewHolder.iv_usetips_item_image);
		viewHolder.tv_usetips_item_title.setText(data.get(position).getRaiderTitle());
		viewHolder.tv_usetips_item_context.setText(data.get(position).getDescription());
		
		return convertView;
	}

	private static class ViewHolder {
		private ImageView iv_usetips_item_image;
		private TextView tv_usetips_item_title;
		private TextView tv_usetips_item_context;
	}
	
	/**
	 * Replaces the list rather than appending, and does not notify the list view; the caller must
	 * call notifyDataSetChanged.
	 */
	public void addItem(ArrayList<SaleRaiderInfo> data){
		this.data = data;
	}
}
