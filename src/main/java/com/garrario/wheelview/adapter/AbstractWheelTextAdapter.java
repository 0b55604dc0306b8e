/*
 * Supplies the item count, per-index text and a text colour that WheelView reads while drawing;
 * the constructor ignores its context.
 */
package com.garrario.wheelview.adapter;

import android.content.Context;

/** 滚轮文字适配器：各项文字与文字颜色 */
public abstract class AbstractWheelTextAdapter {
	private int textColor = 0xFF585858;

	protected AbstractWheelTextAdapter(Context context) {
	}

	public abstract CharSequence getItemText(int index);

	public abstract int getItemsCount();

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextColor() {
		return textColor;
	}
}
