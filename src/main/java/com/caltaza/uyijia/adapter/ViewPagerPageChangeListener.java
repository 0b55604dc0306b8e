package com.caltaza.uyijia.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.caltaza.uyijia.R;

import java.util.List;

/**
 * banner翻页时移动圆点高亮
 */
public class ViewPagerPageChangeListener implements ViewPager.OnPageChangeListener {

	private int oldPosition;
	private List<View> dots;

	public ViewPagerPageChangeListener(int currentItem, List<View> dots) {
		this.oldPosition = currentItem;
		this.dots = dots;
	}

	@Override
	public void onPageSelected(int position) {
		dots.get(oldPosition % dots.size()).setBackgroundResource(R.drawable.dot_normal);
		dots.get(position % dots.size()).setBackgroundResource(R.drawable.dot_focused);
		oldPosition = position;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
