/*
 * Shows no view of its own. It registers the tab receiver, opens page 0, and moves the requested
 * page to the front as each broadcast arrives. onRestart finishes it once it becomes visible
 * again, and onDestroy unregisters the receiver.
 */
package com.caltaza.uyijia.ui.take;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * 早餐工程容器：三页（0推荐套餐、1自己配套、2我的早餐）各自带底部标签栏，发广播"com.novoda.TAB"（int "tab"）切换；
 * 本页打开第0页，收到广播把该页提到最前（已打开的页保留，切回时onResume）；各页都关闭后本页也关闭
 */
public class ContainerActivity extends Activity {
	private Class<?>[] pages = { BreakfastEngineeringActivity.class, BreakfastBuffetActivity.class, BreakfastMyActivity.class };

	private BroadcastReceiver tabReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra opens page 0; a tab outside 0..2 makes pages[tab]
			// throw.
			showTab(intent.getIntExtra("tab", 0));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(tabReceiver, new IntentFilter("com.novoda.TAB"));
		showTab(0);
	}

	private void showTab(int tab) {
		// REORDER_TO_FRONT brings an existing instance of the page forward instead of stacking a
		// new one, so the page keeps its state across switches.
		startActivity(new Intent(this, pages[tab]).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		finish();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(tabReceiver);
		super.onDestroy();
	}
}
