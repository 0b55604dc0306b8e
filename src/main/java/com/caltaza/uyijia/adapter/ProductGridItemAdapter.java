/*
 * Binds product records to a two-column grid in which the cell at the last position is a loading
 * footer, not a product. For that position getView returns one lazily created FooterView set to
 * status 1. Every other position gets a recycled or newly inflated cell whose ViewHolder is kept
 * in the tag. setFooterViewStatus lets the caller change the footer's status later, but it has no
 * effect until getView has built the footer, and addItem replaces the list.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.load.ImageLoader;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.basedao.FooterView;
import com.caltaza.uyijia.info.ProdoctItemInfo;

import java.util.ArrayList;

public class ProductGridItemAdapter extends BaseAdapter{

	private ArrayList<ProdoctItemInfo> data;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	/**
	 * Created on the first request for the last position, then returned for that position on every
	 * later call, so one view is shared.
	 */
	private FooterView footerView;
	private int width;
	
	public ProductGridItemAdapter(Activity context, ArrayList<ProdoctItemInfo> data, int width){
		this.data = data;
		this.width = width;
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
	
	public void addItem(ArrayList<ProdoctItemInfo> data){
		this.data = data;
	}
	
	/**
	 * Does nothing while footerView is null, that is, before the last position has been drawn.
	 */
	public void setFooterViewStatus(int status){
		if(null!=footerView){
			footerView.setStatus(status);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// With an empty list data.size()-1 is -1, which matches no position, so no footer is made.
		if(data.size()-1 == position){
			// the last position shows the loading footer
			if(null==footerView){
				footerView = new FooterView(parent.getContext());
				// The footer takes the full width given to the adapter and wraps its content
				// height; AbsListView.LayoutParams is the type a list or grid child needs.
				AbsListView.LayoutParams pl = new AbsListView.LayoutParams(
						width, AbsListView.LayoutParams.WRAP_CONTENT);
				footerView.setLayoutParams(pl);
			}
				setFooterViewStatus(1);
				return footerView;
		}else{
		
			// Only a view that carries a tag is reused; any view without one is replaced by a
			// fresh inflation.
			if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
			} else {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.product_grid_item, null);
			viewHolder.iv_product_grid_image = (ImageView) convertView
					.findViewById(R.id.iv_product_grid_image);
			viewHolder.tv_product_grid_name = (TextView) convertView
					.findViewById(R.id.tv_product_grid_name);
			viewHolder.tv_product_grid_price = (TextView) convertView
					.findViewById(R.id.tv_product_grid_price);
			viewHolder.tv_product_grid_collect = (TextView) convertView
					.findViewById(R.id.tv_product_grid_collect);
			convertView.setTag(viewHolder);
		} 
		viewHolder.tv_product_grid_name.setText(data.get(position).getProductName());
		viewHolder.tv_product_grid_price.setText("￥"+data.get(position).getProductPrice());
		// Only the part before the first "/" is shown, so "12/30" shows "收藏：12". A value with no
		// "/" is shown whole, and a null value throws.
		viewHolder.tv_product_grid_collect.setText("收藏："+data.get(position).getCollect().split("/")[0]);
		
		mImageLoader.DisplayImage(data.get(position).getImage(), viewHolder.iv_product_grid_image);
		
		android.view.ViewGroup.LayoutParams lp = viewHolder.iv_product_grid_image.getLayoutParams();
		// The image is a square of half the width less 2 pixels: width 720 gives (720 - 2) / 2 =
		// 359.
		lp.width = (width - 2)/2;
		lp.height = (width - 2)/2;
		viewHolder.iv_product_grid_image.setLayoutParams(lp);
		
		return convertView;
		}
	}

	public static class ViewHolder {
		ImageView iv_product_grid_image;
		TextView tv_product_grid_name;
		TextView tv_product_grid_price;
		TextView tv_product_grid_collect;
	}
}
