/*
 * Checks login from the My tab. With no member cookie, My home finishes and starts Login. A
 * correct account and password store MemberId and lead to My home with the member's name, while
 * each bad input leaves Login open with a toast.
 */
package com.caltaza.uyijia.ui.myyijia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.ui.HomeActivity;

/** Login from the My tab, and its failures. */
public class LoginTest extends MemberTest {

	/** The My tab while logged out: My home hands over to Login and closes. */
	private LoginActivity openLogin() {
		// Only the area is set and no member, so My home hands over to Login.
		member(null);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.tv_myyijia).performClick();
		MyYijiaHomeActivity my = Robolectric.buildActivity(MyYijiaHomeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertTrue(my.isFinishing());
		return Robolectric.buildActivity(LoginActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
	}

	@Test
	public void rightPasswordStoresTheMemberAndOpensMyHome() throws Exception {
		LoginActivity login = openLogin();
		screenshot(login, "myyijia-login");
		login(login, "13800000001", "123456");
		// Login finishing is the sign of success, and the Intent it started is used to build My
		// home.
		idleUntil(login::isFinishing);
		assertEquals("10001", cookie("MemberId"));
		Intent next = shadowOf(login).getNextStartedActivity();
		MyYijiaHomeActivity my = Robolectric.buildActivity(MyYijiaHomeActivity.class, next).setup().get();
		idleUntil(() -> text(my, R.id.tv_myyijia_account_member_name).equals("张三"));
		screenshot(my, "myyijia-home");
	}

	@Test
	public void failuresShowTheirMessage() throws Exception {
		LoginActivity login = openLogin();
		// The empty-field toasts are checked at once, while the unknown account and the wrong
		// password are waited for because they depend on the server's answer.
		login(login, "", "123456");
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		login(login, "13800000001", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		login(login, "13900000009", "123456");
		idleUntil(() -> "当前用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		login(login, "13800000001", "654321");
		idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// No failed attempt stored a member.
		assertNull(cookie("MemberId"));
	}
}
