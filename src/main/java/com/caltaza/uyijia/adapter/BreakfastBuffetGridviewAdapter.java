/*
 * Binds a list of breakfast items to grid cells that show a picture, a name and a price. Each cell
 * is recycled through a ViewHolder kept in the view tag. The list is held by reference, so
 * getCount and getView always read its current contents.
 */
package com.caltaza.uyijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.load.ImageLoader;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.info.BreakfasInfo;

import java.util.ArrayList;

/**
 * 自己配套：一家店铺的早餐格子（图片、名称、价格）
 */
public class BreakfastBuffetGridviewAdapter extends BaseAdapter {
	/**
	 * Stored as given, not copied, so changes the caller makes to this list show up after the grid
	 * refreshes.
	 */
	private ArrayList<BreakfasInfo> data;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;

	public BreakfastBuffetGridviewAdapter(Context context, ArrayList<BreakfasInfo> data) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell is inflated and its three child views are looked up once. A recycled cell
		// reads the same holder back from its tag, so there are no repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.breakfast_buffet_item, null);
			holder.iv_buffet_collocation_ic = (ImageView) convertView.findViewById(R.id.iv_buffet_collocation_ic);
			holder.tv_buffet_collocation_name = (TextView) convertView.findViewById(R.id.tv_buffet_collocation_name);
			holder.tv_buffet_collocation_price = (TextView) convertView.findViewById(R.id.tv_buffet_collocation_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// "0" 表示没有图片
		if (!data.get(position).getPicture().equals("0"))
			mImageLoader.DisplayImage(data.get(position).getPicture(), holder.iv_buffet_collocation_ic);
		holder.tv_buffet_collocation_name.setText(data.get(position).getName());
		// The price string is shown as is with the yuan suffix, e.g. "12" becomes "12元".
		holder.tv_buffet_collocation_price.setText(data.get(position).getPrice() + "元");
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_buffet_collocation_ic;
		TextView tv_buffet_collocation_name;
		TextView tv_buffet_collocation_price;
	}
}
