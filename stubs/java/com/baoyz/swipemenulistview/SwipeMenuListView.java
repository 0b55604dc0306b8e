// Stand-in for the swipe-menu list library (not served by any registry here): a ListView that puts each
// adapter row in a horizontal strip with its menu buttons (made by the SwipeMenuCreator) to its right.
// Dragging a row sideways scrolls the buttons into view (left opens, right closes); a tap on a button
// calls the listener with (position, menu, index) and closes the row.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Puts each adapter row and its menu buttons into one horizontal strip and slides the strip by the
 * finger's sideways drag. This differs from the library in two ways. The library closes the menu
 * after a button click only when the listener returns false; this stub ignores the listener's
 * return value and always shuts the row after a tap. The library also animates opening and
 * closing, while this stub snaps rows open or shut at once with scrollTo.
 */
public class SwipeMenuListView extends ListView {
	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	private final int touchSlop;
	private float downX, downY;
	private int downScroll;
	private View touchedRow;
	private boolean swiping;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		super.setAdapter(new BaseAdapter() {
			{
				adapter.registerDataSetObserver(new DataSetObserver() {
					public void onChanged() {
						notifyDataSetChanged();
					}

					public void onInvalidated() {
						notifyDataSetInvalidated();
					}
				});
			}

			public int getCount() {
				return adapter.getCount();
			}

			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			public int getItemViewType(int position) {
				return adapter.getItemViewType(position);
			}

			public int getViewTypeCount() {
				return adapter.getViewTypeCount();
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout row = (LinearLayout) convertView;
				if (row == null)
					row = new LinearLayout(getContext());
				View content = adapter.getView(position, row.getChildCount() > 0 ? row.getChildAt(0) : null, parent);
				row.removeAllViews();
				row.scrollTo(0, 0);
				ViewGroup.LayoutParams lp = content.getLayoutParams();
				row.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
				if (menuCreator != null)
					addMenu(row, position);
				return row;
			}
		});
	}

	private void addMenu(final LinearLayout row, final int position) {
		final SwipeMenu menu = new SwipeMenu();
		menuCreator.create(menu);
		for (int i = 0; i < menu.items.size(); i++) {
			SwipeMenuItem item = menu.items.get(i);
			TextView button = new TextView(getContext());
			button.setBackgroundDrawable(item.background);
			button.setText(item.title);
			button.setTextSize(item.titleSize);
			button.setTextColor(item.titleColor);
			button.setGravity(Gravity.CENTER);
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (menuItemClickListener != null)
						menuItemClickListener.onMenuItemClick(position, menu, index);
					row.scrollTo(0, 0);
				}
			});
			row.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onTouchEvent(ev);
	}

	private boolean swipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			View row = getChildAt(pointToPosition((int) ev.getX(), (int) ev.getY()) - getFirstVisiblePosition());
			if (touchedRow != null && touchedRow != row)
				touchedRow.scrollTo(0, 0);
			touchedRow = row;
			downX = ev.getX();
			downY = ev.getY();
			downScroll = row == null ? 0 : row.getScrollX();
			swiping = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = downX - ev.getX();
			if (!swiping && touchedRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (swiping)
				touchedRow.scrollTo((int) Math.max(0, Math.min(menuWidth(), downScroll + dx)), 0);
			return swiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping)
				return false;
			swiping = false;
			touchedRow.scrollTo(ev.getX() < downX ? menuWidth() : 0, 0);
			return true;
		}
		return swiping;
	}

	private int menuWidth() {
		ViewGroup row = (ViewGroup) touchedRow;
		return row.getChildAt(row.getChildCount() - 1).getRight() - row.getWidth();
	}
}
