/*
 * Robolectric tests for the takeout product page, the option screen, the menu with its total, the
 * reserve-time popup, the confirmation and payment, all in area 1. The test server is stopped and
 * started before each test. Activities started for a result are built from the captured intent,
 * and their result is handed back by hand with receiveResult. Server tables read through data()
 * check what was stored. The helpers login, count and menu are shared with BreakfastTest, and turn
 * and tap drive widgets with raw MotionEvents.
 */
package com.caltaza.uyijia.ui.take;

import static com.caltaza.uyijia.ui.take.TakeStoresTest.storePage;
import static com.caltaza.uyijia.ui.take.TakeStoresTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.ServerTest;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.TAKE_CallWebService;
import com.caltaza.uyijia.ui.PayTypeAvtivity;
import com.caltaza.uyijia.ui.SendAddressActivity;
import com.caltaza.uyijia.ui.myyijia.LoginActivity;

/** Takeout menu and order: "+" and options, the menu with its total, clearing, reserve time, confirmation and payment. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TakeOrderTest extends ServerTest {

	@Before
	public void area() throws Exception {
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "AreaId", "1");
		stopServer();
		startServer();
	}

	static void login(String memberId) {
		// Login is only this cookie; no server call is made.
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "MemberId", memberId);
	}

	static String count(String memberId, String storeId) {
		// Returns the server's count of menu lines as text, such as "2" after two adds.
		return new TAKE_CallWebService("TakeShopCartCount").isSucceed(Arrays.asList("memberId", "storeId", "areaId"),
				Arrays.asList(memberId, storeId, "1"));
	}

	static void pick(GridView grid, int position) {
		// Idling lays the grid out first, so getChildAt returns the view at that position for the
		// click.
		shadowOf(Looper.getMainLooper()).idle();
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	@Test
	public void plusAddsToTheMenuAndOptionsAreChosenFirst() throws Exception {
		final TakeMainDetailedActivity page = storePage("宜佳快餐");
		final ListView products = (ListView) page.findViewById(R.id.lv_store_product_list);
		idleUntil(() -> products.getAdapter() != null && products.getChildCount() > 2);
		products.getChildAt(0).findViewById(R.id.tv_product_plus).performClick();
		// Without a member the plus opens the login page instead of adding.
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		login("10002");
		// An item without options is added at once, and the label counts it straight away.
		products.getChildAt(0).findViewById(R.id.tv_product_plus).performClick();
		assertEquals("菜单(1)", text(page, R.id.tv_take_menus));
		// The server count lags the label, so the test waits for it.
		idleUntil(() -> "1".equals(count("10002", "1")));

		// This item has options, so plus opens the option screen for a result instead of adding.
		products.getChildAt(1).findViewById(R.id.tv_product_plus).performClick();
		IntentForResult options = shadowOf(page).getNextStartedActivityForResult();
		Activity taste = Robolectric.buildActivity(TakeCharacteristicActivity.class, options.intent).setup().get();
		// With nothing chosen the confirm is refused, and the screen stays open.
		taste.findViewById(R.id.tv_takeou_taste_confirm).performClick();
		assertEquals("请选择必选项", ShadowToast.getTextOfLatestToast());
		pick((GridView) taste.findViewById(R.id.gv_takeou_required_a_grid), 0);
		pick((GridView) taste.findViewById(R.id.gv_takeou_taste_assist_grid), 0);
		taste.findViewById(R.id.tv_takeou_taste_confirm).performClick();
		assertEquals("请选择必选项", ShadowToast.getTextOfLatestToast());
		// The required picks a and b must both be made; a and the assist grid alone were still
		// refused above.
		pick((GridView) taste.findViewById(R.id.gv_takeou_required_a_grid), 1);
		pick((GridView) taste.findViewById(R.id.gv_takeou_required_b_grid), 1);
		screenshot(taste, "take-06-options");
		taste.findViewById(R.id.tv_takeou_taste_confirm).performClick();
		idleUntil(() -> taste.isFinishing());
		// Hands the option screen's result back to the page, which then counts the new line.
		shadowOf(page).receiveResult(options.intent, shadowOf(taste).getResultCode(), shadowOf(taste).getResultIntent());
		assertEquals("菜单(2)", text(page, R.id.tv_take_menus));
		assertEquals("2", count("10002", "1"));
		// The options are kept as the line's Remark, each followed by "/".
		assertEquals("加蛋/大份/微辣/", lastMenuLine().get("Remark"));

		page.findViewById(R.id.tv_take_menus).performClick();
		Intent open = shadowOf(page).getNextStartedActivityForResult().intent;
		final TakeProductMenuActivity menu = Robolectric.buildActivity(TakeProductMenuActivity.class, open).setup().get();
		final ListView lines = (ListView) menu.findViewById(R.id.lv_take_menu_list);
		idleUntil(() -> lines.getAdapter() != null);
		assertEquals("合计：￥48.0", text(menu, R.id.tv_take_menu_total));
		screenshot(menu, "take-07-menu");

		// Clearing asks first; the dialog's confirm button empties the menu.
		menu.findViewById(R.id.tv_this_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
		idleUntil(() -> lines.getAdapter().getCount() == 0);
		assertEquals("", text(menu, R.id.tv_take_menu_total));
		assertEquals("0", count("10002", "1"));
		// With no lines, submit only shows a toast.
		menu.findViewById(R.id.tv_take_submit_order).performClick();
		assertEquals("菜单中没有需要结算的商品", ShadowToast.getTextOfLatestToast());
		// Back returns a result that the page reads to reset its label to 菜单(0).
		menu.findViewById(R.id.iv_return_back).performClick();
		shadowOf(page).receiveResult(open, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		assertEquals("菜单(0)", text(page, R.id.tv_take_menus));
	}

	static Map<String, String> lastMenuLine() {
		// The last row of the table is taken as the line last written.
		return data().table("take_menu").get(data().table("take_menu").size() - 1);
	}

	@Test
	public void sizesWithoutAPriceOfTheirOwnTakeTheFirstPrice() throws Exception {
		login("10002");
		// Only the first option group is on, with three sizes but two prices, "22/28".
		Intent sizes = new Intent().putExtra("isCharacter", new boolean[] { true, false, false, false, false })
				.putExtra("characteristic", "小份/中份/大份").putExtra("characteristic1", "0").putExtra("characteristic2", "0")
				.putExtra("characteristic3", "0").putExtra("characteristic4", "0").putExtra("name", "红烧排骨套餐")
				.putExtra("price", "22/28").putExtra("takeOutId", "2").putExtra("remark", "");
		final Activity taste = Robolectric.buildActivity(TakeCharacteristicActivity.class, sizes).setup().get();
		// Position 2 is the third size, which has no price of its own, so the line costs 22, the
		// first price.
		pick((GridView) taste.findViewById(R.id.gv_takeou_required_a_grid), 2);
		taste.findViewById(R.id.tv_takeou_taste_confirm).performClick();
		idleUntil(() -> taste.isFinishing());
		// Remark and Cost are joined with a space, so "大份/" and "22" give "大份/ 22".
		assertEquals("大份/ 22", lastMenuLine().get("Remark") + " " + lastMenuLine().get("Cost"));
	}

	/** Picks the options in the taste screen opened for the result, confirms, and hands the result back. */
	static void options(Activity from, IntentForResult sent, int a, int b, int assist) throws Exception {
		final Activity taste = Robolectric.buildActivity(TakeCharacteristicActivity.class, sent.intent).setup().get();
		pick((GridView) taste.findViewById(R.id.gv_takeou_required_a_grid), a);
		pick((GridView) taste.findViewById(R.id.gv_takeou_required_b_grid), b);
		// A negative assist leaves the assist grid untouched.
		if (assist >= 0)
			pick((GridView) taste.findViewById(R.id.gv_takeou_taste_assist_grid), assist);
		taste.findViewById(R.id.tv_takeou_taste_confirm).performClick();
		idleUntil(() -> taste.isFinishing());
		// Sends the option screen's result back to the activity that started it.
		shadowOf(from).receiveResult(sent.intent, shadowOf(taste).getResultCode(), shadowOf(taste).getResultIntent());
	}

	@Test
	public void editChangesAMenuLinesOptionsAndPrice() throws Exception {
		login("10002");
		final TakeMainDetailedActivity page = storePage("宜佳快餐");
		final ListView products = (ListView) page.findViewById(R.id.lv_store_product_list);
		idleUntil(() -> products.getAdapter() != null && products.getChildCount() > 2);
		products.getChildAt(1).findViewById(R.id.tv_product_plus).performClick();
		// Options a 1 and b 2 with no assist give a line of 28.
		options(page, shadowOf(page).getNextStartedActivityForResult(), 1, 2, -1);
		page.findViewById(R.id.tv_take_menus).performClick();
		final TakeProductMenuActivity menu = Robolectric.buildActivity(TakeProductMenuActivity.class,
				shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
		final ListView lines = (ListView) menu.findViewById(R.id.lv_take_menu_list);
		idleUntil(() -> lines.getAdapter() != null && lines.getChildCount() == 1);
		assertEquals("合计：￥28.0", text(menu, R.id.tv_take_menu_total));

		// The edit button opens the option screen for a result with the line's product.
		lines.getChildAt(0).findViewById(R.id.tv_take_menu_compile).performClick();
		idleUntil(() -> shadowOf(menu).peekNextStartedActivityForResult() != null);
		IntentForResult edit = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals("红烧排骨套餐", edit.intent.getStringExtra("name"));
		// Choosing a 1, b 1 and assist 1 changes the same line to 29. The table row keeps the
		// member and takes the new remark and cost.
		options(menu, edit, 1, 1, 1);
		idleUntil(() -> text(menu, R.id.tv_take_menu_total).equals("合计：￥29.0"));
		assertEquals("￥29", ((TextView) lines.getChildAt(0).findViewById(R.id.tv_take_menu_price)).getText().toString());
		Map<String, String> line = lastMenuLine();
		assertEquals("10002 加饭/大份/微辣/ 29", line.get("MemberId") + " " + line.get("Remark") + " " + line.get("Cost"));
	}

	static TakeProductMenuActivity menu(String storeId, String sendFee, String postAge) throws Exception {
		// The menu reads its store and fee rule from these extras alone.
		Intent open = new Intent().putExtra("storeId", storeId).putExtra("sendFee", sendFee).putExtra("postAge", postAge);
		final TakeProductMenuActivity menu = Robolectric.buildActivity(TakeProductMenuActivity.class, open).setup().get();
		idleUntil(() -> ((ListView) menu.findViewById(R.id.lv_take_menu_list)).getAdapter() != null);
		return menu;
	}

	/** Opens the reserve-time popup of the menu once its hours are in. */
	static View reserve(TakeProductMenuActivity menu) throws Exception {
		menu.findViewById(R.id.tv_take_submit_order).performClick();
		// The reserve-time popup is the latest popup window the application shadow recorded.
		final View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// One of the two boxes becomes checked only once the store's hours are loaded.
		idleUntil(() -> ((CheckBox) popup.findViewById(R.id.cb_take_quickly_checked)).isChecked()
				|| ((CheckBox) popup.findViewById(R.id.cb_take_reserve_checked)).isChecked());
		return popup;
	}

	/** Drags the wheel up by the items. */
	static void turn(View wheel, int items) {
		// One wheel item is 36 scaled pixels. With a scaledDensity of 1, two items move the touch
		// from 300 to 228. No ACTION_UP is sent.
		float step = 36 * wheel.getResources().getDisplayMetrics().scaledDensity;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 300, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 0, 300 - step * items, 0));
	}

	/** Taps the view as a finger does, so a view that is not enabled takes the touch without a click. */
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Down and up at (1, 1), inside the view.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		// Idling runs the click that the touch posts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent finish(TakeProductMenuActivity menu, View popup) throws Exception {
		// Counts toasts first, so a new toast is noticed even if its text matches an earlier one.
		final int toasts = ShadowToast.shownToastCount();
		popup.findViewById(R.id.tv_take_finish).performClick();
		// Ends on whichever comes first: a started activity or a new toast.
		idleUntil(() -> shadowOf(menu).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
		// Returns null when only a toast appeared.
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void menuTotalsFollowTheFeeRuleAndAClosedStoreTakesReservationsOnly() throws Exception {
		login("10003");
		// Store 1 with sendFee 20 and postAge 5. Member 10003 has 8 in it, so the total is 8 + 5 =
		// 13 with the fee note.
		TakeProductMenuActivity open = menu("1", "20", "5");
		assertEquals("合计：￥13.0(含外送费)", text(open, R.id.tv_take_menu_total));
		View popup = reserve(open);
		// Switching to reserve shows the first reserve time in the box text.
		popup.findViewById(R.id.cb_take_reserve_checked).performClick();
		assertEquals("预定 (今天:00:00)", ((CheckBox) popup.findViewById(R.id.cb_take_reserve_checked)).getText().toString());
		popup.findViewById(R.id.cb_take_quickly_checked).performClick();
		Intent order = finish(open, popup);
		assertEquals(TakeAffirmOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("", order.getStringExtra("reserveTime"));
		assertEquals(20, order.getIntExtra("sendFee", 0));
		// Store 3, with sendFee 15 and postAge 4, shows 15 without the fee note.
		assertEquals("合计：￥15.0", text(menu("3", "15", "4"), R.id.tv_take_menu_total));

		// Store 2 is closed, so the popup offers reservations only.
		TakeProductMenuActivity closed = menu("2", "0", "3");
		assertEquals("合计：￥18.0(含外送费)", text(closed, R.id.tv_take_menu_total));
		popup = reserve(closed);
		CheckBox reserve = (CheckBox) popup.findViewById(R.id.cb_take_reserve_checked);
		// Ordering now is hidden, not just unchecked.
		assertEquals(View.INVISIBLE, popup.findViewById(R.id.cb_take_quickly_checked).getVisibility());
		assertEquals("预定 (今天:06:00)", reserve.getText().toString());
		screenshot(closed, "take-08-reserve");
		// The first reserve time falls outside the store's hours, so finish is refused with a
		// toast and no page.
		assertNull(finish(closed, popup));
		assertEquals("店铺不在营业时间内，请正确选择预定时间", ShadowToast.getTextOfLatestToast());
		// One item on the day wheel moves to tomorrow; two on the hour wheel move 06:00 to 08:00.
		turn(popup.findViewById(R.id.wv_take_choose_day), 1);
		turn(popup.findViewById(R.id.wv_take_choose_hh), 2);
		assertEquals("预定 (明天:08:00)", reserve.getText().toString());
		assertEquals("明天:08:00", finish(closed, popup).getStringExtra("reserveTime"));

		// Builds the confirmation from the store 1 intent for member 10003, who has no address
		// picked.
		TakeAffirmOrderActivity noAddress = Robolectric.buildActivity(TakeAffirmOrderActivity.class, order).setup().get();
		// Waits for the loading dialog to close before submitting.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		noAddress.findViewById(R.id.tv_affirm_submit_order).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderGoesToThePickedAddressWithItsFeeAndOpensPayment() throws Exception {
		login("10001");
		TakeProductMenuActivity menu = menu("1", "20", "5");
		assertEquals("合计：￥34.0", text(menu, R.id.tv_take_menu_total));
		// Finishes with the popup's default choice, so the order is for now.
		Intent confirm = finish(menu, reserve(menu));
		final TakeAffirmOrderActivity order = Robolectric.buildActivity(TakeAffirmOrderActivity.class, confirm).setup().get();
		idleUntil(() -> text(order, R.id.tv_take_cargo_name_phone).contains("张三"));
		assertEquals("合计：￥34.0", text(order, R.id.tv_affirm_order_total));
		((CheckBox) order.findViewById(R.id.cb_affirm_order_belle)).setChecked(true);
		// Checking this box adds 2 to the total, 34 to 36, and shows the freight note.
		assertEquals("合计：￥36.0", text(order, R.id.tv_affirm_order_total));
		assertEquals("(含运费)", text(order, R.id.tv_affirm_order_freight));

		order.findViewById(R.id.rl_set_address).performClick();
		IntentForResult pick = shadowOf(order).getNextStartedActivityForResult();
		// Clears the queue so the later peek for a started activity sees only the payment page.
		shadowOf(order).clearNextStartedActivities();
		final Activity addresses = Robolectric.buildActivity(SendAddressActivity.class, pick.intent).setup().get();
		// The address list holds three entries. The click below picks position 2 with id 0.
		idleUntil(() -> ((ListView) addresses.findViewById(R.id.smlv_address_list)).getCount() == 3);
		((ListView) addresses.findViewById(R.id.smlv_address_list)).performItemClick(null, 2, 0);
		// The picked address returns as the result, and the confirmation reloads with it.
		shadowOf(order).receiveResult(pick.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		// That address raises the total to 46 and shows the updated-fee prompt.
		idleUntil(() -> order.findViewById(R.id.tv_prompt_update_post).getVisibility() == View.VISIBLE);
		assertEquals("合计：￥46.0", text(order, R.id.tv_affirm_order_total));
		assertTrue(text(order, R.id.tv_take_cargo_name_phone).contains("李娟"));
		screenshot(order, "take-09-confirm");

		((EditText) order.findViewById(R.id.et_affirm_order_remark)).setText("不要香菜");
		// An unreachable server makes the first submit fail with a toast. The address is restored
		// in finally.
		System.setProperty("uyijia.server", "http://127.0.0.1:1");
		try {
			tap(order.findViewById(R.id.tv_affirm_submit_order));
			idleUntil(() -> "系统异常，订单生成失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("uyijia.server", server.baseUrl());
		}
		// Counts the orders before the two quick taps that follow.
		int orders = data().table("orders").size();
		// Two taps in a row must make only one order. The second tap shows the wait toast.
		tap(order.findViewById(R.id.tv_affirm_submit_order));
		tap(order.findViewById(R.id.tv_affirm_submit_order));
		idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
		// Waits a second of real time and drains the looper, so a second order, if one were made,
		// would show in the table.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("正在生成订单，请稍等…", ShadowToast.getTextOfLatestToast());
		assertEquals(orders + 1, data().table("orders").size());
		Intent pay = shadowOf(order).getNextStartedActivity();
		// Finds the new order by the orderNo that the payment intent carries and checks that the
		// remark was stored.
		assertEquals("不要香菜", data().table("orders").stream().filter(o -> o.get("OrderNo").equals(pay.getStringExtra("orderNo")))
				.findFirst().get().get("Remark"));
		assertEquals(PayTypeAvtivity.class.getName(), pay.getComponent().getClassName());
		final Activity payment = Robolectric.buildActivity(PayTypeAvtivity.class, pay).setup().get();
		idleUntil(() -> text(payment, R.id.tv_pay_type_money).contains("￥46.00"));
		assertEquals("收  货  人：李娟", text(payment, R.id.tv_pay_type_reveive_name));
		screenshot(payment, "take-10-pay");
		// Placing the order empties the member's menu for store 1.
		assertEquals("0", count("10001", "1"));
	}
}
