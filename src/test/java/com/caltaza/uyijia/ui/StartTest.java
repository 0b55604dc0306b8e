/*
 * Walks the app's launch against the test server. The splash is set up, and three seconds of
 * main-looper time pass before home is expected as its next started activity. Home's request for a
 * result opens the area dialog, and the dialog's result is handed back to home. The home grid is
 * then checked against the same LoadPJCSCateProduct call made directly. A second test checks that
 * pressing back on the splash leaves nothing started once the same time has passed.
 */
package com.caltaza.uyijia.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.ServerTest;
import com.caltaza.uyijia.basedao.PJCS_CallWebService;
import com.caltaza.uyijia.basedao.PublicServiceXMLParse;
import com.caltaza.uyijia.info.ProdoctItemInfo;

/** The start: Splash, then Home; on a first run the area dialog, then Home for the chosen area. Writes target/screens/. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends ServerTest {

	@Test
	public void splashLeadsToHomeShowingTheServersProducts() throws Exception {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		screenshot(splash, "01-splash");
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		IntentForResult area = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(AreaDialogActivity.class.getName(), area.intent.getComponent().getClassName());
		AreaDialogActivity dialog = Robolectric.buildActivity(AreaDialogActivity.class, area.intent).setup().get();
		screenshot(dialog, "02-area-dialog");
		dialog.findViewById(R.id.district_suzhou).performClick();
		// receiveResult delivers the dialog's result code and intent to home, which is how the
		// district click becomes home's area, shown as 苏州 below.
		shadowOf(home).receiveResult(area.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());

		// what the server holds for area 4, newest first
		final String newest = new PublicServiceXMLParse().XMLParseSingleRecom(new PJCS_CallWebService("LoadPJCSCateProduct")
				.returnData(Arrays.asList("AreaId", "start"), Arrays.asList("4", "0"))).get(0).getProductName();
		final GridView grid = (GridView) home.findViewById(R.id.mgv_home_single_recom);
		final ViewPager banners = (ViewPager) home.findViewById(R.id.vp);
		// Requiring item 0 to equal the server's newest product for area 4 ties the wait to the
		// chosen area, not just to any grid that holds 20 items.
		idleUntil(() -> grid.getCount() == 20 && banners.getAdapter() != null
				&& newest.equals(((ProdoctItemInfo) grid.getAdapter().getItem(0)).getProductName()));
		assertEquals("苏州", ((TextView) home.findViewById(R.id.tv_home_select_city)).getText().toString());
		// A real one-second pause, then a wait whose condition is already true, gives late results
		// a chance to reach the screen before the scroll position is asserted.
		Thread.sleep(1000);
		idleUntil(() -> true);
		ScrollView scroll = (ScrollView) home.findViewById(R.id.sv_home_scroll);
		assertEquals(0, scroll.getScrollY());
		screenshot(home, "03-home");
		// Scrolling by the content's full height lands at the bottom, because ScrollView clamps
		// the offset to its range.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		screenshot(home, "04-home-products");
	}

	@Test
	public void backOnTheSplashOpensNothingAfter() throws Exception {
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
		c.get().onBackPressed();
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}
}
