/*
 * Fills a grid with fixed drawable resources, one cell per entry of gridImages. Each cell's image
 * view is sized through ToolsClass from a third of the given width and then given the resource as
 * its background.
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

public class OverHomeGridItemAdapter extends BaseAdapter {

	private int[] gridImages;
	private LayoutInflater mInflater;
	private int widths;

	/**
	 * widths is the total width the grid spans, in pixels; each cell is given a third of it.
	 */
	public OverHomeGridItemAdapter(Activity context, int[] gridImages, int widths) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.over_home_grid_item, null);
			holder.iv_over_home_grid_image = (ImageView) convertView.findViewById(R.id.iv_over_home_grid_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The size is set on every bind, with widths / 3 rounded down by integer division: 1080
		// gives 360.
		new ToolsClass().setDynamicImage(holder.iv_over_home_grid_image, 0.0, widths / 3, 340.0, 505.0);
		// The drawable is applied as the view's background, not its image source.
		holder.iv_over_home_grid_image.setBackgroundResource(gridImages[position]);
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_over_home_grid_image;
	}
}
