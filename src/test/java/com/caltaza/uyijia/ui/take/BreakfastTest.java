/*
 * Robolectric tests for the breakfast screens, and for the breakfast rules on the test server, in
 * area 1. The ordering hours follow the "shopserver.now" property, which at sets and the @After
 * method clears. Tests set the time before an action and then wait for either the added toast or
 * the closed-hours dialog. login sets the MemberId cookie, and menu and call query the server
 * directly through TAKE_CallWebService to check what it stored. next drains the main looper,
 * checks the class of the next started activity and builds it. swipeDelete opens a row's swipe
 * menu with raw touch events.
 */
package com.caltaza.uyijia.ui.take;

import static com.caltaza.uyijia.ui.take.TakeOrderTest.login;
import static com.caltaza.uyijia.ui.take.TakeStoresTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.ServerTest;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.TAKE_CallWebService;
import com.caltaza.uyijia.basedao.TakeServiceXMLParse;
import com.caltaza.uyijia.info.BreakfasInfo;
import com.caltaza.uyijia.info.TakeShopCartInfo;
import com.caltaza.uyijia.ui.HomeActivity;
import com.caltaza.uyijia.ui.PayTypeAvtivity;
import com.caltaza.uyijia.ui.myyijia.LoginActivity;
import com.garrario.custom.controls.MyGridView;

