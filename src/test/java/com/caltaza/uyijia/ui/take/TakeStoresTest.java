package com.caltaza.uyijia.ui.take;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.ServerTest;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.info.TakeOutStoreInfo;
import com.garrario.custom.controls.HorizontalListView;

/** Takeout home and store list: meal tabs, categories, filters, sorts, search, paging. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TakeStoresTest extends ServerTest {

	@Before
	public void area() {
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "AreaId", "1");
	}

	static List<String> names(Adapter a) {
		List<String> n = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof TakeOutStoreInfo)
				n.add(((TakeOutStoreInfo) a.getItem(i)).getStoreName());
		return n;
	}

	/** Scrolls the list to its end and tells the activity the scroll stopped. */
	static void scrollToEnd(ListView list, AbsListView.OnScrollListener activity) {
		list.setSelection(list.getCount() - 1);
		list.layout(0, 0, list.getWidth(), list.getHeight());
		activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void homeListPagesTabsReloadTheStripAndCellsOpenStores() throws Exception {
		TakeHomeActivity home = Robolectric.buildActivity(TakeHomeActivity.class).setup().get();
		final ListView list = (ListView) home.findViewById(R.id.lv_take_home_list);
		final HorizontalListView strip = (HorizontalListView) home.findViewById(R.id.hlv_take_home_recommend_list);
		idleUntil(() -> list.getAdapter() != null && strip.getAdapter() != null);
		assertEquals(10, names(list.getAdapter()).size());
		assertEquals("包子铺", names(strip.getAdapter()).get(0));
		screenshot(home, "take-01-home");

		scrollToEnd(list, home);
		idleUntil(() -> names(list.getAdapter()).size() == 13);

		home.findViewById(R.id.rl_take_home_supper).performClick();
		idleUntil(() -> names(strip.getAdapter()).contains("必胜披萨"));
		assertFalse(names(strip.getAdapter()).contains("包子铺"));

		strip.performItemClick(null, 0, 0);
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(TakeMainDetailedActivity.class.getName(), store.getComponent().getClassName());
		assertEquals(names(strip.getAdapter()).get(0), store.getStringExtra("storeName"));

		list.performItemClick(null, 3, 0);
		store = shadowOf(home).getNextStartedActivity();
		assertEquals(names(list.getAdapter()).get(2), store.getStringExtra("storeName"));
		assertEquals(2, store.getIntExtra("index", -1));

		home.findViewById(R.id.iv_take_home_rh).performClick();
		Intent cates = shadowOf(home).getNextStartedActivity();
		assertEquals(TakeStoreListActivity.class.getName(), cates.getComponent().getClassName());
		assertEquals("25", cates.getStringExtra("typeId"));
		assertEquals("日韩", cates.getStringExtra("catesName"));
	}

	/** Opens the choice screen from the store list's view, picks the row and hands its result back. */
	static void choose(TakeStoreListActivity stores, int view, int row) {
		stores.findViewById(view).performClick();
		IntentForResult pick = shadowOf(stores).getNextStartedActivityForResult();
		Activity choice = Robolectric.buildActivity(TakeCatesFiltrateActivity.class, pick.intent).setup().get();
		ListView rows = (ListView) choice.findViewById(R.id.lv_filtrate_list1);
		rows.performItemClick(null, row, 0);
		shadowOf(stores).receiveResult(pick.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
	}

	static List<String> shown(TakeStoreListActivity stores) {
		return names(((ListView) stores.findViewById(R.id.lv_take_store_list)).getAdapter());
	}

	@Test
	public void storeListPagesAndFollowsCategoryFilterAndSort() throws Exception {
		Intent all = new Intent().putExtra("typeId", "").putExtra("catesName", "店铺列表");
		final TakeStoreListActivity stores = Robolectric.buildActivity(TakeStoreListActivity.class, all).setup().get();
		final ListView list = (ListView) stores.findViewById(R.id.lv_take_store_list);
		idleUntil(() -> list.getAdapter() != null);
		assertEquals(10, shown(stores).size());
		scrollToEnd(list, stores);
		idleUntil(() -> shown(stores).size() == 13);

		choose(stores, R.id.tv_store_list_filtrate, 0);
		idleUntil(() -> shown(stores).size() == 10);
		scrollToEnd(list, stores);
		idleUntil(() -> shown(stores).size() > 10);
		assertEquals(13, shown(stores).size());

		choose(stores, R.id.iv_this_classify, 0);
		idleUntil(() -> shown(stores).size() == 5);
		assertEquals("早餐", ((TextView) stores.findViewById(R.id.tv_this_name)).getText().toString());
		choose(stores, R.id.tv_store_list_filtrate, 2);
		idleUntil(() -> shown(stores).size() == 3);
		choose(stores, R.id.tv_store_list_rank, 2);
		idleUntil(() -> shown(stores).toString().equals("[大娘水饺, 宜佳快餐, 包子铺]"));
		choose(stores, R.id.tv_store_list_rank, 3);
		idleUntil(() -> shown(stores).toString().equals("[包子铺, 宜佳快餐, 大娘水饺]"));
		screenshot(stores, "take-02-store-list");

		choose(stores, R.id.tv_store_list_filtrate, 1);
		idleUntil(() -> !shown(stores).toString().equals("[包子铺, 宜佳快餐, 大娘水饺]"));
		for (int i = 0; i < shown(stores).size(); i++)
			assertEquals("1", ((TakeOutStoreInfo) list.getAdapter().getItem(i)).getIsOpen());
		assertTrue(shown(stores).contains("宜佳快餐"));
	}

	@Test
	public void searchFindsStoresByName() throws Exception {
		Intent search = new Intent().putExtra("typeId", "").putExtra("catesName", "搜索").putExtra("keyWords", "面馆");
		final TakeStoreListActivity stores = Robolectric.buildActivity(TakeStoreListActivity.class, search).setup().get();
		idleUntil(() -> ((ListView) stores.findViewById(R.id.lv_take_store_list)).getAdapter() != null);
		assertEquals("[老街面馆, 马记面馆]", shown(stores).toString());
	}
}
