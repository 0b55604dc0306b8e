/*
 * Binds takeaway product records to list rows and handles the plus and minus buttons on each row.
 * Plus sends a visitor without a MemberId cookie to the login screen; for a member it opens a
 * characteristic picker when any of five characteristic fields is not "0", or otherwise posts the
 * item to the AddTakeShopCart web service on a background thread, plays a cart animation and bumps
 * the menu count label in the host activity. The worker's result returns through a Handler, which
 * shows a toast only on failure. Minus lowers the record's number and hides the count controls at
 * zero.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.image.load.ImageLoader;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.TAKE_CallWebService;
import com.caltaza.uyijia.info.TakeOutProductInfo;
import com.caltaza.uyijia.ui.myyijia.LoginActivity;
import com.caltaza.uyijia.ui.take.TakeCharacteristicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: TakeProductListAdapter
 * @Description: 定义外卖商品列表的适配器类
 */
public class TakeProductListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;

	/**
	 * Kept as an Activity because clicks call startActivityForResult and findViewById on the host
	 * screen.
	 */
	private Activity context;
	
	// 定义数据源
	private ArrayList<TakeOutProductInfo> data;
	
	// 提示信息
	private Toast toast;

	public TakeProductListAdapter(Activity context, ArrayList<TakeOutProductInfo> data) {
		this.data = data;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context, true);
		// Holds an initial Toast so the first click's cancel call has an object to act on; it is
		// later replaced by each failure toast.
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
		final ViewHolder holder;
		// Rows without a holder tag are inflated anew so the cast in the else branch is always
		// valid.
		if (convertView == null || convertView.getTag() == null) {
			// 新建缓存
			holder = new ViewHolder();
			// 获取当前的layout
			convertView = mInflater.inflate(R.layout.take_store_product_item, null);
			// 产品图片
			holder.iv_product_image = (ImageView) convertView.findViewById(R.id.iv_product_image);
			// 产品名称
			holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
			// 产品价格
			holder.tv_product_price = (TextView) convertView.findViewById(R.id.tv_product_price);
			// 产品数量
			holder.tv_product_number = (TextView) convertView.findViewById(R.id.tv_product_number);
			// 产品减
			holder.tv_product_minus = (TextView) convertView.findViewById(R.id.tv_product_minus);
			// 产品加
			holder.tv_product_plus = (TextView) convertView.findViewById(R.id.tv_product_plus);
			// 关联缓存技术
			convertView.setTag(holder);
		} 
		// 关联缓存技术
		else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		// 设置图片
		if (!data.get(position).getPictureView().equals("0"))
			mImageLoader.DisplayImage(data.get(position).getPictureView(), holder.iv_product_image);
		else
			holder.iv_product_image.setImageDrawable(null);
		// 设置名称
		holder.tv_product_name.setText(data.get(position).getOutPName().trim());
		// 设置金额
		holder.tv_product_price.setText("￥" + data.get(position).getOutPPrice());
		 
		// 产品加的点击事件
		holder.tv_product_plus.setOnClickListener(new View.OnClickListener() {
			// The listener is rebound on every getView call, capturing the current position so a
			// recycled row acts on its new record.
			public void onClick(View v) {
				// Hides any failure toast still showing from an earlier add before handling this
				// click.
				toast.cancel();
				// 判定看菜单的人是否是会员，如果不是需要加一个跳转
				if (new CookieHandle().showCookie(context, "MemberId") == null) {
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("layout", -1);
					context.startActivity(intent);
				} else {
					// 判断产品是否有特征
					boolean isCharacter = data.get(position).getCharacteristic().equals("0") ?  false : true;
					// Each characteristic counts as present when its field is anything other than
					// "0".
					boolean isCharacter1 = data.get(position).getCharacteristic1().equals("0") ? false : true;
					boolean isCharacter2 = data.get(position).getCharacteristic2().equals("0") ? false : true;
					boolean isCharacter3 = data.get(position).getCharacteristic3().equals("0") ? false : true;
					boolean isCharacter4 = data.get(position).getCharacteristic4().equals("0") ? false : true;

					// 判断是否存在特征
					if (isCharacter || isCharacter1 || isCharacter2 || isCharacter3 || isCharacter4) {
						// Products with any characteristic go to the picker screen, which receives
						// all five raw fields plus a flag array in the same order.
						Intent intent = new Intent(context, TakeCharacteristicActivity.class);
						intent.putExtra("characteristic", data.get(position).getCharacteristic());
						intent.putExtra("characteristic1", data.get(position).getCharacteristic1());
						intent.putExtra("characteristic2", data.get(position).getCharacteristic2());
						intent.putExtra("characteristic3", data.get(position).getCharacteristic3());
						intent.putExtra("characteristic4", data.get(position).getCharacteristic4());
						intent.putExtra("isCharacter", new boolean[] { isCharacter, isCharacter1, isCharacter2, isCharacter3, isCharacter4 });
						intent.putExtra("name", data.get(position).getOutPName());
						intent.putExtra("price", data.get(position).getOutPPrice());
						intent.putExtra("takeOutId", data.get(position).getTakeOutId());
						intent.putExtra("remark", "");
						// Request code 0; the host activity's onActivityResult receives the
						// picker's outcome.
						context.startActivityForResult(intent, 0);
						
					} else {
						/* 加入菜单并播放动画效果 */
						new Thread(new AddTakeShopCartThread(data.get(position).getTakeOutId(), data.get(position).getOutPPrice().split("/")[0])).start();
						// The host activity must contain cart_anim_icon and tv_take_menus, since
						// both are looked up on it here.
						final ImageView cart_anim_icon = (ImageView) context.findViewById(R.id.cart_anim_icon);
						Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.cart_anim_top);
						mAnimation.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationStart(Animation animation) {
								
							}
							public void onAnimationRepeat(Animation animation) {

							}
							// The icon is hidden again when the animation ends, so it is visible
							// only while the animation runs.
							public void onAnimationEnd(Animation animation) {
								cart_anim_icon.setVisibility(View.GONE);
							}
						});
						// The worker thread started just above sends only the part of the price
						// before the first slash, so "15/2" posts "15".
						cart_anim_icon.setVisibility(View.VISIBLE);
						cart_anim_icon.startAnimation(mAnimation);
						
						// 设置菜单数量
						TextView tv_take_menus = (TextView) context.findViewById(R.id.tv_take_menus);// 购物车
						// The label must hold a number inside parentheses: "菜单(3)" yields 3
						// between the first "(" and last ")", which becomes 4 and is written back
						// as "菜单(4)".
						String menus = tv_take_menus.getText().toString();
						int menuCount = Integer.parseInt(menus.substring(menus.indexOf("(") + 1, menus.lastIndexOf(")"))) + 1;
						tv_take_menus.setText("菜单" + "(" + menuCount + ")");
					}
				}
			}
		});

		// 产品减的点击事件
		holder.tv_product_minus.setOnClickListener(new View.OnClickListener() {
			// Minus changes only the local record's number and its row views; no web service call
			// is made here.
			public void onClick(View v) {
				// 设置数量
				data.get(position).setNumber(data.get(position).getNumber() - 1);
				holder.tv_product_number.setText(String.valueOf(data.get(position).getNumber()));

				// 判定是否需要显示数量
				if (data.get(position).getNumber() == 0) {
					// When the number reaches zero, the minus button and count are hidden, so the
					// button cannot be pressed again from zero.
					holder.tv_product_minus.setVisibility(View.GONE);
					holder.tv_product_number.setVisibility(View.GONE);
				}
			}
		});

		return convertView;
	}
	
	// 添加至菜单的消息处理
	Handler addTakeShopCartHandler = new Handler() {
		// The no-argument Handler binds to the Looper of the thread that creates the adapter, so
		// messages from the worker are handled on that thread and can show toasts.
		public void handleMessage(Message msg) {
			// 失败
			if (!msg.obj.equals("true")) {
				// The new toast replaces the field so the next plus click can cancel it.
				toast = Toast.makeText(context, "抱歉，加入菜单失败", Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	};	
	

	
		// 替换数据源
		public void addItem(ArrayList<TakeOutProductInfo> data) {
			// Swaps the list reference only; the widget redraws from it once notifyDataSetChanged
			// is called.
			this.data = data;
		}
	
		// 加入购物车的线程
		private class AddTakeShopCartThread implements Runnable {
			/**
			 * Product id sent as the takeOutId parameter.
			 */
			private String takeOutId;
			/**
			 * Price part sent as the momey parameter.
			 */
			private String momey;
	
			private AddTakeShopCartThread(String takeOutId, String momey) {
				this.takeOutId = takeOutId;
				this.momey = momey;
			}

			@Override
			public void run() {
				// Runs off the UI thread because it makes a blocking web service call, then hands
				// the result back through the handler.
				Message message = new Message();
	
				// Keys and values are paired by index, so both lists must keep the same order and
				// length.
				List<String> key = new ArrayList<String>();
				key.add("memberId");
				key.add("areaId");
				key.add("takeOutId");
				key.add("remark");
				key.add("momey");
				
				List<String> values = new ArrayList<String>();
				values.add(new CookieHandle().showCookie(context, "MemberId"));
				values.add(new CookieHandle().showCookie(context, "AreaId"));
				values.add(takeOutId);
				// Remark is always empty for adds made from the list.
				values.add("");
				values.add(momey);
				// The service result becomes the message object and is compared with "true" in the
				// handler.
				message.obj = new TAKE_CallWebService("AddTakeShopCart").isSucceed(key, values);
	
				addTakeShopCartHandler.sendMessage(message);
			}
		}
				
		/**
		 * 
		 * @ClassName: ViewHolder
		 * @Description: 元素缓存技术
		 */
		private static class ViewHolder {
			/**
			 * Cached child views of one product row, reused on every later bind of that row.
			 */
			private ImageView iv_product_image;
			private TextView tv_product_name;
			private TextView tv_product_price;
			private TextView tv_product_number;
			private TextView tv_product_minus;
			private TextView tv_product_plus;
		}
	}
