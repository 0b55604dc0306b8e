/*
 * Draws the 27 index characters in equal-height slots down the view. While a finger is down, it
 * reports the character under it to the listener, but only when that character changes. choose
 * remembers the last reported slot and is reset when the touch ends, so touching the same letter
 * again reports it again.
 */
package com.garrario.custom.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖排字母条，把手指下的字母报告给监听
 */
public class MyLetterView extends View {

	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
	private OnTouchingLetterChangedListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int choose = -1;

	public MyLetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float itemHeight = (float) getHeight() / LETTERS.length();
		// The text size is 80% of the smaller of slot height and view width, so each letter fits
		// its slot.
		paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length(); i++) {
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, itemHeight * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: y 150 in a 540-pixel-high view gives 150/540×27 = 7.5, truncated to 7, which is
		// H; an index outside 0..26 is ignored.
		int index = (int) (event.getY() / getHeight() * LETTERS.length());
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
		} else if (index != choose && index >= 0 && index < LETTERS.length()) {
			choose = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS.substring(index, index + 1));
			}
		}
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
