/*
 * Checks the home, Found and search screens against the test server, with area 4 set and the home
 * grid's first 20 products loaded before each test. The tests cover area changes, banner turning
 * and paging, and the buttons and adverts that open other screens. They also cover the update
 * prompt, the tab bar with its Found rows, and keyword search.
 */
package com.caltaza.uyijia.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.*;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.ServerTest;
import com.caltaza.uyijia.adapter.UpdateAppsInfo;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.info.CityBannerInfo;
import com.caltaza.uyijia.info.ProdoctItemInfo;
import com.caltaza.uyijia.ui.bmz.*;
import com.caltaza.uyijia.ui.gcon.*;
import com.caltaza.uyijia.ui.over.*;
import com.caltaza.uyijia.ui.pjcs.*;
import com.caltaza.uyijia.ui.sale.*;
import com.caltaza.uyijia.ui.take.*;
import com.caltaza.uyijia.ui.tour.*;

/** Home, Found and Search. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends ServerTest {
	private HomeActivity home;
	private GridView grid;

	@Before
	public void openHome() throws Exception {
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "AreaId", "4");
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		grid = (GridView) home.findViewById(R.id.mgv_home_single_recom);
		// The first page has 20 products; the tests rely on it having loaded.
		idleUntil(() -> grid.getCount() == 20);
	}

	/**
	 * Name of the grid's first product, read through the adapter.
	 */
	private String first() {
		return ((ProdoctItemInfo) grid.getAdapter().getItem(0)).getProductName();
	}

	/**
	 * Clicks and returns the next started activity, or null when none was started.
	 */
	private static Intent tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Compares the class name of the intent's target component.
	 */
	private static void opens(Intent intent, Class<?> screen) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void changingTheAreaReloadsGoodsAndBanners() throws Exception {
		assertEquals("东北大米5kg", first());
		home.findViewById(R.id.tv_home_select_city).performClick();
		// The area dialog is started for a result and given the current district name.
		IntentForResult area = shadowOf(home).getNextStartedActivityForResult();
		assertEquals("苏州", area.intent.getStringExtra("districtName"));
		AreaDialogActivity dialog = Robolectric.buildActivity(AreaDialogActivity.class, area.intent).setup().get();
		dialog.findViewById(R.id.district_yangzhou).performClick();
		// Robolectric does not route results between activities by itself, so the dialog's result
		// is handed to home here.
		shadowOf(home).receiveResult(area.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		// Both the products and the banners must reload for the new area.
		idleUntil(() -> "洗面奶".equals(first()) && CityBannerInfo.getBannerData().get(0).getBannerPath().endsWith("b3.png"));
		assertEquals("扬州", ((TextView) home.findViewById(R.id.tv_home_select_city)).getText().toString());

		home.findViewById(R.id.tv_home_select_city).performClick();
		area = shadowOf(home).getNextStartedActivityForResult();
		dialog = Robolectric.buildActivity(AreaDialogActivity.class, area.intent).setup().get();
		// Backing out of the dialog or tapping its outer layout must leave the stored area at 6,
		// the one just chosen.
		dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("6", new CookieHandle().showCookie(home, "AreaId"));
		dialog = Robolectric.buildActivity(AreaDialogActivity.class, area.intent).setup().get();
		dialog.findViewById(R.id.ll_layout).performClick();
		assertEquals("6", new CookieHandle().showCookie(home, "AreaId"));
	}

	@Test
	public void bannersTurnAndScrollingToTheEndLoadsTheNextPageThenSaysAllIsLoaded() throws Exception {
		final ViewPager pager = (ViewPager) home.findViewById(R.id.vp);
		idleUntil(() -> pager.getAdapter() != null);
		// A real 3 s sleep, then idling, lets the banner timer turn the page.
		final int shown = pager.getCurrentItem();
		Thread.sleep(3000);
		idleUntil(() -> pager.getCurrentItem() != shown);

		ScrollView scroll = (ScrollView) home.findViewById(R.id.sv_home_scroll);
		TextView foot = (TextView) home.findViewById(R.id.footview_text);
		assertEquals("上拉加载更多", foot.getText().toString());
		// The first release at the bottom loads a second page of 18, making 38.
		release(scroll);
		idleUntil(() -> grid.getCount() == 38);
		// A second release finds no more and shows the all-loaded footer.
		release(scroll);
		idleUntil(() -> "----已全部加载----".equals(foot.getText().toString()));

		// The last item, from the second page, opens its detail with its own id.
		grid.performItemClick(null, 37, 37);
		Intent detail = shadowOf(home).getNextStartedActivity();
		opens(detail, MainDetailedActivity.class);
		assertEquals(((ProdoctItemInfo) grid.getAdapter().getItem(37)).getId(), detail.getStringExtra("pId"));
	}

	/**
	 * Scrolls to the content's full height, which ScrollView clamps to the bottom, then sends the
	 * finger-up event the home screen reacts to.
	 */
	private void release(ScrollView scroll) {
		scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
		long t = SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void moduleButtonsAndAdvertsOpenTheirScreens() {
		// ids and screens pair by index: each button or advert must open the screen at the same
		// position.
		int[] ids = { R.id.tv_home_pjcs_btn, R.id.tv_home_gcon_btn, R.id.tv_home_take_btn, R.id.tv_home_over_btn, R.id.tv_home_sale_btn,
				R.id.tv_home_tour_btn, R.id.tv_home_bmz_btn, R.id.iv_home_take_advert, R.id.iv_home_bmz_advert, R.id.iv_home_tour_advert,
				R.id.iv_home_pjcs_activities, R.id.iv_home_take_activities, R.id.iv_home_bmz_activities, R.id.iv_home_tour_activities,
				R.id.iv_home_over_activities, R.id.iv_home_sale_activities };
		Class<?>[] screens = { PjcsHomeActivity.class, GconHomeActivity.class, TakeHomeActivity.class, OverHomeActivity.class,
				SaleHomeActivity.class, TourHomeActivity.class, BmzHomeActivity.class, TakeStoreListActivity.class, BmzHomeActivity.class,
				TourHomeActivity.class, TlbHomeAvtivity.class, ContainerActivity.class, BmzCharityHomeActivity.class, TourListActivity.class,
				OverCountryActivity.class, SaleHomeActivity.class };
		for (int i = 0; i < ids.length; i++)
			opens(tap(home, ids[i]), screens[i]);
		String gold = tap(home, R.id.tv_home_gold_btn).getComponent().getClassName();
		// The gold button must open one of the seven module home screens listed first.
		assertTrue(Arrays.asList(screens).subList(0, 7).stream().anyMatch(c -> c.getName().equals(gold)));

		int[] lists = { R.id.iv_home_pjcs_advert, R.id.iv_home_over_advert, R.id.iv_home_sale_advert };
		// The three list adverts open the product grid with types 1 to 3; only type 1 uses first
		// category 11.
		for (int type = 1; type <= 3; type++) {
			Intent list = tap(home, lists[type - 1]);
			opens(list, ProductListGridAcvtivity.class);
			assertEquals(type, list.getIntExtra("type", 0));
			assertEquals(type == 1 ? "11" : "1", list.getStringExtra("FirstCateId"));
		}
		// The gcon advert and activity image send types 3 and 2.
		assertEquals(3, tap(home, R.id.iv_home_gcon_advert).getIntExtra("type", 0));
		assertEquals(2, tap(home, R.id.iv_home_gcon_activities).getIntExtra("type", 0));
	}

	@Test
	public void theUpdatePromptShowsOnlyForANewerVersion() throws Exception {
		// Clearing the update data and starting the splash screen makes the app fetch it again.
		UpdateAppsInfo.setData(null);
		Robolectric.setupActivity(SplashActivity.class);
		idleUntil(() -> UpdateAppsInfo.getData() != null);
		ShadowAlertDialog.reset();
		Robolectric.setupActivity(HomeActivity.class);
		// With the installed version current, home shows no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A version code of 0 makes the served version newer, so home prompts.
		shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionCode = 0;
		final HomeActivity prompted = Robolectric.setupActivity(HomeActivity.class);
		assertEquals("有新版本，是否下载更新？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Accepting downloads the package and starts an install intent with the APK MIME type for
		// the saved file.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> shadowOf(prompted).peekNextStartedActivity() != null);
		Intent install = shadowOf(prompted).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new String(Files.readAllBytes(Paths.get(install.getData().getPath())), "UTF-8").startsWith("Stand-in for the update package"));
	}

	@Test
	public void theTabBarSwitchesScreensAndFoundRowsOpenTheirs() {
		// Tapping the current tab starts nothing.
		assertNull(tap(home, R.id.tv_home));
		Intent tab = tap(home, R.id.tv_found);
		opens(tab, FoundActivity.class);
		// Switching tabs finishes home.
		assertTrue(home.isFinishing());
		FoundActivity found = Robolectric.buildActivity(FoundActivity.class, tab).setup().get();
		ListView rows = (ListView) found.findViewById(R.id.lv_found_option);
		// Each Found row, by position, opens the screen at the same index.
		Class<?>[] screens = { TlbHomeAvtivity.class, ContainerActivity.class, BmzCharityHomeActivity.class, TourListActivity.class,
				OverCountryActivity.class, GconProListGridActivity.class };
		for (int i = 0; i < screens.length; i++) {
			rows.performItemClick(null, i, i);
			opens(shadowOf(found).getNextStartedActivity(), screens[i]);
		}
	}

	@Test
	public void searchOpensTheModulesListOfMatches() throws Exception {
		SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
		EditText words = (EditText) search.findViewById(R.id.et_search_keyWords_text);
		search.findViewById(R.id.tv_search_keyWords_btn).performClick();
		// An empty keyword puts the warning in the hint and starts nothing.
		assertEquals("关键字不能为空，请输入关键字", words.getHint().toString());
		assertNull(shadowOf(search).getNextStartedActivity());

		GridView modules = (GridView) search.findViewById(R.id.mgv_module_name);
		// Choosing the module at position 3 makes the search list type 2.
		modules.performItemClick(null, 3, 3);
		words.setText("奶粉");
		Intent list = tap(search, R.id.tv_search_keyWords_btn);
		assertEquals(2, list.getIntExtra("type", 0));
		ProductListGridAcvtivity grid = Robolectric.buildActivity(ProductListGridAcvtivity.class, list).setup().get();
		GridView goods = (GridView) grid.findViewById(R.id.gv_product_grid);
		idleUntil(() -> goods.getAdapter() != null);
		// Four products match, and the first three are checked to contain the keyword.
		assertEquals(4, goods.getCount());
		for (int i = 0; i < 3; i++)
			assertTrue(((ProdoctItemInfo) goods.getAdapter().getItem(i)).getProductName().contains("奶粉"));
		screenshot(grid, "search-over-milk");
	}
}
