/*
 * Binds product rows that show an image, a name, a price and a collect count, recycling row views
 * through a ViewHolder kept in the tag. addItem replaces the whole list instead of appending to
 * it. The rows show the new data only after notifyDataSetChanged.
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

/**
 * 商品列表行：图片、名称、价格、收藏数
 */
public class ProductListItemAdapter extends BaseAdapter {

	private ArrayList<ProdoctItemInfo> data;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;

	public ProductListItemAdapter(Activity context, ArrayList<ProdoctItemInfo> data) {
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
		return position;
	}

	/**
	 * Despite the name, this swaps the list reference and merges nothing.
	 */
	public void addItem(ArrayList<ProdoctItemInfo> data) {
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The first use inflates the row and caches its four child views. Reuse reads them back
		// from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.product_list_item, null);
			viewHolder.iv_product_list_image = (ImageView) convertView.findViewById(R.id.iv_product_list_image);
			viewHolder.tv_product_list_name = (TextView) convertView.findViewById(R.id.tv_product_list_name);
			viewHolder.tv_product_list_price = (TextView) convertView.findViewById(R.id.tv_product_list_price);
			viewHolder.tv_product_list_collect = (TextView) convertView.findViewById(R.id.tv_product_list_collect);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ProdoctItemInfo info = data.get(position);
		viewHolder.tv_product_list_name.setText(info.getProductName());
		// The price gets a yuan sign in front, e.g. "9.9" shows as "￥9.9".
		viewHolder.tv_product_list_price.setText("￥" + info.getProductPrice());
		// Only the text before the first slash is shown: "12/30" becomes "收藏：12". A value with no
		// slash is shown whole.
		viewHolder.tv_product_list_collect.setText("收藏：" + info.getCollect().split("/")[0]);
		mImageLoader.DisplayImage(info.getImage(), viewHolder.iv_product_list_image);
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_product_list_image;
		TextView tv_product_list_name;
		TextView tv_product_list_price;
		TextView tv_product_list_collect;
	}
}
