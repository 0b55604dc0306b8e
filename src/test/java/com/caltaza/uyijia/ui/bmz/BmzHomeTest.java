/*
 * Covers the community home with AreaId 1: anecdote paging and detail, the author line over
 * recycled rows, the tiles and grid entries, and the top-up dialog through to payment. text,
 * footer and scrollToEnd are package helpers that BmzCharityTest and BmzListsTest reuse. home()
 * builds the screen and waits for its first page, and topUp fills and confirms the dialog.
 * payScreen follows the resulting order into PayTypeAvtivity. Member-only steps depend on the
 * MemberId cookie being set before the dialog is used.
 */
package com.caltaza.uyijia.ui.bmz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.ServerTest;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.info.BmzNewsOrMessageInfo;
import com.caltaza.uyijia.ui.PayTypeAvtivity;
import com.caltaza.uyijia.ui.myyijia.LoginActivity;

/** The community home: anecdotes that page on and open, the tiles, and the top-up that makes an order and opens payment. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BmzHomeTest extends ServerTest {
	@Before
	public void area() {
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "AreaId", "1");
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The list's footer text (the screens add the footer with the first page). */
	static TextView footer(ListView lv) {
		// The footer is the adapter's last position, and callers keep this TextView and read it
		// again later to see it move between the loading, more and end texts.
		return (TextView) lv.getAdapter().getView(lv.getCount() - 1, null, lv).findViewById(R.id.footview_text);
	}

	/** Scrolls the list to its footer and lets the screen's scroll listener see it stop there. */
	static void scrollToEnd(ListView lv, AbsListView.OnScrollListener screen) {
		// setSelection does not report a scroll-state change, so after idling for layout the idle
		// state is sent to the screen directly; that callback is where the screens load the next
		// page.
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		screen.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private BmzHomeActivity home() throws Exception {
		BmzHomeActivity home = Robolectric.buildActivity(BmzHomeActivity.class).setup().get();
		ListView lv = (ListView) home.findViewById(R.id.lv_bmz_home_list);
		// Seven entries at first: position 0, which opens nothing when clicked, five messages and
		// the footer.
		idleUntil(() -> lv.getCount() == 7);
		return home;
	}

	@Test
	public void anecdotesPageOnAndARowOpensIt() throws Exception {
		BmzHomeActivity home = home();
		screenshot(home, "bmz-home");
		ListView lv = (ListView) home.findViewById(R.id.lv_bmz_home_list);
		TextView footer = footer(lv);
		scrollToEnd(lv, home);
		// Eight after the second page: only the sixth message came, so the footer still offers
		// more, and the next, empty load shows the end text.
		idleUntil(() -> lv.getCount() == 8 && footer.getText().toString().equals("上拉加载更多"));
		scrollToEnd(lv, home);
		idleUntil(() -> footer.getText().toString().equals("----已全部加载----"));
		assertEquals(8, lv.getCount());
		assertEquals("古镇老宅发现清代石碑", ((BmzNewsOrMessageInfo) lv.getItemAtPosition(6)).getNewsTitle());

		// Position 0 and the footer at 7 queue no intent, so one getNextStartedActivity check
		// covers both clicks.
		lv.performItemClick(null, 0, 0);
		lv.performItemClick(null, 7, 7);
		assertNull(shadowOf(home).getNextStartedActivity());
		lv.performItemClick(null, 1, 1);
		Intent intent = shadowOf(home).getNextStartedActivity();
		BmzMessageDetailedActivity detail = Robolectric.buildActivity(BmzMessageDetailedActivity.class, intent).setup().get();
		assertEquals("宝应湖渔民捕获百斤青鱼", text(detail, R.id.tv_message_detailed_name));
		assertEquals("2015-06-20 09:30", text(detail, R.id.tv_message_detailed_date));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_message_detailed_picture1).getVisibility());
		idleUntil(() -> ((ImageView) detail.findViewById(R.id.iv_message_detailed_picture1)).getDrawable() != null);
		screenshot(detail, "bmz-anecdote");
	}

	@Test
	public void aRowWithoutASourceShowsNoAuthorLineWhenTheListScrolls() throws Exception {
		// Ten copies of the first message, with ids 110 to 119 and dates 2015-07-10 to 2015-07-19,
		// are added to the table; each keeps the first message's other fields, so the list grows
		// to three pages.
		List<Map<String, String>> messages = data().table("bmz_messages"), newer = new ArrayList<Map<String, String>>();
		for (int i = 10; i < 20; i++) {
			Map<String, String> m = new LinkedHashMap<String, String>(messages.get(0));
			m.put("Id", "1" + i);
			m.put("Createdtime", "2015-07-" + i + " 09:30");
			newer.add(m);
		}
		messages.addAll(newer);
		try {
			BmzHomeActivity home = home();
			ListView lv = (ListView) home.findViewById(R.id.lv_bmz_home_list);
			// Each end scroll adds five rows: 7, then 12, then 17 entries.
			for (int count : new int[] { 12, 17 }) {
				scrollToEnd(lv, home);
				idleUntil(() -> lv.getCount() == count);
			}
			int checked = 0;
			// Because step++ runs before the scroll, the first 79 scrolls move up by 60 pixels and
			// the last 81 move back down, checking 160 positions from the bottom through recycled
			// rows.
			for (int step = 0; step < 160; step++, lv.scrollListBy(step < 80 ? -60 : 60))
				for (int i = 0; i < lv.getChildCount(); i++) {
					// A child's adapter position is the first visible position plus its child
					// index.
					Object row = lv.getItemAtPosition(lv.getFirstVisiblePosition() + i);
					// Rows whose type id is -1 must never show the author line, even in a view
					// reused from a row that had one.
					if (row instanceof BmzNewsOrMessageInfo && ((BmzNewsOrMessageInfo) row).getNewsTypeId().equals("-1")) {
						assertNotEquals(View.VISIBLE, lv.getChildAt(i).findViewById(R.id.tv_bmz_home_item_author).getVisibility());
						checked++;
					}
				}
			// Ensures the loop met at least one such row, so the check cannot pass with nothing to
			// test.
			assertTrue(checked > 0);
		} finally {
			// Removes only the added copies, so later tests see the table as it was.
			messages.removeAll(newer);
		}
	}

	@Test
	public void tilesOpenTheirScreens() throws Exception {
		BmzHomeActivity home = home();
		int[] tiles = { R.id.mgv_bmz_home_charity, R.id.mgv_bmz_home_recruit, R.id.mgv_bmz_home_friends, R.id.mgv_bmz_home_house,
				R.id.mgv_bmz_home_bmmsg };
		Class<?>[] screens = { BmzCharityHomeActivity.class, BmzJobHouseActivity.class, BmzMessageListActivity.class, BmzJobHouseActivity.class,
				BmzMessageListActivity.class };
		// The charity tile sends no title and type 0, and every other tile sends its title and its
		// own view id as type. That type is what tells apart the two tiles that share
		// BmzJobHouseActivity and the two that share BmzMessageListActivity.
		String[] titles = { null, "人才市场", "交友中心", "房产中介", "便民信息" };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(titles[i], intent.getStringExtra("titleName"));
			assertEquals(i == 0 ? 0 : tiles[i], intent.getIntExtra("type", 0));
		}
		((GridView) home.findViewById(R.id.mgv_bmz_home_types)).performItemClick(null, 4, 4);
		assertEquals("功能暂未开放", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof BmzTopUpDialogActivity);
	}

	/** Opens the top-up dialog of the grid entry (0 phone, 1 fuel card) and picks the amount. */
	private Dialog topUp(BmzHomeActivity home, int entry, String phone, int amount) {
		((GridView) home.findViewById(R.id.mgv_bmz_home_types)).performItemClick(null, entry, entry);
		// The latest dialog is the one the grid click has just shown.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_bmz_topup_phone)).setText(phone);
		// A negative amount leaves the amount unchosen so the missing-amount check can be hit;
		// otherwise it is a position in the dialog's amount grid.
		if (amount >= 0)
			((GridView) d.findViewById(R.id.gv_bmz_topup_moneys)).performItemClick(null, amount, amount);
		d.findViewById(R.id.btn_bmz_topup_confirm).performClick();
		return d;
	}

	private PayTypeAvtivity payScreen(BmzHomeActivity home, Dialog d) throws Exception {
		// Peeking leaves the intent queued, so the next line can still take it.
		idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(PayTypeAvtivity.class.getName(), intent.getComponent().getClassName());
		assertFalse(d.isShowing());
		PayTypeAvtivity pay = Robolectric.buildActivity(PayTypeAvtivity.class, intent).setup().get();
		// The pay screen is ready once it shows the order number sent in the intent's orderNo
		// extra.
		idleUntil(() -> text(pay, R.id.tv_pay_type_otderno).equals(intent.getStringExtra("orderNo")));
		return pay;
	}

	@Test
	public void phoneTopUpMakesAnOrderThatOpensPayment() throws Exception {
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "MemberId", "10001");
		BmzHomeActivity home = home();
		Dialog d = topUp(home, 0, "13912345678", 3);
		// Position 3 in the phone amounts costs ￥49.98, and the pay screen repeats that sum.
		assertEquals("￥49.98", ((TextView) d.findViewById(R.id.tv_bmz_topup_money)).getText().toString());
		PayTypeAvtivity pay = payScreen(home, d);
		assertEquals("充值号码：", text(pay, R.id.tv_pay_type_send_address));
		assertEquals("13912345678", text(pay, R.id.tv_pay_type_reveive_address));
		assertEquals("支付金额： ￥49.98", text(pay, R.id.tv_pay_type_money));
		// A top-up payment has no receiver name row.
		assertEquals(View.GONE, pay.findViewById(R.id.tv_pay_type_reveive_name).getVisibility());
		screenshot(pay, "bmz-topup-pay");
	}

	@Test
	public void topUpChecksMemberPhoneAndAmountAndTakesFuelCards() throws Exception {
		BmzHomeActivity home = home();
		((GridView) home.findViewById(R.id.mgv_bmz_home_types)).performItemClick(null, 0, 0);
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(-1, login.getIntExtra("layout", 0));
		assertFalse(ShadowDialog.getLatestDialog() instanceof BmzTopUpDialogActivity);

		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "MemberId", "10001");
		// 12345678901 is rejected although it has 11 digits: the field is cleared and shows the
		// rule as its hint, the dialog stays open and no payment starts.
		Dialog d = topUp(home, 0, "12345678901", 2);
		EditText phone = (EditText) d.findViewById(R.id.et_bmz_topup_phone);
		assertEquals("", phone.getText().toString());
		assertEquals("手机号码不能为空且必须11位", phone.getHint().toString());
		assertTrue(d.isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());
		d.cancel();
		// With an accepted number but no amount, a toast asks for one and the dialog stays up.
		d = topUp(home, 0, "15912345678", -1);
		assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		d.cancel();

		// A fuel card needs no phone: an empty number with amount 0 still opens payment for the
		// 1000 card, ￥1000.00.
		d = topUp(home, 1, "", 0);
		PayTypeAvtivity pay = payScreen(home, d);
		assertEquals("油卡类型：", text(pay, R.id.tv_pay_type_send_address));
		assertEquals("1000油卡", text(pay, R.id.tv_pay_type_reveive_address));
		assertEquals("支付金额： ￥1000.00", text(pay, R.id.tv_pay_type_money));
	}

	@Test
	public void aFuelCardConfirmedAgainStillSendsTheCard() throws Exception {
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "MemberId", "10001");
		BmzHomeActivity home = home();
		((GridView) home.findViewById(R.id.mgv_bmz_home_types)).performItemClick(null, 1, 1);
		BmzTopUpDialogActivity d = (BmzTopUpDialogActivity) ShadowDialog.getLatestDialog();
		List<String> sent = new ArrayList<String>();
		// Replacing the confirm listener records what each press would send.
		d.setOnClickConfirm((view, index, phone) -> sent.add(index + " " + phone));
		((GridView) d.findViewById(R.id.gv_bmz_topup_moneys)).performItemClick(null, 2, 2);
		d.findViewById(R.id.btn_bmz_topup_confirm).performClick();
		d.findViewById(R.id.btn_bmz_topup_confirm).performClick();
		// Both presses send index 2 with the card name 3000油卡 in the phone slot, so a second
		// confirm still sends the card.
		assertEquals(List.of("2 3000油卡", "2 3000油卡"), sent);
	}
}
