/*
 * Draws adapter texts as a vertical wheel that the user drags or flings, and the item nearest the
 * centre line is the current one. Every move passes through moveTo. It clamps the pixel offset
 * pos, rounds it to an item index, and notifies listeners only when that index changes. On release
 * a Scroller fling predicts where the wheel would stop. That point is snapped to a whole item and
 * animated step by step through computeScroll.
 */
package com.garrario.wheelview;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.garrario.wheelview.adapter.AbstractWheelTextAdapter;

/** 竖直滚轮：画出适配器的各项文字，中间一项为当前项，拖动或甩动改变当前项 */
public class WheelView extends View {
	private AbstractWheelTextAdapter adapter;
	private ArrayList<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private int visibleItems = 5;
	private int currentItem;
	private float pos;// 中线所在位置(px)，第i项在 i*itemHeight
	private float lastY;
	private int itemHeight;
	private int[] shadows = new int[3];
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint shadowPaint = new Paint();
	private Scroller scroller;
	private VelocityTracker tracker;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 18 sp converted to pixels; at a scaled density of 2 the text is 36 px and itemHeight is
		// 72 px.
		paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (paint.getTextSize() * 2);
		scroller = new Scroller(context);
	}

	/**
	 * Starts again at item 0 and stops any running scroll so it cannot carry over to the new
	 * items; listeners are not told of this reset.
	 */
	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		scroller.forceFinished(true);
		pos = 0;
		currentItem = 0;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setShadowColor(int start, int middle, int end) {
		shadows = new int[] { start, middle, end };
		invalidate();
	}

	public void setWheelBackground(int color) {
		setBackgroundColor(color);
	}

	/**
	 * Offset that centres the last item, e.g. 10 items of 72 px give 648; with no adapter or no
	 * items it is 0.
	 */
	private int maxPos() {
		return adapter == null ? 0 : Math.max(adapter.getItemsCount() - 1, 0) * itemHeight;
	}

	private void moveTo(float p) {
		pos = Math.max(0, Math.min(p, maxPos()));
		// Rounds to the nearest item: with 72 px items, pos 100 gives item 1 and pos 110 gives
		// item 2.
		int item = Math.round(pos / itemHeight);
		if (item != currentItem) {
			int old = currentItem;
			currentItem = item;
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(listeners)) {
				l.onChanged(this, old, item);
			}
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(visibleItems * itemHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight(), mid = h / 2;
		if (adapter != null) {
			// Starts one item above the top edge so a partly visible item is still drawn; the loop
			// ends once an item's centre lies an item height or more past the bottom edge.
			int first = (int) ((pos - mid) / itemHeight) - 1;
			for (int i = Math.max(first, 0); i < adapter.getItemsCount() && i * itemHeight - pos < mid + itemHeight; i++) {
				CharSequence text = adapter.getItemText(i);
				if (text == null) {
					continue;
				}
				// Set for every item because the same paint is switched to grey for the band lines
				// below.
				paint.setColor(adapter.getTextColor());
				// Subtracting half of ascent plus descent centres the glyphs vertically on the
				// item's centre.
				float y = mid + i * itemHeight - pos - (paint.ascent() + paint.descent()) / 2;
				canvas.drawText(text.toString(), w / 2f, y, paint);
			}
		}
		int top = mid - itemHeight / 2, bottom = mid + itemHeight / 2;
		shadowPaint.setShader(new LinearGradient(0, 0, 0, top, shadows, null, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, w, top, shadowPaint);
		shadowPaint.setShader(new LinearGradient(0, h, 0, bottom, shadows, null, Shader.TileMode.CLAMP));
		canvas.drawRect(0, bottom, w, h, shadowPaint);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, top, w, top, paint);
		canvas.drawLine(0, bottom, w, bottom, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (tracker == null) {
			tracker = VelocityTracker.obtain();
		}
		tracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			moveTo(pos - (event.getY() - lastY));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracker.computeCurrentVelocity(1000);
			// The fling only predicts a resting offset within 0..maxPos; velocity is negated
			// because pos moves opposite to the finger.
			scroller.fling(0, (int) pos, 0, (int) -tracker.getYVelocity(), 0, 0, 0, maxPos());
			// Snaps to a whole item, e.g. a predicted 300 px with 72 px items ends at 288.
			int end = Math.round((float) scroller.getFinalY() / itemHeight) * itemHeight;
			scroller.startScroll(0, (int) pos, 0, end - (int) pos, Math.max(scroller.getDuration(), 200));
			tracker.recycle();
			tracker = null;
			invalidate();
			break;
		}
		lastY = event.getY();
		return true;
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset stays true until the snap finishes, and the invalidate in moveTo
		// brings the next call.
		if (scroller.computeScrollOffset()) {
			moveTo(scroller.getCurrY());
		}
	}
}
