/*
 * Shows a withdrawal dialog with an amount field and a payment-password field, and hands what was
 * typed to a listener the caller supplies. A confirm click is checked in order: the amount must be
 * non-empty, then a multiple of 100, then the password non-empty. Any failure shows a red hint and
 * keeps the dialog open. A cancel click skips the checks and reaches the listener with both
 * strings empty.
 */
package com.caltaza.uyijia.ui.myyijia;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.caltaza.uyijia.R;

import java.math.BigDecimal;

/**
 * 提现弹出窗口
 * */
public class ExtractCashDialogActivity extends Dialog implements
		View.OnClickListener {
	private OnButtonAccountListener onButtonAccountListener;// 供外部调用的接口
	private EditText et_account_extract_cash,et_account_pay_pwd;

	public ExtractCashDialogActivity(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or the window raises an
		// error.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new BitmapDrawable()); // 对话框背景为透明
		setContentView(R.layout.activity_extract_cash_dialog);
		initControl();
	}

	/**
	 * 初始化弹出框的控件
	 * */
	private void initControl() {
		et_account_extract_cash=(EditText)findViewById(R.id.et_account_extract_cash);
		et_account_pay_pwd=(EditText)findViewById(R.id.et_account_pay_pwd);
		Button btn_account_pay_cancel = (Button) findViewById(R.id.btn_account_pay_cancel);
		Button btn_account_pay_confirm = (Button) findViewById(R.id.btn_account_pay_confirm);
		btn_account_pay_cancel.setText("取消");
		btn_account_pay_confirm.setText("支付");
		btn_account_pay_cancel.setOnClickListener(this);
		// Both buttons share this dialog's onClick, which tells them apart by view id.
		btn_account_pay_confirm.setOnClickListener(this);
	}

	/**
	 * 实例化后调用此方法，用来传递监听的接口
	 * @param onButtonAccountListener
	 *            监听的接口
	 * */
	public void setOnClickAccountConfirm(OnButtonAccountListener onButtonAccountListener) {
		// Set this before the dialog is shown, because onClick calls the listener without a null
		// check.
		this.onButtonAccountListener = onButtonAccountListener;
	}

	/**
	 * 监听回调,调用接口的onclick方法
	 * @param v
	 *            控件对象
	 * */
	@Override
	public void onClick(View v) {
		// Both values start empty, so a cancel click, which skips the reads below, passes "" for
		// each.
		String extract_cash = "",accountPwd="";
		if (v.getId() == R.id.btn_account_pay_confirm) {
			extract_cash = et_account_extract_cash.getText().toString().trim();
			accountPwd = et_account_pay_pwd.getText().toString().trim();
			// The amount has already been trimmed, so input made only of spaces also fails here.
			if(extract_cash.length()<=0){
				et_account_extract_cash.setHint("请输入提现金额");
				et_account_extract_cash.setHintTextColor(0xFFFE0000);
				return;
			}
			// The amount must be a whole multiple of 100: 300 passes, while 250 or 150.5 clears the
			// field and shows the hint. Each failed check returns before the listener is called, so
			// the dialog stays open for another try.
			if(new BigDecimal(extract_cash).remainder(new BigDecimal(100)).signum()!=0){
				et_account_extract_cash.setText("");
				et_account_extract_cash.setHint("金额须为100的整数倍");
				et_account_extract_cash.setHintTextColor(0xFFFE0000);
				return;
			}
			// The password is checked only after the amount passes, so at most one hint changes
			// per click.
			if(accountPwd.length()<=0){
				et_account_pay_pwd.setHint("密码不能为空");
				et_account_pay_pwd.setHintTextColor(0xFFFE0000);
				return;
			}
		}
		// Confirm reaches this line only when all three checks pass; cancel always reaches it.
		onButtonAccountListener.onClick(v,extract_cash,accountPwd);
	}

	/**
	 * 回调接口
	 * */
	public interface OnButtonAccountListener {
		public abstract void onClick(View v, String extract_cash,String accountPwd);
	}
}
