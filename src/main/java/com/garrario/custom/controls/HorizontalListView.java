/*
 * An AdapterView that places its adapter's views in one row and scrolls them by laying them out
 * again. When the data changes, the observer sets dataChanged and requests layout. onMeasure then
 * rebuilds every child from the adapter, with no view reuse, and onLayout places the children side
 * by side, shifted left by scrollX. A GestureDetector fed from dispatchTouchEvent turns drags into
 * scrollX changes and taps into item clicks.
 */
package com.garrario.custom.controls;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列适配器各项、可左右拖动并响应点击的列表
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private boolean dataChanged = true;
	/**
	 * Pixels scrolled from the left edge; onLayout clamps it to the range from 0 to total child
	 * width minus view width.
	 */
	private int scrollX = 0;
	private GestureDetector detector;

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// A mainly horizontal drag asks the parent not to intercept, so an enclosing
				// vertical scroller does not take over the gesture.
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// distanceX is the previous x minus the new x, so dragging left gives a positive
				// value and moves the content left.
				scrollX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					getChildAt(i).getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						// A child's index equals its adapter position, because children are added
						// in adapter order from 0.
						performItemClick(getChildAt(i), i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// A null adapter throws here. The observer is registered before onChanged runs, so later
		// data changes also trigger a rebuild.
		adapter.registerDataSetObserver(observer);
		scrollX = 0;
		observer.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataChanged && adapter != null) {
			removeAllViewsInLayout();
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
			}
			dataChanged = false;
		}
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A child with an exact width in its layout params gets that width; otherwise its
			// width is unconstrained, so the row can be wider than the view.
			child.measure(lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			width += getChildAt(i).getMeasuredWidth();
		}
		// Example: three 200-pixel children in a 400-pixel view allow scrollX from 0 to 200; when
		// the children are narrower than the view, the negative bound leaves scrollX at 0.
		scrollX = Math.max(0, Math.min(scrollX, width - (right - left)));
		int x = -scrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = detector.onTouchEvent(ev);
		// The detector sees every event first; the event still reaches the children, and true is
		// returned if either side handled it.
		return super.dispatchTouchEvent(ev) || handled;
	}
}
