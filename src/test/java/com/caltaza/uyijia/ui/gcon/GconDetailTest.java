/*
 * Builds the group-buy detail from type, backColor and pId extras, with AreaId 1 set and MemberId
 * cleared before each test, so a test runs as a guest unless it calls member(). detail waits for
 * the product to arrive. toEnd lays the list out large enough before reporting the idle scroll
 * state, which loads the next comment or record page. The type extra picks the mode seen below: -3
 * a plain product, -2 a group, 13 a product ending 13:59 today, -4 tomorrow's deal with a reminder
 * instead of buy.
 */
package com.caltaza.uyijia.ui.gcon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.ServerTest;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.info.MemberCommentInfo;
import com.caltaza.uyijia.ui.AffirmOrderActivity;
import com.caltaza.uyijia.ui.myyijia.LoginActivity;

/** The group-buy detail: product, comments, records, collect, chooser, buy and the 明日惠 reminder (area 1 宝应). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GconDetailTest extends ServerTest {

	@Before
	public void area() {
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "AreaId", "1");
		// A null MemberId makes each test start as a guest; member() sets an id for the tests that
		// need one.
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "MemberId", null);
	}

	static void member() {
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "MemberId", "10001");
	}

	/** The detail as a list opens it, once its product has arrived. */
	static GconMainDetailedActivity detail(int type, String pId) throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), GconMainDetailedActivity.class).putExtra("type", type)
				.putExtra("backColor", 0xFFD41934).putExtra("pId", pId);
		GconMainDetailedActivity d = Robolectric.buildActivity(GconMainDetailedActivity.class, in).setup().get();
		// The product name is filled in only when the product request returns, so a non-empty name
		// marks the screen as ready.
		idleUntil(() -> text(d, R.id.tv_detailed_product_name).length() > 0);
		return d;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Scrolls the list to its footer and lets it go idle there. */
	static void toEnd(GconMainDetailedActivity d, ListView list) {
		list.setSelection(list.getCount() - 1);
		// Measuring and laying the list out 100000 pixels tall lets the selection take effect
		// before the idle scroll state is reported.
		list.measure(0, 0);
		list.layout(0, 0, 720, 100000);
		d.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void detailShowsTheProductItsCommentsAndRecords() throws Exception {
		GconMainDetailedActivity d = detail(-3, "5001");
		assertEquals("电饭煲4L", text(d, R.id.tv_detailed_product_name));
		assertEquals("￥159", text(d, R.id.tv_detailed_product_price));
		assertEquals("宝应家电城", text(d, R.id.tv_detailed_product_suppler));
		assertEquals("已有86人购买", text(d, R.id.tv_detailed_product_offered));
		// Start and end times are built from today's date, so the check compares against
		// LocalDate.now().
		assertTrue(text(d, R.id.tv_start_end_time).startsWith("开始时间：" + LocalDate.now()));
		assertEquals(6, ((ListView) d.findViewById(R.id.lv_detailed_product_list)).getCount());
		assertEquals("立即购买", text(d, R.id.tv_buy_now_app));
		screenshot(d, "gcon-detail");

		final ListView comments = (ListView) d.findViewById(R.id.lv_user_evaluate_list);
		// The tab counts 18, 4 and 2 add up to 24 comments.
		idleUntil(() -> comments.getCount() == 22);
		assertEquals("好评(18)", text(d, R.id.tv_evaluate_good));
		assertEquals("中评(4)", text(d, R.id.tv_evaluate_centre));
		assertEquals("差评(2)", text(d, R.id.tv_evaluate_poor));
		toEnd(d, comments);
		// The end scroll takes the list from 22 to 25 entries.
		idleUntil(() -> comments.getCount() == 25);
		HashSet<String> times = new HashSet<String>();
		for (int i = 0; i < 24; i++)
			times.add(((MemberCommentInfo) comments.getItemAtPosition(i)).getCommentTime());
		// The first 24 entries have 24 distinct times, so the second page adds new comments rather
		// than repeating the first page.
		assertEquals(24, times.size());
		d.findViewById(R.id.tv_evaluate_poor).performClick();
		// The poor tab reloads the list with only its comments.
		idleUntil(() -> comments.getCount() == 3);
		assertEquals("和描述不符", ((MemberCommentInfo) comments.getItemAtPosition(0)).getCommentContent());
		d.findViewById(R.id.tv_user_evaluate).performClick();
		// One second of main-looper time runs queued work before the comments screenshot.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		screenshot(d, "gcon-detail-comments");

		final ListView records = (ListView) d.findViewById(R.id.lv_purchase_record_list);
		idleUntil(() -> records.getCount() == 22);
		toEnd(d, records);
		// Records page the same way, from 22 to 24 entries.
		idleUntil(() -> records.getCount() == 24);

		GconMainDetailedActivity group = detail(-2, "5011");
		assertEquals("已有26人参加团购", text(group, R.id.tv_detailed_product_offered));
		assertEquals("10人团", text(group, R.id.tv_detailed_product_group_max));
		assertEquals("立即参团", text(group, R.id.tv_buy_now_app));
		// Type 13 ends today at 13:59.
		assertTrue(text(detail(13, "5001"), R.id.tv_start_end_time).endsWith(LocalDate.now() + " 13:59"));
	}

	@Test
	public void aGuestIsSentToLoginToCollectChooseOrBuy() throws Exception {
		GconMainDetailedActivity d = detail(-3, "5002");
		// For a guest, each of collect, choose and buy starts LoginActivity.
		for (int id : new int[] { R.id.tv_product_detailed_pointed, R.id.tv_product_detailed_choose, R.id.tv_buy_now_app }) {
			d.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		}
		// Collect keeps its label, since the guest was only sent to log in.
		assertEquals("收藏", text(d, R.id.tv_product_detailed_pointed));
	}

	@Test
	public void aMemberCollectsTheProduct() throws Exception {
		member();
		GconMainDetailedActivity d = detail(-3, "5002");
		assertEquals("收藏", text(d, R.id.tv_product_detailed_pointed));
		d.findViewById(R.id.tv_product_detailed_pointed).performClick();
		// The label changes at once; the half-second real pause lets the collect request reach the
		// server before a new detail screen reads it back as collected.
		assertEquals("已收藏", text(d, R.id.tv_product_detailed_pointed));
		Thread.sleep(500);
		assertEquals("已收藏", text(detail(-3, "5002"), R.id.tv_product_detailed_pointed));
	}

	@Test
	public void buyAndTheChooserOpenTheOrderConfirmation() throws Exception {
		member();
		GconMainDetailedActivity d = detail(13, "5001");
		d.findViewById(R.id.tv_buy_now_app).performClick();
		AffirmOrderActivity order = Robolectric.buildActivity(AffirmOrderActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		assertEquals("电饭煲4L", text(order, R.id.tv_affirm_item_tow_name));
		assertEquals("￥159", text(order, R.id.tv_affirm_item_tow_price));
		assertEquals("x1", text(order, R.id.tv_affirm_item_tow_number));

		d.findViewById(R.id.tv_product_detailed_choose).performClick();
		GconDetailedChooseActivity c = Robolectric.buildActivity(GconDetailedChooseActivity.class, shadowOf(d).getNextStartedActivity())
				.setup().get();
		assertEquals("库存: 50", text(c, R.id.tv_detailed_choose_stock));
		// Minus at 1 stays at 1; two plus presses then make 3, and the order total is 3 × 159 =
		// 477.0.
		c.findViewById(R.id.btn_detailed_choose_minus).performClick();
		assertEquals("1", text(c, R.id.et_detailed_chppse_edit));
		c.findViewById(R.id.btn_detailed_chppse_plus).performClick();
		c.findViewById(R.id.btn_detailed_chppse_plus).performClick();
		screenshot(c, "gcon-chooser");
		c.findViewById(R.id.tv_buy_now_app).performClick();
		order = Robolectric.buildActivity(AffirmOrderActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
		assertEquals("电饭煲4L", text(order, R.id.tv_affirm_item_tow_name));
		assertEquals("x3", text(order, R.id.tv_affirm_item_tow_number));
		assertEquals("合计：￥477.0", text(order, R.id.tv_affirm_order_total));
		screenshot(order, "gcon-order");
	}

	@Test
	public void aClearedQuantityCountsAsOne() throws Exception {
		member();
		GconMainDetailedActivity d = detail(13, "5001");
		d.findViewById(R.id.tv_product_detailed_choose).performClick();
		GconDetailedChooseActivity c = Robolectric.buildActivity(GconDetailedChooseActivity.class, shadowOf(d).getNextStartedActivity())
				.setup().get();
		EditText quantity = (EditText) c.findViewById(R.id.et_detailed_chppse_edit);
		// An emptied quantity counts as 1 for minus and for buy, and close still finishes the
		// chooser.
		quantity.setText("");
		c.findViewById(R.id.btn_detailed_choose_minus).performClick();
		assertEquals("1", text(c, R.id.et_detailed_chppse_edit));
		quantity.setText("");
		c.findViewById(R.id.tv_buy_now_app).performClick();
		AffirmOrderActivity order = Robolectric.buildActivity(AffirmOrderActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
		assertEquals("x1", text(order, R.id.tv_affirm_item_tow_number));
		quantity.setText("");
		c.findViewById(R.id.iv_detailed_choose_close).performClick();
		assertTrue(c.isFinishing());
	}

	@Test
	public void tomorrowsDealSubscribesAReminderInstead() throws Exception {
		member();
		GconMainDetailedActivity d = detail(-4, "5027");
		assertEquals("消息提醒", text(d, R.id.tv_buy_now_app));
		// Tomorrow's deal starts the day after today.
		assertTrue(text(d, R.id.tv_start_end_time).startsWith("开始时间：" + LocalDate.now().plusDays(1)));
		d.findViewById(R.id.tv_buy_now_app).performClick();
		// Subscribing shows a toast and starts no screen.
		idleUntil(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(d).getNextStartedActivity());

		d.findViewById(R.id.tv_product_detailed_choose).performClick();
		GconDetailedChooseActivity c = Robolectric.buildActivity(GconDetailedChooseActivity.class, shadowOf(d).getNextStartedActivity())
				.setup().get();
		assertEquals("消息提醒", text(c, R.id.tv_buy_now_app));
		// The toast is reset so the later assert sees the chooser's own toast; the chooser
		// finishes after it subscribes.
		ShadowToast.reset();
		c.findViewById(R.id.tv_buy_now_app).performClick();
		idleUntil(() -> c.isFinishing());
		assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(c).getNextStartedActivity());
	}
}
