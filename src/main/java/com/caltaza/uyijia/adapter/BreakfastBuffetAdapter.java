/*
 * Feeds an expandable list in which each group is a store row showing its name with an arrow
 * drawable, and each group has exactly one child: a grid of that group's items. Tapping a grid
 * item reads the MemberId cookie. Without one it opens the login screen; with one it shows a
 * progress dialog and starts a background thread that calls the AddShoppingCartone web service.
 * The thread posts the service result to addShoppingHandler, which dismisses the dialog and shows
 * either an ordering-time alert or a toast. The click listeners and the handler share the pd and
 * toast fields.
 */
package com.caltaza.uyijia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.TAKE_CallWebService;
import com.caltaza.uyijia.info.BreakfasInfo;
import com.caltaza.uyijia.info.TakeShopCartInfo;
import com.caltaza.uyijia.ui.myyijia.LoginActivity;
import com.garrario.custom.controls.MyGridView;
import com.garrario.custom.controls.MyProgressDialog;

import java.util.ArrayList;

/**
 * 早餐页面数据适配器
 */
public class BreakfastBuffetAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<BreakfasInfo> data;
	/**
	 * Holds the latest toast so that the next tap can cancel it before a new request starts. The
	 * handler replaces it with each result toast.
	 */
	private Toast toast;
	/**
	 * Progress dialog of the most recent add request. Each tap overwrites it, and the handler
	 * dismisses whatever dialog it holds when a result arrives.
	 */
	private MyProgressDialog pd;

	public BreakfastBuffetAdapter(Context context, ArrayList<BreakfasInfo> data) {
		super();
		this.context = context;
		this.data = data;
		// Starts as an empty Toast so that the first tap's toast.cancel() has an object to call.
		toast = new Toast(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the group's whole item list whatever childPosition is, because the single child
		// of each group is the grid holding every item.
		return data.get(groupPosition).getData();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	// grid的设置
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolde holde;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.breakfast_buffet_gridview, null);
			holde = new ChildViewHolde();
			holde.mgv_breakfast_buffet_grid = (MyGridView) convertView
					.findViewById(R.id.mgv_breakfast_buffet_grid);
			convertView.setTag(holde);
		} else {
			holde = (ChildViewHolde) convertView.getTag();
		}
		// A new grid adapter and click listener are set on every bind, so a recycled child view
		// always shows and acts on the current group's items.
		BreakfastBuffetGridviewAdapter bbgAdapter = new BreakfastBuffetGridviewAdapter(
				context, data.get(groupPosition).getData());
		holde.mgv_breakfast_buffet_grid.setAdapter(bbgAdapter);
		holde.mgv_breakfast_buffet_grid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						toast.cancel();
						CookieHandle ch = new CookieHandle();
						String MemberId = ch.showCookie(context, "MemberId");
						// A null MemberId means no logged-in member. The tap then only opens the
						// login screen and adds nothing to the cart.
						if (MemberId == null) {
							Intent intent = new Intent(context,
									LoginActivity.class);
							intent.putExtra("layout", -1);
							context.startActivity(intent);
						} else {
							// The grid position indexes this group's item list.
							String takeoutid = data.get(groupPosition)
									.getData().get(position).getId();
							// The dialog cannot be cancelled, so it stays up until the handler
							// dismisses it when the service answers.
							pd = new MyProgressDialog(context);
							if (pd != null) {
								pd.setCancelable(false);
								pd.show();
							}
							// The web service call runs off the UI thread, and its result comes
							// back only through addShoppingHandler.
							new Thread(new AddShoppingThread(takeoutid,
									MemberId)).start();
						}
					}
				});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Exactly one child per group, the grid built in getChildView.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return data.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolde holde;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.breakfast_store_item, null);
			holde = new GroupViewHolde();
			holde.tv_breakfast_store_name = (TextView) convertView
					.findViewById(R.id.tv_breakfast_store_name);
			convertView.setTag(holde);
		} else {
			holde = (GroupViewHolde) convertView.getTag();
		}

		holde.tv_breakfast_store_name.setText(data.get(groupPosition).getName());
		// The down-arrow drawable is the default. setCompoundDrawables uses the drawable's bounds
		// as they are, so setBounds must run first or the arrow does not show.
		Drawable nav_up = convertView.getResources().getDrawable(
				R.drawable.breakfast_bottom);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
				nav_up.getMinimumHeight());
		holde.tv_breakfast_store_name.setCompoundDrawables(null, null, nav_up,
				null);

		// An expanded group swaps in the up arrow, so a recycled row never keeps the arrow of its
		// previous state.
		if (isExpanded) {
			nav_up = convertView.getResources().getDrawable(
					R.drawable.breakfast_top);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			holde.tv_breakfast_store_name.setCompoundDrawables(null, null,
					nav_up, null);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Created without a Looper, so it runs on the thread that built the adapter. msg.obj carries
	 * the service result as text: "time" shows the ordering-window alert, "true" and "false" show
	 * success or failure toasts, and any other text is shown as it is.
	 */
	Handler addShoppingHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// In the "time" branch the progress dialog is dismissed before the alert opens, so the
			// two dialogs never stack.
			if (msg.obj.equals("time")) {
				if (pd != null) {
					if (pd.isShowing())
						pd.dismiss();
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("当前不在点餐时段!");
				builder.setMessage("请在12：00至次日8：00之间点餐！");
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setPositiveButton("确定", null);
				AlertDialog dialog = builder.create();
				dialog.show();
			} else {
				if (msg.obj.equals("true")) {
					// After a successful add the static cart array is set to null, so the cached
					// cart no longer holds the old contents.
					TakeShopCartInfo.setShopCartArray(null);
					toast = Toast.makeText(context, "恭喜，添加成功！",
							Toast.LENGTH_SHORT);
					toast.show();
				} else if (msg.obj.equals("false")) {
					toast = Toast.makeText(context, "抱歉，添加失败！",
							Toast.LENGTH_SHORT);
					toast.show();
				} else {
					toast = Toast.makeText(context, msg.obj.toString(),
							Toast.LENGTH_SHORT);
					toast.show();
				}
				if (pd != null) {
					if (pd.isShowing())
						pd.dismiss();
				}
			}
		}
	};

	private class AddShoppingThread implements Runnable {
		private String takeoutid;
		private String memberId;

		/**
		 * @param takeoutid 早餐ID
		 * @param memberId 用户ID
		 */
		private AddShoppingThread(String takeoutid, String memberId) {
			super();
			this.takeoutid = takeoutid;
			this.memberId = memberId;
		}

		@Override
		public void run() {
			// key and values are parallel lists, each key paired with the value at the same index:
			// takeoutid, _areaId fixed at "1", and member.
			Message message = new Message();
			ArrayList<String> key = new ArrayList<String>();
			key.add("takeoutid");
			key.add("_areaId");
			key.add("member");
			ArrayList<String> values = new ArrayList<String>();
			values.add(takeoutid);
			values.add("1");
			values.add(memberId);
			// The result of isSucceed becomes msg.obj, which the handler compares against "time",
			// "true" and "false".
			message.obj = new TAKE_CallWebService("AddShoppingCartone")
					.isSucceed(key, values);
			// Sending to the handler moves the dialog and toast work back to the handler's thread.
			addShoppingHandler.sendMessage(message);
		}

	}

	private class GroupViewHolde {
		TextView tv_breakfast_store_name;// 店铺名称
	}

	private class ChildViewHolde {
		MyGridView mgv_breakfast_buffet_grid;
	}
}
