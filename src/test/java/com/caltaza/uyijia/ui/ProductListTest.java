/*
 * Tests the product grid screen against the test server. It opens the grid with a list type (1, 2
 * or 3) and key-value extras, then pages, sorts, filters and switches category through dialog
 * activities started for a result. open builds the screen, choose and pick run one dialog and feed
 * its result back, and names reads the product names the grid holds. The AreaId cookie is set
 * before every test. choose detects a reload by the grid getting a new adapter object.
 */
package com.caltaza.uyijia.ui;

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
import android.widget.*;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.ServerTest;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.info.ProdoctItemInfo;

/** The product grid of types 1-3: pages, the category and filter dialogs, sorts. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductListTest extends ServerTest {
	/**
	 * Set by each open call; a second open in one test replaces both, so later steps see only the
	 * newest screen.
	 */
	private ProductListGridAcvtivity list;
	private GridView grid;

	@Before
	public void area() {
		// Area 4 holds for every test; the sale list's detail intent reports it back as toAreaId.
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "AreaId", "4");
	}

	/**
	 * extras are read two at a time as key and value, so an odd count throws at extras[i + 1];
	 * they all go in as string extras.
	 */
	private void open(int type, String... extras) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListGridAcvtivity.class).putExtra("type", type)
				.putExtra("backColor", 0xFF68B92E).putExtra("CateName", "列表");
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		list = Robolectric.buildActivity(ProductListGridAcvtivity.class, intent).setup().get();
		grid = (GridView) list.findViewById(R.id.gv_product_grid);
		// No count is read before the grid has an adapter.
		idleUntil(() -> grid.getAdapter() != null);
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		// Stops one short of getCount(): the final entry is the footer whose footview_text the
		// paging tests read, not a product.
		for (int i = 0; i < grid.getCount() - 1; i++)
			names.add(((ProdoctItemInfo) grid.getAdapter().getItem(i)).getProductName());
		return names;
	}

	private void choose(int id, Class<? extends Activity> dialog, Pick pick) throws Exception {
		// The old adapter object is kept so the wait ends only on a new instance; a reload into
		// the same adapter would not end it.
		final Object before = grid.getAdapter();
		pick(id, dialog, pick);
		idleUntil(() -> grid.getAdapter() != before);
	}

	/** Opens the dialog from the view, lets pick choose, and hands its result back to the list. */
	private void pick(int id, Class<? extends Activity> dialog, Pick pick) throws Exception {
		list.findViewById(id).performClick();
		// The click must have started an activity for result; its intent both builds the dialog
		// and addresses the result back.
		IntentForResult sent = shadowOf(list).getNextStartedActivityForResult();
		Activity d = Robolectric.buildActivity(dialog, sent.intent).setup().get();
		pick.on(d);
		// The pick must leave the dialog finishing, or there is no result to deliver.
		assertTrue(d.isFinishing());
		shadowOf(list).receiveResult(sent.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
	}

	interface Pick {
		void on(Activity dialog) throws Exception;
	}

	private static void click(Activity a, int list, int position) throws Exception {
		final ListView rows = (ListView) a.findViewById(list);
		// Dialog lists fill after setup, so the click waits until the list has an adapter and more
		// than position rows; the position doubles as the id.
		idleUntil(() -> rows.getAdapter() != null && rows.getCount() > position);
		rows.performItemClick(null, position, position);
	}

	@Test
	public void aCategoryPagesToItsEndAndOpensAProduct() throws Exception {
		open(1, "FirstCateId", "11");
		// 21 entries on the first page, counting the footer. The first scroll to the end adds 2
		// for 23, and the second leaves 23 while the footer switches to the all-loaded text.
		assertEquals(21, grid.getCount());
		for (int page = 1; page <= 2; page++) {
			grid.setSelection(grid.getCount() - 1);
			idleUntil(() -> grid.getLastVisiblePosition() == grid.getCount() - 1);
			// The scroll listener is called directly with the idle state once the last row is
			// visible; that call is what brings the next page in.
			list.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			idleUntil(() -> grid.getCount() == 23);
		}
		final TextView foot = (TextView) grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.footview_text);
		idleUntil(() -> "----已全部加载----".equals(foot.getText().toString()));

		// The detail intent carries the list type as an int extra and the product id as a string.
		grid.performItemClick(null, 0, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(1, detail.getIntExtra("type", 0));
		assertEquals("1001", detail.getStringExtra("pId"));
	}

	@Test
	public void theCategoryDialogSwitchesTheListAndTheFilterNarrowsIt() throws Exception {
		open(1, "FirstCateId", "11");
		choose(R.id.iv_this_classify, CatesDialogActivity.class, d -> {
			final ListView right = (ListView) d.findViewById(R.id.lv_right_class);
			// The right list starts with 2 subcategories. Left row 2 refills it to 4, and right
			// row 1 then names the list 洗发护发 with two products.
			idleUntil(() -> right.getAdapter() != null && right.getCount() == 2);
			click(d, R.id.lv_left_class, 2);
			idleUntil(() -> right.getCount() == 4);
			screenshot(d, "cates-dialog");
			click(d, R.id.lv_right_class, 1);
		});
		assertEquals("[洗发水400ml, 护发素]", names().toString());
		assertEquals("洗发护发", ((TextView) list.findViewById(R.id.tv_this_name)).getText().toString());

		// Right row 0 brings back 11 products; filter row 2 of a three-row list then narrows them
		// to five.
		choose(R.id.iv_this_classify, CatesDialogActivity.class, d -> click(d, R.id.lv_right_class, 0));
		assertEquals(11, names().size());
		choose(R.id.tv_list_filtrate, FiltrateDialogActivity.class, d -> {
			click(d, R.id.lv_filtrate_list1, 2);
			assertEquals(3, ((ListView) d.findViewById(R.id.lv_filtrate_list1)).getCount());
		});
		assertEquals("[纯牛奶250ml*12, 橙汁1L, 椰汁1L, 速溶咖啡, 酸奶]", names().toString());
	}

	@Test
	public void eachSortOrderReloadsTheList() throws Exception {
		open(1, "FirstCateId", "11");
		// The expected first product for each of the six sort rows, in row order; rows 0 and 2
		// both start with 酸奶.
		String[] first = { "酸奶", "东北大米5kg", "酸奶", "五常香米10kg", "牛奶糖", "纯牛奶250ml*12" };
		for (int i = 0; i < 6; i++) {
			final int rank = i;
			choose(R.id.tv_list_rank, FiltrateDialogActivity.class, d -> click(d, R.id.lv_filtrate_list1, rank));
			assertEquals(first[i], names().get(0));
		}
		// The rank label keeps the last sort chosen, row 5.
		assertEquals("销量从高到低", ((TextView) list.findViewById(R.id.tv_list_rank)).getText().toString());
	}

	@Test
	public void overseasGoodsByCountryBrandAndTheirFilter() throws Exception {
		open(2, "countryId", "5");
		assertEquals("[丝绒口红, 保湿面膜10片, 针织连衣裙, 气垫粉底]", names().toString());
		// Each open replaces the screen, so the country, brand and subcategory lists are checked
		// separately.
		open(2, "brandsName", "Blossom");
		assertEquals(3, names().size());

		open(2, "SecendCateId", "14");
		// Here the dialog is finished with its confirm button after the row click, unlike the type
		// 1 and 3 picks, which finish on the row click alone.
		choose(R.id.tv_list_filtrate, FiltrateDialogActivity.class, d -> {
			click(d, R.id.lv_filtrate_list1, 1);
			screenshot(d, "over-filter");
			d.findViewById(R.id.btn_filtrate_confirm).performClick();
		});
		assertEquals("[丝绒口红, 气垫粉底]", names().toString());
		choose(R.id.tv_list_filtrate, FiltrateDialogActivity.class, d -> {
			click(d, R.id.lv_filtrate_list2, 1);
			d.findViewById(R.id.btn_filtrate_confirm).performClick();
		});
		assertEquals("[防水睫毛膏]", names().toString());
	}

	@Test
	public void saleGoodsByShipFromArea() throws Exception {
		// toAreaId is passed empty, yet the detail intent below carries 4, the AreaId cookie from
		// area().
		open(3, "FirstCateId", "1", "toAreaId", "");
		assertEquals(4, names().size());
		choose(R.id.tv_list_filtrate, FiltrateDialogActivity.class, d -> click(d, R.id.lv_filtrate_list1, 2));
		assertEquals("[苏式月饼礼盒, 五香瓜子500g]", names().toString());
		screenshot(list, "sale-suzhou");
		// Position 1 is the second of the two filtered products, whose pId is 3005.
		grid.performItemClick(null, 1, 1);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals("3005", detail.getStringExtra("pId"));
		assertEquals("4", detail.getStringExtra("toAreaId"));
		list.findViewById(R.id.iv_return_back).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void aFilterThatFindsNothingEmptiesTheGrid() throws Exception {
		open(3, "keyWords", "宝应", "toAreaId", "");
		assertEquals(6, names().size());
		// pick is used without choose, and the wait is on the count instead of a new adapter. An
		// empty result leaves no entry at all, not even the footer.
		pick(R.id.tv_list_filtrate, FiltrateDialogActivity.class, d -> click(d, R.id.lv_filtrate_list1, 2));
		idleUntil(() -> grid.getCount() == 0);
	}

	/**
	 * The same three steps as the paging loop above: select the last entry, wait until it is
	 * visible, then fire the idle scroll state.
	 */
	private void scrollToEnd() throws Exception {
		grid.setSelection(grid.getCount() - 1);
		idleUntil(() -> grid.getLastVisiblePosition() == grid.getCount() - 1);
		list.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void aNewSortPagesOnAfterTheLastPage() throws Exception {
		open(1, "FirstCateId", "11");
		scrollToEnd();
		idleUntil(() -> grid.getCount() == 23);
		scrollToEnd();
		final TextView foot = (TextView) grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.footview_text);
		idleUntil(() -> "----已全部加载----".equals(foot.getText().toString()));
		// After the footer reports the end, a new sort resets the grid to its first 21 entries,
		// and a further scroll loads up to 23 again.
		choose(R.id.tv_list_rank, FiltrateDialogActivity.class, d -> click(d, R.id.lv_filtrate_list1, 1));
		assertEquals(21, grid.getCount());
		scrollToEnd();
		idleUntil(() -> grid.getCount() == 23);
	}
}
