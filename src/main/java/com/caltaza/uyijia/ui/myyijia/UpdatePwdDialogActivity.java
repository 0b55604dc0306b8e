/*
 * A title-less dialog with fields for the old password, the new one and a confirmation. It hands
 * them to a caller-supplied listener. Both buttons share one onClick. For the confirm button, the
 * fields are checked in order, and the first failing check shows a red hint and returns without
 * notifying the listener. Cancel skips the checks and passes three empty strings. The listener
 * must be set through setOnClickUpdatePwdConfirm before a button is tapped, since onClick calls it
 * directly.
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

public class UpdatePwdDialogActivity extends Dialog implements View.OnClickListener {

    public UpdatePwdDialogActivity(Context context)
    {
        super(context);
    }

    private EditText et_account_former_pwd;
    private EditText et_account_new_pwd;
    private EditText et_account_affirm_pwd;

    /**
     * v lets the caller tell confirm from cancel by its id; for cancel all three strings are
     * empty.
     */
    public interface OnButtonUpdatePwdListener{
        void onClick(View v,String formerPwd,String newPwd,String affirmPwd);
    }
    private OnButtonUpdatePwdListener onButtonUpdatePwdListener;

    /**
     * 创建触发事件
     *
     * @param onButtonUpdatePwdListener
     */
    public void setOnClickUpdatePwdConfirm(OnButtonUpdatePwdListener onButtonUpdatePwdListener)
    {
        this.onButtonUpdatePwdListener = onButtonUpdatePwdListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The empty drawable replaces the default dialog background, so only the layout's own
        // drawing shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.activity_update_pwd_dialog);

        initControl();
    }

    private void initControl() {
        et_account_former_pwd= (EditText) findViewById(R.id.et_account_former_pwd);
        et_account_new_pwd= (EditText) findViewById(R.id.et_account_new_pwd);
        et_account_affirm_pwd= (EditText) findViewById(R.id.et_account_affirm_pwd);

        Button btn_account_pay_cancel = (Button) findViewById(R.id.btn_account_pay_cancel);
        Button btn_account_pay_confirm = (Button) findViewById(R.id.btn_account_pay_confirm);

        btn_account_pay_cancel.setText("取消");
        btn_account_pay_confirm.setText("修改");

        btn_account_pay_cancel.setOnClickListener(this);
        btn_account_pay_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Empty defaults are what the listener receives when cancel is tapped.
        String formerPwd="";
        String newPwd="";
        String affirmPwd="";
        if (v.getId()==R.id.btn_account_pay_confirm){
            formerPwd=et_account_former_pwd.getText().toString().trim();
            newPwd=et_account_new_pwd.getText().toString().trim();
            affirmPwd=et_account_affirm_pwd.getText().toString().trim();

            // A hint shows only while the field is empty, which is true at this point, so the red
            // text replaces the field's normal hint.
            if (formerPwd.length() <= 0){
                et_account_former_pwd.setHint("密码不能为空");
                et_account_former_pwd.setHintTextColor(0xfffe0000);
                return;
            }
            else if (newPwd.length() <= 0){
                et_account_new_pwd.setHint("密码不能为空");
                et_account_new_pwd.setHintTextColor(0xfffe0000);
                return;
            }
            else if (affirmPwd.length() <= 0){
                et_account_affirm_pwd.setHint("密码不能为空");
                et_account_affirm_pwd.setHintTextColor(0xfffe0000);
                return;
            }
            else if(!newPwd.equals(affirmPwd)){
                // The confirmation field is cleared so that its red mismatch hint becomes visible.
                et_account_affirm_pwd.setText("");
                et_account_affirm_pwd.setHint("两次密码不一致");
                et_account_affirm_pwd.setHintTextColor(0xfffe0000);
                return;
            }
        }

        onButtonUpdatePwdListener.onClick(v,formerPwd,newPwd, affirmPwd);
    }
}
