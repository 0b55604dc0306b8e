/*
 * Shows the items of one takeout menu and sends quantity changes to the UpdateMenuNumber web
 * service on worker threads. The results return as Messages to handlers. A handler changes the
 * list, rebinds the rows, asks TakeProductMenuActivity to recompute the total and closes the
 * progress dialog. The edit button searches the store's products page by page for the row's
 * product, and if that product has any characteristic it opens TakeCharacteristicActivity for a
 * result. The list is read by worker threads and changed by the handlers.
 */
package com.caltaza.uyijia.adapter;

import android.content.Intent;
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
import com.caltaza.uyijia.basedao.TAKE_CallWebService;
import com.caltaza.uyijia.basedao.TakeServiceXMLParse;
import com.caltaza.uyijia.info.TakeOutProductInfo;
import com.caltaza.uyijia.info.TakeShopCartInfo;
import com.caltaza.uyijia.ui.take.TakeCharacteristicActivity;
import com.caltaza.uyijia.ui.take.TakeProductMenuActivity;
import com.garrario.custom.controls.MyProgressDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的菜单列表：加减数量、删除菜品（UpdateMenuNumber，数量0为删除），改动后重算合计；编辑打开菜品的口味选择
 */
public class TakeProductMenuAdapter extends BaseAdapter {
	/**
	 * The host activity, used for inflation, dialogs, toasts, the total view, initTotal, its
	 * intent's storeId and startActivityForResult.
	 */
	private TakeProductMenuActivity context;
	private ArrayList<TakeShopCartInfo> data;
	/**
	 * A new dialog is made on each update call, and the handler dismisses whichever one is
	 * current.
	 */
	private MyProgressDialog pd;

	public TakeProductMenuAdapter(TakeProductMenuActivity context, ArrayList<TakeShopCartInfo> data) {
		this.context = context;
		this.data = data;
	}

