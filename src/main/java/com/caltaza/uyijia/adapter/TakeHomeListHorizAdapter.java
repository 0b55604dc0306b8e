/*
 * Supplies image-only cells for a horizontal strip of takeaway stores, showing at most the first
 * nine records of the list it is given. Each cell inflates a layout holding one ImageView, caches
 * it in a tag holder and loads the store picture into it through ImageLoader on every bind.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.image.load.ImageLoader;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.info.TakeOutStoreInfo;

import java.util.ArrayList;

/**
 * 
 * @ClassName: TakeHomeListHorizAdapter
 * @Description: 外卖商家图片横向展示适配器（最多9个）
 */
public class TakeHomeListHorizAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;

	// 定义数据源
	private ArrayList<TakeOutStoreInfo> data;

	public TakeHomeListHorizAdapter(Activity context, ArrayList<TakeOutStoreInfo> data) {
		mInflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context, true);
		this.data = data;
	}

	@Override
	public int getCount() {
		// Caps the cell count at nine: a list of 12 stores reports 9, and a list of 5 reports 5,
		// so positions above 8 are never requested.
		return data.size() < 9 ? data.size() : 9;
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
		ViewHolder holder;
		// Only a null view triggers inflation here, so any recycled view passed in must carry the
		// ViewHolder tag set below.
		if (convertView == null) {
			// 获取当前的layout
			convertView = mInflater.inflate(R.layout.take_home_list_horiz_item, null);

			// 新建缓存
			holder = new ViewHolder();
			// 横向图片
			holder.iv_horiz_item_image = (ImageView) convertView.findViewById(R.id.iv_horiz_item_image);
			// 关联
			convertView.setTag(holder);
		}
		// 关联缓存技术
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置商家图片
		mImageLoader.DisplayImage(data.get(position).getStorePicture(), holder.iv_horiz_item_image);
		
		// The image is set on every bind, so a recycled cell shows the picture for its new
		// position.
		return convertView;
	}
	
	/**
	 * 
	 * @ClassName: ViewHolder
	 * @Description: 元素缓存技术
	 */
	private static class ViewHolder {
		/**
		 * Single cached image view of one cell.
		 */
		private ImageView iv_horiz_item_image;
	}

}
