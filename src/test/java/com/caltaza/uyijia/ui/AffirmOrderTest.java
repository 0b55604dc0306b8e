/*
 * Drives the order confirmation screen against the test server and checks what it shows and the
 * rows the server then holds. Helpers build buy-now intents, open the screen and wait for its
 * data, and submit orders.
 */
package com.caltaza.uyijia.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.caltaza.uyijia.R.id.*;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import android.content.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;


/** Order confirmation: address, groups, freight and extras, out of stock, the orders made. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AffirmOrderTest extends ShopTest {
	/**
	 * Intent for ordering one product directly instead of from the cart; isUrgent is set only for
	 * type 1.
	 */
	static Intent buyNow(int type, String pId, String price, String number) {
		return new Intent(RuntimeEnvironment.getApplication(), AffirmOrderActivity.class).putExtra("isShopcart", false).putExtra("pId", pId)
				.putExtra("productPrice", price).putExtra("number", number).putExtra("type", type).putExtra("isUrgent", type == 1);
	}

	/**
	 * Clears the static data first so the wait sees this screen's own load; with who null it waits
	 * for that data, otherwise for the name in the address line.
	 */
	static AffirmOrderActivity open(Intent intent, String who) throws Exception {
		AffirmOrderActivity.data = null;
		AffirmOrderActivity o = Robolectric.buildActivity(AffirmOrderActivity.class, intent).setup().get();
		idleUntil(() -> who == null ? AffirmOrderActivity.data != null : text(o, tv_take_cargo_name_phone).contains(who));
		return o;
	}

	static Intent submit(AffirmOrderActivity o) throws Exception {
		o.findViewById(tv_affirm_submit_order).performClick();
		// Returns only after the screen has started its next activity, consuming it.
		idleUntil(() -> shadowOf(o).peekNextStartedActivity() != null);
		return shadowOf(o).getNextStartedActivity();
	}

	/** A finger's tap, as the screen gets it; a disabled view takes it without a click. */
	static void tap(View v) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tickedLinesBecomeOneOrderAModuleAndOpenPayment() throws Exception {
		login("10001", "1");
		ShopcartActivity c = cart();
		tick(c, 3, 4);
		c.findViewById(tv_shopcart_submit_order).performClick();
		AffirmOrderActivity o = open(shadowOf(c).getNextStartedActivity(), "张三");
		assertEquals("江苏省  宝应县  安宜镇  叶挺路18号", text(o, tv_take_cargo_address));
		assertEquals(2, ((ExpandableListView) o.findViewById(ev_affirm_order_list)).getExpandableListAdapter().getGroupCount());
		assertEquals("合计：￥92.9 (含运费)", texts(o, tv_affirm_order_total, tv_affirm_order_freight));
		assertEquals(View.GONE, o.findViewById(cb_affirm_order_urgent).getVisibility());
		((CheckBox) o.findViewById(cb_affirm_order_belle)).setChecked(true);
		// Ticking this extra raises the total from 92.9 to 94.9.
		assertEquals("合计：￥94.9", text(o, tv_affirm_order_total));
		type(o.getWindow(), et_affirm_order_remark, "放门口");
		idleUntil(() -> true);
		screenshot(o, "order-cart");

		Intent pay = submit(o);
		// One order number per module group, joined by a slash.
		String[] nos = pay.getStringExtra("orderNo").split("/");
		assertEquals(2, nos.length);
		Map<String, String> pjcs = row("orders", "OrderNo", nos[0]), sale = row("orders", "OrderNo", nos[1]);
		// The two orders, 16.90 and 78.00, add up to the 94.90 the payment screen shows; the
		// remark goes to the first.
		assertEquals("1 16.90 放门口", pjcs.get("Type") + " " + pjcs.get("Money") + " " + pjcs.get("Remark"));
		assertEquals("3 78.00", sale.get("Type") + " " + sale.get("Money"));
		assertNull(row("carts", "Id", "4"));
		assertNull(row("carts", "Id", "5"));
		assertEquals("3 77", row("colors", "Id", "23").get("Stock") + " " + row("pjcs_products", "Id", "1003").get("Stock"));

		PayTypeAvtivity p = Robolectric.buildActivity(PayTypeAvtivity.class, pay).setup().get();
		idleUntil(() -> text(p, tv_pay_type_money).equals("支付金额： ￥94.90"));
		assertEquals(nos[0] + "\n" + nos[1], text(p, tv_pay_type_otderno));
		screenshot(p, "order-pay");
	}

	@Test
	public void freightFollowsTheAreaAndTheExtrasAddTheirFees() throws Exception {
		// Each pair is an area id and the total for one unit at 10, so the freight is 5.0, 8.0 and
		// 6.0.
		String[][] areas = { { "1", "15.0" }, { "4", "18.0" }, { "6", "16.0" } };
		for (String[] a : areas) {
			login("10001", a[0]);
			assertEquals("合计：￥" + a[1], text(open(buyNow(1, "1003", "10", "1"), "张三"), tv_affirm_order_total));
		}
		login("10001", "1");
		AffirmOrderActivity o = open(buyNow(1, "1003", "10", "2"), "张三");
		// Two units at 10 in area 1 total 20.0 with a blank freight note; then urgent adds 5.0 and
		// the note appears.
		assertEquals("合计：￥20.0 ", texts(o, tv_affirm_order_total, tv_affirm_order_freight));
		CheckBox urgent = (CheckBox) o.findViewById(cb_affirm_order_urgent);
		urgent.setChecked(true);
		assertEquals("合计：￥25.0 (含运费)", texts(o, tv_affirm_order_total, tv_affirm_order_freight));
		// A type 2 product at 19.5 totals 24.5.
		assertEquals("合计：￥24.5", text(open(buyNow(2, "2001", "19.5", "1"), "张三"), tv_affirm_order_total));

		o = open(buyNow(4, "5001", "159", "2").putExtra("fromId", 13), "张三");
		assertEquals("合计：￥318.0", text(o, tv_affirm_order_total));
		// The type 4 order with fromId is stored as type 5 at the bare 318.00.
		Map<String, String> gcon = row("orders", "OrderNo", submit(o).getStringExtra("orderNo"));
		assertEquals("5 318.00", gcon.get("Type") + " " + gcon.get("Money"));
		assertEquals("48", row("gcon_products", "Id", "5001").get("Stock"));
	}

	@Test
	public void anOrderNeedsAnAddressAndGoodsInStock() throws Exception {
		login("10003", "1");
		// Member 10003 has no address, so the screen offers a new one and submit stops at a toast.
		AffirmOrderActivity none = open(buyNow(1, "1030", "12", "1"), null);
		assertTrue(none.findViewById(tv_new_address).isShown());
		none.findViewById(tv_affirm_submit_order).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

		login("10001", "1");
		// Four units are more than the stock, so the server refuses and no order row is added.
		AffirmOrderActivity o = open(buyNow(1, "1030", "12", "4"), "张三");
		int orders = data().table("orders").size();
		o.findViewById(tv_affirm_submit_order).performClick();
		idleUntil(() -> "库存不足，订单生成失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(orders, data().table("orders").size());
	}

	@Test
	public void aSubmitThatFailedCanBeTriedAgainAndTwoTapsMakeOneOrder() throws Exception {
		login("10001", "1");
		AffirmOrderActivity o = open(buyNow(1, "1003", "10", "2"), "张三");
		View submit = o.findViewById(tv_affirm_submit_order);
		// With the server down the first submit fails; after the restart, two quick taps must
		// create exactly one order.
		stopServer();
		tap(submit);
		idleUntil(() -> "系统异常，订单生成失败".equals(ShadowToast.getTextOfLatestToast()));
		startServer();
		int orders = data().table("orders").size();
		tap(submit);
		tap(submit);
		idleUntil(() -> shadowOf(o).peekNextStartedActivity() != null);
		// Gives a possible second request time to reach the server before the orders are counted.
		Thread.sleep(500);
		idleUntil(() -> true);
		assertEquals(orders + 1, data().table("orders").size());
	}
}
