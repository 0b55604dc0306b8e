/*
 * Tests the address list opened from the order confirmation screen and the address form it opens,
 * checking labels, toasts and the server's addresses table. addresses, form and save do the
 * activity round trips: each builds the activity started for a result from its intent, and save
 * hands the form's result back to the list through receiveResult. Rows are driven through their
 * child views. Child 1 of a row opens its form and child 2 deletes it, as the checks after each
 * click show.
 */
package com.caltaza.uyijia.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.caltaza.uyijia.R.id.*;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import android.app.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.garrario.wheelview.WheelView;

/** Delivery addresses: picked from the order, made default, edited, deleted, added on the wheels. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendAddressTest extends ShopTest {
	/**
	 * Clicking the order's address line starts the list for a result; peek waits without taking
	 * the intent, and the build then takes it.
	 */
	static SendAddressActivity addresses(AffirmOrderActivity o) throws Exception {
		o.findViewById(rl_set_address).performClick();
		idleUntil(() -> shadowOf(o).peekNextStartedActivityForResult() != null);
		return Robolectric.buildActivity(SendAddressActivity.class, shadowOf(o).getNextStartedActivityForResult().intent).setup().get();
	}

	/**
	 * The next for-result intent of from must already be queued when this is called.
	 */
	static NewAddressActivity form(Activity from) throws Exception {
		NewAddressActivity n = Robolectric.buildActivity(NewAddressActivity.class, shadowOf(from).getNextStartedActivityForResult().intent)
				.setup().get();
		// The wheel's private adapter field is read by reflection to tell when the area data has
		// arrived. The loop runs up to 200 rounds of a 25 ms sleep plus an always-true idleUntil,
		// about 5 seconds. The form is returned even if the adapter never appears.
		Field f = WheelView.class.getDeclaredField("adapter");
		f.setAccessible(true);
		for (int i = 0; i < 200 && f.get(n.findViewById(wv_address_choose_area)) == null; i++) {
			Thread.sleep(25);
			idleUntil(() -> true);
		}
		return n;
	}

	/**
	 * The form must finish before its result code and intent are read; they are delivered to list
	 * with the form's own intent as the request.
	 */
	static void save(Activity list, NewAddressActivity n) throws Exception {
		n.findViewById(tv_send_new_update_save).performClick();
		idleUntil(() -> n.isFinishing());
		shadowOf(list).receiveResult(n.getIntent(), shadowOf(n).getResultCode(), shadowOf(n).getResultIntent());
	}

	@Test
	public void addressesAreMadeDefaultEditedAndDeleted() throws Exception {
		login("10001", "1");
		// Member 10001 has three addresses, with Id 1 the default on row 0.
		SendAddressActivity a = addresses(AffirmOrderTest.open(AffirmOrderTest.buyNow(1, "1003", "5.5", "1"), "张三"));
		idleUntil(() -> list(a).getChildCount() == 3);
		// The default label itself is the control: tapping it on row 1 moves the default to Id 2.
		list(a).getChildAt(1).findViewById(tv_address_send_isdefault).performClick();
		idleUntil(() -> line(a, 1, tv_address_send_isdefault).equals(" 当前默认 "));
		assertEquals("true false", row("addresses", "Id", "2").get("IsDefault") + " " + row("addresses", "Id", "1").get("IsDefault"));
		screenshot(a, "addresses");

		((ViewGroup) list(a).getChildAt(2)).getChildAt(1).performClick();
		NewAddressActivity n = form(a);
		assertEquals("修改地址 江苏省  扬州市  邗江区  ", text(n, tv_shopcart_name) + " " + text(n, tv_send_new_update_father));
		type(n.getWindow(), et_send_new_update_phone, "15912345678");
		save(a, n);
		idleUntil(() -> list(a).getChildCount() == 3 && line(a, 2, tv_address_send_phone).equals("15912345678"));
		assertEquals("321003", row("addresses", "Id", "3").get("District"));

		((ViewGroup) list(a).getChildAt(0)).getChildAt(2).performClick();
		idleUntil(() -> list(a).getCount() == 2);
		assertNull(row("addresses", "Id", "1"));
		// Going back after the deletion shows a toast asking to pick the address again.
		a.findViewById(iv_return_back).performClick();
		assertEquals("请重新选择收货地址", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theDefaultLabelOfARowScrolledBackSetsNoOtherAddress() throws Exception {
		login("10001", "1");
		// Ten copies of address 3, as Ids 10 to 19, make 13 rows. Each copy is a new
		// LinkedHashMap, so address 3 itself is unchanged.
		for (int i = 10; i < 20; i++) {
			Map<String, String> more = new LinkedHashMap<String, String>(row("addresses", "Id", "3"));
			more.put("Id", "" + i);
			data().table("addresses").add(more);
		}
		SendAddressActivity a = addresses(AffirmOrderTest.open(AffirmOrderTest.buyNow(1, "1003", "5.5", "1"), "张三"));
		idleUntil(() -> list(a).getCount() == 13 && list(a).getChildCount() > 0);
		// Thirty steps of 100 down, then thirty of 100 up, bring the first row back on a view that
		// scrolling has reused.
		for (int dy : new int[] { 100, -100 })
			for (int i = 0; i < 30; i++)
				list(a).scrollListBy(dy);
		assertEquals(" 当前默认 ", line(a, 0, tv_address_send_isdefault));
		// Tapping the label of the row that is already the default must leave Id 1 default. The
		// half-second sleep and idle give any request time to finish before the table is read.
		list(a).getChildAt(0).findViewById(tv_address_send_isdefault).performClick();
		Thread.sleep(500);
		idleUntil(() -> true);
		assertEquals("true", row("addresses", "Id", "1").get("IsDefault"));
	}

	@Test
	public void aFirstAddressIsCheckedAndTakesItsPlaceFromTheWheels() throws Exception {
		login("10003", "4");
		// Member 10003 opens the order with no receiver; the list starts empty and the form is for
		// a new address.
		AffirmOrderActivity o = AffirmOrderTest.open(AffirmOrderTest.buyNow(1, "1003", "5.5", "1"), null);
		SendAddressActivity a = addresses(o);
		NewAddressActivity n = form(a);
		Window w = n.getWindow();
		// Each step fills name and phone, saves, and expects the toast for the first empty field:
		// name, then phone, then place.
		String[][] steps = { { "", "", "收货人不能为空" }, { "王五", "", "收货电话不能为空" }, { "王五", "12345678901", "省市区不能为空" } };
		for (String[] s : steps) {
			type(w, et_send_new_update_name, s[0]);
			type(w, et_send_new_update_phone, s[1]);
			n.findViewById(tv_send_new_update_save).performClick();
			assertEquals(s[2], ShadowToast.getTextOfLatestToast());
		}
		n.findViewById(tv_send_new_update_father).performClick();
		View wheel = n.findViewById(wv_address_choose_area);
		// A drag from y 300 to 300 minus 72 scaled pixels turns the wheel; for example, at a
		// scaledDensity of 2 it ends at 156. The finish button then writes the chosen place into
		// the father field.
		float y = 300 - 72 * wheel.getResources().getDisplayMetrics().scaledDensity;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 300, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 0, y, 0));
		idleUntil(() -> true);
		screenshot(n, "address-new");
		n.findViewById(tv_send_new_update_finish).performClick();
		assertEquals("江苏省  苏州市  吴中区  ", text(n, tv_send_new_update_father));
		// The detail address is checked before the phone format, so 12345678901 fails only once
		// the detail is typed.
		n.findViewById(tv_send_new_update_save).performClick();
		assertEquals("详细地址不能为空", ShadowToast.getTextOfLatestToast());
		type(w, et_send_new_update_areas, "干将路1号");
		n.findViewById(tv_send_new_update_save).performClick();
		assertEquals("请填写合法的手机号码", ShadowToast.getTextOfLatestToast());
		type(w, et_send_new_update_phone, "13912340000");
		((CheckBox) n.findViewById(cb_address_checked)).setChecked(true);
		save(a, n);

		idleUntil(() -> list(a).getChildCount() == 1);
		assertEquals("江苏省  苏州市  吴中区  干将路1号", line(a, 0, tv_address_send_address));
		assertEquals(" 当前默认 ", line(a, 0, tv_address_send_isdefault));
		// Clicking the row picks it; the list's result goes to the order, which then shows the new
		// receiver and phone.
		list(a).performItemClick(null, 0, 0);
		shadowOf(o).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		assertEquals("收货人：王五        13912340000", text(o, tv_take_cargo_name_phone));
	}

	@Test
	public void numbersOfTheNewerPrefixesAreSaved() throws Exception {
		login("10001", "1");
		SendAddressActivity a = addresses(AffirmOrderTest.open(AffirmOrderTest.buyNow(1, "1003", "5.5", "1"), "张三"));
		// Three phones starting 181, 147 and 177 each go through the edit form of address 3 and
		// must be stored as typed.
		for (String phone : new String[] { "18112345678", "14712345678", "17712345678" }) {
			// The wait opens each round because the list reloads after every save.
			idleUntil(() -> list(a).getChildCount() == 3);
			((ViewGroup) list(a).getChildAt(2)).getChildAt(1).performClick();
			NewAddressActivity n = form(a);
			type(n.getWindow(), et_send_new_update_phone, phone);
			save(a, n);
			assertEquals(phone, row("addresses", "Id", "3").get("Phone"));
			idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the list is in again
		}
	}

	@Test
	public void withoutTheServerThePlaceStaysShutAndSavingSaysItFailed() throws Exception {
		login("10001", "1");
		SendAddressActivity a = addresses(AffirmOrderTest.open(AffirmOrderTest.buyNow(1, "1003", "5.5", "1"), "张三"));
		idleUntil(() -> list(a).getChildCount() == 3);
		// The server stops only after the three rows are in, so only the form's own requests meet
		// a dead server.
		stopServer();
		((ViewGroup) list(a).getChildAt(2)).getChildAt(1).performClick();
		NewAddressActivity n = Robolectric.buildActivity(NewAddressActivity.class, shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
		n.findViewById(tv_send_new_update_father).performClick();
		// With no place data, clicking the place field leaves the city chooser hidden.
		assertFalse(n.findViewById(ll_send_address_choose_city).isShown());
		n.findViewById(tv_send_new_update_save).performClick();
		// The failed save is reported by a toast that is awaited, not read at once.
		idleUntil(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
