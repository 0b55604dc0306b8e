/*
 * Binds a list of usage-tip records to list rows, each showing a remote image, a title and a body
 * text. getView inflates a row once, caches its three child views in a ViewHolder stored as the
 * row's tag, and on reuse reads them back, so later calls only rebind data. addItem swaps the
 * backing list that getCount and getView read.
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
import com.caltaza.uyijia.info.OverUseTipsInfo;

import java.util.ArrayList;

public class OverUseTipsAdapter extends BaseAdapter {

	private ArrayList<OverUseTipsInfo> data;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	
	public OverUseTipsAdapter(Activity context, ArrayList<OverUseTipsInfo> data){
		this.data = data;
		mInflater = LayoutInflater.from(context);
		// One loader per adapter is shared by every row; DisplayImage is handed the image URL and
		// the target view.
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
		// The position doubles as the id, so ids shift whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no row to recycle; otherwise its tag is taken to be a
		// ViewHolder set below.
		if (convertView == null) {
			viewHolder = new ViewHolder();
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
		
		// Every field is rebound on each call because a recycled row still shows the previous
		// item's values.
		mImageLoader.DisplayImage(data.get(position).getTipsImage(), viewHolder.iv_usetips_item_image);
		viewHolder.tv_usetips_item_title.setText(data.get(position).getTipsTitle());
		viewHolder.tv_usetips_item_context.setText(data.get(position).getTipsContext());
		
		return convertView;
	}

	private static class ViewHolder {
		private ImageView iv_usetips_item_image;
		private TextView tv_usetips_item_title;
		private TextView tv_usetips_item_context;
	}
	
	/**
	 * Replaces the reference rather than appending; the adapter does not call
	 * notifyDataSetChanged, so the caller must do so for the list to redraw.
	 */
	public void addItem(ArrayList<OverUseTipsInfo> data){
		this.data = data;
	}
}
