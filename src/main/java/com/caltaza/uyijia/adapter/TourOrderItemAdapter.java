/*
 * Shows the ticket price lines of a tour order, each with minus and plus buttons that change its
 * count in place. After each change the rows are rebound and TourSubmitOrderActivity recomputes
 * the order total from the same list. Counts are stored as strings and parsed on every bind.
 */
package com.caltaza.uyijia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.info.TourPriceMessageInfo;
import com.caltaza.uyijia.ui.tour.TourSubmitOrderActivity;

import java.util.ArrayList;

/**
 * 旅游订单票价行：加减份数后由订单页重算总价
 */
public class TourOrderItemAdapter extends BaseAdapter {
	/**
	 * The order screen, which owns the total TextView and setOrderTotal.
	 */
	private TourSubmitOrderActivity context;
	private ArrayList<TourPriceMessageInfo> data;

	public TourOrderItemAdapter(TourSubmitOrderActivity context, ArrayList<TourPriceMessageInfo> data) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.tour_order_ticket_message, null);
			holder.tv_tour_ticket_msg_name = (TextView) convertView.findViewById(R.id.tv_tour_ticket_msg_name);
			holder.tv_tour_ticket_msg_price = (TextView) convertView.findViewById(R.id.tv_tour_ticket_msg_price);
			holder.tv_tour_ticket_msg_minus = (TextView) convertView.findViewById(R.id.tv_tour_ticket_msg_minus);
			holder.tv_tour_ticket_msg_num = (TextView) convertView.findViewById(R.id.tv_tour_ticket_msg_num);
			holder.tv_tour_ticket_msg_plus = (TextView) convertView.findViewById(R.id.tv_tour_ticket_msg_plus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_tour_ticket_msg_name.setText(data.get(position).getMsgName());
		holder.tv_tour_ticket_msg_price.setText("￥" + data.get(position).getMsgPrice());
		holder.tv_tour_ticket_msg_num.setText(data.get(position).getMsgNum());
		// The count is parsed at bind time and captured by both listeners. For example, a line
		// bound at 2 sets 1 on minus and 3 on plus. A non-numeric count throws here.
		final int num = Integer.parseInt(data.get(position).getMsgNum());
		holder.tv_tour_ticket_msg_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Minus stops at 0, so a count never goes negative.
				if (num > 0) {
					setNum(position, num - 1);
				}
			}
		});
		holder.tv_tour_ticket_msg_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setNum(position, num + 1);
			}
		});
		return convertView;
	}

	/**
	 * Writes the count back as a string, then rebinds the rows so the listeners capture the new
	 * value, then recomputes the total.
	 */
	private void setNum(int position, int num) {
		data.get(position).setMsgNum(num + "");
		notifyDataSetChanged();
		context.setOrderTotal((TextView) context.findViewById(R.id.tv_tour_submit_order_total), data);
	}

	private static class ViewHolder {
		TextView tv_tour_ticket_msg_name;
		TextView tv_tour_ticket_msg_price;
		TextView tv_tour_ticket_msg_minus;
		TextView tv_tour_ticket_msg_num;
		TextView tv_tour_ticket_msg_plus;
	}
}