	public void addItem(ArrayList<TakeShopCartInfo> data) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.take_product_menu_item, null);
			holder.tv_take_menu_name = (TextView) convertView.findViewById(R.id.tv_take_menu_name);
			holder.tv_take_menu_price = (TextView) convertView.findViewById(R.id.tv_take_menu_price);
			holder.tv_take_menu_minus = (TextView) convertView.findViewById(R.id.tv_take_menu_minus);
			holder.tv_take_menu_number = (TextView) convertView.findViewById(R.id.tv_take_menu_number);
			holder.tv_take_menu_plus = (TextView) convertView.findViewById(R.id.tv_take_menu_plus);
			holder.tv_take_menu_delete = (TextView) convertView.findViewById(R.id.tv_take_menu_delete);
			holder.tv_take_menu_compile = (TextView) convertView.findViewById(R.id.tv_take_menu_compile);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_take_menu_name.setText(data.get(position).getShopName());
		holder.tv_take_menu_price.setText("￥" + data.get(position).getShopCost());
		holder.tv_take_menu_number.setText(data.get(position).getShopNum());
		// The count is parsed at bind time and captured by the listeners. For example, a row bound
		// at 3 sends 4 on plus and 2 on minus. A non-numeric count throws NumberFormatException
		// here.
		final int shopNum = Integer.parseInt(data.get(position).getShopNum());
		holder.tv_take_menu_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Minus stops at 1; going down to zero is left to the delete button.
				if (shopNum > 1) {
					update(position, shopNum - 1);
				}
			}
		});
		holder.tv_take_menu_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				update(position, shopNum + 1);
			}
		});
		holder.tv_take_menu_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A count of 0 asks the service to delete the item.
				update(position, 0);
			}
		});
		holder.tv_take_menu_compile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new LoadTakeProductThread(position)).start();
			}
		});
		return convertView;
	}

	private void update(int position, int count) {
		// The dialog cannot be cancelled, so it blocks further taps until the handler dismisses
		// it.
		pd = new MyProgressDialog(context);
		pd.setCancelable(false);
		pd.show();
		new Thread(new UpdateMenuNumberThread(position, count)).start();
	}

	/**
	 * This handler runs on the looper of the thread that built the adapter. arg1 is the row, arg2
	 * the requested count and obj the service's result string. "true" stores the new count and
	 * "delete" removes the row. Any other result shows a failure toast, chosen by whether the
	 * count was 0.
	 */
	Handler updateMenuNumberHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj.equals("true")) {
				data.get(msg.arg1).setShopNum(msg.arg2 + "");
			} else if (msg.obj.equals("delete")) {
				data.remove(msg.arg1);
			} else {
				Toast.makeText(context, msg.arg2 == 0 ? "抱歉，删除失败！" : "抱歉，修改失败！", Toast.LENGTH_SHORT).show();
			}
			// The refresh and the total run on every outcome, including failure.
			notifyDataSetChanged();
			context.initTotal(data, (TextView) context.findViewById(R.id.tv_take_menu_total));
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		}
	};

	/**
	 * Carries the row and the requested count, so the reply can be applied to the same row.
	 */
	private class UpdateMenuNumberThread implements Runnable {
		private int position;
		private int count;

		private UpdateMenuNumberThread(int position, int count) {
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
			values.add(data.get(position).getShopCardId());
			values.add(count + "");
			// arg1 and arg2 echo the request, so the handler knows which row and count the result
			// belongs to.
			message.arg1 = position;
			message.arg2 = count;
			message.obj = new TAKE_CallWebService("UpdateMenuNumber").isSucceed(key, values);
			updateMenuNumberHandler.sendMessage(message);
		}
	}

	// 编辑：菜品有特征时，以原备注打开口味选择，确认后 UpdateTakeShopCart 并由菜单页重新加载
	Handler loadTakeProductHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TakeOutProductInfo product = (TakeOutProductInfo) msg.obj;
			// A characteristic field equal to "0" gives false; the five flags go to the next
			// screen as a boolean array.
			boolean[] isCharacter = { !product.getCharacteristic().equals("0"), !product.getCharacteristic1().equals("0"),
					!product.getCharacteristic2().equals("0"), !product.getCharacteristic3().equals("0"), !product.getCharacteristic4().equals("0") };
			// If no flag is set, nothing opens and the tap has no visible effect.
			if (isCharacter[0] || isCharacter[1] || isCharacter[2] || isCharacter[3] || isCharacter[4]) {
				Intent intent = new Intent(context, TakeCharacteristicActivity.class);
				intent.putExtra("characteristic", product.getCharacteristic());
				intent.putExtra("characteristic1", product.getCharacteristic1());
				intent.putExtra("characteristic2", product.getCharacteristic2());
				intent.putExtra("characteristic3", product.getCharacteristic3());
				intent.putExtra("characteristic4", product.getCharacteristic4());
				intent.putExtra("isCharacter", isCharacter);
				intent.putExtra("name", product.getOutPName());
				intent.putExtra("price", product.getOutPPrice());
				// takeOutId is filled with the cart id of row arg1, not with the product's id.
				intent.putExtra("takeOutId", data.get(msg.arg1).getShopCardId());
				intent.putExtra("remark", data.get(msg.arg1).getRemark());
				context.startActivityForResult(intent, 0);
			}
		}
	};

	// 在菜单所属店铺的菜品中逐页查找该行的菜品
	private class LoadTakeProductThread implements Runnable {
		private int position;

		private LoadTakeProductThread(int position) {
			this.position = position;
		}

		@Override
		public void run() {
			// Only start changes between requests, going up by 10 per page. The area comes from
			// the AreaId cookie and the store from the activity's intent.
			List<String> key = Arrays.asList("areaId", "sizeId", "start", "proTypeId", "storeId");
			for (int start = 0;; start += 10) {
				List<String> values = Arrays.asList(new CookieHandle().showCookie(context, "AreaId"), "", start + "", "",
						context.getIntent().getStringExtra("storeId"));
				List<TakeOutProductInfo> products = new TakeServiceXMLParse()
						.XMLParseTakeOutProduct(new TAKE_CallWebService("LoadTakeProduct").returnData(key, values));
				// An empty page ends the search with no message, so nothing opens when the product
				// is not found.
				if (products.isEmpty()) {
					return;
				}
				for (TakeOutProductInfo product : products) {
					// The row's item is matched by takeOutId. The first match is sent with the row
					// position in arg1.
					if (product.getTakeOutId().equals(data.get(position).getTakeOutId())) {
						loadTakeProductHandler.sendMessage(loadTakeProductHandler.obtainMessage(0, position, 0, product));
						return;
					}
				}
			}
		}
	}

	private static class ViewHolder {
		TextView tv_take_menu_name;
		TextView tv_take_menu_price;
		TextView tv_take_menu_minus;
		TextView tv_take_menu_number;
		TextView tv_take_menu_plus;
		TextView tv_take_menu_delete;
		TextView tv_take_menu_compile;
	}
}
