/*
 * Covers registration reached from the login screen's register icon, against the test server. The
 * server prints each code it sends to System.out as "phone: code", so tests swap System.out for a
 * buffer, read the six-digit code from it with a regex, and restore the real stream in a finally
 * block. Form checks are read from the error label straight after the click, while server answers
 * are awaited with idleUntil. The shopserver.now property moves the server's clock forward so a
 * code expires, and an unreachable uyijia.server address makes the registration call fail.
 */
package com.caltaza.uyijia.ui.myyijia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.LocalDateTime;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.basedao.CookieHandle;

/** Registration from Login: a code for the phone (printed by the server), the form's checks, the new member. */
public class RegisterTest extends MemberTest {
	/**
	 * Set by open() in each test and used by submit and error.
	 */
	private RegisterAtivity register;

	private void open() {
		// member(null) leaves no member set before the login screen opens. The intent started by
		// its register icon is then built into the screen under test.
		member(null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("layout", -1)).setup().get();
		login.findViewById(R.id.iv_register).performClick();
		register = Robolectric.buildActivity(RegisterAtivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	/**
	 * Fills the four fields, taps join and returns the error label at once. For a form check this
	 * is already the final message; for a server answer the caller must wait with idleUntil.
	 */
	private String submit(String phone, String pwd, String affirm, String code) {
		set(register, R.id.et_register_userphone, phone);
		set(register, R.id.et_register_userpwd, pwd);
		set(register, R.id.et_register_affirmpwd, affirm);
		set(register, R.id.et_register_verify, code);
		register.findViewById(R.id.but_register_affirmjoin).performClick();
		return error();
	}

	private String error() {
		return text(register, R.id.tv_register_error_message);
	}

	@Test
	public void aRightCodeMakesAMemberWhoCanLogIn() throws Exception {
		open();
		CheckBox tick = (CheckBox) register.findViewById(R.id.cb_recommend_checked);
		tick.setChecked(true);
		// Ticking the recommend box shows the recommender row, and unticking it hides the row
		// again.
		assertEquals(View.VISIBLE, register.findViewById(R.id.ll_register_recommend).getVisibility());
		tick.setChecked(false);
		assertEquals(View.GONE, register.findViewById(R.id.ll_register_recommend).getVisibility());

		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		try {
			set(register, R.id.et_register_userphone, "13912345678");
			Button verify = (Button) register.findViewById(R.id.btn_register_verify);
			verify.performClick();
			// The button reads "已发送" right after the click, before the server has answered.
			assertEquals("已发送", verify.getText().toString());
			idleUntil(() -> console.toString().contains("13912345678"));
		} finally {
			System.setOut(out);
		}
		Matcher m = Pattern.compile("13912345678: (\\d{6})").matcher(console.toString());
		assertTrue(m.find());
		// Picks a code that surely differs from the real one: "000000", or "111111" when the real
		// code happens to be "000000".
		submit("13912345678", "abcdef", "abcdef", m.group(1).equals("000000") ? "111111" : "000000");
		idleUntil(() -> error().equals("验证码输入有误"));
		screenshot(register, "myyijia-register");

		// With the server clock 11 minutes ahead, the otherwise correct code counts as expired.
		// The property is cleared in finally so the next submit uses the real clock and succeeds.
		System.setProperty("shopserver.now", LocalDateTime.now().plusMinutes(11).toString());
		try {
			submit("13912345678", "abcdef", "abcdef", m.group(1));
			idleUntil(() -> error().equals("验证码已过期,请重新获取"));
		} finally {
			System.clearProperty("shopserver.now");
		}
		submit("13912345678", "abcdef", "abcdef", m.group(1));
		// A successful registration finishes the screen, stores a MemberId cookie and starts the
		// member home.
		idleUntil(register::isFinishing);
		String id = cookie("MemberId");
		assertNotNull(id);
		assertEquals(MyYijiaHomeActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		// The cookie is removed, and logging in with the same phone and password must give back
		// the same member id, which proves the account was really created.
		new CookieHandle().removeCookie(register);
		LoginActivity login = login("13912345678", "abcdef");
		idleUntil(login::isFinishing);
		assertEquals(id, cookie("MemberId"));
	}

	@Test
	public void theFormIsCheckedBeforeAnythingIsSent() throws Exception {
		open();
		set(register, R.id.et_register_userphone, "1391234");
		register.findViewById(R.id.btn_register_verify).performClick();
		String phone = "请填写合法的手机号码，不能为空且必须11位";
		assertEquals(phone, error());
		// An 11-digit number starting with 129 gets the same message, so the check covers the
		// prefix as well as the length.
		assertEquals(phone, submit("12912345678", "abcdef", "abcdef", "1"));
		// Numbers starting with 147, 177 and 181 pass the phone check, which is shown by the
		// password message being reached.
		for (String ok : new String[] { "14712345670", "17712345670", "18112345670" })
			assertEquals("密码不能为空且至少6位", submit(ok, "abcde", "abcde", "1"));
		// The checks run in order: phone, password length, confirm empty, match, code empty. Each
		// submit corrects the earlier fields so that exactly the next message appears.
		assertEquals("密码不能为空且至少6位", submit("13912345670", "abcde", "abcde", "1"));
		assertEquals("确认密码不能为空", submit("13912345670", "abcdef", "", "1"));
		assertEquals("两次输入的密码不一致", submit("13912345670", "abcdef", "abcdeg", "1"));
		assertEquals("验证码不能为空", submit("13912345670", "abcdef", "abcdef", ""));
		// No code was requested for this number, so the server answers "expired" and no member
		// cookie is written.
		submit("13912345670", "abcdef", "abcdef", "123456");
		idleUntil(() -> error().equals("验证码已过期,请重新获取"));
		assertNull(cookie("MemberId"));
	}

	@Test
	public void aCodeIsSentOnceAndAskedAgainAfterAFailureAndAFailedRegistrationSaysSo() throws Exception {
		open();
		Button verify = (Button) register.findViewById(R.id.btn_register_verify);
		set(register, R.id.et_register_userphone, "13800000001");
		verify.performClick();
		// 13800000001 is already registered in the fixture data, so the verify tap gets the
		// server's refusal.
		idleUntil(() -> error().equals("该手机号已注册"));
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		try {
			set(register, R.id.et_register_userphone, "13912340000");
			verify.performClick();
			// A second tap while a code is pending must not send another one; the count below
			// checks this.
			verify.performClick();
			idleUntil(() -> console.toString().contains("13912340000"));
			// "x" is a wrong code. Waiting for its message also makes sure the console holds all
			// output before it is restored.
			submit("13912340000", "abcdef", "abcdef", "x");
			idleUntil(() -> error().equals("验证码输入有误"));
		} finally {
			System.setOut(out);
		}
		// Splitting on the number counts how often a code was printed. For example, "13912340000:
		// 123456" splits into two pieces, which gives a count of 1.
		assertEquals(1, console.toString().split("13912340000:").length - 1);

		// With the server unreachable, registration shows the failure message and the loading
		// dialog is closed afterwards.
		System.setProperty("uyijia.server", "http://127.0.0.1:1");
		try {
			submit("13912340000", "abcdef", "abcdef", "123456");
			idleUntil(() -> error().equals("抱歉，注册失败，请重新尝试"));
		} finally {
			System.setProperty("uyijia.server", server.baseUrl());
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
