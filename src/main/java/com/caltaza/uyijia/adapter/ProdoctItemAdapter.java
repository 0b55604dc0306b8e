/*
 * Binds product records to grid cells that show an image, a name and a price, with the image sized
 * to a square from a width passed in at construction. getView returns a freshly inflated cell on
 * each call and tags it with a ViewHolder. It then fills the name, a "￥"-prefixed price and a
 * remote image through one shared ImageLoader. addItem replaces the backing list.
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
import com.caltaza.uyijia.info.ProdoctItemInfo;

import java.util.ArrayList;

public class ProdoctItemAdapter extends BaseAdapter{

	private ArrayList<ProdoctItemInfo> data;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	
	/**
	 * Available width in pixels from which the cell image size is derived.
	 */
	private int width;
	
	public ProdoctItemAdapter(Activity context, ArrayList<ProdoctItemInfo> data, int width){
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled view only counts if it carries a holder tag; an untagged view falls through
		// to inflation.
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.home_grid_item, null);
			viewHolder.iv_home_product_image = (ImageView) convertView
					.findViewById(R.id.iv_home_product_image);
			viewHolder.tv_home_product_name = (TextView) convertView
					.findViewById(R.id.tv_home_product_name);
			viewHolder.tv_home_product_price = (TextView) convertView
					.findViewById(R.id.tv_home_product_price);
			convertView.setTag(viewHolder);
		}
		// a fresh item view is always built and returned
		viewHolder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.home_grid_item, null);
		viewHolder.iv_home_product_image = (ImageView) convertView
				.findViewById(R.id.iv_home_product_image);
		viewHolder.tv_home_product_name = (TextView) convertView
				.findViewById(R.id.tv_home_product_name);
		viewHolder.tv_home_product_price = (TextView) convertView
				.findViewById(R.id.tv_home_product_price);
		convertView.setTag(viewHolder);
		
		// Appending "" turns any value into a string, and a null name becomes the text "null".
		viewHolder.tv_home_product_name.setText(data.get(position).getProductName()+"");
		// The price value is concatenated after the yuan sign, so 25 gives "￥25".
		viewHolder.tv_home_product_price.setText("￥"+data.get(position).getProductPrice());
		
		mImageLoader.DisplayImage(data.get(position).getImage(), viewHolder.iv_home_product_image);
		
		android.view.ViewGroup.LayoutParams lp = viewHolder.iv_home_product_image.getLayoutParams();
		// Half of the width less 21 pixels, using integer division: width 720 gives (720 - 21) / 2
		// = 349 for both sides, so the image is square.
		lp.width = (width - 21)/2;
		lp.height = (width - 21)/2;
		viewHolder.iv_home_product_image.setLayoutParams(lp);
		
		return convertView;
	}

	public static class ViewHolder {
		ImageView iv_home_product_image;
		TextView tv_home_product_name;
		TextView tv_home_product_price;
	}
	
	/**
	 * Replaces the list reference; the caller must call notifyDataSetChanged for the grid to
	 * redraw.
	 */
	public void addItem(ArrayList<ProdoctItemInfo> item){
		this.data = item;
	}
}
