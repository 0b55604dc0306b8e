/*
 * Drives the member home screen with Robolectric against the test server whose address is kept in
 * the uyijia.server property. One test reads the figures shown for member 10002 and follows each
 * option's intent, one logs out, and one points the app at an unreachable address to check that
 * the screen survives a failed load. The names, amounts and texts asserted come from the server's
 * fixture data, so changing that data changes these expectations.
 */
package com.caltaza.uyijia.ui.myyijia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.ui.HomeActivity;

/** My home: the member's figures, its options and logout. */
public class MyYijiaHomeTest extends MemberTest {

	@Test
	public void showsTheMemberAndOpensEachOption() throws Exception {
		MyYijiaHomeActivity my = myHome("10002");
		assertEquals("李四", text(my, R.id.tv_myyijia_account_member_name));
		assertEquals("20.00", text(my, R.id.tv_myyijia_account_balance));
		assertEquals("1", text(my, R.id.tv_myyijia_account_privilege));
		assertEquals("40", text(my, R.id.tv_myyijia_account_integral));
		assertEquals("5", text(my, R.id.tv_myyijia_account_gold));

		// Option 0 is built into a real screen so its lines can be read, each a caption and a
		// value joined by a newline. Options 1 to 3 are checked only by their intents, and option
		// 4 is not exercised.
		MyAccountActivity acc = Robolectric.buildActivity(MyAccountActivity.class, option(my, 0)).setup().get();
		assertEquals("利息分成\n0.00", text(acc, R.id.tv_my_account_rebate));
		assertEquals("账户余额\n20.00", text(acc, R.id.tv_my_account_balance));
		assertEquals(MyOrdersActivity.class.getName(), option(my, 1).getComponent().getClassName());
		// Collect and footprint open the same screen and are told apart only by the type extra, 2
		// or 3; only the footprint intent carries its own title.
		Intent collect = option(my, 2), foot = option(my, 3);
		assertEquals(MyTrackCollectActivity.class.getName(), collect.getComponent().getClassName());
		assertEquals(2, collect.getIntExtra("type", 0));
		assertEquals(3, foot.getIntExtra("type", 0));
		assertEquals("我的足迹", foot.getStringExtra("titleName"));
		UyijaCopyrightActivity terms = Robolectric.buildActivity(UyijaCopyrightActivity.class, option(my, 5)).setup().get();
		assertEquals("服务条款", text(terms, R.id.tv_this_name));
		assertTrue(text(terms, R.id.tv_uyija_copyright).contains("正品保障"));
		UyijaCopyrightActivity about = Robolectric.buildActivity(UyijaCopyrightActivity.class, option(my, 6)).setup().get();
		assertEquals("关于U宜佳", text(about, R.id.tv_this_name));
		screenshot(about, "myyijia-about");
	}

	@Test
	public void logoutForgetsTheMemberAndKeepsTheArea() throws Exception {
		MyYijiaHomeActivity my = myHome("10001");
		my.findViewById(R.id.iv_myyijia_home_exit).performClick();
		assertTrue(my.isFinishing());
		// Logging out finishes the screen and starts the main home.
		assertEquals(HomeActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		assertNull(cookie("MemberId"));
		// Only MemberId is cleared: the AreaId cookie still holds "1".
		assertEquals("1", cookie("AreaId"));
	}

	@Test
	public void aFailedLoadLeavesTheFiguresEmptyAndTheOptionsWorking() throws Exception {
		member("10001");
		// Nothing listens on port 1 of the loopback address, so every request the screen makes
		// fails. The finally block restores the test server's address so later tests are not
		// affected.
		System.setProperty("uyijia.server", "http://127.0.0.1:1");
		final MyYijiaHomeActivity my;
		try {
			my = Robolectric.buildActivity(MyYijiaHomeActivity.class).setup().get();
			// The loading dialog closing marks the end of the failed request.
			idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			System.setProperty("uyijia.server", server.baseUrl());
		}
		// After the failure the figures stay empty, but the options still produce their intents.
		assertEquals("", text(my, R.id.tv_myyijia_account_member_name));
		assertEquals(MyOrdersActivity.class.getName(), option(my, 1).getComponent().getClassName());
	}
}
