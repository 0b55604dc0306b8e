/*
 * Drives the takeout screens under Robolectric against the server that ServerTest runs. It covers
 * the home page with its recommended strip and paged store list, and the store list with category,
 * filter and sort chosen through TakeCatesFiltrateActivity. It also covers keyword search and the
 * store page with product categories, comments and purchase records. Each test builds activities
 * directly, clicks views, and waits with idleUntil until adapters reach an expected count or order
 * before asserting. A choice made in a second activity comes back by capturing the
 * started-for-result intent, building that activity from it, and handing its result code and
 * intent to receiveResult.
 */
package com.caltaza.uyijia.ui.take;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.ServerTest;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.TAKE_CallWebService;
import com.caltaza.uyijia.basedao.TakeServiceXMLParse;
import com.caltaza.uyijia.info.MemberCommentInfo;
import com.caltaza.uyijia.info.TakeOutProductInfo;
import com.caltaza.uyijia.info.TakeProductTypeInfo;
import com.caltaza.uyijia.info.TakeOutStoreInfo;
import com.caltaza.uyijia.ui.HomeActivity;
import com.garrario.custom.controls.HorizontalListView;

/** Takeout home, store list and store page: meal tabs, categories, filters, sorts, search, products, comments, records, paging. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TakeStoresTest extends ServerTest {

	/**
	 * Runs before each test so every screen queries area 1. A test that needs another area
	 * overwrites the cookie itself, as the last test does with area 6, and storePage reads
	 * whatever the cookie then holds.
	 */
	@Before
	public void area() {
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "AreaId", "1");
	}

	/**
	 * Keeps only items that are TakeOutStoreInfo, so the sizes asserted count stores and not
	 * whatever other rows the adapter reports.
	 */
	static List<String> names(Adapter a) {
		List<String> n = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof TakeOutStoreInfo)
				n.add(((TakeOutStoreInfo) a.getItem(i)).getStoreName());
		return n;
	}

	/** Scrolls the list to its end and tells the activity the scroll stopped. */
	static void scrollToEnd(ListView list, AbsListView.OnScrollListener activity) {
		// Selecting the last row and laying the list out again puts the last position on screen
		// before SCROLL_STATE_IDLE is reported to the listener, as it would be after a real fling
		// to the end.
		list.setSelection(list.getCount() - 1);
		list.layout(0, 0, list.getWidth(), list.getHeight());
		activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void homeListPagesTabsReloadTheStripAndCellsOpenStores() throws Exception {
		// The advert is checked only by the extra it starts with. The take button's intent is then
		// used to build the takeout home as the app launches it.
		HomeActivity start = Robolectric.buildActivity(HomeActivity.class).setup().get();
		start.findViewById(R.id.iv_home_take_advert).performClick();
		assertEquals("店铺列表", shadowOf(start).getNextStartedActivity().getStringExtra("catesName"));
		start.findViewById(R.id.tv_home_take_btn).performClick();
		TakeHomeActivity home = Robolectric.buildActivity(TakeHomeActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) home.findViewById(R.id.lv_take_home_list);
		// the strip is in the list's header, which the first page adds
		idleUntil(() -> list.getAdapter() != null && home.findViewById(R.id.hlv_take_home_recommend_list) != null
				&& ((HorizontalListView) home.findViewById(R.id.hlv_take_home_recommend_list)).getAdapter() != null);
		final HorizontalListView strip = (HorizontalListView) home.findViewById(R.id.hlv_take_home_recommend_list);
		// The first page holds 10 stores. The strip's content depends on the selected meal tab, as
		// the supper click below shows.
		assertEquals(10, names(list.getAdapter()).size());
		assertEquals("包子铺", names(strip.getAdapter()).get(0));
		screenshot(home, "take-01-home");

		// Reaching the end loads the next page, taking the list from 10 to 13 stores, so the
		// second page holds 3.
		scrollToEnd(list, home);
		idleUntil(() -> names(list.getAdapter()).size() == 13);

		// Switching to the supper tab replaces the strip's content instead of adding to it: a
		// supper store appears and the earlier first store is gone.
		home.findViewById(R.id.rl_take_home_supper).performClick();
		idleUntil(() -> names(strip.getAdapter()).contains("必胜披萨"));
		assertFalse(names(strip.getAdapter()).contains("包子铺"));

		strip.performItemClick(null, 0, 0);
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(TakeMainDetailedActivity.class.getName(), store.getComponent().getClassName());
		assertEquals(names(strip.getAdapter()).get(0), store.getStringExtra("storeName"));

		// Position 3 gives store index 2. One row before the stores, the header holding the strip,
		// shifts list positions by one against names().
		list.performItemClick(null, 3, 0);
		store = shadowOf(home).getNextStartedActivity();
		assertEquals(names(list.getAdapter()).get(2), store.getStringExtra("storeName"));
		assertEquals(2, store.getIntExtra("index", -1));

		// The category icon opens the store list with a type id and display name, the same two
		// extras the store-list tests pass by hand.
		home.findViewById(R.id.iv_take_home_rh).performClick();
		Intent cates = shadowOf(home).getNextStartedActivity();
		assertEquals(TakeStoreListActivity.class.getName(), cates.getComponent().getClassName());
		assertEquals("25", cates.getStringExtra("typeId"));
		assertEquals("日韩", cates.getStringExtra("catesName"));
	}

	@Test
	public void homeShowsCategoriesAndMealTabsWhenItsStoresFailToLoad() throws Exception {
		// With the server stopped the store queries fail. The test waits until the latest dialog
		// stops showing, then checks that the categories and meal tabs still exist. startServer in
		// finally keeps later tests working.
		stopServer();
		try {
			TakeHomeActivity home = Robolectric.buildActivity(TakeHomeActivity.class).setup().get();
			idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertNotNull(home.findViewById(R.id.mgv_take_home_cates));
			assertNotNull(home.findViewById(R.id.rl_take_home_supper));
		} finally {
			startServer();
		}
	}

	/** Opens the choice screen from the store list's view, picks the row and hands its result back. */
	static void choose(TakeStoreListActivity stores, int view, int row) {
		stores.findViewById(view).performClick();
		IntentForResult pick = shadowOf(stores).getNextStartedActivityForResult();
		// The choice screen is built from the intent the store list sent, so it receives the same
		// extras the list set for that view.
		Activity choice = Robolectric.buildActivity(TakeCatesFiltrateActivity.class, pick.intent).setup().get();
		ListView rows = (ListView) choice.findViewById(R.id.lv_filtrate_list1);
		rows.performItemClick(null, row, 0);
		// receiveResult delivers the choice screen's result code and intent to the list's
		// onActivityResult, matched to the request through the recorded intent.
		shadowOf(stores).receiveResult(pick.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
	}

	static List<String> shown(TakeStoreListActivity stores) {
		return names(((ListView) stores.findViewById(R.id.lv_take_store_list)).getAdapter());
	}

	@Test
	public void storeListPagesAndFollowsCategoryFilterAndSort() throws Exception {
		// With an empty typeId the list pages the same way as the home list: 10 stores, then 13.
		Intent all = new Intent().putExtra("typeId", "").putExtra("catesName", "店铺列表");
		final TakeStoreListActivity stores = Robolectric.buildActivity(TakeStoreListActivity.class, all).setup().get();
		final ListView list = (ListView) stores.findViewById(R.id.lv_take_store_list);
		idleUntil(() -> list.getAdapter() != null);
		assertEquals(10, shown(stores).size());
		scrollToEnd(list, stores);
		idleUntil(() -> shown(stores).size() == 13);

		// Filter row 0 restarts paging. The list drops back to 10 and the next page brings it to
		// 13 again, so a new choice reloads from the first page instead of keeping loaded rows.
		choose(stores, R.id.tv_store_list_filtrate, 0);
		idleUntil(() -> shown(stores).size() == 10);
		scrollToEnd(list, stores);
		idleUntil(() -> shown(stores).size() > 10);
		assertEquals(13, shown(stores).size());

		// Category row 0 narrows the list to 5 stores and sets the title. Filter row 2 then cuts
		// those to 3, so the filter applies within the chosen category.
		choose(stores, R.id.iv_this_classify, 0);
		idleUntil(() -> shown(stores).size() == 5);
		assertEquals("早餐", ((TextView) stores.findViewById(R.id.tv_this_name)).getText().toString());
		choose(stores, R.id.tv_store_list_filtrate, 2);
		idleUntil(() -> shown(stores).size() == 3);
		// Rank rows 2 and 3 give the same three stores in reverse orders, which the exact string
		// comparisons pin down.
		choose(stores, R.id.tv_store_list_rank, 2);
		idleUntil(() -> shown(stores).toString().equals("[大娘水饺, 宜佳快餐, 包子铺]"));
		choose(stores, R.id.tv_store_list_rank, 3);
		idleUntil(() -> shown(stores).toString().equals("[包子铺, 宜佳快餐, 大娘水饺]"));
		screenshot(stores, "take-02-store-list");

		// Filter row 1 keeps only stores whose isOpen is "1". The loop checks every shown row, and
		// one known store must remain.
		choose(stores, R.id.tv_store_list_filtrate, 1);
		idleUntil(() -> !shown(stores).toString().equals("[包子铺, 宜佳快餐, 大娘水饺]"));
		for (int i = 0; i < shown(stores).size(); i++)
			assertEquals("1", ((TakeOutStoreInfo) list.getAdapter().getItem(i)).getIsOpen());
		assertTrue(shown(stores).contains("宜佳快餐"));
	}

	@Test
	public void aFilterThatFindsNothingEmptiesTheStoreList() throws Exception {
		// The property is cleared in finally so no later test sees it. With it set, the single
		// barbecue store is shown unfiltered, but the open-only filter (row 1) leaves nothing.
		System.setProperty("shopserver.now", "2026-12-17T13:00");
		try {
			Intent bbq = new Intent().putExtra("typeId", "24").putExtra("catesName", "烧烤");
			final TakeStoreListActivity stores = Robolectric.buildActivity(TakeStoreListActivity.class, bbq).setup().get();
			idleUntil(() -> ((ListView) stores.findViewById(R.id.lv_take_store_list)).getAdapter() != null);
			assertEquals("[夜宵烧烤]", shown(stores).toString());
			choose(stores, R.id.tv_store_list_filtrate, 1);
			idleUntil(() -> shown(stores).isEmpty());
			// An empty result still sets the footer to the all-loaded text that ends paging.
			assertEquals("----已全部加载----", text(stores, R.id.footview_text));
		} finally {
			System.clearProperty("shopserver.now");
		}
	}

	@Test
	public void searchFindsStoresByName() throws Exception {
		// A keyWords extra with an empty typeId searches store names. Two stores match.
		Intent search = new Intent().putExtra("typeId", "").putExtra("catesName", "搜索").putExtra("keyWords", "面馆");
		final TakeStoreListActivity stores = Robolectric.buildActivity(TakeStoreListActivity.class, search).setup().get();
		idleUntil(() -> ((ListView) stores.findViewById(R.id.lv_take_store_list)).getAdapter() != null);
		assertEquals("[老街面馆, 马记面馆]", shown(stores).toString());
	}

	/** The store page for the named store of the area in the cookie, opened as the lists open it. */
	static TakeMainDetailedActivity storePage(String name) {
		String area = new CookieHandle().showCookie(RuntimeEnvironment.getApplication(), "AreaId");
		ArrayList<TakeOutStoreInfo> all = new ArrayList<TakeOutStoreInfo>();
		// Loads the first two pages (start 0 and 10) the way the lists do, so the data, index and
		// storeName extras match a list click. The parameter names and values are paired by
		// position. A name absent from both pages runs index past the end and throws
		// IndexOutOfBoundsException.
		for (String start : new String[] { "0", "10" })
			all.addAll(new TakeServiceXMLParse().XMLParseStoreList(new TAKE_CallWebService("LoadTakeOutStore").returnData(
					Arrays.asList("areaId", "typeId", "isSend", "isOpen", "start", "rankId", "earaId"),
					Arrays.asList(area, "", "", "", start, "", ""))));
		int index = 0;
		while (!all.get(index).getStoreName().equals(name))
			index++;
		Intent intent = new Intent().putExtra("data", all).putExtra("index", index).putExtra("storeName", name);
		return Robolectric.buildActivity(TakeMainDetailedActivity.class, intent).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aStoreWithoutCategoriesShowsAllAndItsProducts() throws Exception {
		// Edits the take_types rows that data() exposes, removing store 13's categories while
		// collecting them in gone. List.add returns true, so removeIf still removes each match.
		// The finally restores them for other tests.
		List<Map<String, String>> types = data().table("take_types"), gone = new ArrayList<Map<String, String>>();
		types.removeIf(t -> t.get("StoreId").equals("13") && gone.add(t));
		try {
			final TakeMainDetailedActivity page = storePage("包子铺");
			final ListView all = (ListView) page.findViewById(R.id.lv_store_product_type);
			final ListView products = (ListView) page.findViewById(R.id.lv_store_product_list);
			idleUntil(() -> products.getAdapter() != null && all.getAdapter() != null);
			// With no categories the type list still has one row, the all entry. The product
			// adapter reports one row beyond the store's 3 products, hence the minus one.
			assertEquals("全部", ((TakeProductTypeInfo) all.getAdapter().getItem(0)).getProTypeName());
			assertEquals(1, all.getAdapter().getCount());
			assertEquals(3, products.getAdapter().getCount() - 1);
		} finally {
			types.addAll(gone);
		}
	}

	@Test
	public void aProductWithoutAPictureShowsNoneOnARecycledRow() throws Exception {
		final TakeMainDetailedActivity page = storePage("宜佳快餐");
		final ListView products = (ListView) page.findViewById(R.id.lv_store_product_list);
		// Waits until rows are laid out and the first row's image has loaded, so a later null
		// drawable comes from the no-picture case and not from an unfinished load.
		idleUntil(() -> products.getAdapter() != null && products.getChildCount() > 2
				&& ((ImageView) products.getChildAt(0).findViewById(R.id.iv_product_image)).getDrawable() != null);
		int checked = 0;
		// Twenty steps of 60 pixels move rows off screen and back so their views are reused. Every
		// visible product whose PictureView is "0" must show no drawable, even on a row that held
		// another product's image. checked > 0 proves at least one such product was seen.
		for (int step = 0; step < 20; step++, products.scrollListBy(60))
			for (int i = 0; i < products.getChildCount(); i++) {
				Object p = products.getItemAtPosition(products.getFirstVisiblePosition() + i);
				if (p instanceof TakeOutProductInfo && ((TakeOutProductInfo) p).getPictureView().equals("0")) {
					assertNull(((ImageView) products.getChildAt(i).findViewById(R.id.iv_product_image)).getDrawable());
					checked++;
				}
			}
		assertTrue(checked > 0);
	}

	@Test
	public void storePageShowsStateFeesCategoriesCommentsAndRecords() throws Exception {
		// A closed store shows its state after the name, its hours on two lines, and the
		// no-free-delivery text.
		TakeMainDetailedActivity closed = storePage("老街面馆");
		assertEquals("老街面馆 (打烊中)", text(closed, R.id.tv_take_store_name));
		assertEquals("06:00-13:00\n16:00-20:00", text(closed, R.id.tv_take_store_shophours));
		assertEquals("不免外送费", text(closed, R.id.tv_take_store_sendfee));

		final TakeMainDetailedActivity page = storePage("宜佳快餐");
		assertEquals("宜佳快餐", text(page, R.id.tv_this_name));
		assertEquals("宜佳快餐 (营业中)", text(page, R.id.tv_take_store_name));
		assertEquals("外  送  费：5元", text(page, R.id.tv_take_store_postage));
		assertEquals("满20元，免外送费", text(page, R.id.tv_take_store_sendfee));
		final ListView types = (ListView) page.findViewById(R.id.lv_store_product_type);
		final ListView products = (ListView) page.findViewById(R.id.lv_store_product_list);
		idleUntil(() -> products.getAdapter() != null && types.getAdapter() != null);
		// Four category rows and a first page of 10 products; the product adapter always reports
		// one extra row, hence the minus one.
		assertEquals(4, types.getAdapter().getCount());
		assertEquals(10, products.getAdapter().getCount() - 1);
		screenshot(page, "take-03-store-page");
		// The next page brings the products to 12. Type row 2 then reloads from the start with the
		// 5 products of that category.
		scrollToEnd(products, page);
		idleUntil(() -> products.getAdapter().getCount() - 1 == 12);
		types.performItemClick(null, 2, 0);
		idleUntil(() -> products.getAdapter().getCount() - 1 == 5);
		assertEquals("番茄炒蛋盖浇饭", ((TakeOutProductInfo) products.getAdapter().getItem(0)).getOutPName());

		// The tab counts 21, 7 and 6 sum to 34, and the adapter counts fit one extra row beyond
		// the comments. The first page gives 31 (30 comments), all 34 give 35, and the 6 poor
		// comments give 7.
		page.findViewById(R.id.tv_user_evaluate).performClick();
		final ListView comments = (ListView) page.findViewById(R.id.lv_user_evaluate_list);
		idleUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 31);
		assertEquals("好评(21)", text(page, R.id.tv_evaluate_good));
		assertEquals("中评(7)", text(page, R.id.tv_evaluate_centre));
		assertEquals("差评(6)", text(page, R.id.tv_evaluate_poor));
		scrollToEnd(comments, page);
		idleUntil(() -> comments.getAdapter().getCount() == 35);
		screenshot(page, "take-04-comments");
		page.findViewById(R.id.tv_evaluate_poor).performClick();
		idleUntil(() -> comments.getAdapter().getCount() == 7);
		assertEquals("太慢了，菜都凉了", ((MemberCommentInfo) comments.getAdapter().getItem(0)).getCommentContent());

		// Purchase records page the same way: 31 rows at first, then 34.
		page.findViewById(R.id.tv_purchase_record).performClick();
		final ListView records = (ListView) page.findViewById(R.id.lv_purchase_record_list);
		idleUntil(() -> records.getAdapter() != null && records.getAdapter().getCount() == 31);
		scrollToEnd(records, page);
		idleUntil(() -> records.getAdapter().getCount() == 34);
		screenshot(page, "take-05-records");
	}

	@Test
	public void storePagesWithoutProductsOpenAndAnEmptyCategoryEmptiesTheList() throws Exception {
		// The cookie switch makes both the screens and storePage query area 6, where these stores
		// are.
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "AreaId", "6");
		final TakeMainDetailedActivity tea = storePage("富春茶社");
		final ListView types = (ListView) tea.findViewById(R.id.lv_store_product_type);
		final ListView products = (ListView) tea.findViewById(R.id.lv_store_product_list);
		idleUntil(() -> products.getAdapter() != null && types.getAdapter() != null);
		assertEquals(3, products.getAdapter().getCount() - 1);
		// Type row 3 is a category without products. Selecting it empties the adapter completely,
		// extra row included.
		types.performItemClick(null, 3, 0);
		idleUntil(() -> products.getAdapter().getCount() == 0);

		// For a store with no products, the test waits for the type list and for the loading
		// dialog to close, then taps a category. The product list never gets an adapter.
		final TakeMainDetailedActivity noProducts = storePage("东关早点");
		final ListView noProductTypes = (ListView) noProducts.findViewById(R.id.lv_store_product_type);
		idleUntil(() -> noProductTypes.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
		noProductTypes.performItemClick(null, 1, 0);
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(((ListView) noProducts.findViewById(R.id.lv_store_product_list)).getAdapter());
	}
}
