/*
 * Shows a dialog that lets the user pick a top-up amount from a grid and, in phone mode, enter a
 * number to charge. typeId 0 is phone top-up and 1 is fuel card. Grid taps record the chosen index
 * and highlight it through BmzTopupAdapter. On confirm, onClick builds the phone value, checking
 * it in phone mode, and reports the view, index and phone to the listener set by
 * setOnClickConfirm. That listener must be set before any button is pressed.
 */
package com.caltaza.uyijia.ui.bmz;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.caltaza.uyijia.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 充值窗体
 * 
 */
public class BmzTopUpDialogActivity extends Dialog implements View.OnClickListener {

	private OnButtonListener onButtonListener;
	/**
	 * Amounts shown in the grid; discountMoney is read at the same positions, so it must be at
	 * least as long.
	 */
	private String[] topupMoney;
	private String[] discountMoney;
	private int typeId;
	private Context context;
	/**
	 * -1 until a grid item is tapped, and passed unchanged to the listener, so -1 means nothing
	 * chosen.
	 */
	private int index = -1;// 记录选中
	/**
	 * Holds the text given to the listener: the entered number, "0" when the number is rejected,
	 * or a fuel-card label.
	 */
	private String phone = "";
	private EditText et_bmz_topup_phone;

	public interface OnButtonListener {
		void onClick(View view, int index, String phone);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param topupMoney
	 * @param discountMoney
	 * @param typeId
	 */
	public BmzTopUpDialogActivity(Context context, String[] topupMoney,
			String[] discountMoney, int typeId) {
		super(context);
		this.context = context;
		this.typeId = typeId;
		this.topupMoney = topupMoney;
		this.discountMoney = discountMoney;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题
		// An empty BitmapDrawable draws nothing, so the dialog's default framed background is not
		// shown.
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		setContentView(R.layout.activity_bmz_topup_dialog); // 设置布局
		initControl();
	}

	private void initControl() {
		et_bmz_topup_phone = (EditText) findViewById(R.id.et_bmz_topup_phone);
		TextView tv_bmz_topup_hint = (TextView) findViewById(R.id.tv_bmz_topup_hint);
		final TextView tv_bmz_topup_money = (TextView) findViewById(R.id.tv_bmz_topup_money);
		GridView gv_bmz_topup_moneys = (GridView) findViewById(R.id.gv_bmz_topup_moneys);
		final BmzTopupAdapter btAdapter = new BmzTopupAdapter();
		gv_bmz_topup_moneys.setAdapter(btAdapter);
		Button btn_bmz_topup_cancel = (Button) findViewById(R.id.btn_bmz_topup_cancel);
		Button btn_bmz_topup_confirm = (Button) findViewById(R.id.btn_bmz_topup_confirm);
		btn_bmz_topup_cancel.setText("取消");
		btn_bmz_topup_confirm.setText("充值");
		btn_bmz_topup_cancel.setOnClickListener(this);
		btn_bmz_topup_confirm.setOnClickListener(this);
		switch (typeId) {
		case 0:
			et_bmz_topup_phone.setVisibility(View.VISIBLE);
			et_bmz_topup_phone.setHint("请输入要充值的号码");
			tv_bmz_topup_hint.setText("请选择充值金额：");
			// Before a pick, the label shows the range from the first to the last discount price,
			// so discountMoney must be non-empty for modes 0 and 1.
			tv_bmz_topup_money.setText("￥" + discountMoney[0] + "-"
					+ discountMoney[discountMoney.length - 1]);
			break;
		case 1:
			tv_bmz_topup_hint.setText("请选择油卡金额：");
			tv_bmz_topup_money.setText("￥" + discountMoney[0] + "-"
					+ discountMoney[discountMoney.length - 1]);
			// Fuel-card mode skips phone-number checks on confirm; "1" is sent while no amount is picked.
			phone = "1";
			break;
		default:
			break;
		}
		gv_bmz_topup_moneys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				index = position;
				btAdapter.setSelectedItem(position);
				btAdapter.notifyDataSetChanged();
				// The label switches to the discounted price at the same position as the tapped
				// face value.
				tv_bmz_topup_money.setText("￥"
						+ discountMoney[position]);

			}
		});

	}

	/**
	 * 设置确定键监听器
	 * 
	 * @param listener
	 */
	public void setOnClickConfirm(OnButtonListener listener) {
		onButtonListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bmz_topup_confirm:
			if (typeId != 1) {
				// Re-read on every confirm, so a corrected number replaces an earlier "0".
				phone = et_bmz_topup_phone.getText().toString().trim();
				Pattern puserphone = Pattern
						.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
				Matcher muserphone = puserphone.matcher(phone);
				if (!muserphone.matches()) {
					et_bmz_topup_phone.setText("");
					et_bmz_topup_phone
							.setHint("手机号码不能为空且必须11位");
					et_bmz_topup_phone
							.setHintTextColor(0xfffe0000);
					// "0" tells the listener that validation failed; the listener is still called
					// below.
					phone = "0";
				}
			} else if (index >= 0) {
				// For example, a picked amount of "100" yields "100油卡".
				phone = topupMoney[index] + "油卡";
			}
			break;
		default:
			break;
		}
		// Runs for every click, including cancel, so the listener must check the view id; cancel
		// passes the phone from any earlier confirm.
		onButtonListener.onClick(v, index, phone);

	}

	// 充值金额适配器
	private class BmzTopupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return topupMoney.length;
		}

		@Override
		public Object getItem(int position) {
			return topupMoney[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Position drawn highlighted; -1 leaves every cell in the default colours.
		 */
		private int selectedItem = -1;

		public void setSelectedItem(int selectedItem) {
			this.selectedItem = selectedItem;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.cates_dialog_item, null);
				holder.tv_class_view = (TextView) convertView
						.findViewById(R.id.tv_class_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_class_view.setText("￥"
					+ topupMoney[position]);
			// 选中项高亮显示，其他项恢复默认颜色
			if (selectedItem == position) {
				holder.tv_class_view.setTextColor(0xffffffff);
				holder.tv_class_view.setBackgroundColor(0xff303e61);
			} else {
				holder.tv_class_view.setTextColor(0xff000000);
				holder.tv_class_view.setBackgroundColor(0xffeeeeee);
			}
			return convertView;
		}

		public class ViewHolder {
			TextView tv_class_view;
		}
	}

}
