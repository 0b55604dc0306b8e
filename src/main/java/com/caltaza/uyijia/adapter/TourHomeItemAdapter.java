/*
 * Binds tour route rows showing an image, a title, the route, the schedule and a price, recycling
 * row views through a ViewHolder kept in the tag. The list is held by reference, and addItem
 * replaces it as a whole. The rows show either change only after notifyDataSetChanged.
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
import com.caltaza.uyijia.info.TourRouteLineInfo;

import java.util.ArrayList;

/**
 * 旅游线路列表：图片、标题、线路、日程、价格
 */
public class TourHomeItemAdapter extends BaseAdapter {
	private ArrayList<TourRouteLineInfo> data;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;

	public TourHomeItemAdapter(Activity context, ArrayList<TourRouteLineInfo> data) {
		this.data = data;
		mInflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context, true);
	}

	/**
	 * Swaps the whole list instead of appending to it.
	 */
	public void addItem(ArrayList<TourRouteLineInfo> data) {
		this.data = data;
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
		// Inflation and the five lookups happen once per row view. Recycled views read the holder
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.tour_home_list_item, null);
			holder.iv_tour_home_item_image = (ImageView) convertView.findViewById(R.id.iv_tour_home_item_image);
			holder.tv_tour_home_item_name = (TextView) convertView.findViewById(R.id.tv_tour_home_item_name);
			holder.tv_tour_home_item_circuit = (TextView) convertView.findViewById(R.id.tv_tour_home_item_circuit);
			holder.tv_tour_home_item_schedule = (TextView) convertView.findViewById(R.id.tv_tour_home_item_schedule);
			holder.tv_tour_home_item_price = (TextView) convertView.findViewById(R.id.tv_tour_home_item_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is rebound on each call, so a recycled row never shows text from another
		// route.
		mImageLoader.DisplayImage(data.get(position).getRouteImage(), holder.iv_tour_home_item_image);
		holder.tv_tour_home_item_name.setText(data.get(position).getRouteTitle());
		holder.tv_tour_home_item_circuit.setText(data.get(position).getRouteLine());
		// The schedule is wrapped as a day count, e.g. "5" shows as "日程：5日". The price on the next
		// line gets a yuan sign, e.g. "1999" as "￥1999".
		holder.tv_tour_home_item_schedule.setText("日程：" + data.get(position).getSchedule() + "日");
		holder.tv_tour_home_item_price.setText("￥" + data.get(position).getSitePrice());
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_tour_home_item_image;
		TextView tv_tour_home_item_name;
		TextView tv_tour_home_item_circuit;
		TextView tv_tour_home_item_schedule;
		TextView tv_tour_home_item_price;
	}
}
