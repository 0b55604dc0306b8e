/*
 * Shows the member's orders, each row with a date, a status label, a nested ListView of the
 * order's items backed by MyOrdersItemAdapter, and action buttons chosen by the order's pay state.
 * The pay button opens PayTypeAvtivity with the order number. The cancel/delete button shows a
 * modal progress dialog and starts DeleteOrdersThread, which calls the DeleteOrders web service
 * off the UI thread and posts its reply to deleteOrdersHandler. The handler closes the dialog,
 * then removes the row and refreshes on "true", or shows a toast. The pd and toast fields are
 * shared by every row, so only one dialog and one toast are tracked at a time.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.MyYijia_CallWebService;
import com.caltaza.uyijia.basedao.ToolsClass;
import com.caltaza.uyijia.info.OrdersInfo;
import com.caltaza.uyijia.ui.PayTypeAvtivity;
import com.garrario.custom.controls.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class MyOrdersListItemAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<OrdersInfo> data;
	/**
	 * Passed unchanged as the type parameter of every DeleteOrders call.
	 */
	private String type;
	private Toast toast;
	private MyProgressDialog pd;

	public MyOrdersListItemAdapter(Activity context,
			ArrayList<OrdersInfo> data, String type) {
		this.context = context;
		this.data = data;
		this.type = type;
		// Starts with a Toast that was never shown, so the first cancel() in a click listener has
		// something to act on.
		toast = new Toast(context);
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_orders_list_item, null);
			holder = new ViewHolder();
			holder.lv_my_orders_item_list = (ListView) convertView.findViewById(R.id.lv_my_orders_item_list);
			holder.tv_my_order_list_date = (TextView) convertView.findViewById(R.id.tv_my_order_list_date);
			holder.tv_my_order_list_state = (TextView) convertView.findViewById(R.id.tv_my_order_list_state);
			holder.btn_myorders_promptly_pay = (Button) convertView.findViewById(R.id.btn_myorders_promptly_pay);
			holder.btn_myorders_cancel_order = (Button) convertView.findViewById(R.id.btn_myorders_cancel_order);
			holder.btn_myorders_affirm_delivery = (Button) convertView.findViewById(R.id.btn_myorders_affirm_delivery);
			holder.btn_myorders_go_evaluate = (Button) convertView.findViewById(R.id.btn_myorders_go_evaluate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The nested adapter is rebuilt on each bind, because a recycled row may have shown
		// another order.
		MyOrdersItemAdapter moiAdapter = new MyOrdersItemAdapter(context, data.get(position).getOrderDetail());
		holder.lv_my_orders_item_list.setAdapter(moiAdapter);
		// Runs after setAdapter so the height helper works from this order's items rather than the
		// previous ones.
		new ToolsClass().setListViewHeightBasedOnChildren(holder.lv_my_orders_item_list);
		holder.tv_my_order_list_date.setText(data.get(position).getOrderDate());

		// All four buttons are hidden first, and the cancel button gets its own label back, because
		// rows are recycled. Each pay-state case below shows only the buttons it needs.
		holder.btn_myorders_promptly_pay.setVisibility(View.GONE); // 立即支付
		holder.btn_myorders_cancel_order.setVisibility(View.GONE); // 取消订单
		holder.btn_myorders_cancel_order.setText("取消订单");
		holder.btn_myorders_affirm_delivery.setVisibility(View.GONE); // 确认收货
		holder.btn_myorders_go_evaluate.setVisibility(View.GONE); // 去评价

		// A non-numeric pay state makes parseInt throw; a number other than 40 to 44 falls to
		// default, which clears the label and leaves every button hidden.
		switch (Integer.parseInt(data.get(position).getPayState())) {
		case 40: 
			holder.tv_my_order_list_state.setText("已支付");
			holder.btn_myorders_cancel_order.setVisibility(View.VISIBLE); 

			break;
		case 41: // 配送中
			holder.tv_my_order_list_state.setText("配送中");

			break;
		case 42: // 未支付
			holder.tv_my_order_list_state.setText("未支付");
			holder.btn_myorders_promptly_pay.setVisibility(View.VISIBLE); 
			holder.btn_myorders_cancel_order.setVisibility(View.VISIBLE); 

			break;
		case 43: // 备货中
			holder.tv_my_order_list_state.setText("备货中");
			holder.btn_myorders_cancel_order.setVisibility(View.VISIBLE); 
			break;
		case 44: // 已签收 
			holder.tv_my_order_list_state.setText("已签收");
			holder.btn_myorders_cancel_order.setVisibility(View.VISIBLE); 
			// Only state 44 relabels the cancel button, and the reset above restores 取消订单 when the
			// row is reused for another state.
			holder.btn_myorders_cancel_order.setText("删除订单");
			break;
		default:
			holder.tv_my_order_list_state.setText("");
			break;
		}

		// Both listeners are set again on each bind, so they capture this call's position and not
		// that of the order the recycled row showed before.
		holder.btn_myorders_cancel_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toast.cancel();
				// The dialog is non-cancelable, so it stays up until deleteOrdersHandler dismisses
				// it.
				pd = new MyProgressDialog(context);
				if (pd != null) {
					pd.setCancelable(false);
					pd.show();
				}
				// The web call runs on a new thread; its result returns through
				// deleteOrdersHandler.
				new Thread(new DeleteOrdersThread(position)).start();
			}
		});

		holder.btn_myorders_promptly_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toast.cancel();
				Intent intent = new Intent(context, PayTypeAvtivity.class);
				intent.putExtra("orderNo", data.get(position).getOrderNo().trim());
				intent.putExtra("addressId", "");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Only swaps the list reference; the caller has to call notifyDataSetChanged for the rows to
	 * change.
	 */
	public void addItem(ArrayList<OrdersInfo> data) {
		this.data = data;
	}

	private class DeleteOrdersThread implements Runnable {
		private int index;

		private DeleteOrdersThread(int index) {
			this.index = index;
		}

		@Override
		public void run() {
			// Keys and values are parallel lists: orderNo, the MemberId value read through
			// CookieHandle, and the adapter's type.
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("orderNo");
			key.add("memberId");
			key.add("type");
			List<String> values = new ArrayList<String>();
			values.add(data.get(index).getOrderNo());
			values.add(new CookieHandle().showCookie(context, "MemberId"));
			values.add(type);
			// obj carries the reply string from isSucceed and what carries the row index, which
			// the handler uses to drop that row.
			message.obj = new MyYijia_CallWebService("DeleteOrders").isSucceed(key, values);
			message.what = index;
			deleteOrdersHandler.sendMessage(message);
		}
	}

	/**
	 * Built with no Looper argument, so handleMessage runs on the thread that created the adapter,
	 * which lets it touch views and the list.
	 */
	Handler deleteOrdersHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd != null) {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			}
			// There are three outcomes: "true" removes the row, "false" shows a fixed failure
			// message, and any other reply is shown as the toast text.
			if (msg.obj.equals("true")) {
				// remove(int) removes by index, so the row taken out is the one at the position
				// sent in msg.what.
				data.remove(msg.what);
				notifyDataSetChanged();
			} else if (msg.obj.equals("false")) {
				toast = Toast.makeText(context, "抱歉，订单取消或删除失败", Toast.LENGTH_SHORT);
				toast.show();
			} else {
				toast = Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT);
				toast.show();
			}
		};
	};

	public static class ViewHolder {
		ListView lv_my_orders_item_list;
		TextView tv_my_order_list_date, tv_my_order_list_state;
		Button btn_myorders_promptly_pay, btn_myorders_cancel_order, btn_myorders_affirm_delivery, btn_myorders_go_evaluate;
	}
}
