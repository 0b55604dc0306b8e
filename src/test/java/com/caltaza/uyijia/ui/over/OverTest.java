/*
 * Exercises the overseas screens in area 4 against the test server: the home with its tiles,
 * category grid and paged product list, the brands with their letter bar, the countries grid, and
 * the buying-notes list and detail. The helper open builds any screen from an intent, whether a
 * fresh one or one captured from getNextStartedActivity. The helper goods opens a product-list
 * intent and reads the names it shows. Paging is driven by scrollToEnd, which lays the list out so
 * its last row is visible and then calls the screen's idle-scroll callback directly. One test adds
 * rows to the over_brands table and removes them afterwards.
 */
package com.caltaza.uyijia.ui.over;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.ServerTest;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.info.OverBrandsInfo;
import com.caltaza.uyijia.info.ProdoctItemInfo;
import com.caltaza.uyijia.ui.CatesDialogActivity;
import com.caltaza.uyijia.ui.MainDetailedActivity;
import com.caltaza.uyijia.ui.ProductListGridAcvtivity;

/** 海外购: the home with its tiles and product list, brands, countries and the buying notes. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverTest extends ServerTest {

	/**
	 * Every test starts with AreaId 4, set before any screen is built, so the server answers with
	 * that area's goods.
	 */
	@Before
	public void area() {
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "AreaId", "4");
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setClass overwrites the intent's component and keeps its extras, so both new Intent()
		// and a captured intent open the given screen.
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	private static Intent tap(Activity a, View v) {
		// Returns the intent the click started, or null if it started none.
		v.performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** The names of the goods the list the intent opens shows. */
	private static List<String> goods(Intent list) throws Exception {
		// Every list the overseas screens open must be the product grid with type 2.
		assertEquals(ProductListGridAcvtivity.class.getName(), list.getComponent().getClassName());
		assertEquals(2, list.getIntExtra("type", 0));
		GridView grid = (GridView) open(ProductListGridAcvtivity.class, list).findViewById(R.id.gv_product_grid);
		idleUntil(() -> grid.getAdapter() != null);
		List<String> names = new ArrayList<String>();
		// The loop stops one short of getCount(), so the last position is not read as a product.
		for (int i = 0; i < grid.getCount() - 1; i++)
			names.add(((ProdoctItemInfo) grid.getAdapter().getItem(i)).getProductName());
		return names;
	}

	private static void scrollToEnd(AbsListView list, AbsListView.OnScrollListener screen) {
		// The test has no real layout pass, so the list is measured and laid out by hand. A height
		// of 100000 px keeps every row, up to the selected last one, inside the list.
		list.setSelection(list.getCount() - 1);
		list.measure(0, 0);
		list.layout(0, 0, 720, 100000);
		// This calls the callback a finger lift would trigger; each screen passes itself as the
		// listener.
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void homeTilesAndCategoriesOpenOverseasListsAndTheCategoryDialog() throws Exception {
		OverHomeActivity home = open(OverHomeActivity.class, new Intent());
		ListView list = (ListView) home.findViewById(R.id.lv_over_home_list);
		idleUntil(() -> list.getAdapter() != null);
		// The jrj tile lists these three goods in order, the myf tile three goods and the zkq tile
		// twenty.
		assertEquals("[针织连衣裙, 羊毛毛衣, 羊毛围巾]", goods(tap(home, home.findViewById(R.id.iv_over_home_jrj))).toString());
		assertEquals(3, goods(tap(home, home.findViewById(R.id.iv_over_home_myf))).size());
		assertEquals(20, goods(tap(home, home.findViewById(R.id.iv_over_home_zkq))).size());
		assertEquals(OverBrandsActivity.class.getName(), tap(home, home.findViewById(R.id.iv_over_home_pph)).getComponent().getClassName());
		assertEquals(OverCountryActivity.class.getName(), tap(home, home.findViewById(R.id.iv_over_home_hwg)).getComponent().getClassName());
		assertEquals(OverUseTipsListActivity.class.getName(),
				tap(home, home.findViewById(R.id.iv_over_home_use_notes)).getComponent().getClassName());

		GridView cates = (GridView) home.findViewById(R.id.mgv_home_market_cates);
		assertEquals(9, cates.getCount());
		// Position 6 of the nine categories is 数码家电, and its intent carries that name as CateName.
		cates.performItemClick(null, 6, 6);
		Intent digital = shadowOf(home).getNextStartedActivity();
		assertEquals("数码家电", digital.getStringExtra("CateName"));
		assertEquals("[平板电脑, 蓝牙耳机, 负离子吹风机]", goods(digital).toString());
		screenshot(home, "over-home");

		Intent dialog = tap(home, home.findViewById(R.id.iv_this_classify));
		assertEquals(CatesDialogActivity.class.getName(), dialog.getComponent().getClassName());
		ListView right = (ListView) open(CatesDialogActivity.class, dialog).findViewById(R.id.lv_right_class);
		// The dialog's right-hand list settles at 5 entries once it has loaded.
		idleUntil(() -> right.getAdapter() != null && right.getCount() == 5);
	}

	@Test
	public void homeListPagesToItsEndAndOpensAProduct() throws Exception {
		OverHomeActivity home = open(OverHomeActivity.class, new Intent());
		ListView list = (ListView) home.findViewById(R.id.lv_over_home_list);
		idleUntil(() -> list.getAdapter() != null);
		// The first page holds 22 rows and one scroll brings the count to 39. A second scroll
		// changes only the footer, to "all loaded".
		assertEquals(22, list.getCount());
		scrollToEnd(list, home);
		idleUntil(() -> list.getCount() == 39);
		scrollToEnd(list, home);
		TextView foot = (TextView) home.findViewById(R.id.footview_text);
		idleUntil(() -> "----已全部加载----".equals(foot.getText().toString()));

		// The null at the end shows that the two clicks started only one screen. Tapping row 38,
		// the last, opened nothing, while row 1 opened product 2011 with type 2.
		list.performItemClick(null, 38, 38);
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(MainDetailedActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("type", 0));
		assertEquals("2011", detail.getStringExtra("pId"));
		assertNull(shadowOf(home).getNextStartedActivity());
		// Row 34 is reselected and the whole window is measured and laid out again at its own
		// size, so the screenshot shows those rows.
		list.setSelection(34);
		View root = home.getWindow().getDecorView();
		root.requestLayout();
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		screenshot(home, "over-home-list");
	}

	@Test
	public void brandsStandUnderTheirLettersWhichTheBarJumpsTo() throws Exception {
		OverBrandsActivity brands = open(OverBrandsActivity.class, new Intent());
		ListView rows = (ListView) brands.findViewById(R.id.lv_brands_list);
		idleUntil(() -> rows.getAdapter() != null);
		// There are 15 letter rows; the first is A, with three brands in its grid.
		assertEquals(15, rows.getCount());
		View a = rows.getChildAt(0);
		assertEquals("A", ((TextView) a.findViewById(R.id.tv_brands_list_item_letter)).getText().toString());
		assertEquals(3, ((GridView) a.findViewById(R.id.gv_brands_item_grid)).getCount());
		screenshot(brands, "over-brands");

		View bar = brands.findViewById(R.id.mlv_brands_right_letter);
		long t = SystemClock.uptimeMillis();
		// y = height × 12.5 / 27 is the middle of the 13th of 27 equal bands of the bar. A press
		// there jumps the list so that row 9, M, comes first; the manual measure and layout let
		// getFirstVisiblePosition reflect the jump.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 12.5f / 27, 0));
		rows.measure(0, 0);
		rows.layout(0, 0, rows.getWidth(), rows.getHeight());
		assertEquals(9, rows.getFirstVisiblePosition());
		View m = rows.getChildAt(0);
		assertEquals("M", ((TextView) m.findViewById(R.id.tv_brands_list_item_letter)).getText().toString());

		((GridView) m.findViewById(R.id.gv_brands_item_grid)).performItemClick(null, 1, 1);
		Intent list = shadowOf(brands).getNextStartedActivity();
		// The second brand under M opens a list named Maple that holds one product.
		assertEquals("Maple", list.getStringExtra("CateName"));
		assertEquals("[加拿大枫糖浆250ml]", goods(list).toString());
	}

	@Test
	public void brandsOfEveryLetterAndOfTheCodesAtAndHashStandInTwentyEightGroups() throws Exception {
		// The table returned by data() is changed in place, and the new ids run "90" to "914" from
		// the list's growing size. The 15 existing letters, 11 new letters, @ and # make 28
		// groups: @ is sorted first and holds both of its brands, and # comes last.
		List<Map<String, String>> table = data().table("over_brands"), added = new ArrayList<Map<String, String>>();
		for (String code : "C D I N P Q U W X Y Z @ @ # #".split(" "))
			added.add(new HashMap<String, String>(Map.of("Id", "9" + added.size(), "BrandName", "Brand" + code, "Code", code, "Image", "p1.png")));
		table.addAll(added);
		try {
			OverBrandsActivity brands = open(OverBrandsActivity.class, new Intent());
			ListView rows = (ListView) brands.findViewById(R.id.lv_brands_list);
			idleUntil(() -> rows.getAdapter() != null);
			assertEquals(28, rows.getCount());
			assertEquals("@", ((OverBrandsInfo) rows.getItemAtPosition(0)).getBrandCode());
			assertEquals(2, ((OverBrandsInfo) rows.getItemAtPosition(0)).getBrandsInfos().size());
			assertEquals("#", ((OverBrandsInfo) rows.getItemAtPosition(27)).getBrandCode());
		} finally {
			// The added rows are removed in finally so other tests see the original table.
			table.removeAll(added);
		}
	}

	@Test
	public void everyCountryOpensItsGoods() throws Exception {
		OverCountryActivity countries = open(OverCountryActivity.class, new Intent());
		GridView grid = (GridView) countries.findViewById(R.id.gv_country_grid);
		screenshot(countries, "over-countries");
		// Every country's list must be non-empty, and CateName names the failing country. The
		// fourth country lists only olive oil.
		for (int i = 0; i < grid.getCount(); i++) {
			grid.performItemClick(null, i, i);
			Intent list = shadowOf(countries).getNextStartedActivity();
			List<String> names = goods(list);
			assertFalse(list.getStringExtra("CateName"), names.isEmpty());
			if (i == 3)
				assertEquals("[特级初榨橄榄油1L]", names.toString());
		}
	}

	@Test
	public void notesPageOnAndOpenWithPictureAndText() throws Exception {
		OverUseTipsListActivity notes = open(OverUseTipsListActivity.class, new Intent());
		ListView list = (ListView) notes.findViewById(R.id.lv_over_usetips_list);
		idleUntil(() -> list.getAdapter() != null);
		// The list shows 6 rows, then 8 after one scroll, then the "all loaded" footer after
		// another.
		assertEquals(6, list.getCount());
		scrollToEnd(list, notes);
		idleUntil(() -> list.getCount() == 8);
		scrollToEnd(list, notes);
		TextView foot = (TextView) notes.findViewById(R.id.footview_text);
		idleUntil(() -> "----已全部加载----".equals(foot.getText().toString()));
		screenshot(notes, "over-notes");

		// Row 5 opens the detail. Its picture loads asynchronously, and its body reaches the
		// WebView through loadDataWithBaseURL as text that ends in a full-width image tag.
		list.performItemClick(null, 5, 5);
		Intent open = shadowOf(notes).getNextStartedActivity();
		OverUseTipsDetailedActivity note = open(OverUseTipsDetailedActivity.class, open);
		assertEquals("红酒醒酒多久", ((TextView) note.findViewById(R.id.iv_over_usetips_detailed_title)).getText().toString());
		ImageView picture = (ImageView) note.findViewById(R.id.iv_over_usetips_detailed_image);
		idleUntil(() -> picture.getDrawable() != null);
		String html = shadowOf((WebView) note.findViewById(R.id.wv_over_usetips_detailed_html)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.startsWith("<p>倒入醒酒器静置30分钟") && html.endsWith(" width=\"100%\"/>"));
		screenshot(note, "over-note");
	}
}
