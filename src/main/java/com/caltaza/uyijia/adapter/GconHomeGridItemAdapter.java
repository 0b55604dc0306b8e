/*
 * Fills a grid with drawable resources, one cell for each id in gridImages. Each cell's image is
 * sized through ToolsClass.setDynamicImage from a column width of (widths - 1) / 2, and the
 * drawable is set as the image's background.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.basedao.ToolsClass;

public class GconHomeGridItemAdapter extends BaseAdapter {
	// 加速器
	private LayoutInflater mInflater;
	private int[] gridImages;
	/**
	 * Total width that the two columns share; each cell gets just under half of it.
	 */
	private int widths;

	public GconHomeGridItemAdapter(Activity context, int[] gridImages,
			int widths) {
		super();
		this.widths = widths;
		this.gridImages = gridImages;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return gridImages.length;
	}

	@Override
	public Object getItem(int position) {
		return gridImages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.over_home_grid_item, null);
			holder.iv_over_home_grid_image = (ImageView) convertView
					.findViewById(R.id.iv_over_home_grid_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The cast to double keeps the fraction: a widths of 1080 gives 539.5 instead of 539. The
		// 540.0 and 262.0 arguments are passed through unchanged.
		new ToolsClass().setDynamicImage(holder.iv_over_home_grid_image,
				0.0, ((double) (widths - 1) / 2), 540.0, 262.0);
		// The resource becomes the view's background, not its image source, and is reset on every
		// bind so recycled cells show the right picture.
		holder.iv_over_home_grid_image
				.setBackgroundResource(gridImages[position]);
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_over_home_grid_image;
	}
}
