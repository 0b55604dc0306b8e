/*
 * A GridView that by default measures itself against a very large AT_MOST height, so it grows to
 * show every row inside a scrolling parent. After setHaveScrollbar(false), the parent's height
 * spec is used unchanged and the grid scrolls by itself.
 */
package com.garrario.custom.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 在ScrollView或列表中显示全部行的GridView；setHaveScrollbar(false)时由自身滚动
 */
public class MyGridView extends GridView {

	private boolean haveScrollbar = true;

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHaveScrollbar(boolean haveScrollbar) {
		this.haveScrollbar = haveScrollbar;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (haveScrollbar) {
			// Integer.MAX_VALUE >> 2 is the largest size that fits in the spec's size bits,
			// because the top two bits hold the mode.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
