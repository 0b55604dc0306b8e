/*
 * Exercises the charity screens with the AreaId cookie set to 1 before each test. The help list on
 * the charity home pages on when a touch is released at the bottom of its scroll view. Its tiles
 * either show the not-open toast or start a list screen with title and type extras. The donation
 * list pages through the footer and scrollToEnd helpers shared from BmzHomeTest, and one of its
 * rows is followed into the donation detail.
 */
package com.caltaza.uyijia.ui.bmz;

import static com.caltaza.uyijia.ui.bmz.BmzHomeTest.footer;
import static com.caltaza.uyijia.ui.bmz.BmzHomeTest.scrollToEnd;
import static com.caltaza.uyijia.ui.bmz.BmzHomeTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.ServerTest;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.info.BmzNewsOrMessageInfo;

/** The charity home: its help requests page on, its tiles open the help and donation lists or say they are not open; donations page on and open. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BmzCharityTest extends ServerTest {
	@Before
	public void area() {
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "AreaId", "1");
	}

	@Test
	public void helpRequestsPageOnWhenTheFingerLeavesTheBottom() throws Exception {
		BmzCharityHomeActivity a = Robolectric.buildActivity(BmzCharityHomeActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_bmz_charity_home_list);
		// Six entries means five rows plus the footer view that the screen adds with the first
		// page.
		idleUntil(() -> lv.getCount() == 6);
		TextView footer = footer(lv);
		screenshot(a, "bmz-charity");
		ScrollView scroll = (ScrollView) a.findViewById(R.id.sv_bmz_charity_home_scroll);
		// Two rounds: the first brings the sixth row and the second finds nothing more, which
		// leaves 7 entries and the end text.
		for (int page = 0; page < 2; page++) {
			// Child height minus viewport height is the largest scroll offset, so this puts the
			// view at its very bottom.
			scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getHeight());
			// Here the next page is triggered by the finger leaving the bottom, so an ACTION_UP is
			// sent rather than only scrolling.
			scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			// Waits until the footer leaves its loading text, whichever of the more or end texts
			// follows.
			idleUntil(() -> !footer.getText().toString().equals("正在加载..."));
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("----已全部加载----", footer.getText().toString());
		assertEquals(7, lv.getCount());
		assertEquals("山区小学求助图书", ((BmzNewsOrMessageInfo) lv.getItemAtPosition(5)).getNewsTitle());
	}

	@Test
	public void tilesOpenTheHelpAndDonationListsOrSayTheyAreNotOpen() throws Exception {
		BmzCharityHomeActivity a = Robolectric.buildActivity(BmzCharityHomeActivity.class).setup().get();
		for (int tile : new int[] { R.id.iv_bmz_charity_want_donate, R.id.iv_bmz_charity_want_help, R.id.iv_bmz_charity_donate_store,
				R.id.iv_bmz_charity_cooperation_units, R.id.iv_bmz_charity_units }) {
			// The toast shadow is reset each round so the assert reads this tile's toast, not one
			// left by the previous tile.
			ShadowToast.reset();
			a.findViewById(tile).performClick();
			assertEquals("功能暂未开放", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(a).getNextStartedActivity());
		}
		a.findViewById(R.id.iv_bmz_charity_help_message).performClick();
		Intent help = shadowOf(a).getNextStartedActivity();
		assertEquals(BmzMessageListActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("求助资讯", help.getStringExtra("titleName"));
		// The type extra is the clicked tile's own view id, the same value BmzListsTest passes
		// when it opens this list directly.
		assertEquals(R.id.iv_bmz_charity_help_message, help.getIntExtra("type", 0));
		a.findViewById(R.id.iv_bmz_charity_donate_message).performClick();
		assertEquals(BmzDonateMessageListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void donationsPageOnAndARowOpensTheDonation() throws Exception {
		BmzDonateMessageListActivity a = Robolectric.buildActivity(BmzDonateMessageListActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_bmz_donate_message_list);
		idleUntil(() -> lv.getCount() == 6);
		TextView footer = footer(lv);
		scrollToEnd(lv, a);
		// A count of 7 with the footer back to its pull-up text shows that one row arrived and
		// more may follow; only the next scroll turns the footer to the end text.
		idleUntil(() -> lv.getCount() == 7 && footer.getText().toString().equals("上拉加载更多"));
		scrollToEnd(lv, a);
		idleUntil(() -> footer.getText().toString().equals("----已全部加载----"));
		screenshot(a, "bmz-donations");
		// Position 6 is the footer and opens nothing; position 2 is a real row and starts the
		// detail.
		lv.performItemClick(null, 6, 6);
		assertNull(shadowOf(a).getNextStartedActivity());
		lv.performItemClick(null, 2, 2);
		BmzDonateDetailedActivity d = Robolectric.buildActivity(BmzDonateDetailedActivity.class, shadowOf(a).getNextStartedActivity()).setup()
				.get();
		assertEquals("捐助资讯", text(d, R.id.tv_this_name));
		assertEquals("轮椅一辆", text(d, R.id.tv_bmz_donate_detailed_title));
		assertEquals("邮        费：自取", text(d, R.id.tv_bmz_donate_detailed_postage));
		ImageView picture = (ImageView) d.findViewById(R.id.iv_bmz_donate_detailed_image);
		// The picture arrives after setup, so the screenshot waits for its drawable.
		idleUntil(() -> picture.getDrawable() != null);
		screenshot(d, "bmz-donation");
	}
}
