/*
 * Tests the account screen reached from My home row 0. Its withdrawal and password dialogs are
 * opened by clicking an option, filled by field id and confirmed. Some inputs are stopped in the
 * dialog, which stays open and puts the message in the field's hint: an amount not a multiple of
 * 100, or new passwords that differ. Other answers come as toasts that confirm waits for, and
 * changes persist, so a reopened screen shows the new balance and a later login needs the new
 * password.
 */
package com.caltaza.uyijia.ui.myyijia;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.widget.EditText;

import com.caltaza.uyijia.R;

/** Account: withdrawing cash and changing the pay and login passwords. */
public class MyAccountTest extends MemberTest {
	/**
	 * Rebuilt by each open call; the dialog helpers act on the latest one.
	 */
	private MyAccountActivity acc;

	/** The account screen opened from My home, once My home has the member's figures. */
	private void open(String memberId) throws Exception {
		MyYijiaHomeActivity my = myHome(memberId);
		acc = Robolectric.buildActivity(MyAccountActivity.class, option(my, 0)).setup().get();
	}

	private Dialog dialog(int option, String... fields) {
		acc.findViewById(option).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The withdraw option's dialog has amount and pay-password fields; either password option
		// has old, new and confirm fields.
		int[] ids = option == R.id.tv_my_account_extract ? new int[] { R.id.et_account_extract_cash, R.id.et_account_pay_pwd }
				: new int[] { R.id.et_account_former_pwd, R.id.et_account_new_pwd, R.id.et_account_affirm_pwd };
		fill(d, ids, fields);
		return d;
	}

	private static void fill(Dialog d, int[] ids, String... fields) {
		// Fills as many fields as values given, by position, so fill(d, ids, "100") changes only
		// the amount and keeps the password.
		for (int i = 0; i < fields.length; i++)
			((EditText) d.findViewById(ids[i])).setText(fields[i]);
	}

	private static void confirm(Dialog d, String toast) throws Exception {
		// Clearing toasts first stops an equal toast from an earlier step from ending the wait.
		ShadowToast.reset();
		d.findViewById(R.id.btn_account_pay_confirm).performClick();
		idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void withdrawalChecksAmountPasswordAndBalance() throws Exception {
		open("10001");
		// The balance starts at 300.00; 250 is not a multiple of 100, so the amount is cleared and
		// the hint explains, and 150.5 is cleared the same way.
		assertEquals("账户余额\n300.00", text(acc, R.id.tv_my_account_balance));
		int[] ids = { R.id.et_account_extract_cash, R.id.et_account_pay_pwd };
		Dialog d = dialog(R.id.tv_my_account_extract, "250", "123456");
		d.findViewById(R.id.btn_account_pay_confirm).performClick();
		EditText cash = (EditText) d.findViewById(R.id.et_account_extract_cash);
		assertEquals("", cash.getText().toString());
		assertEquals("金额须为100的整数倍", cash.getHint().toString());
		assertSame(d, ShadowDialog.getLatestDialog());
		fill(d, ids, "150.5");
		d.findViewById(R.id.btn_account_pay_confirm).performClick();
		assertEquals("", cash.getText().toString());

		// Answers in turn: a wrong pay password, 400 over the 300 balance, an amount far too
		// large, then 100 succeeds, closes the dialog and leaves 200.00.
		fill(d, ids, "100", "111111");
		confirm(d, "支付密码错误");
		fill(d, ids, "400", "123456");
		confirm(d, "账户余额不足");
		fill(d, ids, "10000000000");
		confirm(d, "账户余额不足");
		fill(d, ids, "100");
		confirm(d, "提现成功，请耐心等待工作人员联系");
		assertFalse(d.isShowing());
		open("10001");
		assertEquals("账户余额\n200.00", text(acc, R.id.tv_my_account_balance));
	}

	@Test
	public void passwordsChangeOnlyWithTheOldOne() throws Exception {
		open("10003");
		// New and confirm passwords that differ are stopped in the dialog; once they match, old
		// password 123456 is rejected and 111111 is accepted.
		Dialog pay = dialog(R.id.tv_my_account_update_pay_pwd, "123456", "222222", "222223");
		pay.findViewById(R.id.btn_account_pay_confirm).performClick();
		assertEquals("两次密码不一致", ((EditText) pay.findViewById(R.id.et_account_affirm_pwd)).getHint().toString());
		fill(pay, new int[] { R.id.et_account_affirm_pwd }, "222222");
		confirm(pay, "原密码错误");
		fill(pay, new int[] { R.id.et_account_former_pwd }, "111111");
		confirm(pay, "密码修改成功");
		assertFalse(pay.isShowing());
		// the new pay password passes: the balance (0) is what stops this withdrawal
		confirm(dialog(R.id.tv_my_account_extract, "100", "222222"), "账户余额不足");

		// After the login password changes, the old one gives the wrong-password toast and the new
		// one lets Login finish.
		confirm(dialog(R.id.tv_my_account_update_login_pwd, "123456", "abcdef", "abcdef"), "密码修改成功");
		login("13800000003", "123456");
		idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		LoginActivity login = login("13800000003", "abcdef");
		idleUntil(login::isFinishing);
	}
}
