/*
 * Binds products to cells showing an image, a name, a VIP price and a struck-through original
 * price. ImageLoader loads each image asynchronously, and the image is sized to a square from the
 * screen width. In list mode the last position shows a single FooterView instead of a product. The
 * footer is created lazily, reused on every later bind, and its status can be changed through
 * setFooterViewStatus.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.graphics.Paint;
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
import com.caltaza.uyijia.info.GconProListInfo;

import java.util.ArrayList;

/**
 * 产品列表和产品搜索数据适配器
 */
public class GconProListItemAdapter extends BaseAdapter {
	private ArrayList<GconProListInfo> data;
	// 加速器
	private LayoutInflater mInflater;
	// 异步加载图片
	private ImageLoader mImageLoader;
	/**
	 * Null until the last position is first bound in list mode; after that the same instance is
	 * reused.
	 */
	private FooterView footerView;
	// 屏幕宽度
	private int width;
	// 是否是列表
	private boolean isLists;

	public GconProListItemAdapter(Activity context,
			ArrayList<GconProListInfo> data, int width, boolean isLists) {
		super();
		this.data = data;
		this.width = width;
		this.isLists = isLists;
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
	 * Does nothing before the footer exists, so a status set too early is lost.
	 */
	public void setFooterViewStatus(int status) {
		if (footerView != null) {
			footerView.setStatus(status);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// In list mode the last data item is never drawn as a product: with 10 items, positions 0
		// to 8 show products and position 9 shows the footer.
		if (isLists && data.size() - 1 == position) {
			if (footerView == null) {
				footerView = new FooterView(parent.getContext());
				// The footer spans the full width passed in, with height fitted to its content.
				AbsListView.LayoutParams pl = new AbsListView.LayoutParams(width,
						AbsListView.LayoutParams.WRAP_CONTENT);
				footerView.setLayoutParams(pl);
			}
			// Every bind of the last position resets the footer status to 1, overriding any status
			// set earlier.
			setFooterViewStatus(1);
			convertView = footerView;
		} else {
			ViewHolder holder;
			// A recycled view without a ViewHolder tag, such as the footer, which this adapter
			// never tags, is not reused; a fresh cell is inflated instead.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {

				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.product_grid_item,
						null);
				holder.iv_product_grid_image = (ImageView) convertView
						.findViewById(R.id.iv_product_grid_image);
				holder.tv_product_grid_name = (TextView) convertView
						.findViewById(R.id.tv_product_grid_name);
				holder.tv_product_grid_price = (TextView) convertView
						.findViewById(R.id.tv_product_grid_price);
				holder.tv_product_grid_collect = (TextView) convertView
						.findViewById(R.id.tv_product_grid_collect);
				convertView.setTag(holder);
			}
			// 设置内容
			holder.tv_product_grid_name.setText(data.get(position)
					.getProductName() + "");
			holder.tv_product_grid_price.setText("￥"
					+ data.get(position).getVipPrice());
			holder.tv_product_grid_collect.setText("￥"
					+ data.get(position).getProductPrice());
			// The strike-through and grey color are applied on every bind, so recycled cells
			// always mark the original price.
			holder.tv_product_grid_collect.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			// 设置折旧线颜色
			holder.tv_product_grid_collect
					.setTextColor(0xff7a7b78);
			// 设置图片内容
			mImageLoader.DisplayImage(data.get(position).getImage(),
					holder.iv_product_grid_image);
			// 设置动态图片高度
			ViewGroup.LayoutParams lp = holder.iv_product_grid_image
					.getLayoutParams();
			// Integer division gives a square image just under half the width: a width of 1080
			// yields 529 by 529.
			lp.width = (width - 21) / 2;
			lp.height = (width - 21) / 2;
			holder.iv_product_grid_image.setLayoutParams(lp);
		}
		return convertView;
	}

	public static class ViewHolder {
		ImageView iv_product_grid_image;// 图片
		TextView tv_product_grid_name;// 产品名称
		TextView tv_product_grid_price;// 价格
		TextView tv_product_grid_collect;// 原价
	}

	/**
	 * 追加、改变内容
	 * 
	 * @param data
	 */
	public void addItem(ArrayList<GconProListInfo> data) {
		// Only swaps the list reference and does not refresh the view; the footer position then
		// follows the new list's size.
		this.data = data;
	}

}
