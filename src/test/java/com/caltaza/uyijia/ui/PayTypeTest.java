/*
 * Exercises the payment screen of one stored order by clicking its pay-type list at positions 0 to
 * 4, then checking the dialogs, toasts, result screen and the server's stored rows. pay opens the
 * screen and waits for the order to load. choose clicks a position and returns the newest dialog.
 * toast clicks a button and waits for one exact message. paid turns the next started activity into
 * the result screen. Each test logs a member in first.
 */
package com.caltaza.uyijia.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.caltaza.uyijia.R.id.*;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import android.app.*;
import android.content.*;
import android.view.Window;
import android.widget.*;

import com.caltaza.uyijia.ui.myyijia.MyOrdersActivity;
import com.caltaza.uyijia.wxapi.WXPayEntryActivity;
import com.sun.net.httpserver.HttpServer;

/** Payment of an order: each pay type, its failures, the result screen and its way to the orders. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayTypeTest extends ShopTest {
	/**
	 * Returns only once the order-number label shows orderNo, so later reads see the loaded order
	 * and not an empty layout; the address extra is always 1.
	 */
	static PayTypeAvtivity pay(String orderNo) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PayTypeAvtivity.class).putExtra("orderNo", orderNo).putExtra("addressId", "1");
		PayTypeAvtivity p = Robolectric.buildActivity(PayTypeAvtivity.class, i).setup().get();
		idleUntil(() -> text(p, tv_pay_type_otderno).equals(orderNo));
		return p;
	}

	/**
	 * The position is also passed as the row id; when a click opens no dialog, ShadowDialog still
	 * returns whichever dialog was shown last, so the result is ignored in those cases.
	 */
	static Dialog choose(PayTypeAvtivity p, int type) {
		((ListView) p.findViewById(lv_pay_type_select_list)).performItemClick(null, type, type);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * The dialogs report an empty field through its hint, not through a toast.
	 */
	static String hint(Dialog d, int id) {
		return ((EditText) d.findViewById(id)).getHint().toString();
	}

	/**
	 * Resetting ShadowToast first means a matching toast from an earlier step cannot satisfy the
	 * wait; the same message twice in a row still needs a fresh toast.
	 */
	static void toast(Dialog d, int button, final String toast) throws Exception {
		ShadowToast.reset();
		d.findViewById(button).performClick();
		idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * peek waits without taking the intent off the queue; getNextStartedActivity then takes it to
	 * build the result screen.
	 */
	static PayResultActivity paid(PayTypeAvtivity p) throws Exception {
		idleUntil(() -> shadowOf(p).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(PayResultActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
	}

	@Test
	public void cashOnDeliveryShowsTheResultWhichOpensTheOrders() throws Exception {
		login("10001", "1");
		PayTypeAvtivity p = pay("201506200001");
		assertEquals("订单日期：2015-06-20 09:12 支付金额： ￥50.90 收  货  人：张三 江苏省  宝应县  安宜镇  叶挺路18号",
				texts(p, tv_pay_type_date, tv_pay_type_money, tv_pay_type_reveive_name, tv_pay_type_reveive_address));
		// Row 0 needs no input: confirming its dialog goes straight to the result screen.
		choose(p, 0).findViewById(btn_dialog_confirm).performClick();
		PayResultActivity r = paid(p);
		assertEquals("亲爱的张三，您的订单已完成! 订单编号：201506200001 订单金额： 50.90 元 支付方式：货到付款",
				texts(r, tv_pay_result_hint, tv_pay_result_order, tv_pay_result_money, tv_pay_result_type));
		assertEquals("43", row("orders", "OrderNo", "201506200001").get("PayState"));
		screenshot(r, "pay-result");
		r.findViewById(tv_pay_result_go_myuyija).performClick();
		assertEquals(MyOrdersActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theAccountNeedsThePayPasswordAndEnoughBalance() throws Exception {
		login("10002", "1");
		Dialog d = choose(pay("201506190015"), 1);
		assertEquals("当前账户余额： ￥20.00", text(d.getWindow().getDecorView(), tv_account_pay_current_balance));
		// Confirming with the password empty puts the refusal in the field's hint.
		d.findViewById(btn_account_pay_confirm).performClick();
		assertEquals("密码不能为空", hint(d, et_account_pay_pwd));
		type(d.getWindow(), et_account_pay_pwd, "654321");
		toast(d, btn_account_pay_confirm, "账户余额不足");

		login("10001", "1");
		PayTypeAvtivity p = pay("201506180002");
		Window w = (d = choose(p, 1)).getWindow();
		type(w, et_account_pay_pwd, "111111");
		toast(d, btn_account_pay_confirm, "支付密码错误");
		// A wrong password leaves the balance untouched; the right one then takes 59.70, so 300.00
		// becomes 240.30.
		assertEquals("300.00", row("members", "Id", "10001").get("Balance"));
		type(w, et_account_pay_pwd, "123456");
		d.findViewById(btn_account_pay_confirm).performClick();
		assertEquals("支付方式：账户支付", text(paid(p), tv_pay_result_type));
		assertEquals("240.30", row("members", "Id", "10001").get("Balance"));
		assertEquals("40", row("orders", "OrderNo", "201506180002").get("PayState"));
	}

	@Test
	public void aGiftCardNeedsItsNumberPasswordAndBalance() throws Exception {
		login("10001", "1");
		PayTypeAvtivity p = pay("201506190008");
		// The card dialog checks the number first, then the password. Card 8800000002 with 888888
		// gets the low-balance toast, and switching to card 8800000001 with the same password gets
		// the wrong-number-or-password toast until 123456 is typed.
		Dialog d = choose(p, 2);
		Window w = d.getWindow();
		d.findViewById(btn_card_pay_confirm).performClick();
		assertEquals("卡号不能为空", hint(d, et_card_pay_number));
		type(w, et_card_pay_number, "8800000002");
		d.findViewById(btn_card_pay_confirm).performClick();
		assertEquals("密码不能为空", hint(d, et_card_pay_pwd));
		type(w, et_card_pay_pwd, "888888");
		toast(d, btn_card_pay_confirm, "U卡余额不足");
		type(w, et_card_pay_number, "8800000001");
		toast(d, btn_card_pay_confirm, "卡号或密码错误");
		type(w, et_card_pay_pwd, "123456");
		d.findViewById(btn_card_pay_confirm).performClick();
		assertEquals("支付方式：U卡支付", text(paid(p), tv_pay_result_type));
		assertEquals("82.00", row("gift_cards", "CardNo", "8800000001").get("Balance"));
	}

	@Test
	public void weChatAndAlipayComeBackUnpaid() throws Exception {
		login("10001", "1");
		PayTypeAvtivity p = pay("201506140012");
		choose(p, 3);
		// Row 3 starts its activity on the application, so the intent comes from the application
		// shadow; building that activity from it shows the cancelled toast.
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), back.getComponent().getClassName());
		Robolectric.buildActivity(WXPayEntryActivity.class, back).setup().get();
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());

		choose(p, 4);
		// Unlike the cancelled toast above, the row 4 failure toast is awaited with idleUntil.
		idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("42", row("orders", "OrderNo", "201506140012").get("PayState"));
	}

	@Test
	public void weChatIsAskedForTheWholeCents() throws Exception {
		login("10001", "1");
		// The amount is set to 16.90 before the screen loads the order.
		row("orders", "OrderNo", "201506200001").put("Money", "16.90");
		PayTypeAvtivity p = pay("201506200001");
		// A one-slot array lets the handler lambda, which runs on the server's thread, hand the
		// parsed fee back to the test.
		final String[] fee = new String[1];
		// Port 0 lets the system pick a free port, which getAddress().getPort() reads back below.
		HttpServer wx = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		wx.createContext("/pay/unifiedorder", x -> {
			// Keeps only the digits between the total_fee tags of the request body.
			fee[0] = new String(x.getRequestBody().readAllBytes(), "UTF-8").replaceAll(".*<total_fee>(\\d*)</total_fee>.*", "$1");
			// A length of -1 sends the 200 status with no body.
			x.sendResponseHeaders(200, -1);
			x.close();
		});
		wx.start();
		// The property points at the stub only around choose. finally restores the shared server's
		// base URL and stops the stub even if choose throws, so later tests are not left on a dead
		// port.
		System.setProperty("uyijia.server", "http://127.0.0.1:" + wx.getAddress().getPort());
		try {
			choose(p, 3);
		} finally {
			System.setProperty("uyijia.server", server.baseUrl());
			wx.stop(0);
		}
		// 16.90 must be sent as whole cents, 1690.
		assertEquals("1690", fee[0]);
	}
}
