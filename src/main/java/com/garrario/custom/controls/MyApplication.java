/*
 * Keeps a single static list of activities. Callers add an activity when it opens and remove it
 * when it closes, and exit() finishes every listed activity and empties the list. The list holds
 * strong references, so removal is what releases a closed activity.
 */
package com.garrario.custom.controls;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity，exit()时全部关闭
 */
public class MyApplication {

	private static MyApplication instance = new MyApplication();
	private List<Activity> activities = new ArrayList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
