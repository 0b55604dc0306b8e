/*
 * Opens product detail and colour chooser screens for member 10001 in area 4 against the test
 * server. It checks what they show and the cart, collect and order effects the server records.
 * open waits for the price to load, and tap clicks and returns the next started activity. cart
 * finds the member's cart row, and scrollToEnd imitates reaching the end of a paged list.
 */
package com.caltaza.uyijia.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.*;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.ServerTest;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.ui.myyijia.*;


/** Product detail of types 1-3: product, comments, records, collect, colour chooser, cart, buy now. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest extends ServerTest {
	private MainDetailedActivity detail;
	/**
	 * Runs before every test and again wherever a test logs the member back in; both values go in
	 * as cookies.
	 */
	@Before
	public void member() {
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "AreaId", "4");
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "MemberId", "10001");
	}

	private void open(int type, String pId, String toAreaId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainDetailedActivity.class).putExtra("type", type)
				.putExtra("backColor", 0xFF68B92E).putExtra("pId", pId).putExtra("toAreaId", toAreaId);
		detail = Robolectric.buildActivity(MainDetailedActivity.class, intent).setup().get();
		// The price text gains its currency sign only once the product data has arrived.
		idleUntil(() -> text(detail, R.id.tv_detailed_product_price).startsWith("￥"));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Intent tap(int id) throws Exception {
		detail.findViewById(id).performClick();
		idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		return shadowOf(detail).getNextStartedActivity();
	}

	/**
	 * Scans every cart row and keeps the last match for this member, type and product, or null if
	 * there is none.
	 */
	private Map<String, String> cart(String type, String pId) {
		Map<String, String> line = null;
		for (Map<String, String> r : data().table("carts"))
			if (r.get("MemberId").equals("10001") && r.get("Type").equals(type) && r.get("ProductId").equals(pId))
				line = r;
		return line;
	}

	/**
	 * Once the last row is visible, the activity's scroll listener is told the list went idle,
	 * which is what asks for the next page.
	 */
	private void scrollToEnd(final ListView list) throws Exception {
		list.setSelection(list.getCount() - 1);
		idleUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		detail.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void commentsShowTheirCountsFilterAndPageAsDoRecords() throws Exception {
		open(1, "1001", null);
		detail.findViewById(R.id.tv_user_evaluate).performClick();
		final ListView comments = (ListView) detail.findViewById(R.id.lv_user_evaluate_list);
		// The first comment page fills the list to 26 entries, and the good and poor counts show
		// on their tabs.
		idleUntil(() -> comments.getCount() == 26);
		assertEquals("好评(18)", text(detail, R.id.tv_evaluate_good));
		assertEquals("差评(6)", text(detail, R.id.tv_evaluate_poor));
		TextView foot = (TextView) comments.findViewById(R.id.footview_text);
		assertEquals("上拉加载更多", foot.getText().toString());
		screenshot(detail, "detail-comments");
		// Reaching the end loads the next page; reaching it again shows the all-loaded footer.
		scrollToEnd(comments);
		idleUntil(() -> comments.getCount() == 31);
		scrollToEnd(comments);
		idleUntil(() -> "----已全部加载----".equals(foot.getText().toString()));
		// The centre filter tab replaces the list with 7 entries.
		detail.findViewById(R.id.tv_evaluate_centre).performClick();
		idleUntil(() -> comments.getCount() == 7);

		detail.findViewById(R.id.tv_purchase_record).performClick();
		final ListView records = (ListView) detail.findViewById(R.id.lv_purchase_record_list);
		idleUntil(() -> records.getCount() == 26);
		scrollToEnd(records);
		idleUntil(() -> records.getCount() == 29);
	}

	@Test
	public void collectingNeedsAMemberAndMarksTheProduct() throws Exception {
		// With no member, collect opens the login screen instead.
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "MemberId", null);
		open(2, "2001", null);
		assertEquals(LoginActivity.class.getName(), tap(R.id.tv_product_detailed_pointed).getComponent().getClassName());
		member();
		detail.findViewById(R.id.tv_product_detailed_pointed).performClick();
		assertEquals("已收藏", text(detail, R.id.tv_product_detailed_pointed));
		// Gives the collect request time to reach the server before the screen is opened again.
		Thread.sleep(500);
		open(2, "2001", null);
		assertEquals("已收藏", text(detail, R.id.tv_product_detailed_pointed));
		// A collected product keeps the label and its button has no click listener.
		assertFalse(detail.findViewById(R.id.tv_product_detailed_pointed).hasOnClickListeners());
	}

	@Test
	public void theChooserAddsAColourWithinItsStock() throws Exception {
		open(1, "1023", null);
		// Adding to the cart from a product with colours opens the chooser, built here from that
		// intent.
		DetailedChooseActivity choose = Robolectric.buildActivity(DetailedChooseActivity.class, tap(R.id.tv_add_cart_app)).setup().get();
		GridView colours = (GridView) choose.findViewById(R.id.mgv_detailed_choose_color);
		assertEquals(3, colours.getCount());
		// The third colour has a stock of 2.
		colours.performItemClick(null, 2, 2);
		assertEquals("库存: 2", text(choose, R.id.tv_detailed_choose_stock));
		choose.findViewById(R.id.btn_detailed_chppse_plus).performClick();
		choose.findViewById(R.id.btn_detailed_chppse_plus).performClick();
		idleUntil(() -> true);
		screenshot(choose, "detail-choose");
		// After two plus taps, adding fails for lack of stock; one minus tap lets the add through,
		// closes the chooser and leaves 2 in the cart.
		choose.findViewById(R.id.tv_add_cart_app).performClick();
		idleUntil(() -> "抱歉，库存不足".equals(ShadowToast.getTextOfLatestToast()));
		choose.findViewById(R.id.btn_detailed_choose_minus).performClick();
		choose.findViewById(R.id.tv_add_cart_app).performClick();
		idleUntil(() -> choose.isFinishing());
		assertEquals("灰色", cart("1", "1023").get("ColorName"));
		assertEquals("2", cart("1", "1023").get("Number"));

		// Buy now from the same chooser carries the chosen colour and count to the order.
		choose.findViewById(R.id.tv_buy_now_app).performClick();
		Intent order = shadowOf(choose).getNextStartedActivity();
		assertEquals("灰色", order.getStringExtra("colorName"));
		assertEquals("2", order.getStringExtra("number"));
	}

	@Test
	public void theDetailShowsTheProductAddsItUpToItsStockAndBuysOne() throws Exception {
		open(1, "1030", null);
		assertEquals("毛巾", text(detail, R.id.tv_detailed_product_name));
		assertEquals("整洁家专营店", text(detail, R.id.tv_detailed_product_suppler));
		assertEquals(12, ((ListView) detail.findViewById(R.id.lv_detailed_product_list)).getCount());
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.wv_detailed_product_html)).getLastLoadDataWithBaseURL().data.contains("毛巾"));
		screenshot(detail, "detail-pjcs");
		// Without colours each add goes straight to the cart, raising the row's number by one up
		// to 3.
		for (int i = 1; i <= 3; i++) {
			final String n = "" + i;
			detail.findViewById(R.id.tv_add_cart_app).performClick();
			idleUntil(() -> cart("1", "1030") != null && n.equals(cart("1", "1030").get("Number")));
		}
		assertEquals("无", cart("1", "1030").get("ColorName"));
		assertNull(shadowOf(detail).getNextStartedActivity());
		detail.findViewById(R.id.tv_add_cart_app).performClick();
		idleUntil(() -> "抱歉，库存不足".equals(ShadowToast.getTextOfLatestToast()));

		// Buy now also skips the chooser and opens order confirmation with the colour name 无.
		Intent order = tap(R.id.tv_buy_now_app);
		assertEquals(AffirmOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("无", order.getStringExtra("colorName"));
	}

	@Test
	public void overseasAndSaleGoodsGoToTheCartWithTheirColours() throws Exception {
		// Each row is type, product id, toAreaId and the colour expected in the cart; for these
		// types even buy now opens the chooser, whose add goes to the cart.
		String[][] goods = { { "2", "2009", null, "黑白" }, { "3", "3020", "1", "红色" } };
		for (String[] g : goods) {
			open(Integer.parseInt(g[0]), g[1], g[2]);
			assertEquals(12, ((ListView) detail.findViewById(R.id.lv_detailed_product_list)).getCount());
			DetailedChooseActivity choose = Robolectric.buildActivity(DetailedChooseActivity.class, tap(R.id.tv_buy_now_app)).setup().get();
			choose.findViewById(R.id.tv_add_cart_app).performClick();
			idleUntil(() -> choose.isFinishing());
			assertEquals(g[3], cart(g[0], g[1]).get("ColorName"));
		}
		// The sale row keeps the toAreaId passed in beside the member's area from the cookie.
		assertEquals("1", cart("3", "3020").get("ToAreaId"));
		assertEquals("4", cart("3", "3020").get("AreaId"));
	}

	@Test
	public void buyNowOrdersThePreselectedColourAndAnEmptiedCountAsOne() throws Exception {
		open(1, "1023", null);
		Intent edit = tap(R.id.tv_add_cart_app).putExtra("color", "灰色");
		DetailedChooseActivity choose = Robolectric.buildActivity(DetailedChooseActivity.class, edit).setup().get();
		EditText count = (EditText) choose.findViewById(R.id.et_detailed_chppse_edit);
		// An emptied count field is ordered as 1.
		count.setText("");
		choose.findViewById(R.id.tv_buy_now_app).performClick();
		Intent order = shadowOf(choose).getNextStartedActivity();
		assertEquals("5 灰色 1", order.getStringExtra("pId") + " " + order.getStringExtra("colorName") + " " + order.getStringExtra("number"));
		assertTrue(order.getStringExtra("image").endsWith("p2.png"));
		count.setText("");
		choose.findViewById(R.id.iv_detailed_choose_close).performClick();
		assertTrue(choose.isFinishing());
	}

	@Test
	public void failedAnswersCloseTheDetailOrSayTheCartFailed() throws Exception {
		// An unknown product id makes the detail screen finish itself.
		Intent none = new Intent(RuntimeEnvironment.getApplication(), MainDetailedActivity.class).putExtra("type", 1).putExtra("pId", "9999");
		MainDetailedActivity gone = Robolectric.buildActivity(MainDetailedActivity.class, none).setup().get();
		idleUntil(() -> gone.isFinishing());
		// Adding a type 4 product straight from the chooser ends in the cart-failed toast.
		Intent gcon = new Intent(RuntimeEnvironment.getApplication(), DetailedChooseActivity.class).putExtra("type", 4).putExtra("pId", "5001")
				.putExtra("productPrice", "159").putExtra("stock", "50");
		Robolectric.buildActivity(DetailedChooseActivity.class, gcon).setup().get().findViewById(R.id.tv_add_cart_app).performClick();
		idleUntil(() -> "抱歉，加入购物车失败！".equals(ShadowToast.getTextOfLatestToast()));

		open(1, "1030", null);
		// Clears earlier toasts so the wait below cannot be met by the previous identical message.
		ShadowToast.reset();
		stopServer();
		try {
			detail.findViewById(R.id.tv_add_cart_app).performClick();
			idleUntil(() -> "抱歉，加入购物车失败！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Restarts the server even if the wait fails, since later tests in the class need it.
			startServer();
		}
	}
}
