/*
 * Feeds a ListView with BmzHouseMessageInfo entries in bmz_house_message_item rows showing
 * picture, name, date, price, layout type, address and contact. One inflater and one ImageLoader
 * built in the constructor serve every row. Views are found once per inflated row and cached in a
 * ViewHolder kept as the tag, so recycled rows only get their text and image reset. addItem swaps
 * the list reference and does not call notifyDataSetChanged.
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
import com.caltaza.uyijia.info.BmzHouseMessageInfo;

import java.util.ArrayList;

public class BmzHouseMessageAdapter extends BaseAdapter {
	private ArrayList<BmzHouseMessageInfo> data;
	private ImageLoader mImageLoader;
	private LayoutInflater mInflater;

	public BmzHouseMessageAdapter(Activity context,ArrayList<BmzHouseMessageInfo> data) {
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
		// Position doubles as the id, so it is not stable across list changes.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.bmz_house_message_item, null);
			holder.iv_house_message_image = (ImageView) convertView.findViewById(R.id.iv_house_message_image);
			holder.tv_house_message_name = (TextView) convertView.findViewById(R.id.tv_house_message_name);
			holder.tv_house_message_date = (TextView) convertView.findViewById(R.id.tv_house_message_date);
			holder.tv_house_message_price = (TextView) convertView.findViewById(R.id.tv_house_message_price);
			holder.tv_house_message_type = (TextView) convertView.findViewById(R.id.tv_house_message_type);
			holder.tv_house_message_address = (TextView) convertView.findViewById(R.id.tv_house_message_address);
			holder.tv_house_message_contact = (TextView) convertView.findViewById(R.id.tv_house_message_contact);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The getter name is used as it stands; its value is handed to the shared loader for the
		// recycled ImageView.
		mImageLoader.DisplayImage(data.get(position).getHousepricture(), holder.iv_house_message_image);
		holder.tv_house_message_name.setText(data.get(position).getHouseName());
		holder.tv_house_message_date.setText(data.get(position).getCreateOn());
		// Each field is prefixed with a fixed Chinese label, and the value is appended through
		// string concatenation, so a null value shows as "null".
		holder.tv_house_message_price.setText("房屋价格："+data.get(position).getHousePrice());
		holder.tv_house_message_type.setText("房屋户型："+data.get(position).getHouseType());
		holder.tv_house_message_address.setText("小区地址："+data.get(position).getAddress());
		// The spaces inside the label pad it to the width of the four-character labels above.
		holder.tv_house_message_contact.setText("联  系  人："+data.get(position).getContact());
		return convertView;
	}
	/**
	 * Replaces the list outright instead of adding to it, whatever the name suggests.
	 */
	public void addItem(ArrayList<BmzHouseMessageInfo> data) {
		this.data=data;
	}
	/**
	 * Holds one reference per view in the row so binding skips findViewById after the first
	 * inflation.
	 */
	private static class ViewHolder {
		private ImageView iv_house_message_image;
		private TextView tv_house_message_name;
		private TextView tv_house_message_date;
		private TextView tv_house_message_price;
		private TextView tv_house_message_type;
		private TextView tv_house_message_address;
		private TextView tv_house_message_contact;		
	}
}
