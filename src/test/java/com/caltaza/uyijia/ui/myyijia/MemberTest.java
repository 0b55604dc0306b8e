/*
 * Holds the helpers the member-screen tests share. Cookies are read and written through
 * CookieHandle on the Robolectric application, and fields are filled by view id. Login is done by
 * typing into LoginActivity and clicking its button. myHome and option work as a pair: myHome sets
 * the member and builds My home, and option clicks one of its list rows and returns the Intent
 * that row started.
 */
package com.caltaza.uyijia.ui.myyijia;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.ServerTest;
import com.caltaza.uyijia.basedao.CookieHandle;

/** What the member pages' tests share: cookies, fields, a login. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class MemberTest extends ServerTest {

	static String cookie(String key) {
		return new CookieHandle().showCookie(RuntimeEnvironment.getApplication(), key);
	}

	/** Area 1 and, unless null, the member logged in. */
	static void member(String id) {
		// AreaId is set on every call, MemberId only for a non-null id; a null id does not remove
		// a MemberId set earlier.
		new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "AreaId", "1");
		if (id != null)
			new CookieHandle().addCookie(RuntimeEnvironment.getApplication(), "MemberId", id);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Sets both fields even when empty, then clicks; waiting for the outcome is left to the
	 * caller.
	 */
	static void login(LoginActivity login, String name, String pwd) {
		set(login, R.id.et_loginname, name);
		set(login, R.id.et_loginpwd, pwd);
		login.findViewById(R.id.iv_login).performClick();
	}

	/** Login opened by a screen that wants a member (layout -1). */
	static LoginActivity login(String name, String pwd) {
		// Built from an Intent with no component, and returned right after the click, so callers
		// wait on a toast or isFinishing.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("layout", -1)).setup().get();
		login(login, name, pwd);
		return login;
	}

	/** My home for the member, once it shows the member's figures. */
	static MyYijiaHomeActivity myHome(String memberId) throws Exception {
		member(memberId);
		MyYijiaHomeActivity my = Robolectric.buildActivity(MyYijiaHomeActivity.class).setup().get();
		// A non-empty member name shows the member's data has loaded, so callers can read the
		// figures at once.
		idleUntil(() -> text(my, R.id.tv_myyijia_account_member_name).length() > 0);
		return my;
	}

	static Intent option(MyYijiaHomeActivity my, int position) {
		// Clicks through the shadow so the list's item click listener runs, then returns the
		// Intent that click started, or null.
		shadowOf((ListView) my.findViewById(R.id.lv_myyijia_option)).performItemClick(position);
		return shadowOf(my).getNextStartedActivity();
	}
}
