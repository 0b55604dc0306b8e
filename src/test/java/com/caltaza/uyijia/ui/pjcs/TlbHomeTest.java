/*
 * Tests the seckill home: its list header holds up to three day cards and the session row, and its
 * rows are the neighbour-shop goods. The shopserver.now property sets the server's clock, so each
 * case picks a day and time that lands in a given session, and @After clears it so no other test
 * inherits it. The helper open sets the area and member cookies and the clock, builds the screen
 * and waits for the list and session label; text, countdown, red and cards then read views found
 * through the list. Taps are checked by the dialog text or by the intent started, and two cases
 * follow that intent into the order or detail screen.
 */
package com.caltaza.uyijia.ui.pjcs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.*;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.ServerTest;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.ui.AffirmOrderActivity;
import com.caltaza.uyijia.ui.MainDetailedActivity;
import com.caltaza.uyijia.ui.myyijia.LoginActivity;


/** 抢乐购: the day's seckill cards, the sessions from the server's clock, the neighbour-shop list and its type-5 detail. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TlbHomeTest extends ServerTest {
	/**
	 * Rebuilt by each call to open; lv_tlb_home_list is read straight from it.
	 */
	private TlbHomeAvtivity tlb;
	@After
	public void clock() {
		System.clearProperty("shopserver.now");
	}

	/**
	 * The member may be null, as in the first test, and is passed to addCookie unchanged.
	 */
	private void open(String area, String member, String now) throws Exception {
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "AreaId", area);
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "MemberId", member);
		System.setProperty("shopserver.now", now);
		tlb = Robolectric.buildActivity(TlbHomeAvtivity.class).setup().get();
		// The screen counts as ready once the list exists and the session label has text.
		idleUntil(() -> tlb.lv_tlb_home_list != null && !text(R.id.tv_pjcs_tls_start_over).isEmpty());
	}

	private String text(int id) {
		// Views are looked up through the list because they live in its header.
		return ((TextView) tlb.lv_tlb_home_list.findViewById(id)).getText().toString();
	}

	private String countdown() {
		return text(R.id.tv_pjcs_tls_hh) + ":" + text(R.id.tv_pjcs_tls_mm) + ":" + text(R.id.tv_pjcs_tls_ss);
	}

	/**
	 * Returns 1 to 3 for the first session label whose text colour is 0xfffe0000, or 0 when none
	 * has it.
	 */
	private int red() {
		int[] ids = { R.id.tv_pjcs_tls_time1, R.id.tv_pjcs_tls_time2, R.id.tv_pjcs_tls_time3 };
		for (int i = 0; i < 3; i++)
			if (((TextView) tlb.lv_tlb_home_list.findViewById(ids[i])).getCurrentTextColor() == 0xfffe0000)
				return i + 1;
		return 0;
	}

	/**
	 * Taps the first card and returns the dialog's message, which is shown when the card cannot be
	 * bought.
	 */
	private String dialogAfterTap() {
		tlb.lv_tlb_home_list.findViewById(R.id.rl_tls_product1).performClick();
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString();
	}

	@Test
	public void theDayCardsShowTheirPricesAndARunningOneOrdersItselfForAMember() throws Exception {
		open("4", null, "2026-12-17T14:30");
		assertEquals("花生油1.8L ￥9.9 3.3折|速溶咖啡 ￥19.9 6.2折|不粘锅 ￥59 6.0折", cards());
		// At 14:30, 00:29:59 is the 30 minutes to 15:00, less the one second the timer has already
		// ticked.
		idleUntil(() -> countdown().equals("00:29:59"));
		screenshot(tlb, "tlb-home");
		// Without a member, tapping card 2 leads to the login screen.
		tlb.lv_tlb_home_list.findViewById(R.id.rl_tls_product2).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(tlb).getNextStartedActivity().getComponent().getClassName());

		new CookieHandle().addCookie(tlb, "MemberId", "10001");
		tlb.lv_tlb_home_list.findViewById(R.id.rl_tls_product2).performClick();
		Intent order = shadowOf(tlb).getNextStartedActivity();
		assertEquals("6", order.getStringExtra("pId"));
		assertEquals("1", order.getStringExtra("isTls"));
		AffirmOrderActivity affirm = Robolectric.buildActivity(AffirmOrderActivity.class, order).setup().get();
		assertEquals("速溶咖啡", ((TextView) affirm.findViewById(R.id.tv_affirm_item_tow_name)).getText().toString());
		assertEquals("￥19.9", ((TextView) affirm.findViewById(R.id.tv_affirm_item_tow_price)).getText().toString());
		// submitted, the order is charged the seckill price (and area 4's freight of 8 under 32)
		idleUntil(() -> ((TextView) affirm.findViewById(R.id.tv_take_cargo_name_phone)).getText().toString().contains("张三"));
		affirm.findViewById(R.id.tv_affirm_submit_order).performClick();
		idleUntil(() -> shadowOf(affirm).peekNextStartedActivity() != null);
		// The order number from the started intent finds the row in the orders table: 19.9 plus 8
		// gives 27.90.
		String no = shadowOf(affirm).getNextStartedActivity().getStringExtra("orderNo");
		for (Map<String, String> o : data().table("orders"))
			if (o.get("OrderNo").equals(no))
				assertEquals("27.90", o.get("Money"));

		// Area 6 on the 16th has only two cards; the third card is made invisible.
		open("6", "10001", "2026-12-16T14:30");
		assertEquals("巧克力 ￥12.9 6.5折|衬衫 ￥49 4.9折", cards());
		assertEquals(android.view.View.INVISIBLE, tlb.lv_tlb_home_list.findViewById(R.id.rl_tls_product3).getVisibility());
	}

	private String cards() {
		StringBuilder s = new StringBuilder();
		int[][] ids = { { R.id.tv_tls_name1, R.id.tv_tls_price1, R.id.tv_tls_discount1 },
				{ R.id.tv_tls_name2, R.id.tv_tls_price2, R.id.tv_tls_discount2 }, { R.id.tv_tls_name3, R.id.tv_tls_price3, R.id.tv_tls_discount3 } };
		for (int[] card : ids)
			if (!text(card[0]).isEmpty())
				s.append(s.length() > 0 ? "|" : "").append(text(card[0]) + " " + text(card[1]) + " " + text(card[2]));
		return s.toString();
	}

	@Test
	public void sessionsFollowTheServersClockAndCountDown() throws Exception {
		// At 08:00 the first session is marked and counting toward its start. 00:59:59 is one hour
		// to 09:00 less one second, and the card says it has not started yet.
		open("1", "10001", "2026-12-17T08:00");
		assertEquals("距离下场开始：", text(R.id.tv_pjcs_tls_start_over));
		assertEquals(1, red());
		idleUntil(() -> countdown().equals("00:59:59"));
		assertEquals("此商品活动还未开始！", dialogAfterTap());

		open("1", "10001", "2026-12-17T10:30");
		// At 10:30 the second session is marked, and 03:29:59 counts down to 14:00.
		assertEquals(2, red());
		idleUntil(() -> countdown().equals("03:29:59"));

		open("1", "10001", "2026-12-17T09:30");
		assertEquals("距离本场结束：", text(R.id.tv_pjcs_tls_start_over));
		assertEquals(1, red());

		// At 18:59:59 the third session is marked. One second later the label says buying is in
		// progress, and the first card opens the order screen.
		open("1", "10001", "2026-12-17T18:59:59");
		assertEquals(3, red());
		idleUntil(() -> text(R.id.tv_pjcs_tls_start_over).equals("此时段活动商品已在抢购中……"));
		tlb.lv_tlb_home_list.findViewById(R.id.rl_tls_product1).performClick();
		assertEquals(AffirmOrderActivity.class.getName(), shadowOf(tlb).getNextStartedActivity().getComponent().getClassName());

		// At 14:59:58, two seconds before 15:00, the countdown reaches zero, the label says this
		// session has ended, and the card's dialog says the same.
		open("1", "10001", "2026-12-17T14:59:58");
		assertEquals(2, red());
		idleUntil(() -> text(R.id.tv_pjcs_tls_start_over).equals("此时段活动已结束！"));
		assertEquals("00:00:00", countdown());
		assertEquals("此商品活动已结束！", dialogAfterTap());

		// At 20:30 the day's activity is over and the countdown stays at zero.
		open("1", "10001", "2026-12-17T20:30");
		assertEquals("今日活动已结束！", text(R.id.tv_pjcs_tls_start_over));
		assertEquals("00:00:00", countdown());
		assertEquals("此商品活动已结束！", dialogAfterTap());
	}

	@Test
	public void theListPagesOnAndARowOpensItsTypeFiveDetailWhoseCartLineIsTypeFive() throws Exception {
		open("1", "10001", "2026-12-17T10:30");
		final ListView list = tlb.lv_tlb_home_list;
		assertEquals(22, list.getCount());
		list.setSelection(list.getCount() - 1);
		// The wait ensures the last row is really visible before the idle callback is called by
		// hand. The counts run 22, then 27, then the "all loaded" footer.
		idleUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		tlb.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idleUntil(() -> list.getCount() == 27);
		list.setSelection(list.getCount() - 1);
		idleUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		tlb.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idleUntil(() -> "----已全部加载----".equals(text(R.id.footview_text)));

		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(tlb).getNextStartedActivity();
		// Row 1 opens the detail with type 5, and the detail shows the price ￥3.3.
		assertEquals(5, intent.getIntExtra("type", 0));
		MainDetailedActivity detail = Robolectric.buildActivity(MainDetailedActivity.class, intent).setup().get();
		final TextView price = (TextView) detail.findViewById(R.id.tv_detailed_product_price);
		idleUntil(() -> price.getText().toString().equals("￥3.3"));
		assertEquals("挂面500g", ((TextView) detail.findViewById(R.id.tv_detailed_product_name)).getText().toString());
		detail.findViewById(R.id.tv_add_cart_app).performClick();
		// Adding to cart stores a line for product 1003 with Type 5 and none with Type 1.
		idleUntil(() -> line("5", "1003") != null);
		assertNull(line("1", "1003"));
		detail.findViewById(R.id.tv_buy_now_app).performClick();
		idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent order = shadowOf(detail).getNextStartedActivity();
		// Buy now passes isTlb "1" and the price "3.3" to the order screen.
		assertEquals("1", order.getStringExtra("isTlb"));
		assertEquals("3.3", order.getStringExtra("productPrice"));
	}

	/**
	 * Returns the first cart row of member 10001 with the given type and product, or null if there
	 * is none.
	 */
	private Map<String, String> line(String type, String pId) {
		for (Map<String, String> r : data().table("carts"))
			if (r.get("MemberId").equals("10001") && r.get("Type").equals(type) && r.get("ProductId").equals(pId))
				return r;
		return null;
	}

	@Test
	public void withoutCardsTheListHasNoHeaderAndPagesAndOpensRowsAsShown() throws Exception {
		// Here no member cookie is set and the 20th is a day without cards, so a toast reports the
		// data error and the list has no header.
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "AreaId", "1");
		System.setProperty("shopserver.now", "2026-12-20T10:30");
		tlb = Robolectric.buildActivity(TlbHomeAvtivity.class).setup().get();
		idleUntil(() -> "一元秒杀数据异常".equals(ShadowToast.getTextOfLatestToast()) && tlb.lv_tlb_home_list != null);
		final ListView list = tlb.lv_tlb_home_list;
		assertEquals(0, list.getHeaderViewsCount());
		list.setSelection(list.getCount() - 1);
		idleUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		tlb.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idleUntil(() -> list.getCount() == 26);
		// With no header, list position 20 maps directly to product 1031.
		list.performItemClick(null, 20, 20);
		assertEquals("1031", shadowOf(tlb).getNextStartedActivity().getStringExtra("pId"));
	}
}
