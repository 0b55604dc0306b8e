/*
 * Asks for a card number and card password in a dialog and hands each button press to a listener
 * the caller sets. The confirm button checks the number first, then the password, and turns the
 * hint of the first empty field red instead of calling the listener. Only when both trimmed values
 * are present does the listener receive them. Any other button calls the listener with two empty
 * strings, so the caller tells the buttons apart by view id.
 */
package com.caltaza.uyijia.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.caltaza.uyijia.R;

/**
 * 自定义卡号支付对话框
 */
public class PayCardDialogActivity extends Dialog implements View.OnClickListener {

    private EditText et_card_pay_number,et_card_pay_pwd;

    /**
     * 自定义按钮事件接口
     */
    public interface OnButtonCardListener {
        void onClick(View v,String cardNumber,String cardPwd);
    }

    private OnButtonCardListener onButtonCardListener;

    public PayCardDialogActivity(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An empty BitmapDrawable draws nothing, so the default window background is replaced and
        // only the layout shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.activity_card_pay_dialog);
        initControl();
    }

    /**
     * 初始化控件
     */
    private void initControl() {
        et_card_pay_number = (EditText) findViewById(R.id.et_card_pay_number);
        et_card_pay_pwd = (EditText) findViewById(R.id.et_card_pay_pwd);
        Button btn_card_pay_cancel = (Button) findViewById(R.id.btn_card_pay_cancel);
        Button btn_card_pay_confirm = (Button) findViewById(R.id.btn_card_pay_confirm);

        btn_card_pay_cancel.setText("取消");
        btn_card_pay_confirm.setText("支付");

        btn_card_pay_cancel.setOnClickListener(this);
        btn_card_pay_confirm.setOnClickListener(this);
    }

    /**
     * 设置确定按钮回调事件
     */
    public void setOnClickCardConfirm(OnButtonCardListener onButtonCardListener) {
        // Must be called before the buttons are used, because onClick calls the listener without a
        // null check.
        this.onButtonCardListener = onButtonCardListener;
    }

    @Override
    public void onClick(View v) {
    	String cardNumber = "";
    	String cardPwd = "";
    	
        switch (v.getId()) {
            case R.id.btn_card_pay_confirm:
            	cardNumber = et_card_pay_number.getText().toString().trim();
            	cardPwd = et_card_pay_pwd.getText().toString().trim();
            	
            	// Only one field is flagged per press; if both are empty, just the card number
            	// hint turns red. A value of only spaces also counts as empty.
            	if(cardNumber.length() <= 0){
    				et_card_pay_number.setHint("卡号不能为空");
    				et_card_pay_number.setHintTextColor(0xFFFE0000);
    				
    			}else if(cardPwd.length() <= 0){
    				et_card_pay_pwd.setHint("密码不能为空");
    				et_card_pay_pwd.setHintTextColor(0xFFFE0000);
    				
    			}else{
    				onButtonCardListener.onClick(v,cardNumber,cardPwd);
    			}
                break;
            default:
            	// Cancel reaches the listener with both values still empty.
            	onButtonCardListener.onClick(v,cardNumber,cardPwd);
                break;
        }
    }
}
