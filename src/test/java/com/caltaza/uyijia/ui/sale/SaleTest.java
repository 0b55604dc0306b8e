/*
 * Robolectric tests that drive the sale screens against the test server from ServerTest, with the
 * AreaId cookie set to 4 before each test. Each test builds an activity with open and waits with
 * idleUntil until a list or text holds the expected data. It then clicks views and checks the
 * intent the activity queued, often building that intent into the next activity. The helpers list
 * and text read widgets by id, and grid opens a product grid and joins its item names. One test
 * points the "uyijia.server" property at a failing address and restores it in finally, so later
 * tests reach the server again.
 */
package com.caltaza.uyijia.ui.sale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.ServerTest;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.info.CategoryInfo;
import com.caltaza.uyijia.info.ProdoctItemInfo;
import com.caltaza.uyijia.ui.CatesDialogActivity;
import com.caltaza.uyijia.ui.MainDetailedActivity;
import com.caltaza.uyijia.ui.ProductListGridAcvtivity;

/** Sale home (tiles, product list, classify), guides and special offers (area 4 苏州). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaleTest extends ServerTest {

	@Before
	public void area() {
		// Set before each test and ahead of any activity, so every screen built in the test reads
		// area 4.
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "AreaId", "4");
	}

	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		// A null intent becomes a plain explicit intent for the class. setup() takes the activity
		// through create, start and resume before it is returned.
		return Robolectric.buildActivity(c, intent == null ? new Intent(RuntimeEnvironment.getApplication(), c) : intent).setup().get();
	}

	private static ListView list(Activity a, int id, int count) throws Exception {
		final ListView lv = (ListView) a.findViewById(id);
		// Waits for both an adapter and this exact count, which is every row the adapter reports
		// and not only those on screen.
		idleUntil(() -> lv.getAdapter() != null && lv.getCount() == count);
		return lv;
	}

	private static String text(Activity a, int id) {
		// The cast means the id must name a TextView or a subclass of it.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the product grid the intent names and returns its product names. */
	private static String grid(Intent intent) throws Exception {
		ProductListGridAcvtivity a = open(ProductListGridAcvtivity.class, intent);
		GridView grid = (GridView) a.findViewById(R.id.gv_product_grid);
		idleUntil(() -> grid.getAdapter() != null);
		StringBuilder names = new StringBuilder();
		// Stops one short of getCount, so the last item of the grid is not read; a count of 8
		// gives seven names.
		for (int i = 0; i < grid.getCount() - 1; i++)
			names.append(((ProdoctItemInfo) grid.getAdapter().getItem(i)).getProductName()).append(' ');
		// trim drops the space appended after the last name; an empty grid gives "".
		return names.toString().trim();
	}

	@Test
	public void homeTilesOpenTheirListsAndTheClassifyDialog() throws Exception {
		SaleHomeActivity home = open(SaleHomeActivity.class, null);
		// The first page must hold 22 rows before the tiles are clicked.
		list(home, R.id.lv_sale_home_list, 22);
		screenshot(home, "sale-home");
		home.findViewById(R.id.iv_sale_home_techan).performClick();
		// getNextStartedActivity takes the intent off the queue, so each click is read right after
		// it is made.
		Intent techan = shadowOf(home).getNextStartedActivity();
		assertEquals("本地特产", techan.getStringExtra("CateName"));
		assertEquals("宝应荷藕2.5kg 土鸡蛋30枚 宝应大米5kg 宝应河虾500g 宝应藕粉500g 宝应剪纸 宝应风鹅1kg", grid(techan));
		int[] tiles = { R.id.iv_sale_home_class1, R.id.iv_sale_home_class2, R.id.iv_sale_home_class3, R.id.iv_sale_home_class4,
				R.id.iv_sale_home_class5, R.id.iv_sale_home_class6, R.id.iv_sale_home_class7, R.id.iv_sale_home_class8,
				R.id.iv_sale_home_class9 };
		Intent tile = null;
		// Tile i must send type 3 and FirstCateId "i+1": the first tile sends "1" and the ninth
		// sends "9". After the loop, tile holds the ninth tile's intent.
		for (int i = 0; i < 9; i++) {
			home.findViewById(tiles[i]).performClick();
			tile = shadowOf(home).getNextStartedActivity();
			assertEquals(ProductListGridAcvtivity.class.getName(), tile.getComponent().getClassName());
			assertEquals(3, tile.getIntExtra("type", 0));
			assertEquals("" + (i + 1), tile.getStringExtra("FirstCateId"));
		}
		assertEquals("工艺礼品", tile.getStringExtra("CateName"));
		assertEquals("干货礼盒 苏绣团扇 扬州漆器首饰盒 宝应剪纸", grid(tile));

		home.findViewById(R.id.iv_this_classify).performClick();
		// The queued intent is built into a real dialog activity so its category list can be read.
		CatesDialogActivity cates = open(CatesDialogActivity.class, shadowOf(home).getNextStartedActivity());
		ListView left = list(cates, R.id.lv_left_class, 9);
		assertEquals("酱料调味", ((CategoryInfo) left.getItemAtPosition(7)).getCategoryName());
	}

	@Test
	public void homeListPagesOnAndAProductOpensWithItsShipFromArea() throws Exception {
		SaleHomeActivity home = open(SaleHomeActivity.class, null);
		ListView lv = list(home, R.id.lv_sale_home_list, 22);
		// Scrolls to the last of the 22 rows and waits until it is laid out as the last visible
		// one.
		lv.setSelection(21);
		idleUntil(() -> lv.getLastVisiblePosition() == 21);
		// Calls the scroll listener directly with SCROLL_STATE_IDLE, as the list would after a
		// fling, so the activity loads the next page and the list grows to 25.
		home.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		list(home, R.id.lv_sale_home_list, 25);
		// Position 23 is only on the second page.
		lv.performItemClick(null, 23, 23);
		// The detail page is started for a result, so it is read from the for-result queue and not
		// from getNextStartedActivity.
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals("3011", intent.getStringExtra("pId"));
		assertEquals("1", intent.getStringExtra("toAreaId"));
		MainDetailedActivity detail = open(MainDetailedActivity.class, intent);
		// A price starting with "￥" shows that the product data has loaded.
		idleUntil(() -> text(detail, R.id.tv_detailed_product_price).startsWith("￥"));
		assertEquals("宝应风鹅1kg", text(detail, R.id.tv_detailed_product_name));
	}

	@Test
	public void aProductWithoutABrandOpens() throws Exception {
		// Picks the server row of product 3011, the same product the home list opens.
		Map<String, String> goose = data().table("sale_products").stream().filter(r -> r.get("Id").equals("3011")).findFirst().get();
		// Brand is removed from the row and put back in finally, even when an assert fails, so the
		// row ends as it began.
		String brand = goose.remove("Brand");
		try {
			MainDetailedActivity detail = open(MainDetailedActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainDetailedActivity.class)
					.putExtra("type", 3).putExtra("pId", "3011").putExtra("toAreaId", "1"));
			idleUntil(() -> text(detail, R.id.tv_detailed_product_price).startsWith("￥"));
			assertEquals("宝应风鹅1kg", text(detail, R.id.tv_detailed_product_name));
		} finally {
			goose.put("Brand", brand);
		}
	}

	@Test
	public void guidesPageOnAndOpenWithTheirNutritionTable() throws Exception {
		SaleStrategyListActivity guides = open(SaleStrategyListActivity.class, null);
		// The guide list pages the same way as the home list, from 7 rows to 9.
		ListView lv = list(guides, R.id.lv_sale_strategy_list, 7);
		lv.setSelection(6);
		idleUntil(() -> lv.getLastVisiblePosition() == 6);
		guides.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		list(guides, R.id.lv_sale_strategy_list, 9);
		screenshot(guides, "sale-guides");
		// Two rows are clicked, yet the assertNull below checks that only one activity was queued
		// from the two clicks.
		lv.performItemClick(null, 8, 8);
		lv.performItemClick(null, 6, 6);
		SaleStrategyDetailedActivity guide = open(SaleStrategyDetailedActivity.class, shadowOf(guides).getNextStartedActivity());
		assertNull(shadowOf(guides).getNextStartedActivity());
		assertEquals("新米煮饭的诀窍", text(guide, R.id.tv_sale_strategy_detailed_title));
		// Joins the two energy views with a space: the amount and the percentage.
		assertEquals("1448千焦 17%", text(guide, R.id.tv_sale_strategy_detailed_energy1) + " " + text(guide, R.id.tv_sale_strategy_detailed_energy2));
		assertEquals("4毫克 0%", text(guide, R.id.tv_sale_strategy_detailed_sodium1) + " " + text(guide, R.id.tv_sale_strategy_detailed_sodium2));
		assertTrue(text(guide, R.id.tv_sale_strategy_detailed_detailView).startsWith("宝应大米"));
		screenshot(guide, "sale-guide");
	}

	@Test
	public void offersShowFiveProductsEachAndOpenThemOrTheirList() throws Exception {
		SaleSpecialListActivity offers = open(SaleSpecialListActivity.class, null);
		ListView lv = list(offers, R.id.lv_sale_special_list, 3);
		screenshot(offers, "sale-offers");
		// Builds the row view for position 1 straight from the adapter and clicks its second
		// image. That image opens that single product for a result, and the row click opens the
		// offer's list.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv_special_activity_image2).performClick();
		Intent product = shadowOf(offers).getNextStartedActivityForResult().intent;
		assertEquals(MainDetailedActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("3023", product.getStringExtra("pId"));
		assertEquals("6", product.getStringExtra("toAreaId"));
		lv.performItemClick(null, 1, 1);
		Intent activity = shadowOf(offers).getNextStartedActivity();
		assertEquals("-4", activity.getStringExtra("SecendCateId"));
		assertEquals("苏式月饼礼盒 干货礼盒 苏绣团扇 碧螺春250g 扬州漆器首饰盒 宝应风鹅1kg", grid(activity));
	}

	@Test
	public void aFailedFirstPageStillShowsTheTiles() throws Exception {
		// Points the app at port 1 on the local host, so the first page request fails.
		System.setProperty("uyijia.server", "http://127.0.0.1:1");
		final SaleHomeActivity home;
		try {
			home = open(SaleHomeActivity.class, null);
			// With the failed load the list still ends with 2 rows.
			list(home, R.id.lv_sale_home_list, 2);
		} finally {
			// Restored in finally, before any assert, so later tests reach the test server even if
			// this one fails.
			System.setProperty("uyijia.server", server.baseUrl());
		}
		// The footer reports everything loaded even though the request failed.
		assertEquals("----已全部加载----", text(home, R.id.footview_text));
		// The tiles do not depend on the list data and still open their lists.
		home.findViewById(R.id.iv_sale_home_class9).performClick();
		assertEquals("工艺礼品", shadowOf(home).getNextStartedActivity().getStringExtra("CateName"));
	}
}
