/*
 * Drives the group-buy home screen, the category dialog and the product grid activity against the
 * test server inherited from ServerTest, with area 1 set as a cookie before each test. Each test
 * builds an activity with Robolectric and waits through idleUntil for a grid or list to reach an
 * expected count or name. It then clicks views and checks the Intent each click started, using the
 * static helpers. The hourly test changes a system property and rows of the shared gcon_products
 * table, and its finally block puts both back.
 */
package com.caltaza.uyijia.ui.gcon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.ServerTest;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.info.GconProListInfo;
import com.caltaza.uyijia.ui.CatesDialogActivity;

/** Group-buy home, the theme, category and keyword lists (area 1 宝应). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GconListTest extends ServerTest {

	/**
	 * Runs before every test, so each screen here starts in area 1; the expected names and counts
	 * are those of that area.
	 */
	@Before
	public void area() {
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "AreaId", "1");
	}

	/**
	 * Collects product names in adapter order from position 0 to getCount() - 1, skipping
	 * positions whose item is null, so the result can be shorter than getCount().
	 */
	static List<String> names(AdapterView<?> grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++)
			if (grid.getItemAtPosition(i) != null)
				names.add(((GconProListInfo) grid.getItemAtPosition(i)).getProductName());
		return names;
	}

	/**
	 * Builds the Intent that opens the product grid: type picks the list (these tests use 1 to 4
	 * for the home themes, and -5 with a keyWords extra for a search) and CateName is its title.
	 */
	static Intent list(int type, String name) {
		return new Intent(RuntimeEnvironment.getApplication(), GconProListGridActivity.class).putExtra("type", type).putExtra("CateName", name);
	}

	/**
	 * Casts the view to TextView, so an id that is not a TextView in that activity throws instead
	 * of returning text.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Takes the next Intent the activity started off Robolectric's queue, or null if there is
	 * none, so each call uses up one start and a click that started nothing can be checked with
	 * assertNull.
	 */
	static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Scrolls the grid to its last cell, the footer, and lets it go idle there; returns the footer's text. */
	static TextView toEnd(GconProListGridActivity a, GridView grid) {
		// Selecting the last position brings the footer into the laid-out range.
		grid.setSelection(grid.getCount() - 1);
		// Measuring and laying out with a very tall bound makes the grid create child views, the
		// footer among them, before the callback; without a layout getChildAt would find no
		// children.
		grid.measure(0, 0);
		grid.layout(0, 0, 720, 100000);
		// Calls the activity's scroll listener directly with the idle state, since nothing scrolls
		// by itself here; this is what the paging tests use to ask for the next page.
		a.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		return (TextView) grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.footview_text);
	}

	/** Lifts a finger off the scroll view at its bottom. */
	static void pullUp(ScrollView sv) {
		// Scroll offset is content height minus view height, e.g. 3000 - 1280 = 1720, which puts
		// the bottom of the content at the bottom of the view.
		sv.scrollTo(0, sv.getChildAt(0).getMeasuredHeight() - sv.getHeight());
		// A bare ACTION_UP at (0, 0) stands for a finger lifted after a drag; at the bottom, the
		// home screen answers it by loading more.
		sv.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void homeOpensTheListsAndItsProductsPageOn() throws Exception {
		GconHomeActivity home = Robolectric.buildActivity(GconHomeActivity.class).setup().get();
		final GridView grid = (GridView) home.findViewById(R.id.mgv_gcon_home_single_recom);
		// The recommended grid starts with 8 cells.
		idleUntil(() -> grid.getCount() == 8);
		assertEquals("矿泉水24瓶", names(grid).get(0));
		screenshot(home, "gcon-home");
		ScrollView sv = (ScrollView) home.findViewById(R.id.sv_gcon_home_scroll);
		// The first pull loads one more product (9 cells) and the footer returns to its load-more
		// text; the second pull finds nothing more and the footer shows the all-loaded text.
		pullUp(sv);
		idleUntil(() -> grid.getCount() == 9 && text(home, R.id.footview_text).equals("上拉加载更多"));
		pullUp(sv);
		idleUntil(() -> text(home, R.id.footview_text).equals("----已全部加载----"));
		assertEquals("坚果礼盒", names(grid).get(8));

		// The four theme images map, in order, to list types 1 to 4 with these titles; i + 1 gives
		// the expected type.
		int[] themes = { R.id.iv_gcon_home_theme_a, R.id.iv_gcon_home_theme_b, R.id.iv_gcon_home_theme_c, R.id.iv_gcon_home_theme_d };
		String[] titles = { "整点团", "聚优团", "量贩团", "明日惠" };
		for (int i = 0; i < 4; i++) {
			home.findViewById(themes[i]).performClick();
			Intent in = started(home);
			assertEquals(i + 1, in.getIntExtra("type", 0));
			assertEquals(titles[i], in.getStringExtra("CateName"));
		}
		// Banner a only shows a toast and starts nothing; banner b starts a screen for
		// second-category id 3.
		home.findViewById(R.id.iv_gcon_home_activity_a).performClick();
		assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
		assertNull(started(home));
		home.findViewById(R.id.iv_gcon_home_activity_b).performClick();
		assertEquals("3", started(home).getStringExtra("SecendCateId"));
		// Category cell 0 opens a type -5 list for second category 7; cell 2 starts nothing.
		GridView cates = (GridView) home.findViewById(R.id.mgv_gcon_home_class);
		cates.performItemClick(null, 0, 0);
		Intent in = started(home);
		assertEquals(-5, in.getIntExtra("type", 0));
		assertEquals("7", in.getStringExtra("SecendCateId"));
		cates.performItemClick(null, 2, 0);
		assertNull(started(home));
		// Position 8 is the product added by the pull; it opens the group-buy detail with type -3
		// and product id 5026.
		grid.performItemClick(null, 8, 0);
		in = started(home);
		assertEquals(GconMainDetailedActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(-3, in.getIntExtra("type", 0));
		assertEquals("5026", in.getStringExtra("pId"));
	}

	@Test
	public void categoryDialogOpensAListOrSwitchesTheListShown() throws Exception {
		GconHomeActivity home = Robolectric.buildActivity(GconHomeActivity.class).setup().get();
		home.findViewById(R.id.iv_this_classify).performClick();
		// The dialog is built from the Intent the classify button started, so it gets that
		// Intent's extras.
		CatesDialogActivity dialog = Robolectric.buildActivity(CatesDialogActivity.class, started(home)).setup().get();
		final ListView right = (ListView) dialog.findViewById(R.id.lv_right_class);
		idleUntil(() -> right.getAdapter() != null && right.getCount() == 3);
		screenshot(dialog, "gcon-cates");
		// Started from home, right-hand item 0 opens a new list of type -5 named after the picked
		// category.
		right.performItemClick(null, 0, 0);
		Intent in = started(dialog);
		assertEquals(-5, in.getIntExtra("type", 0));
		assertEquals("美妆个护", in.getStringExtra("CateName"));

		// Opened for a result from a list screen, the same dialog switches the list in place
		// instead of starting a new one.
		GconProListGridActivity list = Robolectric.buildActivity(GconProListGridActivity.class, list(4, "明日惠")).setup().get();
		final GridView grid = (GridView) list.findViewById(R.id.gv_product_grid);
		idleUntil(() -> grid.getAdapter() != null && names(grid).contains("蓝牙音箱"));
		list.findViewById(R.id.iv_this_classify).performClick();
		// The request Intent is kept so receiveResult can match the dialog's result to its
		// request.
		IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
		dialog = Robolectric.buildActivity(CatesDialogActivity.class, pick.intent).setup().get();
		final ListView right2 = (ListView) dialog.findViewById(R.id.lv_right_class);
		idleUntil(() -> right2.getAdapter() != null && right2.getCount() == 3);
		right2.performItemClick(null, 0, 0);
		// Hands the dialog's result code and Intent to the list as if the dialog had finished; the
		// grid then reloads with the picked category and the title changes.
		shadowOf(list).receiveResult(pick.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		idleUntil(() -> names(grid).contains("面膜20片"));
		assertEquals("美妆个护", text(list, R.id.tv_this_name));
		// Price-descending sort of that category gives the full order checked below.
		list.findViewById(R.id.tv_filtrate_price_decline).performClick();
		idleUntil(() -> names(grid).get(0).equals("香水50ml"));
		assertEquals(List.of("香水50ml", "口红", "面膜20片", "面霜50g", "洗面奶120g"), names(grid));
		grid.performItemClick(null, 1, 0);
		// -4 as the default makes a missing type extra fail, since this list's items start an
		// Intent with type 0.
		assertEquals(0, started(list).getIntExtra("type", -4));
	}

	@Test
	public void listsSortFiveWaysPageOnAndOpenTheDetail() throws Exception {
		GconProListGridActivity list = Robolectric.buildActivity(GconProListGridActivity.class, list(3, "量贩团")).setup().get();
		final GridView grid = (GridView) list.findViewById(R.id.gv_product_grid);
		// Type 3 shows 9 cells at first and 10 after one more page; the second toEnd finds nothing
		// new, so only the footer text changes and the count stays 10.
		idleUntil(() -> grid.getAdapter() != null && grid.getCount() == 9);
		screenshot(list, "gcon-list");
		toEnd(list, grid);
		idleUntil(() -> grid.getCount() == 10);
		assertEquals("坚果礼盒", names(grid).get(8));
		TextView footer = toEnd(list, grid);
		idleUntil(() -> footer.getText().equals("----已全部加载----"));
		assertEquals(10, grid.getCount());

		// Each control, clicked in turn, reloads the first page (back to 9 cells) in its own
		// order, checked by the names at positions 0 and 7; the clicked control takes the color
		// 0xFFD41934.
		int[] sorts = { R.id.tv_filtrate_price_rise, R.id.tv_filtrate_price_decline, R.id.tv_filtrate_volume_rise,
				R.id.tv_filtrate_volume_decline, R.id.tv_filtrate_rank_default };
		String[] firsts = { "矿泉水24瓶", "纸尿裤XL", "坚果礼盒", "矿泉水24瓶", "矿泉水24瓶" };
		String[] lasts = { "面膜20片", "抽纸24包", "抽纸24包", "面膜20片", "进口牛奶12盒" };
		for (int i = 0; i < 5; i++) {
			list.findViewById(sorts[i]).performClick();
			final String first = firsts[i], last = lasts[i];
			idleUntil(() -> grid.getCount() == 9 && names(grid).get(0).equals(first) && names(grid).get(7).equals(last));
			assertEquals(0xFFD41934, ((TextView) list.findViewById(sorts[i])).getCurrentTextColor());
		}
		// After the default sort, position 1 opens the detail with type -3 for product 5018.
		grid.performItemClick(null, 1, 0);
		Intent in = started(list);
		assertEquals(-3, in.getIntExtra("type", 0));
		assertEquals("5018", in.getStringExtra("pId"));

		// A keyword search is type -5 with keyWords; it shows 5 cells, and its price-rise order is
		// checked by name.
		GconProListGridActivity search = Robolectric.buildActivity(GconProListGridActivity.class, list(-5, "搜索").putExtra("keyWords", "进口"))
				.setup().get();
		final GridView found = (GridView) search.findViewById(R.id.gv_product_grid);
		idleUntil(() -> found.getAdapter() != null && found.getCount() == 5);
		search.findViewById(R.id.tv_filtrate_price_rise).performClick();
		idleUntil(() -> names(found).equals(List.of("进口巧克力", "进口橄榄油1L", "进口牛奶12盒", "进口奶粉900g")));
	}

	@Test
	public void aCategoryThatFindsNothingEmptiesTheGrid() throws Exception {
		GconProListGridActivity search = Robolectric.buildActivity(GconProListGridActivity.class, list(-5, "搜索").putExtra("keyWords", "进口"))
				.setup().get();
		final GridView found = (GridView) search.findViewById(R.id.gv_product_grid);
		idleUntil(() -> found.getAdapter() != null && found.getCount() == 5);
		search.findViewById(R.id.iv_this_classify).performClick();
		IntentForResult pick = shadowOf(search).getNextStartedActivityForResult();
		CatesDialogActivity dialog = Robolectric.buildActivity(CatesDialogActivity.class, pick.intent).setup().get();
		final ListView right = (ListView) dialog.findViewById(R.id.lv_right_class);
		idleUntil(() -> right.getAdapter() != null && right.getCount() == 3);
		// The picked category has nothing matching the search, so the grid drops to 0 cells while
		// the title still changes.
		right.performItemClick(null, 0, 0);
		shadowOf(search).receiveResult(pick.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		idleUntil(() -> found.getCount() == 0);
		assertEquals("美妆个护", text(search, R.id.tv_this_name));
	}

	@Test
	public void hourlyListStepsThroughTheSessionsAndBack() throws Exception {
		// Pins the server's idea of now through a system property, at 20:30, so the current
		// session is hour 20; the finally block clears it for later tests.
		System.setProperty("shopserver.now", "2026-12-17T20:30");
		try {
			GconProListGridActivity list = Robolectric.buildActivity(GconProListGridActivity.class, list(1, "整点团")).setup().get();
			final GridView grid = (GridView) list.findViewById(R.id.gv_product_grid);
			// The current session shows 3 cells whose items carry hour 20.
			idleUntil(() -> grid.getAdapter() != null && grid.getCount() == 3);
			assertEquals("20", ((GconProListInfo) grid.getItemAtPosition(0)).getHour());
			screenshot(list, "gcon-hourly");
			// Each click on the next-session label moves to the hour it names, 21 then 22, and the
			// current-session label turns into a way back.
			for (int h = 21; h <= 22; h++) {
				assertEquals("下一场：" + h + ":00", text(list, R.id.tv_integral_point_next));
				list.findViewById(R.id.tv_integral_point_next).performClick();
				final String hour = String.valueOf(h);
				idleUntil(() -> hour.equals(((GconProListInfo) grid.getItemAtPosition(0)).getHour()));
				assertEquals("返回当前场", text(list, R.id.tv_integral_point));
			}
			// No session follows 22, so the label says so and a further click only shows that text
			// as a toast.
			assertEquals("已是当天最后一场", text(list, R.id.tv_integral_point_next));
			assertEquals(List.of("红酒750ml", "进口橄榄油1L"), names(grid));
			list.findViewById(R.id.tv_integral_point_next).performClick();
			assertEquals("已是当天最后一场", ShadowToast.getTextOfLatestToast());
			grid.performItemClick(null, 0, 0);
			// In the hourly list the started Intent's type is the session hour, 22 here.
			assertEquals(22, started(list).getIntExtra("type", 0));
			// Going back reloads hour 20 and restores the default label.
			list.findViewById(R.id.tv_integral_point).performClick();
			idleUntil(() -> "20".equals(((GconProListInfo) grid.getItemAtPosition(0)).getHour()));
			assertEquals("每天8点准时开团", text(list, R.id.tv_integral_point));

			// a session with nothing in it empties the grid, and 下一场 steps on from it
			for (Map<String, String> p : data().table("gcon_products"))
				p.put("Hours", p.get("Hours").replace(",21", ",x"));
			// With ",21" replaced in the Hours values, session 21 comes back empty and the grid
			// drops to 0, yet the next click still moves on to 22.
			list.findViewById(R.id.tv_integral_point_next).performClick();
			idleUntil(() -> grid.getCount() == 0);
			list.findViewById(R.id.tv_integral_point_next).performClick();
			idleUntil(() -> grid.getCount() > 0 && "22".equals(((GconProListInfo) grid.getItemAtPosition(0)).getHour()));
		} finally {
			// Runs even when an assertion fails, because the property and the table are shared
			// with later tests; replacing ",x" with ",21" reverses the edit made above.
			System.clearProperty("shopserver.now");
			for (Map<String, String> p : data().table("gcon_products"))
				p.put("Hours", p.get("Hours").replace(",x", ",21"));
		}
	}
}
