/*
 * Lists special sale activities. Each row shows a banner image with a title and text, plus a strip
 * of five product thumbnails that each open a product detail screen. The thumbnails' image URLs,
 * product ids and area ids come from dash-separated strings on the record, split and picked by
 * index. Sizes are derived from the width passed in, and a divider view shows only under the last
 * row. Clicking a thumbnail starts MainDetailedActivity for a result on the hosting activity.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.load.ImageLoader;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.info.SaleSpecialActivityInfo;
import com.caltaza.uyijia.ui.MainDetailedActivity;

import java.util.ArrayList;

public class SaleSpecialListAdapter extends BaseAdapter{

	private ArrayList<SaleSpecialActivityInfo> data;
	/**
	 * Kept as an Activity because the click handlers need startActivityForResult and
	 * overridePendingTransition.
	 */
	private Activity context;
	
	/**
	 * Width in pixels from which the banner and thumbnail sizes are derived.
	 */
	private int width;
	
	public SaleSpecialListAdapter(Activity context, ArrayList<SaleSpecialActivityInfo> data, int width){
		this.data = data;
		this.width = width;
		this.context = context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(null == convertView){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.sale_special_activity_item, null);
			viewHolder.tv_special_activity_title = (TextView) convertView.findViewById(R.id.tv_special_activity_title);
			viewHolder.tv_special_activity_context = (TextView) convertView.findViewById(R.id.tv_special_activity_context);
			viewHolder.iv_special_activity_image = (ImageView) convertView.findViewById(R.id.iv_special_activity_image);
			viewHolder.iv_special_activity_image1 = (ImageView) convertView.findViewById(R.id.iv_special_activity_image1);
			viewHolder.iv_special_activity_image2 = (ImageView) convertView.findViewById(R.id.iv_special_activity_image2);
			viewHolder.iv_special_activity_image3 = (ImageView) convertView.findViewById(R.id.iv_special_activity_image3);
			viewHolder.iv_special_activity_image4 = (ImageView) convertView.findViewById(R.id.iv_special_activity_image4);
			viewHolder.iv_special_activity_image5 = (ImageView) convertView.findViewById(R.id.iv_special_activity_image5);
			viewHolder.view_special_activity = convertView.findViewById(R.id.view_special_activity);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the final row shows view_special_activity. All other rows hide it with GONE so it
		// takes no space, and the else branch also resets recycled rows.
		if(position==data.size()-1){
			viewHolder.view_special_activity.setVisibility(View.VISIBLE);
		}else{
			viewHolder.view_special_activity.setVisibility(View.GONE);
		}
		// A loader is created here on each call and another one per thumbnail below; none is kept
		// in a field.
		ImageLoader mImageLoader = new ImageLoader(context, true);
		mImageLoader.DisplayImage(data.get(position).getActivityImage(), viewHolder.iv_special_activity_image);
		viewHolder.tv_special_activity_title.setText(data.get(position).getActivityTitle());
		viewHolder.tv_special_activity_context.setText(data.get(position).getActivityContext());
		
		android.view.ViewGroup.LayoutParams lp = viewHolder.iv_special_activity_image.getLayoutParams();
		// The banner fills the width less 20 pixels at a 780:380 ratio. Width 720 gives 700 wide
		// and (int)(700 / 780 * 380) = 341 high, computed in double and then truncated.
		lp.width = width - 20;
		lp.height = (int) ((double)(lp.width)/780*380);
		viewHolder.iv_special_activity_image.setLayoutParams(lp);
		
		ImageView[] images = {viewHolder.iv_special_activity_image1,viewHolder.iv_special_activity_image2,viewHolder.iv_special_activity_image3,viewHolder.iv_special_activity_image4,viewHolder.iv_special_activity_image5};
		for(int i = 0;i<images.length;i++){
			ViewGroup.LayoutParams lp1 = images[i].getLayoutParams();
			// The five thumbnails are equal squares sharing the reduced width: (720 - 20) / 5 =
			// 140 pixels each.
			lp1.width = (width - 20)/5;
			lp1.height = lp1.width;
			images[i].setLayoutParams(lp1);
			// getProImage must hold at least five parts separated by "-", and index i picks this
			// thumbnail's URL; fewer parts throw ArrayIndexOutOfBoundsException.
			new ImageLoader(context, true).DisplayImage(data.get(position).getProImage().split("-")[i], images[i]);
			// The loop index is copied into a final local so the anonymous listener can capture
			// it; position is declared final for the same reason.
			final int j = i;
			images[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MainDetailedActivity.class);
					intent.putExtra("backColor", 0xff7d502f);
					intent.putExtra("type", 3);
					// Product and area ids are split the same way as the images, so the i-th parts
					// of getProImage, getProductId and getToAreaId must describe the same product.
					// The record is read when the click happens, not when the row was bound.
					intent.putExtra("pId", data.get(position).getProductId().split("-")[j]);
					intent.putExtra("toAreaId", data.get(position).getToAreaId().split("-")[j]);
					// Request code 0 returns the result to the hosting activity's
					// onActivityResult, and overridePendingTransition(0, 0) turns off the enter
					// and exit animations.
					context.startActivityForResult(intent, 0);
					context.overridePendingTransition(0, 0);
					
				}
			});
		}
		
		return convertView;
	}

	/**
	 * Caches the two texts, the banner, the five thumbnails and the divider so recycled rows skip
	 * findViewById.
	 */
	public static class ViewHolder{
		TextView tv_special_activity_title;
		TextView tv_special_activity_context;
		ImageView iv_special_activity_image;
		ImageView iv_special_activity_image1;
		ImageView iv_special_activity_image2;
		ImageView iv_special_activity_image3;
		ImageView iv_special_activity_image4;
		ImageView iv_special_activity_image5;
		View view_special_activity;
	}
}
