/*
 * Lists cart rows, each with a name, a price per portion, a quantity, and minus and plus buttons.
 * Binding the last row totals the portions and price of every row and passes them to
 * BreakfastMyActivity.sumNumPrice. Each button computes a new quantity from the displayed number
 * and starts a thread that calls the UpdateMenuNumber service. On "true", updateShopCartHandler
 * writes that quantity into data and calls notifyDataSetChanged, which rebinds the rows and so
 * recomputes the totals. The combined total is a static field, shared by every instance.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.basedao.TAKE_CallWebService;
import com.caltaza.uyijia.info.TakeShopCartInfo;
import com.caltaza.uyijia.ui.take.BreakfastMyActivity;
import com.garrario.custom.controls.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 点单页面数据适配器
 */
public class BreakfastMyAdapter extends BaseAdapter {
	private Activity context;
	private ArrayList<TakeShopCartInfo> data;
	// 点餐价格和
	public static double combined = 0.0;
	private MyProgressDialog pd;

	public BreakfastMyAdapter(Activity context, ArrayList<TakeShopCartInfo> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolde holde;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.breakfast_my_item, null);
			holde = new ViewHolde();
			holde.tv_mybreakfast_item_name = (TextView) convertView
					.findViewById(R.id.tv_mybreakfast_item_name);
			holde.tv_mybreakfast_item_price = (TextView) convertView
					.findViewById(R.id.tv_mybreakfast_item_price);
			holde.tv_mybreakfast_item_nums = (TextView) convertView
					.findViewById(R.id.tv_mybreakfast_item_nums);
			holde.iv_mybreakfast_item_minus = (ImageView) convertView
					.findViewById(R.id.iv_mybreakfast_item_minus);
			holde.iv_mybreakfast_item_plus = (ImageView) convertView
					.findViewById(R.id.iv_mybreakfast_item_plus);
			convertView.setTag(holde);
		} else {
			holde = (ViewHolde) convertView.getTag();
		}
		holde.tv_mybreakfast_item_name.setText(data.get(position).getShopName());
		holde.tv_mybreakfast_item_price.setText(data.get(position)
				.getShopCost() + "元/份");
		holde.tv_mybreakfast_item_nums.setText(data.get(position).getShopNum());
		// 判断给总份数和总价格
		if (position == data.size() - 1) {
			// Binding the last row sums every row's cost times quantity from 0, so a row bound
			// again is not counted twice. For example, rows of 3.5×2 and 4×1 give 3 portions and
			// 11.0. getShopCost must parse as a double and getShopNum as an int, or binding throws
			// NumberFormatException.
			combined = 0.0;
			int nums = 0;
			for (TakeShopCartInfo info : data) {
				int shopNum = Integer.parseInt(info.getShopNum());
				combined = Double.parseDouble(info.getShopCost()) * shopNum + combined;
				nums += shopNum;
			}
			// Totals are passed as strings; rows of 3.5×2 and 4×1 send "3" and "11.0".
			new BreakfastMyActivity().sumNumPrice(context, nums + "",
					combined + "");
		}
		holde.iv_mybreakfast_item_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new quantity is read from the row's displayed text, not from data. At 1 the
				// minus button does nothing, so this button never takes a quantity below 1: 2
				// becomes a request for 1, and 1 sends no request.
				int nums = Integer.parseInt(holde.tv_mybreakfast_item_nums.getText().toString().trim());
				if (nums > 1) {
					int count = nums - 1;
					pd = new MyProgressDialog(context);
					if (pd != null) {
						pd.setCancelable(false);
						pd.show();
					}
					// The thread carries the row position, so the handler updates the same index
					// in data when the service answers.
					new Thread(new UpdateShopCartThread(position, count)).start();
				}
			}
		});
		holde.iv_mybreakfast_item_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The plus button has no upper limit; 5 on screen sends a request for 6.
				int count = Integer.parseInt(holde.tv_mybreakfast_item_nums
						.getText().toString().trim()) + 1;
				pd = new MyProgressDialog(context);
				if (pd != null) {
					pd.setCancelable(false);
					pd.show();
				}
				new Thread(new UpdateShopCartThread(position, count)).start();
			}
		});
		return convertView;
	}

	private class ViewHolde {
		TextView tv_mybreakfast_item_name;// 餐的名称
		TextView tv_mybreakfast_item_price;// 价格
		TextView tv_mybreakfast_item_nums;// 数量
		ImageView iv_mybreakfast_item_minus;
		ImageView iv_mybreakfast_item_plus;
	}

	/**
	 * msg.arg1 is the row position and msg.arg2 the requested quantity, both copied from the
	 * UpdateShopCartThread that sent the message.
	 */
	Handler updateShopCartHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.obj.equals("true")) {
				int position = msg.arg1;
				int shopNum = msg.arg2;
				// The local quantity changes only after the service returns "true"; on any other
				// result the row keeps showing its old number.
				data.get(position).setShopNum(shopNum + "");
				combined = 0.00;
				// Rebinding the list reaches the last row again, which recomputes combined and the
				// portion count from the updated data.
				notifyDataSetChanged();

			} else {
				Toast.makeText(context, "抱歉，添加失败！", Toast.LENGTH_SHORT).show();
			}
			if (pd != null) {
				if (pd.isShowing())
					pd.dismiss();
			}

		}
	};

	private class UpdateShopCartThread implements Runnable {
		private int position;
		private int count;

		private UpdateShopCartThread(int position, int count) {
			super();
			this.position = position;
			this.count = count;
		}

		@Override
		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("shopCardId");
			key.add("number");
			List<String> values = new ArrayList<String>();
			// The cart id is read from data on the worker thread, using the position captured at
			// the time of the click.
			values.add(data.get(position).getShopCardId());
			values.add(count + "");
			message.arg1 = position;
			message.arg2 = count;
			// The service result goes into msg.obj, and the handler compares it with "true".
			message.obj = new TAKE_CallWebService("UpdateMenuNumber")
					.isSucceed(key, values);
			updateShopCartHandler.sendMessage(message);
		}
	}
}
