/*
 * Tests the cart screen against the test server. A logged-out member is sent to login, and a
 * logged-in one gets five lines across three modules. Ticking, deleting and editing lines change
 * the total and the carts table. edit opens the editor of one line and confirm sends its result
 * back. Rows are addressed by child index through ShopTest's list and line.
 */
package com.caltaza.uyijia.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.caltaza.uyijia.R.id.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import android.view.*;
import android.widget.*;

import com.caltaza.uyijia.adapter.ShopcartListItemAdapter;
import com.caltaza.uyijia.ui.myyijia.LoginActivity;

/** The cart: lines by module, ticks and total, deleting, editing a line, submitting. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopcartTest extends ShopTest {
	@Test
	public void theCartNeedsAMemberAndTotalsTheTickedLinesOfEachModule() throws Exception {
		// A null MemberId cookie makes the cart's setup start the login screen.
		login(null, "1");
		ShopcartActivity out = Robolectric.buildActivity(ShopcartActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

		login("10001", "1");
		ShopcartActivity c = cart();
		assertEquals(5, list(c).getCount());
		assertEquals("颜色：金色", line(c, 3, tv_shopcart_list_color));
		tick(c, 0, 4);
		assertEquals("合计：￥89.7", text(c, tv_shopcart_total));
		tick(c, 1, 2, 3);
		assertEquals("全不选", text(c, tv_shopcart_check_all));
		assertEquals("合计：￥964.7", text(c, tv_shopcart_total));
		screenshot(c, "cart");
		// The all-select control then clears every tick and the total.
		c.findViewById(tv_shopcart_check_all).performClick();
		assertEquals("全选 合计：￥0.0", texts(c, tv_shopcart_check_all, tv_shopcart_total));

		// Each module tab is paired with its line count, 2, 1 and 2, five in all, each with a zero
		// total.
		int[][] tabs = { { tv_home_pjcs_btn, 2 }, { tv_home_over_btn, 1 }, { tv_home_sale_btn, 2 } };
		for (int[] t : tabs) {
			c.findViewById(t[0]).performClick();
			assertEquals(t[1] + " 合计：￥0.0", list(c).getCount() + " " + text(c, tv_shopcart_total));
		}
		c.findViewById(tv_shopcart_submit_order).performClick();
		assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void linesGoBySwipeOrTickedAfterTheDialog() throws Exception {
		login("10001", "1");
		ShopcartActivity c = cart();
		tick(c, 0);
		((ViewGroup) list(c).getChildAt(2)).getChildAt(1).performClick();
		idleUntil(() -> list(c).getCount() == 4 && list(c).getChildCount() == 4);
		assertNull(row("carts", "Id", "3"));
		assertTrue(ShopcartListItemAdapter.cbs[0].isChecked());
		assertEquals("合计：￥79.8", text(c, tv_shopcart_total));

		tick(c, 1);
		c.findViewById(tv_shopcart_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(btn_dialog_cancel).performClick();
		assertEquals(4, list(c).getCount());
		c.findViewById(tv_shopcart_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(btn_dialog_confirm).performClick();
		idleUntil(() -> list(c).getCount() == 2);
		assertNull(row("carts", "Id", "1"));
		assertNull(row("carts", "Id", "2"));
		assertEquals("合计：￥0.0", text(c, tv_shopcart_total));
		// The gold line moves from row 3 to row 0 once the three lines before it are gone.
		assertEquals("颜色：金色", line(c, 0, tv_shopcart_list_color));
	}

	/**
	 * Taps the row's edit link and builds the editor from the for-result intent; peek waits
	 * without taking it.
	 */
	static DetailedChooseActivity edit(ShopcartActivity c, int row) throws Exception {
		list(c).getChildAt(row).findViewById(tv_shopcart_list_edit).performClick();
		idleUntil(() -> shadowOf(c).peekNextStartedActivityForResult() != null);
		return Robolectric.buildActivity(DetailedChooseActivity.class, shadowOf(c).getNextStartedActivityForResult().intent).setup().get();
	}

	/**
	 * Confirming finishes the editor; its result goes back to the cart with the editor's own
	 * intent as the request.
	 */
	static void confirm(ShopcartActivity c, DetailedChooseActivity d) throws Exception {
		d.findViewById(tv_detailed_confirm_update).performClick();
		idleUntil(() -> d.isFinishing());
		shadowOf(c).receiveResult(d.getIntent(), shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
	}

	@Test
	public void aLineKeepsOrChangesItsColourAndCountWithinTheStock() throws Exception {
		login("10001", "1");
		ShopcartActivity c = cart();
		DetailedChooseActivity d = edit(c, 3);
		// The stock is 4. Four plus taps make confirm fail with the stock toast, and one minus
		// then leaves the line at x4.
		assertEquals("库存: 4", text(d, tv_detailed_choose_stock));
		for (int i = 0; i < 4; i++)
			d.findViewById(btn_detailed_chppse_plus).performClick();
		d.findViewById(tv_detailed_confirm_update).performClick();
		idleUntil(() -> "抱歉，库存不足".equals(ShadowToast.getTextOfLatestToast()));
		d.findViewById(btn_detailed_choose_minus).performClick();
		confirm(c, d);
		idleUntil(() -> list(c).getChildCount() == 5 && line(c, 3, tv_shopcart_list_number).equals("x4"));
		assertEquals("颜色：金色", line(c, 3, tv_shopcart_list_color));

		d = edit(c, 3);
		((GridView) d.findViewById(mgv_detailed_choose_color)).performItemClick(null, 0, 0);
		confirm(c, d);
		idleUntil(() -> list(c).getChildCount() == 5 && line(c, 3, tv_shopcart_list_color).equals("颜色：红色"));
		assertEquals("￥68", line(c, 3, tv_shopcart_list_price));
	}

	@Test
	public void aSwipeDeleteWithoutTheServerSaysItFailed() throws Exception {
		login("10001", "1");
		ShopcartActivity c = cart();
		// The server stops after the cart has loaded, so only the delete finds it down, and all
		// five lines stay.
		stopServer();
		((ViewGroup) list(c).getChildAt(2)).getChildAt(1).performClick();
		idleUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, list(c).getCount());
	}
}
