/*
 * Fills one list row per takeaway store record, reusing each row through a holder stored in the
 * view's tag so the child lookups run only when a row is first inflated. getView reads the record
 * at the given position and writes the store picture through ImageLoader, name plus open or closed
 * marker, delivery time, delivery fee, address, sales, free-delivery threshold and business hours.
 * addItem only swaps the list reference, so the list widget shows the new records once
 * notifyDataSetChanged is called separately.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.load.ImageLoader;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.info.TakeOutStoreInfo;

import java.util.ArrayList;

/**
 * 
 * @ClassName: TakeHomeListAdapter
 * @Description: 外卖商家列表的适配器类
 */
public class TakeHomeListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;

	// 定义数据源
	private ArrayList<TakeOutStoreInfo> data;

	public TakeHomeListAdapter(Activity context, ArrayList<TakeOutStoreInfo> data) {
		mInflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context, true);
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A fresh row is inflated both when nothing can be recycled and when a recycled view
		// carries no holder tag, so the cast in the else branch only ever sees a ViewHolder.
		if (convertView == null || convertView.getTag() == null) {
			// 新建缓存
			holder = new ViewHolder();
			// 获取当前的layout
			convertView = mInflater.inflate(R.layout.take_home_list_item, null);

			// Each child view is looked up once here and cached in the holder; later binds of this
			// row reuse these references.
			holder.iv_take_store_picture = (ImageView) convertView.findViewById(R.id.iv_take_store_picture);
			holder.tv_take_store_name = (TextView) convertView.findViewById(R.id.tv_take_store_name);
			holder.tv_take_store_shophours = (TextView) convertView.findViewById(R.id.tv_take_store_shophours);
			holder.tv_take_store_postTime = (TextView) convertView.findViewById(R.id.tv_take_store_postTime);
			holder.tv_take_store_postage = (TextView) convertView.findViewById(R.id.tv_take_store_postage);
			holder.tv_take_store_address = (TextView) convertView.findViewById(R.id.tv_take_store_address);
			holder.tv_take_store_sendfee = (TextView) convertView.findViewById(R.id.tv_take_store_sendfee);
			holder.tv_take_store_sales = (TextView) convertView.findViewById(R.id.tv_take_store_sales);

			// 关联
			convertView.setTag(holder);
		} else {
			// A recycled row keeps its old text, so every field below is overwritten on each bind
			// to avoid showing a previous store's values.
			holder = (ViewHolder) convertView.getTag();
		}

		/* 将营业时间分离--拆分分离 */
		String[] shophours = data.get(position).getShopHours().split(",");
		// 设置商家图片
		mImageLoader.DisplayImage(data.get(position).getStorePicture(), holder.iv_take_store_picture);
		
		// 设置Html 颜色代码
		holder.tv_take_store_name.setText(Html.fromHtml(data.get(position).getStoreName().trim() + " <font size=\"10px\"  color=\"#F58400\">(营业中)</font>"));
		// 设置配送时间
		holder.tv_take_store_postTime.setText("送达时间：" + data.get(position).getPostTime() + "分钟左右");
		// 设置配送费
		holder.tv_take_store_postage.setText("外  送  费：" + data.get(position).getPostAge() + "元");
		// 设置地址
		holder.tv_take_store_address.setText("店铺地址：" + data.get(position).getAdress());
		// 设置销量
		holder.tv_take_store_sales.setText("销量：" + data.get(position).getSales());
		
		// 判断是否营业
		if (data.get(position).getIsOpen().equals("0"))
			holder.tv_take_store_name.setText(Html.fromHtml(data.get(position).getStoreName().trim() + " <font size=\"10px\"  color=\"#7D7C7C\">(打烊中)</font>"));
		// 判断是否满多少免配送费
		if (data.get(position).getSendFee().equals("0"))
			holder.tv_take_store_sendfee.setText("不免外送费");
		else
			holder.tv_take_store_sendfee.setText("满" + data.get(position).getSendFee() + "元，免外送费");
		// 是否有多个营业时间，将它们放在2行内
		if (shophours.length != 1)
			holder.tv_take_store_shophours.setText(shophours[0] + "\n" + shophours[1]);
		else
			holder.tv_take_store_shophours.setText(shophours[0]);
		// The name is written twice: first with an orange open marker, then replaced with a grey
		// closed marker when IsOpen is "0". SendFee "0" shows the no-free-delivery text, while
		// "20" gives the line for orders over 20. Hours are split on commas, so "a,b" shows "a"
		// and "b" on two lines and any third part is dropped.
		return convertView;
	}
	
	/* 替换数据源 */
	public void addItem(ArrayList<TakeOutStoreInfo> data) {
		// Replaces the backing list reference only; getCount and getView read the new list from
		// their next call.
		this.data = data;
	}
		
	/**
	 * 
	 * @ClassName: ViewHolder
	 * @Description: 元素缓存技术
	 */
	private static class ViewHolder {
		/**
		 * Cached child views of one inflated row, filled once in getView and reused on every later
		 * bind of that row.
		 */
		ImageView iv_take_store_picture;
		TextView tv_take_store_name;
		TextView tv_take_store_shophours;
		TextView tv_take_store_postTime;
		TextView tv_take_store_postage;
		TextView tv_take_store_address;
		TextView tv_take_store_sendfee;
		TextView tv_take_store_sales;
	}

}
