/*
 * Tests the order list for member 10001. shown() reads the adapter's OrdersInfo items as
 * "state:date" strings, and the tests wait on its size after each reload. Tab clicks and type
 * picks from the title popup both trigger reloads. Paging is driven by calling the activity's
 * scroll listener at the last position. row() lays out rows so buttons inside them can be clicked.
 * Cancel and delete change server data, so reopening the screen shows what is left.
 */
package com.caltaza.uyijia.ui.myyijia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.info.OrdersInfo;
import com.caltaza.uyijia.ui.PayTypeAvtivity;

/** My orders: state tabs, order types, paging, pay, cancel and delete. */
public class MyOrdersTest extends MemberTest {
	private MyOrdersActivity orders;
	private ListView list;

	private void open() throws Exception {
		member("10001");
		orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
		// The ListView is looked up and stored on each check, so list is set by the time its
		// adapter appears.
		idleUntil(() -> (list = (ListView) orders.findViewById(R.id.lv_my_orders_list)).getAdapter() != null);
	}

	/** The orders shown, as "state:date". */
	private List<String> shown() {
		List<String> s = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			OrdersInfo o = (OrdersInfo) list.getAdapter().getItem(i);
			// Null items are skipped, so the size can be below the adapter's count.
			if (o != null)
				s.add(o.getPayState() + ":" + o.getOrderDate());
		}
		return s;
	}

	private void tab(int id, int count) throws Exception {
		orders.findViewById(id).performClick();
		// Done once the expected number of orders shows for the new tab.
		idleUntil(() -> shown().size() == count);
	}

	/** Picks the order type from the title's popup. */
	private void type(int position) {
		orders.findViewById(R.id.tv_my_order_title).performClick();
		// Takes the newest popup Robolectric recorded for the application, the one the title click
		// just showed.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		shadowOf((ListView) popup.getContentView().findViewById(R.id.lv_popup_window_list)).performItemClick(position);
	}

	private void scrollToEnd() {
		list.setSelection(list.getCount() - 1);
		// populateItems creates the row views at the new selection before the idle callback, which
		// is what asks for the next page.
		shadowOf(list).populateItems();
		orders.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private View row(int position) {
		shadowOf(list).populateItems();
		// getChildAt counts from the first visible row, so the adapter position is shifted by
		// getFirstVisiblePosition.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void tabsTypesAndPaging() throws Exception {
		open();
		assertEquals("超市订单 ▼", text(orders, R.id.tv_my_order_title));
		// The first page holds 5 orders, newest first; paging adds 2 to make 7, and a further try
		// only changes the footer.
		assertEquals(5, shown().size());
		assertEquals("42:2015-06-20 09:12", shown().get(0));
		screenshot(orders, "myyijia-orders");
		scrollToEnd();
		idleUntil(() -> shown().size() == 7);
		assertEquals("44:2015-05-28 14:03", shown().get(6));
		scrollToEnd();
		idleUntil(() -> text(orders, R.id.footview_text).equals("----已全部加载----"));
		assertEquals(7, shown().size());

		// The pay-wait tab shows 2, deliver-wait 2 and take-wait 1, that one with state 41.
		tab(R.id.tv_my_order_stay_pay, 2);
		assertTrue(shown().get(1).startsWith("42:"));
		tab(R.id.tv_my_order_stay_deliver, 2);
		tab(R.id.tv_my_order_stay_take, 1);
		assertEquals("41:2015-06-10 08:22", shown().get(0));

		// Type 1 has nothing under the take-wait tab still selected; its all tab shows 2.
		type(1);
		assertEquals("海外购订单 ▼", text(orders, R.id.tv_my_order_title));
		idleUntil(() -> shown().isEmpty());
		tab(R.id.tv_my_order_all, 2);
		assertEquals("[42:2015-06-19 13:15, 44:2015-05-20 09:00]", shown().toString());
	}

	@Test
	public void payCancelAndDelete() throws Exception {
		open();
		// Pay on the first row hands its order number to the pay-type screen, which then shows the
		// amount.
		row(0).findViewById(R.id.btn_myorders_promptly_pay).performClick();
		Intent pay = shadowOf(orders).getNextStartedActivity();
		assertEquals("201506200001", pay.getStringExtra("orderNo"));
		PayTypeAvtivity payType = Robolectric.buildActivity(PayTypeAvtivity.class, pay).setup().get();
		idleUntil(() -> text(payType, R.id.tv_pay_type_money).contains("￥50.90"));

		// Cancel removes the first order, and the row at position 3 hides its cancel button.
		row(0).findViewById(R.id.btn_myorders_cancel_order).performClick();
		idleUntil(() -> shown().size() == 4);
		assertEquals("42:2015-06-18 16:40", shown().get(0));
		assertEquals(View.GONE, row(3).findViewById(R.id.btn_myorders_cancel_order).getVisibility());

		// Type 3 holds one order, state 44, whose button reads as delete and removes it.
		type(3);
		idleUntil(() -> shown().size() == 1 && shown().get(0).startsWith("44:"));
		TextView delete = (TextView) row(0).findViewById(R.id.btn_myorders_cancel_order);
		assertEquals("删除订单", delete.getText().toString());
		delete.performClick();
		idleUntil(() -> shown().isEmpty());
		// Reopened, the list starts with the order that followed the cancelled one, so the cancel
		// persisted.
		open();
		assertEquals("42:2015-06-18 16:40", shown().get(0));
	}
}
