/*
 * Callback a calendar view invokes with the tapped day's year, month, day and money strings.
 */
package com.garrario.mycalendarview;

/** 日历点击某一天的回调 */
public interface ClickDataListener {
	void clickData(String year, String month, String day, String money);
}
