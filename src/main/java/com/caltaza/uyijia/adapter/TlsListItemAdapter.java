/*
 * Binds sale items showing an image, a name, the sale price and a discount figure computed from
 * the sale and list prices. Rows are recycled through a ViewHolder. addItem swaps in a whole new
 * list.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.load.ImageLoader;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.info.TimeLimitBuyInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 抢乐购商品列表：图片、名称、活动价、折扣；“立即抢”按钮交给整行点击（进入详情）
 */
public class TlsListItemAdapter extends BaseAdapter {
	private ArrayList<TimeLimitBuyInfo> data;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;

	public TlsListItemAdapter(Activity context, ArrayList<TimeLimitBuyInfo> data) {
		this.data = data;
		mInflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context, true);
	}

	/**
	 * Replaces the list reference; the rows change after notifyDataSetChanged.
	 */
	public void addItem(ArrayList<TimeLimitBuyInfo> data) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.tls_list_item, null);
			holder.iv_tlb_image = (ImageView) convertView.findViewById(R.id.iv_tlb_image);
			holder.iv_tlb_name = (TextView) convertView.findViewById(R.id.iv_tlb_name);
			holder.iv_tlb_price = (TextView) convertView.findViewById(R.id.iv_tlb_price);
			holder.iv_tlb_discount = (TextView) convertView.findViewById(R.id.iv_tlb_discount);
			// The button is made non-clickable once, at inflation, and is not kept in the holder
			// because later binds never touch it.
			Button btn_pjcs_tls_promptly_rob = (Button) convertView.findViewById(R.id.btn_pjcs_tls_promptly_rob);
			btn_pjcs_tls_promptly_rob.setClickable(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TimeLimitBuyInfo info = data.get(position);
		mImageLoader.DisplayImage(info.getProductImage(), holder.iv_tlb_image);
		holder.iv_tlb_name.setText(info.getProductName());
		holder.iv_tlb_price.setText("￥" + info.getActivePrice());
		// The discount is the sale price over the list price, times 10: e.g. 45 / 60 * 10 = 7.5,
		// shown as "7.5折". Both prices must parse as numbers, or NumberFormatException is thrown.
		double discounts = Double.parseDouble(info.getActivePrice())
				/ Double.parseDouble(info.getProductPrice()) * 10;
		// "#.0" keeps exactly one decimal place, so 8 shows as "8.0".
		holder.iv_tlb_discount.setText(new DecimalFormat("#.0").format(discounts) + "折");
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_tlb_image;
		TextView iv_tlb_name;
		TextView iv_tlb_price;
		TextView iv_tlb_discount;
	}
}
