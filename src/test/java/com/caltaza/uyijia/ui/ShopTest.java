/*
 * Shared helpers for the shop screens. row finds a stored record in the test server's tables, and
 * login sets the member and area cookies. The text, type, list, tick and line helpers read and set
 * views by id. fresh restarts the server before every test.
 */
package com.caltaza.uyijia.ui;

import static com.caltaza.uyijia.R.id.*;

import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.*;
import android.view.*;
import android.widget.*;

import com.caltaza.uyijia.ServerTest;
import com.caltaza.uyijia.basedao.CookieHandle;


/** Base of the cart, order, address and payment tests: fresh tables for each test, a member, the cart screen. */
public abstract class ShopTest extends ServerTest {
	@Before
	public void fresh() throws Exception {
		// Stop comes first, so the previous test's server is replaced, not run alongside.
		stopServer();
		startServer();
	}

	/**
	 * A linear scan that returns the first row whose column equals value, or null; a row without
	 * the column throws a NullPointerException on equals.
	 */
	static Map<String, String> row(String table, String column, String value) throws Exception {
		for (Map<String, String> r : data().table(table))
			if (r.get(column).equals(value))
				return r;
		return null;
	}

	/**
	 * memberId may be null, which the cart test uses for a logged-out member.
	 */
	static void login(String memberId, String areaId) {
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "MemberId", memberId);
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "AreaId", areaId);
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Joins each label's text with one space and cuts the leading space with substring(1), so at
	 * least one id is needed.
	 */
	static String texts(Activity a, int... ids) {
		String t = "";
		for (int id : ids)
			t += " " + text(a, id);
		return t.substring(1);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void type(Window w, int id, String text) {
		((EditText) w.findViewById(id)).setText(text);
	}

	static ShopcartActivity cart() throws Exception {
		ShopcartActivity c = Robolectric.buildActivity(ShopcartActivity.class).setup().get();
		final ListView list = (ListView) c.findViewById(smlv_shopcart_list);
		// Returns only once the adapter is set and every row has a child view, so line and tick
		// can address rows by child index.
		idleUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getCount());
		return c;
	}

	/**
	 * Screens are told apart by which list id exists: the cart list first, otherwise the address
	 * list.
	 */
	static ListView list(Activity c) {
		View l = c.findViewById(smlv_shopcart_list);
		return (ListView) (l != null ? l : c.findViewById(smlv_address_list));
	}

	/**
	 * Each row's child view is passed along with its index as both position and id.
	 */
	static void tick(Activity c, int... rows) {
		for (int i : rows)
			list(c).performItemClick(list(c).getChildAt(i), i, i);
	}

	/**
	 * row is a child index among the views on screen; it matches the adapter position only while
	 * the list is scrolled to the top.
	 */
	static String line(Activity c, int row, int id) {
		return text(list(c).getChildAt(row), id);
	}
}
