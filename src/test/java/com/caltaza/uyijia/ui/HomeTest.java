package com.caltaza.uyijia.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.ServerTest;
import com.caltaza.uyijia.adapter.UpdateAppsInfo;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.info.CityBannerInfo;
import com.caltaza.uyijia.info.ProdoctItemInfo;
import com.caltaza.uyijia.ui.bmz.BmzCharityHomeActivity;
import com.caltaza.uyijia.ui.bmz.BmzHomeActivity;
import com.caltaza.uyijia.ui.gcon.GconHomeActivity;
import com.caltaza.uyijia.ui.gcon.GconProListGridActivity;
import com.caltaza.uyijia.ui.over.OverCountryActivity;
import com.caltaza.uyijia.ui.over.OverHomeActivity;
import com.caltaza.uyijia.ui.pjcs.PjcsHomeActivity;
import com.caltaza.uyijia.ui.pjcs.TlbHomeAvtivity;
import com.caltaza.uyijia.ui.sale.SaleHomeActivity;
import com.caltaza.uyijia.ui.take.ContainerActivity;
import com.caltaza.uyijia.ui.take.TakeHomeActivity;
import com.caltaza.uyijia.ui.take.TakeStoreListActivity;
import com.caltaza.uyijia.ui.tour.TourHomeActivity;
import com.caltaza.uyijia.ui.tour.TourListActivity;

