/*
 * Builds a title-less dialog with a title, a message and up to two buttons, passing both button
 * clicks to one caller-supplied listener. The constructor only stores the texts. onCreate inflates
 * the layout and calls initControl, which fills in the texts and hides any button whose label is
 * null. The caller tells the two buttons apart by view id inside OnButtonListener.
 */
package com.garrario.custom.controls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.caltaza.uyijia.R;

public class CustomDialog extends Dialog implements android.view.View.OnClickListener{
	
	private CharSequence dialogTitle;
    private CharSequence dialogContent;
    private CharSequence dialogCancel;
    private CharSequence dialogConfirm;
    private OnButtonListener onButtonListener;
    public CustomDialog(Context context, CharSequence Title ,CharSequence Content,CharSequence Cancel,CharSequence Confirm) {
		super(context);
		this.dialogTitle = Title;
        this.dialogContent = Content;
		this.dialogCancel = Cancel;
		this.dialogConfirm = Confirm;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //去掉矩形
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The empty bitmap drawable replaces the window's default background, so only the custom
        // layout is drawn.
        this.getWindow().setBackgroundDrawable(new BitmapDrawable());
        //设置布局文件
        setContentView(R.layout.activity_dialog_custom);
        //初始化控件
        initControl();
    }

    private void initControl() {
        TextView tv_dialog_title=(TextView) findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content=(TextView) findViewById(R.id.tv_dialog_content);

        tv_dialog_title.setText(dialogTitle);
        tv_dialog_content.setText(dialogContent);
        
        Button btn_dialog_cancel=(Button) findViewById(R.id.btn_dialog_cancel);
        Button btn_dialog_confirm=(Button) findViewById(R.id.btn_dialog_confirm);
        View view_dialog_partition=findViewById(R.id.view_dialog_partition);
       
        // A null cancel label hides the cancel button and the divider between the buttons. For
        // example, (title, msg, null, "OK") gives a single confirm button. If both labels are
        // null, this branch still runs and the confirm button shows no text.
        if (dialogCancel==null) {
        	btn_dialog_cancel.setVisibility(View.GONE);
        	view_dialog_partition.setVisibility(View.GONE);
        	btn_dialog_confirm.setText(dialogConfirm);
		}else {
			if (dialogConfirm==null) {
				btn_dialog_confirm.setVisibility(View.GONE);
				view_dialog_partition.setVisibility(View.GONE);
				btn_dialog_cancel.setText(dialogCancel);
			}else {
				btn_dialog_cancel.setText(dialogCancel);
				btn_dialog_confirm.setText(dialogConfirm);
			}
		}
        //点击事件
        btn_dialog_cancel.setOnClickListener(this);
        btn_dialog_confirm.setOnClickListener(this);
        
    }
    
    /**
     * This must be called before the dialog is shown and clicked: onClick calls the listener
     * without a null check.
     */
    public void setOnClickConfirm(OnButtonListener onButtonListener) {
        this.onButtonListener = onButtonListener;
    }

    public interface OnButtonListener {
        void onClick(View view);
    }

	@Override
	public void onClick(View v) {
		// Both buttons come through here. Nothing in this class dismisses the dialog, so the
		// listener has to call cancel or dismiss itself.
		onButtonListener.onClick(v);
	}

}
