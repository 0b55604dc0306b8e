/*
 * Shows category names as cells, each with its icon drawn above the text; names and icons are
 * matched by index.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltaza.uyijia.R;

public class TakeHomeCatesAdapter extends BaseAdapter {
	private Activity context;
	private String[] catesName;
	private int[] catesIocn;
	
	/**
	 * catesIocn must have at least as many entries as catesName, because getView indexes both with
	 * the same position.
	 */
	public TakeHomeCatesAdapter(Activity context, String[] catesName , int[] catesIocn) {
		this.context = context;
		this.catesName = catesName;
		this.catesIocn = catesIocn;
	}

	@Override
	public int getCount() {
		return catesName.length;
	}

	@Override
	public Object getItem(int position) {
		return catesName[position];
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
			convertView = LayoutInflater.from(context).inflate(R.layout.take_home_cates_item, null);
			holder.tv_take_home_cates = (TextView) convertView.findViewById(R.id.tv_take_home_cates);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_take_home_cates.setText(catesName[position]);
		// setCompoundDrawables uses the drawable's bounds as given, so they are first set to its
		// minimum size; a drawable with empty bounds would draw nothing.
		Drawable dr = context.getResources().getDrawable(catesIocn[position]);
		dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
		holder.tv_take_home_cates.setCompoundDrawables(null, dr, null, null);
		
		// Only an array of exactly eight names turns the text black; other sizes keep the layout's
		// color.
		if (catesName.length == 8) {
			holder.tv_take_home_cates.setTextColor(Color.BLACK);
		}
		
		return convertView;
	}
	private static class ViewHolder{
		TextView tv_take_home_cates;
	}
}
