/*
 * Drives the travel home page and route list under Robolectric against the test server, with the
 * area cookie set before each test. Home tests page the route list to its end and check which
 * category and theme taps start a list and which only show a toast. List tests open
 * TourListActivity with a typeId or keyWords extra. Through dialog they build
 * TourCatesFiltrateActivity from the intent the list starts for a result, let a Pick tap inside
 * it, and return its result to the list before waiting for a new count or order.
 */
package com.caltaza.uyijia.ui.tour;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.ServerTest;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.info.FiltrateInfo;
import com.caltaza.uyijia.info.TourRouteLineInfo;

/** Travel home, route list with its filter and sort dialog, keyword search. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TourBrowseTest extends ServerTest {

	@Before
	public void area() {
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "AreaId", "1");
	}

	static String title(ListView lv, int position) {
		// The position must hold a TourRouteLineInfo, otherwise the cast fails.
		return ((TourRouteLineInfo) lv.getItemAtPosition(position)).getRouteTitle();
	}

	/** Scrolls to the end as a user does; the list asks for the next page. */
	static void scrollToEnd(ListView lv, AbsListView.OnScrollListener screen) {
		// Selecting the last row and laying out again puts the end on screen before the idle state
		// is reported to the listener.
		lv.setSelection(lv.getCount() - 1);
		lv.layout(0, 0, lv.getWidth(), lv.getHeight());
		screen.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static void tap(AdapterView<?> v, int position) {
		v.performItemClick(null, position, position);
	}

	static TourListActivity list(String extra, String value) throws Exception {
		// catesName is fixed, so only the one extra given changes what the list queries.
		Intent i = new Intent().putExtra(extra, value).putExtra("catesName", "主题游");
		TourListActivity list = Robolectric.buildActivity(TourListActivity.class, i).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv_tour_list);
		// Returns once the first page's adapter is set, so callers can count rows straight away.
		idleUntil(() -> lv.getAdapter() != null);
		return list;
	}

	interface Pick {
		void on(TourCatesFiltrateActivity d) throws Exception;
	}

	/** Opens the filter (or sort) dialog from the list, lets pick tap in it, then hands its answer back to the list. */
	static void dialog(TourListActivity list, int opener, Pick pick) throws Exception {
		list.findViewById(opener).performClick();
		IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
		TourCatesFiltrateActivity d = Robolectric.buildActivity(TourCatesFiltrateActivity.class, open.intent).setup().get();
		pick.on(d);
		// Every pick must leave the dialog finishing, whether by confirm, a row tap or the
		// backdrop; otherwise the helper fails before handing back a result.
		assertTrue(d.isFinishing());
		shadowOf(list).receiveResult(open.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
	}

	static ListView lv(android.app.Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	@Test
	public void homePagesThemeRoutesAndOpensListsAndDetail() throws Exception {
		TourHomeActivity home = Robolectric.buildActivity(TourHomeActivity.class).setup().get();
		final ListView lv = (ListView) home.findViewById(R.id.lv_tour_home_list);
		// 12 rows on the first load and 15 after one scroll. A second scroll only sets the
		// all-loaded footer and adds nothing.
		idleUntil(() -> lv.getCount() == 12);
		assertEquals("宝应湖湿地一日游", title(lv, 1));
		screenshot(home, "tour-home");
		scrollToEnd(lv, home);
		idleUntil(() -> lv.getCount() == 15);
		scrollToEnd(lv, home);
		TextView foot = (TextView) home.findViewById(R.id.footview_text);
		idleUntil(() -> foot.getText().toString().equals("----已全部加载----"));
		assertEquals(15, lv.getCount());

		// Category cell 3 opens a list for type 3. Cell 0 shows a toast and starts nothing.
		tap((AdapterView<?>) home.findViewById(R.id.mgv_tour_home_cates), 3);
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(TourListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("3", list.getStringExtra("typeId"));
		assertEquals("国内游", list.getStringExtra("catesName"));
		tap((AdapterView<?>) home.findViewById(R.id.mgv_tour_home_cates), 0);
		assertEquals("功能暂未开放", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		// The family theme opens a list by themeId. The driving theme shows a toast instead, and
		// resetting toasts first keeps the earlier toast from satisfying that check.
		home.findViewById(R.id.iv_tour_home_family).performClick();
		Intent family = shadowOf(home).getNextStartedActivity();
		assertEquals("6", family.getStringExtra("themeId"));
		ShadowToast.reset();
		home.findViewById(R.id.iv_tour_home_driving).performClick();
		assertEquals("功能暂未开放", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		// Row 1 of the home list opens route 12's detail.
		lv.performItemClick(null, 1, 1);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(TourDetailedActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("12", detail.getStringExtra("routeId"));
	}

	@Test
	public void listPagesOn() throws Exception {
		// Type 5 gives 11 rows at first and 14 after the next page.
		TourListActivity list = list("typeId", "5");
		ListView lv = lv(list, R.id.lv_tour_list);
		assertEquals(11, lv.getCount());
		scrollToEnd(lv, list);
		idleUntil(() -> lv.getCount() == 14);
		assertEquals("云南大理丽江八日游", title(lv, 12));
	}

	@Test
	public void filterDialogNarrowsTheList() throws Exception {
		TourListActivity list = list("typeId", "5");
		ListView lv = lv(list, R.id.lv_tour_list);
		dialog(list, R.id.tv_tour_list_filtrate, d -> {
			idleUntil(() -> lv(d, R.id.lv_filtrate_list1).getAdapter() != null && lv(d, R.id.lv_filtrate_list2).getAdapter() != null);
			screenshot(d, "tour-filter");
			assertEquals("扬州", ((FiltrateInfo) lv(d, R.id.lv_filtrate_list1).getItemAtPosition(1)).getName());
			// One tap in each of the four filter columns, then confirm, leaves 2 routes.
			tap(lv(d, R.id.lv_filtrate_list1), 1);
			tap(lv(d, R.id.lv_filtrate_list2), 5);
			tap(lv(d, R.id.lv_filtrate_list3), 3);
			tap(lv(d, R.id.lv_filtrate_list4), 2);
			d.findViewById(R.id.btn_filtrate_confirm).performClick();
		});
		idleUntil(() -> lv.getCount() == 2);
		assertEquals("扬州温泉家庭二日游", title(lv, 0));
	}

	@Test
	public void groupOrIndependentFilterAndAFilterNothingMeets() throws Exception {
		TourListActivity list = list("typeId", "3");
		ListView lv = lv(list, R.id.lv_tour_list);
		dialog(list, R.id.tv_tour_list_filtrate, d -> {
			idleUntil(() -> lv(d, R.id.lv_filtrate_list2).getAdapter() != null);
			// Column 2 row 2 narrows type 3 to 3 routes. A later dialog choosing column 3 row 1
			// leaves the list empty.
			tap(lv(d, R.id.lv_filtrate_list2), 2);
			d.findViewById(R.id.btn_filtrate_confirm).performClick();
		});
		idleUntil(() -> lv.getCount() == 3);
		assertEquals("杭州西湖二日自由行", title(lv, 0));
		assertEquals("黄山四日游", title(lv, 1));
		dialog(list, R.id.tv_tour_list_filtrate, d -> {
			idleUntil(() -> lv(d, R.id.lv_filtrate_list3).getAdapter() != null);
			tap(lv(d, R.id.lv_filtrate_list3), 1);
			d.findViewById(R.id.btn_filtrate_confirm).performClick();
		});
		idleUntil(() -> lv.getCount() == 0);
	}

	@Test
	public void sortReordersAndTheBackdropLeavesAllAsIs() throws Exception {
		TourListActivity list = list("typeId", "3");
		ListView lv = lv(list, R.id.lv_tour_list);
		assertEquals("三亚亲子六日游", title(lv, 0));
		// Sort row 2 orders by price, low to high, and the rank label takes that row's text.
		dialog(list, R.id.tv_tour_list_rank, d -> tap(lv(d, R.id.lv_filtrate_list1), 2));
		idleUntil(() -> title(lv, 0).equals("杭州西湖二日自由行"));
		assertEquals("南京金陵三日游", title(lv, 1));
		TextView rank = (TextView) list.findViewById(R.id.tv_tour_list_rank);
		assertEquals("价格从低到高", rank.getText().toString());
		screenshot(list, "tour-list-by-price");

		// Tapping the backdrop closes the dialog without a choice. The list keeps its 8 routes in
		// price order, and the filter label stays black (0xFF000000).
		dialog(list, R.id.tv_tour_list_filtrate, d -> d.findViewById(R.id.ll_filtrate_dialog).performClick());
		idleUntil(() -> true);
		assertEquals(8, lv.getCount());
		assertEquals("杭州西湖二日自由行", title(lv, 0));
		assertEquals(0xFF000000, ((TextView) list.findViewById(R.id.tv_tour_list_filtrate)).getCurrentTextColor());
	}

	@Test
	public void keywordSearchSpansAllTypes() throws Exception {
		// Without a typeId the keyword search matches routes of every type; three routes match.
		ListView lv = lv(list("keyWords", "扬州"), R.id.lv_tour_list);
		assertEquals(3, lv.getCount());
		assertEquals("扬州温泉家庭二日游", title(lv, 0));
		assertEquals("扬州瘦西湖一日游", title(lv, 1));
	}
}
