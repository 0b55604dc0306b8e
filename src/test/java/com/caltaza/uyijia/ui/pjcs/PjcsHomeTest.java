/*
 * Tests the supermarket home in area 1: the activity and selection tiles, the day-special list,
 * the category dialog, and the recommended-product grid inside a scroll view. The @Before method
 * opens the screen and waits for the grid's first page, so each test starts from a loaded home.
 * Paging is driven by release, which scrolls to the end and delivers a finger-lift event, and is
 * checked by the grid count and the footer text.
 */
package com.caltaza.uyijia.ui.pjcs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.*;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.ServerTest;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.info.ProdoctItemInfo;
import com.caltaza.uyijia.ui.CatesDialogActivity;
import com.caltaza.uyijia.ui.ProductListGridAcvtivity;

/** Supermarket home: activity and selection tiles, the category dialog, the product grid. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PjcsHomeTest extends ServerTest {
	/**
	 * Both fields are set fresh by open() before each test.
	 */
	private PjcsHomeActivity home;
	private GridView grid;

	@Before
	public void open() throws Exception {
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "AreaId", "1");
		home = Robolectric.buildActivity(PjcsHomeActivity.class).setup().get();
		grid = (GridView) home.findViewById(R.id.mgv_pjcs_home_single_recom);
		idleUntil(() -> grid.getAdapter() != null);
	}

	private Intent tap(int id) {
		home.findViewById(id).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void tilesOpenTheirListsAndTheClassifyIconTheCategories() throws Exception {
		// The first activity tile opens the seckill home instead of a product list.
		assertEquals(TlbHomeAvtivity.class.getName(), tap(R.id.iv_activity_area_1).getComponent().getClassName());
		int[] ids = { R.id.iv_activity_area_2, R.id.iv_activity_area_3, R.id.iv_activity_area_4, R.id.iv_activity_area_5,
				R.id.iv_activity_area_6, R.id.iv_pjcs_left1, R.id.iv_pjcs_left2, R.id.iv_pjcs_right1, R.id.iv_pjcs_right2, R.id.iv_pjcs_right3 };
		String names = "";
		for (int id : ids) {
			Intent list = tap(id);
			assertEquals(ProductListGridAcvtivity.class.getName(), list.getComponent().getClassName());
			// Each of the ten tiles opens the grid list. Its name and second category id are
			// joined per tile, so one assertion checks all ten in order; for example, activity
			// area 2 gives "食品区103".
			names += list.getStringExtra("CateName") + list.getStringExtra("SecendCateId") + " ";
		}
		assertEquals("食品区103 母婴专区128 居家日用124 洗护区437 服装城426 小食代108 会生活446 风尚秀426 妈咪爱128 美净白436 ", names);

		// The special tile's list is built for real. Its title is 天天特价 and it has 13 positions, of
		// which the first 12 must cost at most 9.9; the last position is not read.
		ProductListGridAcvtivity special = Robolectric.buildActivity(ProductListGridAcvtivity.class, tap(R.id.iv_day_day_special)).setup().get();
		final GridView specials = (GridView) special.findViewById(R.id.gv_product_grid);
		idleUntil(() -> specials.getAdapter() != null);
		assertEquals("天天特价", ((TextView) special.findViewById(R.id.tv_this_name)).getText().toString());
		assertEquals(13, specials.getCount());
		for (int i = 0; i < 12; i++)
			assertTrue(Double.parseDouble(((ProdoctItemInfo) specials.getAdapter().getItem(i)).getProductPrice()) <= 9.9);

		Intent cates = tap(R.id.iv_this_classify);
		assertEquals(CatesDialogActivity.class.getName(), cates.getComponent().getClassName());
		assertEquals(1, cates.getIntExtra("type", 0));
	}

	@Test
	public void theGridPagesOnAndAProductOpensItsDetail() throws Exception {
		screenshot(home, "pjcs-home");
		// The grid shows 20 items, then 36 with the footer still saying "上拉加载更多", then the "all
		// loaded" footer.
		assertEquals(20, grid.getCount());
		final TextView foot = (TextView) home.findViewById(R.id.footview_text);
		ScrollView scroll = (ScrollView) home.findViewById(R.id.sv_pjcs_home_scroll);
		release(scroll);
		idleUntil(() -> grid.getCount() == 36 && "上拉加载更多".equals(foot.getText().toString()));
		release(scroll);
		idleUntil(() -> "----已全部加载----".equals(foot.getText().toString()));
		screenshot(home, "pjcs-home-grid");

		grid.performItemClick(null, 30, 30);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(1, detail.getIntExtra("type", 0));
		// Position 30 comes from the second page; it opens the detail with type 1 and that item's
		// own id.
		assertEquals(((ProdoctItemInfo) grid.getAdapter().getItem(30)).getId(), detail.getStringExtra("pId"));
	}

	private void release(ScrollView scroll) throws Exception {
		// The wait is needed because until the content is taller than the view, scrolling does not
		// move and no load would follow.
		idleUntil(() -> scroll.getChildAt(0).getMeasuredHeight() > scroll.getHeight());
		// scrollTo clamps any value past the end to the maximum scroll, so this reaches the
		// bottom.
		scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
		long t = SystemClock.uptimeMillis();
		// Only an ACTION_UP is sent, with no matching DOWN, as the lifting of a finger at the
		// bottom.
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
	}
}
