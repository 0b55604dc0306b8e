/*
 * Shows the account balance in a dialog, asks for a payment password and hands each button press
 * to a listener the caller sets. The confirm button passes the trimmed password only when it is
 * not empty; otherwise the field's hint turns red and the dialog stays open. Any other button
 * calls the listener with an empty password, so the caller tells the buttons apart by view id.
 */
package com.caltaza.uyijia.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caltaza.uyijia.R;

/**
 * 自定义账号支付对话框
 */
public class PayAccountDialogActivity extends Dialog implements View.OnClickListener {

    /**
     * Inserted as given into the balance line, with no formatting or check.
     */
    private String accountBalance;
    private EditText et_account_pay_pwd;

    /**
     * 自定义按钮事件接口
     */
    public interface OnButtonAccountListener {
        void onClick(View v,String pwd);
    }

    private OnButtonAccountListener onButtonAccountListener;

    public PayAccountDialogActivity(Context context,String balance) {
        super(context);
        this.accountBalance = balance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An empty BitmapDrawable draws nothing, so the default window background is replaced and
        // only the layout shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.activity_account_pay_dialog);
        initControl();
    }

    /**
     * 初始化控件
     */
    private void initControl() {
        TextView tv_account_pay_current_balance = (TextView) findViewById(R.id.tv_account_pay_current_balance);
        et_account_pay_pwd = (EditText) findViewById(R.id.et_account_pay_pwd);
        tv_account_pay_current_balance.setText(Html.fromHtml("当前账户余额： <font color=\"#FE0000\">￥"+accountBalance+"</font>"));
        Button btn_account_pay_cancel = (Button) findViewById(R.id.btn_account_pay_cancel);
        Button btn_account_pay_confirm = (Button) findViewById(R.id.btn_account_pay_confirm);

        btn_account_pay_cancel.setText("取消");
        btn_account_pay_confirm.setText("支付");

        btn_account_pay_cancel.setOnClickListener(this);
        btn_account_pay_confirm.setOnClickListener(this);
    }

    /**
     * 设置确定按钮回调事件
     */
    public void setOnClickAccountConfirm(OnButtonAccountListener onButtonAccountListener) {
        // Must be called before the buttons are used, because onClick calls the listener without a
        // null check.
        this.onButtonAccountListener = onButtonAccountListener;
    }

    @Override
    public void onClick(View v) {
    	String pwd = "";
    	
        switch (v.getId()) {
            case R.id.btn_account_pay_confirm:
            	pwd = et_account_pay_pwd.getText().toString().trim();
    			// A password of only spaces also trims to empty; then the text stays in the field
    			// and hides the red hint.
    			if(pwd.length()<=0){
    				et_account_pay_pwd.setHint("密码不能为空");
    				et_account_pay_pwd.setHintTextColor(0xFFFE0000);
    			}else{
    				onButtonAccountListener.onClick(v,pwd);
    			}
                break;
            default:
            	// Cancel reaches the listener with pwd still empty.
            	onButtonAccountListener.onClick(v,pwd);
                break;
        }
    }
}
