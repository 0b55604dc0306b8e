/*
 * Shows one month at a time in a ViewFlipper. month holds the first day of the shown month, and
 * showMonth adds a new seven-column grid, flips to it and drops the old one. The previous and next
 * buttons move month by one and rebuild the grid. A tap on a day cell reports the year, month, day
 * and that day's price from the shared price array.
 */
package com.garrario.mycalendarview;

import java.util.Calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.caltaza.uyijia.R;

/** 月历：上月/下月翻页，点击某天报给 ClickDataListener */
public class CalendarView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Calendar month = Calendar.getInstance();
	private TextView currentMonth;
	private ViewFlipper flipper;
	private ClickDataListener listener;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.calen_calendar, this);
		currentMonth = (TextView) findViewById(R.id.currentMonth);
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		findViewById(R.id.prevMonth).setOnClickListener(this);
		findViewById(R.id.nextMonth).setOnClickListener(this);
		// Setting the day to 1 makes the adapter's DAY_OF_WEEK the weekday of the 1st, which
		// decides the number of blank cells.
		month.set(Calendar.DAY_OF_MONTH, 1);
		showMonth();
	}

	public void setClickDataListener(ClickDataListener listener) {
		this.listener = listener;
	}

	private void showMonth() {
		currentMonth.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
		GridView grid = new GridView(getContext());
		grid.setNumColumns(7);
		grid.setAdapter(new CalendarAdapter(month));
		grid.setOnItemClickListener(this);
		flipper.addView(grid);
		// On the first call only one grid exists; later calls show the new grid and remove the old
		// one, so the flipper keeps a single child.
		if (flipper.getChildCount() > 1) {
			flipper.showNext();
			flipper.removeViewAt(0);
		}
	}

	@Override
	public void onClick(View v) {
		// Any click that is not prevMonth counts as next; Calendar.add carries across years, so
		// January minus one gives December of the year before.
		month.add(Calendar.MONTH, v.getId() == R.id.prevMonth ? -1 : 1);
		showMonth();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Blank cells give a day of 0 or less and are ignored.
		int day = (Integer) parent.getItemAtPosition(position);
		if (day > 0 && listener != null) {
			listener.clickData(String.valueOf(month.get(Calendar.YEAR)), String.valueOf(month.get(Calendar.MONTH) + 1),
					String.valueOf(day), CalendarAdapter.getMoney(day));
		}
	}
}