/** Breakfast: the three tabs, packages, build your own, my breakfast (+, -, swipe delete, empty), the order, the ordering hours. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BreakfastTest extends ServerTest {

	@Before
	public void area() {
		// Every activity and server call in these tests uses area 1.
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "AreaId", "1");
	}

	@After
	public void clock() {
		// Cleared after each test so a later test does not run at a fixed time.
		System.clearProperty("shopserver.now");
	}

	static void at(String time) {
		// The day is fixed and only the time changes, so at("12:00") sets noon of that day.
		System.setProperty("shopserver.now", "2026-12-17T" + time);
	}

	/** The member's breakfast menu as "name×count" lines. */
	static List<String> menu(String memberId) {
		List<String> lines = new ArrayList<String>();
		// Reads the member's cart with storeId "-1", the store value these tests use for
		// breakfast, and turns each line into name×count, such as "豆浆×1".
		for (TakeShopCartInfo l : new TakeServiceXMLParse().XMLParseTakeMenu(new TAKE_CallWebService("LoadTakeShopCart")
				.returnData(Arrays.asList("memberId", "storeId", "areaId"), Arrays.asList(memberId, "-1", "1"))))
			lines.add(l.getShopName() + "×" + l.getShopNum());
		return lines;
	}

	static <T extends Activity> T next(Activity from, Class<T> page) {
		// Idling first runs the work that clicks post, so the started intent is queued before it
		// is taken.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	static void closedHoursShown() throws Exception {
		// Waits for a dialog that is showing. The dismiss below means a later call waits for a
		// newly shown dialog rather than this one.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前不在点餐时段!", shadowOf(alert).getTitle());
		assertEquals("请在12：00至次日8：00之间点餐！", shadowOf(alert).getMessage());
		alert.dismiss();
	}

	static void added(String toast) throws Exception {
		idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the toasts makes a repeated call with the same text wait for a new toast rather
		// than match the last one.
		ShadowToast.reset();
	}

	@Test
	public void containerShowsPackagesFirstAndTheTabsSwitchByBroadcast() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.iv_home_take_activities).performClick();
		// The container starts the package page itself, so that page is taken from the container's
		// queue.
		ContainerActivity container = next(home, ContainerActivity.class);
		BreakfastEngineeringActivity packages = next(container, BreakfastEngineeringActivity.class);
		screenshot(packages, "breakfast-01-packages");
		packages.findViewById(R.id.tv_buffet_collocation).performClick();
		BreakfastBuffetActivity buffet = next(container, BreakfastBuffetActivity.class);
		buffet.findViewById(R.id.tv_my_breakfast).performClick();
		// Without a MemberId cookie, my breakfast sends the user to the login page first.
		next(buffet, LoginActivity.class);
		login("10002");
		buffet.findViewById(R.id.tv_my_breakfast).performClick();
		// After login, the same click opens my breakfast, and the container starts it, not the
		// buffet page.
		BreakfastMyActivity my = next(container, BreakfastMyActivity.class);
		my.findViewById(R.id.tv_recommended_packages).performClick();
		next(container, BreakfastEngineeringActivity.class);
		my.findViewById(R.id.tv_buffet_collocation).performClick();
		next(container, BreakfastBuffetActivity.class);
	}

	@Test
	public void aPackageIsAddedForAMemberInTheOrderingHoursOnly() throws Exception {
		BreakfastEngineeringActivity packages = Robolectric.buildActivity(BreakfastEngineeringActivity.class).setup().get();
		ListView list = (ListView) packages.findViewById(R.id.lv_breakfast_recommended_packages);
		// Not logged in, so the click opens the login page instead of adding.
		list.performItemClick(null, 2, 2);
		next(packages, LoginActivity.class);
		login("10002");
		// 08:00 is already past the ordering hours, so the package is refused.
		at("08:00");
		list.performItemClick(null, 2, 2);
		closedHoursShown();
		assertFalse(menu("10002").toString().contains("豆浆+菜包+油条"));
		at("12:00");
		list.performItemClick(null, 2, 2);
		added("恭喜，添加成功！");
		// A second add of the same package raises its count to 2 instead of adding a new line.
		list.performItemClick(null, 2, 2);
		added("恭喜，添加成功！");
		list.performItemClick(null, 5, 5);
		added("恭喜，添加成功！");
		assertTrue(menu("10002").containsAll(Arrays.asList("豆浆+菜包+油条×2", "青椒肉丝面+鸡蛋×1")));
	}

	@Test
	public void buffetGroupsTheBreakfastStoresItemsAndAddsOneInTheHours() throws Exception {
		final BreakfastBuffetActivity buffet = Robolectric.buildActivity(BreakfastBuffetActivity.class).setup().get();
		final ExpandableListView stores = (ExpandableListView) buffet.findViewById(R.id.ev_breakfast_buffet_collocation);
		// The adapter is set only after the store data arrives.
		idleUntil(() -> stores.getExpandableListAdapter() != null);
		ExpandableListAdapter a = stores.getExpandableListAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < a.getGroupCount(); i++)
			names.add(((BreakfasInfo) a.getGroup(i)).getName());
		assertEquals(Arrays.asList("宜佳快餐", "大娘水饺", "老街面馆", "马记面馆", "包子铺"), names);
		// Clicks the fourth group row to expand it. Its grid then holds three items.
		stores.performItemClick(stores.getChildAt(3), 3, 3);
		shadowOf(Looper.getMainLooper()).idle();
		MyGridView grid = (MyGridView) stores.findViewById(R.id.mgv_breakfast_buffet_grid);
		assertEquals(3, grid.getCount());
		screenshot(buffet, "breakfast-02-buffet");

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		next(buffet, LoginActivity.class);
		login("10002");
		// 07:59 is still in the hours that run to eight the next morning.
		at("07:59");
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		added("恭喜，添加成功！");
		assertTrue(menu("10002").contains("小笼包×1"));
		// 11:59 is a minute before the hours open, so the add is refused.
		at("11:59");
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		closedHoursShown();
		assertFalse(menu("10002").contains("豆浆×1"));
	}

	/** Drags the row to the left to show its menu, then taps 删除. */
	static void swipeDelete(ListView list, int position) {
		ViewGroup row = (ViewGroup) list.getChildAt(position);
		// y is the middle of the row.
		float y = row.getTop() + row.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		// Down at x 300 and up at x 100 is a 200-pixel drag to the left.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y, 0));
		// A scrolled row shows that the swipe menu opened. Child 1 of the row is then taken as its
		// button.
		assertTrue(row.getScrollX() > 0);
		row.getChildAt(1).performClick();
	}

	@Test
	public void myBreakfastChangesCountsDeletesLinesAndShowsTheEmptyState() throws Exception {
		login("10003");
		final BreakfastMyActivity my = Robolectric.buildActivity(BreakfastMyActivity.class).setup().get();
		final ListView list = (ListView) my.findViewById(R.id.lv_mybreakfast_list);
		// Member 10003 starts with two lines: 青椒肉丝面+鸡蛋×1 at 6 and 豆浆×2 at 9, 6 + 18 = 24.
		idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
		assertEquals("合计: 24.0元", text(my, R.id.tv_mybreakfast_combined));
		screenshot(my, "breakfast-03-my");
		// Plus on the first line adds 6, so the total goes from 24 to 30.
		list.getChildAt(0).findViewById(R.id.iv_mybreakfast_item_plus).performClick();
		idleUntil(() -> text(my, R.id.tv_mybreakfast_combined).equals("合计: 30.0元"));
		// Minus on the second line takes 9, so the total goes from 30 to 21 and 豆浆 drops to 1.
		list.getChildAt(1).findViewById(R.id.iv_mybreakfast_item_minus).performClick();
		idleUntil(() -> text(my, R.id.tv_mybreakfast_combined).equals("合计: 21.0元"));
		assertEquals("1", ((TextView) list.getChildAt(1).findViewById(R.id.tv_mybreakfast_item_nums)).getText().toString());
		assertEquals(Arrays.asList("青椒肉丝面+鸡蛋×2", "豆浆×1"), menu("10003"));

		// Deleting the 12 of the first line leaves 9.
		swipeDelete(list, 0);
		idleUntil(() -> list.getCount() == 1);
		assertEquals("合计: 9.0元", text(my, R.id.tv_mybreakfast_combined));
		// Deleting the last line shows the empty view and a total of 0.
		swipeDelete(list, 0);
		idleUntil(() -> my.findViewById(R.id.tv_breakfast_no_data).getVisibility() == View.VISIBLE);
		assertEquals("合计: 0元", text(my, R.id.tv_mybreakfast_combined));
		assertEquals(Arrays.asList(), menu("10003"));
	}

	@Test
	public void myBreakfastTotalStaysTheSumWhileTheListScrolls() throws Exception {
		login("10002");
		at("12:00");
		// Twelve packages at 4 each make the list longer than the screen, so rows are recycled as
		// it scrolls.
		for (int i = 1; i <= 12; i++)
			assertEquals("true", call("AddTao2", "takeoutId", "-1", "name1", "套餐" + i, "money", "4", "storename", "包子铺", "_areaId", "1",
					"member", "10002"));
		double sum = 0;
		for (TakeShopCartInfo l : new TakeServiceXMLParse().XMLParseTakeMenu(new TAKE_CallWebService("LoadTakeShopCart")
				.returnData(Arrays.asList("memberId", "storeId", "areaId"), Arrays.asList("10002", "-1", "1"))))
			sum = Double.parseDouble(l.getShopCost()) * Integer.parseInt(l.getShopNum()) + sum;
		final BreakfastMyActivity my = Robolectric.buildActivity(BreakfastMyActivity.class).setup().get();
		final ListView list = (ListView) my.findViewById(R.id.lv_mybreakfast_list);
		idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
		// Scrolls to the end, the top and the end again, idling after each, so recycled rows are
		// rebound before the total is read.
		for (int p : new int[] { list.getCount() - 1, 0, list.getCount() - 1 }) {
			list.setSelection(p);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("合计: " + sum + "元", text(my, R.id.tv_mybreakfast_combined));
	}

	@Test
	public void theOrderIsRefusedOutsideTheHoursAndGoesToConfirmationAndPaymentInThem() throws Exception {
		login("10001");
		final BreakfastMyActivity my = Robolectric.buildActivity(BreakfastMyActivity.class).setup().get();
		idleUntil(() -> ((ListView) my.findViewById(R.id.lv_mybreakfast_list)).getChildCount() == 2);
		// 09:30 is outside the hours, so the order is refused with the dialog.
		at("09:30");
		my.findViewById(R.id.but_breakfast_now_place_order).performClick();
		closedHoursShown();
		// 23:30 is inside the hours that run past midnight.
		at("23:30");
		my.findViewById(R.id.but_breakfast_now_place_order).performClick();
		// The order starts its next page only after a server reply, so the test waits for it.
		idleUntil(() -> shadowOf(my).peekNextStartedActivity() != null);
		final TakeAffirmOrderActivity order = next(my, TakeAffirmOrderActivity.class);
		idleUntil(() -> text(order, R.id.tv_take_cargo_name_phone).contains("张三"));
		assertEquals("合计：￥24.0", text(order, R.id.tv_affirm_order_total));
		assertEquals(View.GONE, order.findViewById(R.id.tv_prompt_update_post).getVisibility());
		screenshot(order, "breakfast-04-confirm");
		order.findViewById(R.id.tv_affirm_submit_order).performClick();
		idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
		final PayTypeAvtivity payment = next(order, PayTypeAvtivity.class);
		idleUntil(() -> text(payment, R.id.tv_pay_type_money).contains("￥24.00"));
		// Placing the order empties the member's breakfast menu on the server.
		assertEquals(Arrays.asList(), menu("10001"));
	}

	static String call(String method, String... keyValues) {
		List<String> keys = new ArrayList<String>(), values = new ArrayList<String>();
		// Pairs arguments in order: even slots are keys and odd slots are values, so ("a", "1")
		// sends a=1. An odd count throws on the missing value; no arguments send empty lists.
		for (int i = 0; i < keyValues.length; i += 2) {
			keys.add(keyValues[i]);
			values.add(keyValues[i + 1]);
		}
		// Returns the server's reply text, such as "true", "false" or "time".
		return new TAKE_CallWebService(method).isSucceed(keys, values);
	}

	@Test
	public void theServerTakesBreakfastFromNoonToEightTheNextMorning() {
		// Checks both edges: 11:59 is closed, 12:00 open, 07:59 open, 08:00 closed. The message
		// names the time that failed.
		for (String[] t : new String[][] { { "11:59", "false" }, { "12:00", "true" }, { "07:59", "true" }, { "08:00", "false" } }) {
			at(t[0]);
			assertEquals(t[0], t[1], call("NowDate"));
		}
		// The clock is still at 08:00 from the loop, so the add calls return "time" instead of
		// adding.
		assertEquals("time", call("AddTao2", "takeoutId", "-1", "name1", "白粥+菜包+小菜", "money", "4", "storename", "大娘水饺", "_areaId", "1",
				"member", "10001"));
		assertEquals("time", call("AddShoppingCartone", "takeoutid", "19", "_areaId", "1", "member", "10001"));
		// Submitting an order is also refused at 08:00, with "false".
		assertEquals("false", call("TakeSubmitOrder", "memberId", "10001", "areaId", "1", "storeId", "-1", "addressId", "1", "updatePost", "",
				"postAge", "0", "reserveTime", "", "breakMark", "", "remark", "", "isGirl", "0"));
	}

	@Test
	public void theTakeoutMenuChangesCountsAndDeletesLines() throws Exception {
		login("10001");
		// Store 1 with sendFee 20 and postAge 5, for member 10001.
		final TakeProductMenuActivity menu = TakeOrderTest.menu("1", "20", "5");
		final ListView lines = (ListView) menu.findViewById(R.id.lv_take_menu_list);
		assertEquals("合计：￥34.0", text(menu, R.id.tv_take_menu_total));
		// The total goes from 34 to 46 after one plus, so the second line costs 12 and the first
		// 22.
		lines.getChildAt(1).findViewById(R.id.tv_take_menu_plus).performClick();
		idleUntil(() -> text(menu, R.id.tv_take_menu_total).equals("合计：￥46.0"));
		lines.getChildAt(1).findViewById(R.id.tv_take_menu_minus).performClick();
		idleUntil(() -> text(menu, R.id.tv_take_menu_total).equals("合计：￥34.0"));
		// Deleting the 22 line leaves one line of 12. The total of 17 with the fee note is that 12
		// plus the postAge of 5.
		lines.getChildAt(0).findViewById(R.id.tv_take_menu_delete).performClick();
		idleUntil(() -> lines.getCount() == 1);
		assertEquals("合计：￥17.0(含外送费)", text(menu, R.id.tv_take_menu_total));
		assertEquals("1", TakeOrderTest.count("10001", "1"));
	}
}
