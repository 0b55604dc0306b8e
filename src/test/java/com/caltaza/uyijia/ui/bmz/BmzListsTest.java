/*
 * Opens each Bmz list screen directly with the titleName and type extras that the home and charity
 * tiles send, after setting AreaId 1. pagesOn holds the paging rule all these lists share. Each
 * test then clicks a row and builds the detail screen from the intent that click started. Two
 * tests edit the served house table and restore it, and one builds a house detail intent by hand.
 */
package com.caltaza.uyijia.ui.bmz;

import static com.caltaza.uyijia.ui.bmz.BmzHomeTest.footer;
import static com.caltaza.uyijia.ui.bmz.BmzHomeTest.scrollToEnd;
import static com.caltaza.uyijia.ui.bmz.BmzHomeTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.ServerTest;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.info.BmzHouseMessageInfo;

/** The friends, notices and help lists, the job market and the houses for sale and rent: each pages on and a row opens its detail. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BmzListsTest extends ServerTest {
	@Before
	public void area() {
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "AreaId", "1");
	}

	private static Intent list(Class<?> screen, String title, int type) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("titleName", title).putExtra("type", type);
	}

	/** Waits for the first page (5 rows and the footer), then pages on to the sixth row and the end. */
	private static void pagesOn(ListView lv, android.widget.AbsListView.OnScrollListener screen) throws Exception {
		idleUntil(() -> lv.getCount() == 6);
		TextView footer = footer(lv);
		scrollToEnd(lv, screen);
		// Seven entries with the more text means only the sixth row came; the next scroll finds
		// nothing and turns the footer to the end text.
		idleUntil(() -> lv.getCount() == 7 && footer.getText().toString().equals("上拉加载更多"));
		scrollToEnd(lv, screen);
		idleUntil(() -> footer.getText().toString().equals("----已全部加载----"));
		assertEquals(7, lv.getCount());
	}

	@Test
	public void messageListsPageOnAndARowOpensItsMessage() throws Exception {
		int[] types = { R.id.mgv_bmz_home_friends, R.id.mgv_bmz_home_bmmsg, R.id.iv_bmz_charity_help_message };
		String[] titles = { "交友中心", "便民信息", "求助资讯" };
		String[] sixth = { "钓鱼爱好者组队", "拾到钱包一只", "山区小学求助图书" };
		for (int i = 0; i < 3; i++) {
			BmzMessageListActivity a = Robolectric.buildActivity(BmzMessageListActivity.class, list(BmzMessageListActivity.class, titles[i],
					types[i])).setup().get();
			ListView lv = (ListView) a.findViewById(R.id.lv_bmz_message_list);
			pagesOn(lv, a);
			if (i == 0)
				screenshot(a, "bmz-friends");
			// Position 6 is the footer and opens nothing; position 5 is the sixth row.
			lv.performItemClick(null, 6, 6);
			assertNull(shadowOf(a).getNextStartedActivity());
			lv.performItemClick(null, 5, 5);
			Intent intent = shadowOf(a).getNextStartedActivity();
			// The list's title is passed on to the detail screen.
			assertEquals(titles[i], intent.getStringExtra("titleName"));
			BmzMessageDetailedActivity detail = Robolectric.buildActivity(BmzMessageDetailedActivity.class, intent).setup().get();
			assertEquals(sixth[i], text(detail, R.id.tv_message_detailed_name));
			// The sixth message of each list has a second picture, which must be shown and then
			// loaded.
			ImageView picture = (ImageView) detail.findViewById(R.id.iv_message_detailed_picture2);
			assertEquals(View.VISIBLE, picture.getVisibility());
			idleUntil(() -> picture.getDrawable() != null);
			if (i == 0)
				screenshot(detail, "bmz-friends-message");
		}
	}

	@Test
	public void jobsPageOnAndARowOpensTheJob() throws Exception {
		BmzJobHouseActivity a = Robolectric.buildActivity(BmzJobHouseActivity.class, list(BmzJobHouseActivity.class, "人才市场",
				R.id.mgv_bmz_home_recruit)).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_bmz_job_house_list);
		pagesOn(lv, a);
		// For the recruit type, the row that switches houses between sale and rent is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.ll_bmz_house).getVisibility());
		screenshot(a, "bmz-jobs");
		lv.performItemClick(null, 1, 1);
		BmzJobDetailedActivity job = Robolectric.buildActivity(BmzJobDetailedActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("宝应汽车站", text(job, R.id.tv_bmz_job_detailed_name));
		assertEquals("公司规模：50-100人", text(job, R.id.tv_bmz_job_detailed_salary));
		assertEquals("售票员", text(job, R.id.tv_bmz_job_detailed_position));
		assertEquals("2800-3500元/月", text(job, R.id.tv_bmz_job_detailed_momey));
		screenshot(job, "bmz-job");
	}

	@Test
	public void housesSwitchBetweenSaleAndRentPageOnAndARowOpensTheHouse() throws Exception {
		BmzJobHouseActivity a = Robolectric.buildActivity(BmzJobHouseActivity.class, list(BmzJobHouseActivity.class, "房产中介",
				R.id.mgv_bmz_home_house)).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_bmz_job_house_list);
		pagesOn(lv, a);
		TextView footer = footer(lv);
		// Switching to rent reloads the list: the footer returns to the more text and the first
		// rent house shows.
		a.findViewById(R.id.tv_bmz_house_hire).performClick();
		idleUntil(() -> footer.getText().toString().equals("上拉加载更多"));
		assertEquals("阳光花园两室出租", text(a, R.id.tv_house_message_name));
		screenshot(a, "bmz-houses-rent");
		// The rent list then pages exactly as the sale list did.
		pagesOn(lv, a);
		lv.performItemClick(null, 5, 5);
		BmzHoudeDetailedActivity house = Robolectric.buildActivity(BmzHoudeDetailedActivity.class, shadowOf(a).getNextStartedActivity()).setup()
				.get();
		assertEquals("房屋价格：8000元/月", text(house, R.id.tv_bmz_houde_detailed_price));
		ImageView second = (ImageView) house.findViewById(R.id.iv_bmz_houde_detailed_image2);
		assertEquals(View.VISIBLE, second.getVisibility());
		// This house has two pictures, so the third image view stays hidden.
		assertNotEquals(View.VISIBLE, house.findViewById(R.id.iv_bmz_houde_detailed_image3).getVisibility());
		idleUntil(() -> second.getDrawable() != null);
		screenshot(house, "bmz-house");
	}

	@Test
	public void aRentTabWithNoHousesEmptiesTheList() throws Exception {
		List<Map<String, String>> houses = data().table("bmz_houses");
		// Houses with TypeId 2 are taken out for the test, and finally puts them back so later
		// tests see the full table.
		List<Map<String, String>> rent = houses.stream().filter(h -> h.get("TypeId").equals("2")).collect(Collectors.toList());
		houses.removeAll(rent);
		try {
			BmzJobHouseActivity a = Robolectric.buildActivity(BmzJobHouseActivity.class, list(BmzJobHouseActivity.class, "房产中介",
					R.id.mgv_bmz_home_house)).setup().get();
			ListView lv = (ListView) a.findViewById(R.id.lv_bmz_job_house_list);
			idleUntil(() -> lv.getCount() == 6);
			TextView footer = footer(lv);
			a.findViewById(R.id.tv_bmz_house_hire).performClick();
			// The rent load finds nothing, so the footer goes straight to the end text.
			idleUntil(() -> footer.getText().toString().equals("----已全部加载----"));
			// One entry is left: the footer alone.
			assertEquals(1, lv.getCount());
		} finally {
			houses.addAll(rent);
		}
	}

	@Test
	public void aHouseWithFivePicturesShowsFour() throws Exception {
		String picture = server.baseUrl() + "/images/bmz1.png";
		BmzHouseMessageInfo info = new BmzHouseMessageInfo();
		info.setHousepricture(picture);
		// Five copies of one URL are joined with '#' into the picture description, and the info is
		// passed as the datas list at position 0, so no list screen is needed.
		info.setPrictDescript(String.join("#", picture, picture, picture, picture, picture));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BmzHoudeDetailedActivity.class)
				.putExtra("datas", new ArrayList<BmzHouseMessageInfo>(List.of(info))).putExtra("position", 0);
		BmzHoudeDetailedActivity house = Robolectric.buildActivity(BmzHoudeDetailedActivity.class, intent).setup().get();
		// The fourth image view is visible, so four of the five pictures are shown.
		assertEquals(View.VISIBLE, house.findViewById(R.id.iv_bmz_houde_detailed_image4).getVisibility());
	}
}
