/*
 * Lists members' purchase records, each row showing a round avatar loaded from a URL, the member's
 * name, a time, a color and a quantity line. Rows are recycled through a ViewHolder kept in the
 * view tag. Every call rebinds all five views from the record at that position. addItem appends
 * one record to the same list the adapter was built with.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.image.load.ImageLoader;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.info.MemberRecordsInfo;
import com.garrario.custom.controls.RoundImageView;

import java.util.ArrayList;

public class PurchaseRecordItemAdapter extends BaseAdapter{

	private ArrayList<MemberRecordsInfo> data;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	
	public PurchaseRecordItemAdapter(Activity contxt, ArrayList<MemberRecordsInfo> data){
		this.data = data;
		mInflater = LayoutInflater.from(contxt);
		// One shared loader fills the avatar of every row.
		mImageLoader = new ImageLoader(contxt, true);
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
		ViewHolder viewHolder;
		// A null convertView triggers inflation and holder setup; otherwise the cached holder is
		// taken from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.purchase_record_item, null);
			
			viewHolder.riv_head_portrait = (RoundImageView) convertView.findViewById(R.id.riv_head_portrait);
			viewHolder.tv_record_name = (TextView) convertView.findViewById(R.id.tv_record_name);
			viewHolder.tv_record_time = (TextView) convertView.findViewById(R.id.tv_record_time);
			viewHolder.tv_record_color = (TextView) convertView.findViewById(R.id.tv_record_color);
			viewHolder.tv_record_unit_count = (TextView) convertView.findViewById(R.id.tv_record_unit_count);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// All five views are rebound on each call so a recycled row drops the previous record's
		// values.
		mImageLoader.DisplayImage(data.get(position).getMemberImage(), viewHolder.riv_head_portrait);
		viewHolder.tv_record_name.setText(data.get(position).getMemberName());
		viewHolder.tv_record_time.setText(data.get(position).getTime());
		viewHolder.tv_record_color.setText(data.get(position).getColor());
		// The quantity shows as the label followed by "x" and the count, so 3 gives "数量：x3".
		viewHolder.tv_record_unit_count.setText("数量：x"+data.get(position).getUnitCount());
		
		return convertView;
	}

	public static class ViewHolder {
		RoundImageView riv_head_portrait;
		TextView tv_record_name;
		TextView tv_record_time;
		TextView tv_record_color;
		TextView tv_record_unit_count;
	}

	/**
	 * Adds to the list object passed to the constructor, so the caller's list grows too.
	 * notifyDataSetChanged is needed for the new row to appear.
	 */
	public void addItem(MemberRecordsInfo info) {
		this.data.add(info);
	}
}
