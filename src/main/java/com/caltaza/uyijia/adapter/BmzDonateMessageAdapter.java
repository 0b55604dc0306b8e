/*
 * Feeds a ListView with BmzDonateMessageInfo entries, each shown in a bmz_home_list_item row with
 * picture, product name, description and creation time. The constructor builds one inflater and
 * one ImageLoader that every row bind shares. Rows are recycled through a ViewHolder kept as the
 * view tag. addItem only swaps the list reference and does not call notifyDataSetChanged itself.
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
import com.caltaza.uyijia.info.BmzDonateMessageInfo;

import java.util.ArrayList;

public class BmzDonateMessageAdapter extends BaseAdapter {
	private ArrayList<BmzDonateMessageInfo> data;
	private ImageLoader mImageLoader;
	private LayoutInflater mInflater;

	public BmzDonateMessageAdapter(Activity context,ArrayList<BmzDonateMessageInfo> data) {
		this.data=data;
		mInflater=LayoutInflater.from(context);
		mImageLoader=new ImageLoader(context,true);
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
		// The id is the row position, so it changes when entries are reordered or replaced.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// This layout also holds an author TextView, which this adapter never looks up, so it
			// keeps whatever the layout gives it.
			convertView = mInflater.inflate(R.layout.bmz_home_list_item, null);
			holder.iv_bmz_home_item_image = (ImageView) convertView.findViewById(R.id.iv_bmz_home_item_image);
			holder.tv_bmz_home_item_name = (TextView) convertView.findViewById(R.id.tv_bmz_home_item_name);
			holder.tv_bmz_home_item_content = (TextView) convertView.findViewById(R.id.tv_bmz_home_item_content);
			holder.tv_bmz_home_item_date = (TextView) convertView.findViewById(R.id.tv_bmz_home_item_date);		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The shared loader fills the recycled ImageView from the entry's picture value on every
		// bind.
		mImageLoader.DisplayImage(data.get(position).getCharityPicture(), holder.iv_bmz_home_item_image);
		holder.tv_bmz_home_item_name.setText(data.get(position).getCharityProductName());
		holder.tv_bmz_home_item_content.setText(data.get(position).getDescriptive());
		holder.tv_bmz_home_item_date.setText(data.get(position).getCreateOn());
		return convertView;
	}
	/**
	 * Replaces the whole list rather than appending to it, despite the method's name.
	 */
	public void addItem(ArrayList<BmzDonateMessageInfo> data) {
		this.data=data;
	}	
	private static class ViewHolder {
		private ImageView iv_bmz_home_item_image;
		private TextView tv_bmz_home_item_name;
		private TextView tv_bmz_home_item_content;
		private TextView tv_bmz_home_item_date;	
	}
}
