/*
 * Shows a calendar and, when a date is tapped, returns that date to the calling activity in two
 * text forms, then closes the screen with no transition animation.
 */
package com.caltaza.uyijia.ui.tour;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.caltaza.uyijia.R;
import com.garrario.mycalendarview.CalendarView;
import com.garrario.mycalendarview.ClickDataListener;

public class TourCalendarViewActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour_calendarview);
		CalendarView calendar=(CalendarView) findViewById(R.id.calendar);
		calendar.setClickDataListener(new ClickDataListener() {

            @Override
            public void clickData(String year,String month, String day,String money) {
                //在回退Activity的时候，返回年月日
                Intent result = new Intent();
                // The parts are joined as received, with no zero padding added here.
                result.putExtra("date", year+"年"+month+"月"+day+"日");
                result.putExtra("ymdDate", year+"-"+month+"-"+day);
                // The caller must look for these extras under result code 0.
                setResult(0, result);
                // Passing 0 for both animation resources turns off the transition.
                TourCalendarViewActivity.this.overridePendingTransition(0, 0);
                finish();//关闭Activity
           }
        });
	}
	



}
