/*
 * Drives the travel route detail and booking screens under Robolectric against the test server,
 * with the area cookie set before each test. Helpers open route 2's detail, follow its booking
 * button into TourSubmitOrderActivity, change ticket counts through the order list's row views,
 * pick insurance in TourInsuranceDialog and a date through TourCalendarViewActivity, and submit
 * the form. The outcome of a submit is read from the latest toast. Tests check the total after
 * each change, the order in which field checks fire, a failed order when the server address leads
 * nowhere, and the payment screen a finished order opens. Other tests cover taps before the detail
 * arrives and the floating tab bar's window across lifecycle changes.
 */
package com.caltaza.uyijia.ui.tour;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.ServerTest;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.ui.PayTypeAvtivity;
import com.caltaza.uyijia.ui.myyijia.LoginActivity;

/** Route detail with its tabs; booking: counts, total, insurance, date from the calendar, checks, order to payment. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TourBookingTest extends ServerTest {

	@Before
	public void area() {
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "AreaId", "1");
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static TourDetailedActivity detail() throws Exception {
		TourDetailedActivity d = Robolectric.buildActivity(TourDetailedActivity.class, new Intent().putExtra("routeId", "2")).setup().get();
		// A filled route name shows the detail request has come back.
		idleUntil(() -> text(d, R.id.tv_tour_detailed_name).length() > 0);
		return d;
	}

	/** The order form as the detail's 预订 opens it for route 2 (苏州园林二日游: 268, child 128, room 80; departs Sat and Sun). */
	static TourSubmitOrderActivity form() throws Exception {
		TourDetailedActivity d = detail();
		d.findViewById(R.id.tv_tour_detailed_reservation).performClick();
		return Robolectric.buildActivity(TourSubmitOrderActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
	}

	static void count(TourSubmitOrderActivity f, int row, int button) {
		ListView lv = (ListView) f.findViewById(R.id.lv_tour_order_list);
		// Clicking a button on a row view freshly made by the adapter is enough to change the
		// count, as the total assertions after each call show.
		lv.getAdapter().getView(row, null, lv).findViewById(button).performClick();
	}

	static void insurance(TourSubmitOrderActivity f, int row) throws Exception {
		// Remembering the previous dialog makes the wait hold until a new TourInsuranceDialog
		// appears, not one left over from an earlier call.
		android.app.Dialog old = ShadowDialog.getLatestDialog();
		f.findViewById(R.id.tv_tour_submit_order_insurance).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog() instanceof TourInsuranceDialog);
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_tour_insure_list);
		// row is passed as both the position and the id.
		lv.performItemClick(null, row, row);
	}

	/** Picks next month's day in the calendar's cell (cell 6 is always a Saturday, cell 10 a Wednesday). */
	static void date(TourSubmitOrderActivity f, int cell) {
		f.findViewById(R.id.rl_tour_submit_order_date).performClick();
		IntentForResult open = shadowOf(f).getNextStartedActivityForResult();
		TourCalendarViewActivity c = Robolectric.buildActivity(TourCalendarViewActivity.class, open.intent).setup().get();
		// Moving to next month keeps the picked day in the future whatever today is. The grid read
		// afterwards is the flipper's current view, the new month.
		c.findViewById(R.id.nextMonth).performClick();
		GridView grid = (GridView) ((ViewFlipper) c.findViewById(R.id.flipper)).getCurrentView();
		grid.performItemClick(null, cell, cell);
		shadowOf(f).receiveResult(open.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	static String submit(TourSubmitOrderActivity f, String name, String phone, String id) {
		((EditText) f.findViewById(R.id.et_tour_submit_order_name)).setText(name);
		((EditText) f.findViewById(R.id.et_tour_submit_order_phone)).setText(phone);
		((EditText) f.findViewById(R.id.et_tour_submit_order_idcard)).setText(id);
		f.findViewById(R.id.tv_affirm_submit_order).performClick();
		// The toast is read right after the click, which covers checks that fail at once. A toast
		// raised later by a server reply needs submitAndWait.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void detailShowsTheRouteAndItsTabs() throws Exception {
		TourDetailedActivity d = detail();
		assertEquals("苏州园林二日游", text(d, R.id.tv_tour_detailed_name));
		assertEquals("￥268", text(d, R.id.tv_tour_detailed_price));
		assertEquals("宝应出发 | 日程：2日", text(d, R.id.tv_tour_detailed_schedule));
		assertEquals("供应商：宝应国旅", text(d, R.id.tv_tour_detailed_supplier));
		// The three option tabs load different HTML into one WebView, so the last loaded data
		// shows which tab is active.
		WebView web = (WebView) d.findViewById(R.id.wv_detailed_option_context);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("第2天：游周庄古镇后返回"));
		screenshot(d, "tour-detail");
		d.findViewById(R.id.tv_tour_option_charges).performClick();
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("儿童不占床：￥128/人"));
		d.findViewById(R.id.tv_tour_option_instructions).performClick();
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("发团日期：每周六、日"));
		d.findViewById(R.id.tv_tour_detailed_reservation).performClick();
		// The booking intent carries the child and room prices the form uses for its total.
		Intent book = shadowOf(d).getNextStartedActivity();
		assertEquals("128", book.getStringExtra("childPrice"));
		assertEquals("80", book.getStringExtra("roomPrice"));
	}

	@Test
	public void bookingMakesAnOrderThatOpensPayment() throws Exception {
		// A member cookie keeps the form open. Without it the form starts login and finishes, as
		// bookingChecksAndTotal shows.
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "MemberId", "10001");
		TourSubmitOrderActivity f = form();
		// The totals fit the route's prices: 268 + 80 room = 348. Adding a child at 128 gives 476.
		// Insurance at 20 per person for two people adds 40, giving 516.
		assertEquals("订单总价：￥348.0", text(f, R.id.tv_tour_submit_order_total));
		count(f, 1, R.id.tv_tour_ticket_msg_plus);
		assertEquals("订单总价：￥476.0", text(f, R.id.tv_tour_submit_order_total));
		insurance(f, 2);
		assertEquals("国内旅游综合险 20元/人", text(f, R.id.tv_tour_submit_order_insurance));
		assertEquals("订单总价：￥516.0", text(f, R.id.tv_tour_submit_order_total));

		// Cell 10 is a Wednesday, not a departure day, so the order is refused with a toast. Cell
		// 6, a Saturday, passes.
		date(f, 10);
		assertEquals("请正确选择出游时间", submitAndWait(f));
		date(f, 6);
		screenshot(f, "tour-order");
		// Port 1 on the loopback address makes the order request fail and brings the order-failed
		// toast. The finally restores the test server's address.
		System.setProperty("uyijia.server", "http://127.0.0.1:1");
		try {
			assertEquals("抱歉，订单生成失败", submitAndWait(f));
		} finally {
			System.setProperty("uyijia.server", server.baseUrl());
		}
		shadowOf(f).clearNextStartedActivities(); // the calendar's
		submit(f, "张三", "13800000001", "321023199001011234");
		// Payment starts only after the server answers, so the test waits for a started activity
		// before taking it.
		idleUntil(() -> shadowOf(f).peekNextStartedActivity() != null);
		Intent pay = shadowOf(f).getNextStartedActivity();
		assertEquals("TOUR", pay.getStringExtra("addressId"));
		PayTypeAvtivity p = Robolectric.buildActivity(PayTypeAvtivity.class, pay).setup().get();
		idleUntil(() -> text(p, R.id.tv_pay_type_reveive_address).length() > 0);
		// The payment screen shows the 516 total and a travel-date label where a delivery address
		// would go.
		assertTrue(text(p, R.id.tv_pay_type_money).contains("516.00"));
		assertEquals("出游日期：", text(p, R.id.tv_pay_type_send_address));
		assertTrue(text(f, R.id.tv_tour_submit_order_date).endsWith("日"));
		screenshot(p, "tour-pay");
	}

	static String submitAndWait(TourSubmitOrderActivity f) throws Exception {
		// Clearing toasts first means the wait ends only on a toast from this submit.
		ShadowToast.reset();
		submit(f, "张三", "13800000001", "321023199001011234");
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void bookingChecksAndTotal() throws Exception {
		// Without a MemberId cookie the form starts LoginActivity and finishes itself.
		TourSubmitOrderActivity guest = form();
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guest.isFinishing());

		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "MemberId", "10001");
		TourSubmitOrderActivity f = form();
		// Insurance row 1 adds 10 for the one traveller (348 → 358). Row 0 is no insurance and
		// brings the total back to 348.
		insurance(f, 1);
		assertEquals("订单总价：￥358.0", text(f, R.id.tv_tour_submit_order_total));
		insurance(f, 0);
		assertEquals("我不需要保险", text(f, R.id.tv_tour_submit_order_insurance));
		assertEquals("订单总价：￥348.0", text(f, R.id.tv_tour_submit_order_total));
		// Each call fills one more field, so the toasts give the order of checks: name, phone, id
		// card, date, then phone format and id format.
		assertEquals("联系人不能为空", submit(f, "", "", ""));
		assertEquals("手机号码不能为空", submit(f, "张三", "", ""));
		assertEquals("省份证不能为空", submit(f, "张三", "13800000001", ""));
		assertEquals("请选择出游日期", submit(f, "张三", "13800000001", "321023199001011234"));
		date(f, 6);
		assertEquals("请填写合法的手机号码", submit(f, "张三", "12800000001", "321023199001011234"));
		assertEquals("请填写合法的省份证号码", submit(f, "张三", "13800000001", "32102319901301123X"));
		// After two minus taps on row 0 only 80, the room price, remains in the total.
		count(f, 0, R.id.tv_tour_ticket_msg_minus);
		count(f, 0, R.id.tv_tour_ticket_msg_minus);
		assertEquals("订单总价：￥80.0", text(f, R.id.tv_tour_submit_order_total));
		// a phone of 17x and an id that ends in X pass, to be refused by the server for want of travellers
		ShadowToast.reset();
		submit(f, "张三", "17700000001", "32102319900101123X");
		// The first wait polls for the failure text itself. submitAndWait then shows the same
		// answer comes on a repeated submit.
		idleUntil(() -> "抱歉，订单生成失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("抱歉，订单生成失败", submitAndWait(f));

		// A new form starts again at 348, so an insurance choice does not carry over between
		// forms.
		insurance(f, 1);
		TourSubmitOrderActivity next = form();
		assertEquals("订单总价：￥348.0", text(next, R.id.tv_tour_submit_order_total));
	}

	@Test
	public void tapsBeforeTheDetailCameOrAfterItFailedOpenNothing() throws Exception {
		// A ServerSocket that never accepts holds the detail request open, so the tab and booking
		// taps happen before any data arrives. Closing it in finally ends that request, and the
		// test server's address is restored.
		ServerSocket silent = new ServerSocket(0);
		System.setProperty("uyijia.server", "http://127.0.0.1:" + silent.getLocalPort());
		final TourDetailedActivity d;
		try {
			d = Robolectric.buildActivity(TourDetailedActivity.class, new Intent().putExtra("routeId", "2")).setup().get();
			d.findViewById(R.id.tv_tour_option_charges).performClick();
			d.findViewById(R.id.tv_tour_detailed_reservation).performClick();
		} finally {
			silent.close();
			System.setProperty("uyijia.server", server.baseUrl());
		}
		// Waits until the activity's data field, read reflectively, is set. Booking must still
		// start nothing.
		idleUntil(() -> ReflectionHelpers.getField(d, "data") != null);
		d.findViewById(R.id.tv_tour_detailed_reservation).performClick();
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void theFloatingTabBarLeavesWithTheScreenAndComesBackWithIt() throws Exception {
		ActivityController<TourDetailedActivity> c = Robolectric.buildActivity(TourDetailedActivity.class, new Intent().putExtra("routeId", "2")).setup();
		final TourDetailedActivity d = c.get();
		idleUntil(() -> text(d, R.id.tv_tour_detailed_name).length() > 0);
		// a long itinerary: the page scrolls past its tab bar
		d.findViewById(R.id.wv_detailed_option_context).setMinimumHeight(3000);
		View scroll = d.findViewById(R.id.msv_tour_detailed_scroll);
		scroll.measure(View.MeasureSpec.makeMeasureSpec(scroll.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(scroll.getHeight(), View.MeasureSpec.EXACTLY));
		scroll.layout(scroll.getLeft(), scroll.getTop(), scroll.getRight(), scroll.getBottom());
		c.windowFocusChanged(true);
		// Scrolling 10 pixels beyond the top of the in-page tab bar adds the floating bar as a
		// window. Pause and stop must remove it, and restart must add it back.
		scroll.scrollTo(0, d.findViewById(R.id.in_tour_detailed_option).getTop() + 10);
		View bar = ReflectionHelpers.getField(d, "suspendView");
		assertTrue(windows(d).contains(bar));
		c.pause().stop();
		assertFalse(windows(d).contains(bar));
		c.restart().start().resume();
		assertTrue(windows(d).contains(bar));
	}

	static List<View> windows(TourDetailedActivity d) {
		// Lists the views Robolectric's window manager holds, where the floating bar lives as its
		// own window.
		return ((ShadowWindowManagerImpl) Shadow.extract(d.getWindowManager())).getViews();
	}
}
