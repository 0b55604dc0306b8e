/*
 * Lists the user's send addresses and lets any row be made the default one. getView binds each
 * SendAddressInfo to a recycled row. For a row that is not the default, a tap on its label starts
 * a SetDefaultThread, which calls the SetDefaultSendAddress web service off the main thread and
 * posts the result and row index to setDefaultHandler. On success the handler rebuilds the list
 * with only the chosen id marked default, shares it with SendAddressActivity.data and redraws the
 * list. On failure it shows a toast.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.Public_CallWebService;
import com.caltaza.uyijia.info.SendAddressInfo;
import com.caltaza.uyijia.ui.SendAddressActivity;

import java.util.ArrayList;
import java.util.List;

public class SendAddressAdapter extends BaseAdapter {
	private ArrayList<SendAddressInfo> data;
	private LayoutInflater mInflater;
	private Activity context;
	/**
	 * Kept so that a tap can cancel the last failure message before a new request starts; it
	 * begins as an empty Toast and the handler replaces it.
	 */
	private Toast toast;
	
	public SendAddressAdapter(Activity context, ArrayList<SendAddressInfo> data) {
		this.data = data;
		this.context = context;
		mInflater = LayoutInflater.from(context);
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
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.send_address_item, null);
			holder.tv_address_send_name = (TextView) convertView.findViewById(R.id.tv_address_send_name);
			holder.tv_address_send_phone = (TextView) convertView.findViewById(R.id.tv_address_send_phone);
			holder.tv_address_send_isdefault = (TextView) convertView.findViewById(R.id.tv_address_send_isdefault);
			holder.tv_address_send_address = (TextView) convertView.findViewById(R.id.tv_address_send_address);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_address_send_name.setText(data.get(position).getName());
		holder.tv_address_send_phone.setText(data.get(position).getPhone());
		// Region text and street address are joined with no separator between them.
		holder.tv_address_send_address.setText(data.get(position).getProviceCityArea()+data.get(position).getAddress());
		
		// The default flag is a string, and only the exact value "true" counts as default; any
		// other value shows the red "set as default" label, which can be tapped.
		if (data.get(position).getIsDefault().equals("true")) {
			holder.tv_address_send_isdefault.setText(" 当前默认 ");
			holder.tv_address_send_isdefault.setTextColor(Color.BLACK);
			// A recycled row may still carry the tap of the address it showed before.
			holder.tv_address_send_isdefault.setOnClickListener(null);
		}else{
			holder.tv_address_send_isdefault.setText("[设为默认]");
			holder.tv_address_send_isdefault.setTextColor(0xFFFE0000);
			holder.tv_address_send_isdefault.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					toast.cancel();
					new Thread(new SetDefaultThread(position)).start();
				}
			});
		}
		return convertView;
	}
	public static class ViewHolder {
		TextView tv_address_send_name;
		TextView tv_address_send_phone;
		TextView tv_address_send_address;
		TextView tv_address_send_isdefault;
	}
	
	/**
	 * Created without a looper, so it binds to the thread that builds the adapter. Its
	 * handleMessage runs there, which lets it replace data and redraw the list.
	 */
	Handler setDefaultHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			int index = msg.arg1;
			// Builds fresh copies rather than editing the old entries. Example: ids A, B and C
			// with B as default; tapping C gives index 2, and the new list has A and B false and C
			// true. Matching is by id, so any entry that shares the chosen id is marked as well.
			if (msg.obj.equals("true")) {
				ArrayList<SendAddressInfo> sendAddressInfo=  new ArrayList<SendAddressInfo>();
				for (int i = 0; i < data.size(); i++) {
					SendAddressInfo datas =  new SendAddressInfo();
					datas.setId(data.get(i).getId());
					datas.setName(data.get(i).getName());
					datas.setPhone(data.get(i).getPhone());
					datas.setProviceCityArea(data.get(i).getProviceCityArea());
					datas.setAddress(data.get(i).getAddress());
					datas.setIsDefault("false");
					if (data.get(index).getId().equals(data.get(i).getId())) {
						datas.setIsDefault("true");
					}
					sendAddressInfo.add(datas);
					
				}
				// The activity's static list and this adapter now point to the same new list, so
				// later reads in either one see the new default.
				SendAddressActivity.data = sendAddressInfo;
				SendAddressAdapter.this.data = sendAddressInfo;
				SendAddressAdapter.this.notifyDataSetChanged();
			}else{
				toast = Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT);
				toast.show();
			}
		};
	};
	
	public class SetDefaultThread implements Runnable{
		private int index;
		
		private SetDefaultThread(int index) {
			this.index = index;
		}
		
		@Override
		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("id");
			key.add("memberId");
			
			List<String> values = new ArrayList<String>();
			values.add(data.get(index).getId());
			values.add(new CookieHandle().showCookie(context, "MemberId"));
			message.obj = new Public_CallWebService("SetDefaultSendAddress").isSucceed(key, values);
			// arg1 carries the tapped index so the handler knows which id to mark.
			message.arg1 = index;
			setDefaultHandler.sendMessage(message);
		}
	}
}
