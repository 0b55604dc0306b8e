/*
 * Registers a new member from a phone number, a password typed twice, an SMS code and an optional
 * recommender phone. The verify button starts a thread that asks for a code. The confirm button
 * checks the input, shows a progress dialog and starts a thread that calls the "MembersRegister"
 * web service. Each thread sends its reply as a String in a Message to a Handler, which shows
 * error text or, on success, saves the member id in the "MemberId" cookie and opens the home
 * screen. The dialog field pd is shared by the confirm click, which creates it, and
 * MembersRegisterHandler, which dismisses it.
 */
package com.caltaza.uyijia.ui.myyijia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.Public_CallWebService;
import com.garrario.custom.controls.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterAtivity extends Activity
{
    /**
     * Views found in onCreate. Only the click listeners and the two handlers touch them; the
     * worker threads only read the strings handed to their constructors.
     */
    private EditText et_register_userphone;
    private EditText et_register_userpwd;
    private EditText et_register_affirmpwd;
    private EditText et_register_verify;
    private Button btn_register_verify;
    private Button but_register_affirmjoin;
    private TextView tv_register_error_message;
    private EditText et_register_recommend;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        et_register_userphone= (EditText) findViewById(R.id.et_register_userphone);
        et_register_userpwd= (EditText) findViewById(R.id.et_register_userpwd);
        et_register_affirmpwd=(EditText)findViewById(R.id.et_register_affirmpwd);
        et_register_verify = (EditText) findViewById(R.id.et_register_verify);
        et_register_recommend=(EditText)findViewById(R.id.et_register_recommend);

        but_register_affirmjoin = (Button) findViewById(R.id.but_register_affirmjoin);
        btn_register_verify=(Button)findViewById(R.id.btn_register_verify);

        tv_register_error_message=(TextView)findViewById(R.id.tv_register_error_message);

        // The checkbox only shows or hides the recommender row. The confirm click reads that field
        // either way, so text typed before unchecking the box is still sent.
        final CheckBox cb_recommend_checked=(CheckBox)findViewById(R.id.cb_recommend_checked);
        final LinearLayout ll_register_recommend=(LinearLayout)findViewById(R.id.ll_register_recommend);

        //判断推荐是否打开
        cb_recommend_checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    ll_register_recommend.setVisibility(View.VISIBLE);
                }
                else
                {
                    ll_register_recommend.setVisibility(View.GONE);
                }
            }
        });
        //返回登录
        findViewById(R.id.tv_register_go_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition(0, 0) right after finish() turns off the closing
                // animation; the same pair is used for Back and after a successful registration.
                finish();
                overridePendingTransition(0, 0);
            }
        });
        // Tapping again while the button's tag is "true" does nothing; the tag is set when a code
        // is asked for and cleared by sendRegisterCodeHandler when sending fails.
        btn_register_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_register_verify.getTag()!="true"){
                    String userphone = et_register_userphone.getText().toString().trim();
                    // Only the length is checked before asking for a code. The stricter number
                    // pattern is applied only when the confirm button is tapped.
                    if (userphone.length() != 11) {
                        tv_register_error_message.setText("请填写合法的手机号码，不能为空且必须11位");
                    } else {
                        // The button keeps this "sent" look even if sendRegisterCodeHandler later
                        // clears the tag after a failure; only the tag decides whether another tap
                        // goes through.
                        btn_register_verify.setBackgroundResource(R.drawable.register_verify_border);
                        btn_register_verify.setTextColor(0xFF68B92E);
                        btn_register_verify.setText("已发送");
                        btn_register_verify.setTag("true");
                        // The request runs on its own thread so the UI thread does not block, and
                        // its reply comes back through sendRegisterCodeHandler.
                        new Thread(new SendRegisterCodeThread(userphone)).start();
                    }
                }
            }
        });
        but_register_affirmjoin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String userphone = et_register_userphone.getText().toString().trim();
                String userpwd=et_register_userpwd.getText().toString().trim();
                String affirmpwd=et_register_affirmpwd.getText().toString().trim();
                String checkcode=et_register_verify.getText().toString().trim();
                String recommend=et_register_recommend.getText().toString().trim();
                // Old error text is cleared first, so what shows afterwards comes only from this
                // attempt.
                tv_register_error_message.setText("");

                //验证手机号码
                Pattern puserphone = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
                Matcher muserphone = puserphone.matcher(userphone);

                // The checks run in order and only the first one that fails sets a message.
                // Because the strings are trimmed, a password of six spaces counts as empty.
                if (!muserphone.matches()){
                    tv_register_error_message.setText("请填写合法的手机号码，不能为空且必须11位");
                }
                else if (userpwd.length()<6){
                    tv_register_error_message.setText("密码不能为空且至少6位");
                }
                else if(affirmpwd.length()==0){
                    tv_register_error_message.setText("确认密码不能为空");
                }
                else if(!userpwd.equals(affirmpwd)){
                    tv_register_error_message.setText("两次输入的密码不一致");
                }
                else if (checkcode.length()<=0){
                    tv_register_error_message.setText("验证码不能为空");
                }
                else{
                    // The dialog cannot be cancelled, so it stays up until MembersRegisterHandler
                    // dismisses it when the reply arrives.
                    pd= new MyProgressDialog(RegisterAtivity.this);
                    if (pd!=null){
                        pd.setCancelable(false);
                        pd.show();
                    }
                    new Thread(new MembersRegisterThread(userphone,userpwd,checkcode,recommend)).start();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of Back is handled here, closing the screen without animation.
        // Repeats from a held key and all other keys go to the default handling.
        boolean consume = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            finish();
            overridePendingTransition(0, 0);
            consume = true;
        } else {
            consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }

    /**
     * Sends the registration request off the UI thread. It holds the trimmed input passed in from
     * the confirm click.
     */
    public class MembersRegisterThread implements Runnable{
        private String userphone;
        private String userpwd;
        private String recommand;
        private String checkcode;
        /**
         * The parameter order (phone, password, code, recommender) differs from the field order.
         * The caller passes arguments in parameter order.
         */
        private MembersRegisterThread(String userphone,String userpwd,String checkcode,String recommand){
            this.userphone=userphone;
            this.userpwd=userpwd;
            this.recommand=recommand;
            this.checkcode=checkcode;
        }

        @Override
        public void run()
        {
            Message message=new Message();
            // The key and value lists are parallel, so the n-th key names the n-th value. Adding
            // or reordering one list without the other pairs the wrong values.
            List<String> key=new ArrayList<>();
            key.add("phone");
            key.add("password");
            key.add("checkcode");
            key.add("recommandPhone");
            key.add("areaId");

            List<String> values=new ArrayList<>();
            values.add(userphone);
            values.add(userpwd);
            values.add(checkcode);
            values.add(recommand);
            CookieHandle cookieHandle=new CookieHandle();
            // areaId is read from the "AreaId" cookie when the thread runs, not passed in by the
            // caller.
            values.add(cookieHandle.showCookie(getApplicationContext(),"AreaId"));

            Public_CallWebService call=new Public_CallWebService("MembersRegister");
            // Whatever isSucceed returns is carried as msg.obj, and the handler casts it to
            // String.
            message.obj=call.isSucceed(key, values);
            MembersRegisterHandler.sendMessage(message);
        }
    }
    /**
     * Created as the activity is built, so handleMessage runs on the UI thread and may touch views
     * and start activities.
     */
    Handler MembersRegisterHandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            String isCreateMembers=(String)msg.obj;
            // "0", "1" and "2" are error codes, and no reply (the call failed) fails too. Any
            // other reply is taken to be the new member's id.
            if (isCreateMembers == null || isCreateMembers.equals("0"))
            {
                tv_register_error_message.setText("抱歉，注册失败，请重新尝试");
            }
            else if(isCreateMembers.equals("1"))
            {
                tv_register_error_message.setText("验证码已过期,请重新获取");
            }
            else if (isCreateMembers.equals("2")){
                tv_register_error_message.setText("验证码输入有误");
            } else {
                // Success: the reply is saved as "MemberId", the home screen opens, and this
                // screen finishes so Back does not return to it.
                CookieHandle cookieHandle = new CookieHandle();
                cookieHandle.addCookie(getApplicationContext(), "MemberId", isCreateMembers);

                Intent intent = new Intent(RegisterAtivity.this, MyYijiaHomeActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
            // Runs after every outcome, so the progress dialog started on confirm is closed
            // whether registration worked or not.
            if (pd != null && pd.isShowing())
            {
                pd.dismiss();
            }
        }
    };
    /**
     * Progress dialog shared by the confirm click and MembersRegisterHandler.
     */
    private Dialog pd;
    /**
     * Asks the "SendRegisterCode" service to send a code, passing only the "userphone" parameter.
     */
    public class SendRegisterCodeThread implements Runnable{
        private String userphone;
        private SendRegisterCodeThread(String userphone)
        {
            this.userphone=userphone;
        }

        @Override
        public void run()
        {
            Message message=new Message();
            List<String> key=new ArrayList<>();
            key.add("userphone");
            List<String> values=new ArrayList<>();
            values.add(userphone);
            Public_CallWebService call=new Public_CallWebService("SendRegisterCode");
            message.obj=call.isSucceed(key,values);
            // A reply of "true" causes no change in the handler, so the button stays tagged and
            // further taps are ignored.
            sendRegisterCodeHandler.sendMessage(message);
        }
    }
    Handler sendRegisterCodeHandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            String verify=(String)msg.obj;
            // A null reply, or any reply other than "true", is shown as the error text and also
            // untags the button, so that a code can be asked for again.
            if (verify==null || !verify.equals("true"))
            {
                tv_register_error_message.setText(verify);
                btn_register_verify.setTag(null);
            }
        }
    };
}
