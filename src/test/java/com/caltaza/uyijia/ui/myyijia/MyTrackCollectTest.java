/*
 * Tests the grid used for collections (type 2) and footprints (type 3) for member 10001. Each open
 * builds the screen from an Intent carrying the type and title, and returns once the adapter
 * exists. id() reads a ProdoctItemInfo id by position. Paging is driven through scrollToEnd. A
 * cell click opens either the group-buy detail or the ordinary detail, and a cell's delete icon
 * removes that item, which a reopened screen confirms.
 */
package com.caltaza.uyijia.ui.myyijia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.info.ProdoctItemInfo;
import com.caltaza.uyijia.ui.MainDetailedActivity;
import com.caltaza.uyijia.ui.gcon.GconMainDetailedActivity;

/** Collections and footprints: the 2-column grid, paging, opening an item and deleting one. */
public class MyTrackCollectTest extends MemberTest {
	private MyTrackCollectActivity screen;
	private GridView grid;

	private void open(int type, String title) throws Exception {
		member("10001");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyTrackCollectActivity.class).putExtra("type", type).putExtra("titleName", title);
		screen = Robolectric.buildActivity(MyTrackCollectActivity.class, i).setup().get();
		grid = (GridView) screen.findViewById(R.id.gv_track_collect_grid);
		// Only the adapter is waited for; each test checks its own counts.
		idleUntil(() -> grid.getAdapter() != null);
	}

	private String id(int position) {
		return ((ProdoctItemInfo) grid.getAdapter().getItem(position)).getId();
	}

	/** Scrolls to the footer (populateItems lays out every cell) and returns the footer's text view. */
	private TextView scrollToEnd() {
		shadowOf(grid).populateItems();
		// populateItems runs both before and after setSelection, so cells exist at the last
		// position for the idle callback and the footer lookup.
		grid.setSelection(grid.getCount() - 1);
		shadowOf(grid).populateItems();
		// The idle callback is what asks for the next page.
		screen.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		return (TextView) grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.footview_text);
	}

	@Test
	public void collectionsPageOpenAndDelete() throws Exception {
		open(2, "我的收藏");
		assertEquals(2, grid.getNumColumns());
		// 11 cells on the first page and 14 after the second, with a plain product id at position
		// 12.
		assertEquals(11, grid.getCount());
		assertEquals("5001", id(0));
		screenshot(screen, "myyijia-collect");
		scrollToEnd();
		idleUntil(() -> grid.getCount() == 14);
		assertEquals("1001", id(12));
		TextView footer = scrollToEnd();
		idleUntil(() -> footer.getText().toString().equals("----已全部加载----"));

		// Position 0 is a group-buy item and opens its detail; position 1 opens the ordinary
		// detail with type 1.
		shadowOf(grid).performItemClick(0);
		Intent gcon = shadowOf(screen).getNextStartedActivity();
		assertEquals(GconMainDetailedActivity.class.getName(), gcon.getComponent().getClassName());
		assertEquals("5001", gcon.getStringExtra("pId"));
		shadowOf(grid).performItemClick(1);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainDetailedActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("type", 0));
		assertEquals("1012", detail.getStringExtra("pId"));

		// Back to the top so child 0 is position 0, whose type label and delete icon belong to the
		// first item.
		grid.setSelection(0);
		shadowOf(grid).populateItems();
		View cell = grid.getChildAt(0);
		assertEquals("(聚便宜)", ((TextView) cell.findViewById(R.id.tv_track_collect_item_type)).getText().toString());
		cell.findViewById(R.id.iv_track_collect_item_delete).performClick();
		// The delete drops the count by one and 1012 moves to the front; a reopened screen shows
		// the same.
		idleUntil(() -> grid.getCount() == 13);
		assertEquals("1012", id(0));
		open(2, "我的收藏");
		assertEquals("1012", id(0));
	}

	@Test
	public void twoQuickDeletesRemoveTheTwoItemsTapped() throws Exception {
		open(3, "我的足迹");
		String first = id(0), fourth = id(3);
		// Children 1 and 2 are tapped one after the other before any reload; the count goes from
		// 11 to 9 and the items first at positions 0 and 3 are left at the front.
		grid.getChildAt(1).findViewById(R.id.iv_track_collect_item_delete).performClick();
		grid.getChildAt(2).findViewById(R.id.iv_track_collect_item_delete).performClick();
		idleUntil(() -> grid.getCount() == 9);
		assertEquals(first + " " + fourth, id(0) + " " + id(1));
	}

	@Test
	public void footprintsAreTheirOwnList() throws Exception {
		open(3, "我的足迹");
		// The title comes from the titleName extra; footprints start with 1003 and also show 11
		// cells.
		assertEquals("我的足迹", text(screen, R.id.tv_this_name));
		assertEquals("1003", id(0));
		assertEquals(11, grid.getCount());
	}
}