/** Home (area, banners, recommended goods and their pages, module buttons, adverts, update prompt), Found and Search. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends ServerTest {
	private HomeActivity home;
	private GridView grid;

	@Before
	public void openHome() throws Exception {
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "AreaId", "4");
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		grid = (GridView) home.findViewById(R.id.mgv_home_single_recom);
		idleUntil(() -> grid.getCount() == 20);
	}

	private String first() {
		return ((ProdoctItemInfo) grid.getAdapter().getItem(0)).getProductName();
	}

	private static Intent tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static void opens(Intent intent, Class<?> screen) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void changingTheAreaReloadsGoodsAndBanners() throws Exception {
		assertEquals("东北大米5kg", first());
		home.findViewById(R.id.tv_home_select_city).performClick();
		IntentForResult area = shadowOf(home).getNextStartedActivityForResult();
		assertEquals("苏州", area.intent.getStringExtra("districtName"));
		AreaDialogActivity dialog = Robolectric.buildActivity(AreaDialogActivity.class, area.intent).setup().get();
		dialog.findViewById(R.id.district_yangzhou).performClick();
		shadowOf(home).receiveResult(area.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		idleUntil(() -> "洗面奶".equals(first()) && CityBannerInfo.getBannerData().get(0).getBannerPath().endsWith("b3.png"));
		assertEquals("扬州", ((TextView) home.findViewById(R.id.tv_home_select_city)).getText().toString());

		// leaving the dialog by Back or the backdrop keeps the area shown
		home.findViewById(R.id.tv_home_select_city).performClick();
		area = shadowOf(home).getNextStartedActivityForResult();
		dialog = Robolectric.buildActivity(AreaDialogActivity.class, area.intent).setup().get();
		dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("6", new CookieHandle().showCookie(home, "AreaId"));
		dialog = Robolectric.buildActivity(AreaDialogActivity.class, area.intent).setup().get();
		dialog.findViewById(R.id.ll_layout).performClick();
		assertEquals("6", new CookieHandle().showCookie(home, "AreaId"));
		assertEquals("扬州", shadowOf(dialog).getResultIntent().getStringExtra("districtName"));
	}

	@Test
	public void bannersTurnByThemselves() throws Exception {
		final ViewPager pager = (ViewPager) home.findViewById(R.id.vp);
		idleUntil(() -> pager.getAdapter() != null);
		final int shown = pager.getCurrentItem();
		Thread.sleep(3000);
		idleUntil(() -> pager.getCurrentItem() != shown);
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageThenSaysAllIsLoaded() throws Exception {
		ScrollView scroll = (ScrollView) home.findViewById(R.id.sv_home_scroll);
		TextView foot = (TextView) home.findViewById(R.id.footview_text);
		assertEquals("上拉加载更多", foot.getText().toString());
		release(scroll);
		idleUntil(() -> grid.getCount() == 38);
		release(scroll);
		idleUntil(() -> "----已全部加载----".equals(foot.getText().toString()));
		assertEquals(38, grid.getCount());

		grid.performItemClick(null, 37, 37);
		Intent detail = shadowOf(home).getNextStartedActivity();
		opens(detail, MainDetailedActivity.class);
		assertEquals(((ProdoctItemInfo) grid.getAdapter().getItem(37)).getId(), detail.getStringExtra("pId"));
	}

	private void release(ScrollView scroll) {
		scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
		long t = SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void moduleButtonsOpenTheirModules() {
		opens(tap(home, R.id.tv_home_pjcs_btn), PjcsHomeActivity.class);
		opens(tap(home, R.id.tv_home_gcon_btn), GconHomeActivity.class);
		opens(tap(home, R.id.tv_home_take_btn), TakeHomeActivity.class);
		opens(tap(home, R.id.tv_home_over_btn), OverHomeActivity.class);
		opens(tap(home, R.id.tv_home_sale_btn), SaleHomeActivity.class);
		opens(tap(home, R.id.tv_home_tour_btn), TourHomeActivity.class);
		opens(tap(home, R.id.tv_home_bmz_btn), BmzHomeActivity.class);
		List<String> modules = Arrays.asList(PjcsHomeActivity.class.getName(), GconHomeActivity.class.getName(),
				OverHomeActivity.class.getName(), SaleHomeActivity.class.getName(), TakeHomeActivity.class.getName(),
				TourHomeActivity.class.getName(), BmzHomeActivity.class.getName());
		assertTrue(modules.contains(tap(home, R.id.tv_home_gold_btn).getComponent().getClassName()));
	}

	@Test
	public void advertsOpenTheirLists() {
		Intent pjcs = tap(home, R.id.iv_home_pjcs_advert);
		opens(pjcs, ProductListGridAcvtivity.class);
		assertEquals("11", pjcs.getStringExtra("FirstCateId"));
		assertEquals(1, pjcs.getIntExtra("type", 0));
		Intent over = tap(home, R.id.iv_home_over_advert);
		assertEquals(2, over.getIntExtra("type", 0));
		assertEquals("1", over.getStringExtra("FirstCateId"));
		assertEquals(3, tap(home, R.id.iv_home_sale_advert).getIntExtra("type", 0));
		opens(tap(home, R.id.iv_home_take_advert), TakeStoreListActivity.class);
		assertEquals(3, tap(home, R.id.iv_home_gcon_advert).getIntExtra("type", 0));
		opens(tap(home, R.id.iv_home_bmz_advert), BmzHomeActivity.class);
		opens(tap(home, R.id.iv_home_tour_advert), TourHomeActivity.class);
		opens(tap(home, R.id.iv_home_pjcs_activities), TlbHomeAvtivity.class);
		opens(tap(home, R.id.iv_home_take_activities), ContainerActivity.class);
		opens(tap(home, R.id.iv_home_bmz_activities), BmzCharityHomeActivity.class);
		assertEquals("5", tap(home, R.id.iv_home_tour_activities).getStringExtra("typeId"));
		opens(tap(home, R.id.iv_home_over_activities), OverCountryActivity.class);
		opens(tap(home, R.id.iv_home_sale_activities), SaleHomeActivity.class);
		Intent gcon = tap(home, R.id.iv_home_gcon_activities);
		opens(gcon, GconProListGridActivity.class);
		assertEquals(2, gcon.getIntExtra("type", 0));
	}

	@Test
	public void theUpdatePromptShowsOnlyForANewerVersion() throws Exception {
		UpdateAppsInfo.setData(null);
		Robolectric.setupActivity(SplashActivity.class);
		idleUntil(() -> UpdateAppsInfo.getData() != null);
		ShadowAlertDialog.reset();
		Robolectric.setupActivity(HomeActivity.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionCode = 0;
		Robolectric.setupActivity(HomeActivity.class);
		assertEquals("有新版本，是否下载更新？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void foundRowsOpenTheirScreens() {
		FoundActivity found = Robolectric.setupActivity(FoundActivity.class);
		ListView rows = (ListView) found.findViewById(R.id.lv_found_option);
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
		assertEquals("关键字不能为空，请输入关键字", words.getHint().toString());
		assertNull(shadowOf(search).getNextStartedActivity());

		GridView modules = (GridView) search.findViewById(R.id.mgv_module_name);
		modules.performItemClick(null, 3, 3);
		words.setText("奶粉");
		Intent list = tap(search, R.id.tv_search_keyWords_btn);
		assertEquals(2, list.getIntExtra("type", 0));
		ProductListGridAcvtivity grid = Robolectric.buildActivity(ProductListGridAcvtivity.class, list).setup().get();
		GridView goods = (GridView) grid.findViewById(R.id.gv_product_grid);
		idleUntil(() -> goods.getAdapter() != null);
		assertEquals(4, goods.getCount());
		for (int i = 0; i < 3; i++)
			assertTrue(((ProdoctItemInfo) goods.getAdapter().getItem(i)).getProductName().contains("奶粉"));
		screenshot(grid, "search-over-milk");
	}
}
