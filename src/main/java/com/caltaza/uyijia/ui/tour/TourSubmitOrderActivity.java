/*
 * Collects contact details, a travel date and an insurance choice for a tour route, keeps a
 * running price total, and submits the order to a web service before opening the payment screen.
 * onCreate checks the login cookie, builds three price rows (adult, child without bed, room
 * difference) from intent extras and shows them with their total. Clicks open the date picker,
 * load insurance options on a worker thread, or validate the form and create the order on another
 * worker thread. Each worker posts its result to a Handler that updates the UI, and setOrderTotal
 * and the insurance choice fill the string fields that the order request sends.
 */
package com.caltaza.uyijia.ui.tour;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.TourOrderItemAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.TOUR_CallWebService;
import com.caltaza.uyijia.basedao.ToolsClass;
import com.caltaza.uyijia.basedao.TourServiceXMLParse;
import com.caltaza.uyijia.info.TourInsuranceInfo;
import com.caltaza.uyijia.info.TourPriceMessageInfo;
import com.caltaza.uyijia.ui.PayTypeAvtivity;
import com.caltaza.uyijia.ui.myyijia.LoginActivity;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyTabHostShow;
import com.garrario.mycalendarview.CalendarAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.serialization.SoapObject;

/**
 * 提交订单界面
 */
public class TourSubmitOrderActivity extends Activity implements View.OnClickListener {

	// 初始化消息
	private Toast toast;

	// 联系人姓名
	private EditText et_tour_submit_order_name;
	// 联系人电话
	private EditText et_tour_submit_order_phone;
	// 联系人邮箱
	private EditText et_tour_submit_order_mail;
	// 选择保险
	private TextView tv_tour_submit_order_insurance;
	// 选择出游日期
	private TextView tv_tour_submit_order_date;
	// 身份证
	private EditText et_tour_submit_order_idcard;
	// 留言
	private EditText et_tour_submit_order_remark;

	// 多行提示信息
	private ArrayList<TourPriceMessageInfo> msgData;

	// 定义各个传递数据
	private String routeId = "";
	/**
	 * These strings go to TourCreateOrders as they stand: counts, prices and the total are set by
	 * setOrderTotal, contact fields by the confirm click, and duringDate by the date picker
	 * result.
	 */
	private String contactName = "";
	private String contactPhone = "";
	private String contactEmail = "";
	private String duringDate = "";
	private String personNum = "";
	private String personPrice = "";
	private String childrenNum = "";
	private String childPrice = "";
	private String insuranceName = "";
	/**
	 * Starts at "0" so an order placed without choosing insurance still sends a numeric price.
	 */
	private String insurancePrice = "0";
	private String roomPrice = "";
	private String roomNum = "";
	private String totalMomney = "";
	private String identity = "";
	private String remark = "";

	/**
	 * Per-person insurance price used in the total; it is 0 until an insurance with a price is
	 * chosen.
	 */
	private double insurePrice = 0.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_tour_affirm_order);

		// 设置标题栏
		MyHeadShow mySetHead = new MyHeadShow(this);
		mySetHead.ShowHead(0xFF589BF2, "确认订单");

		// 设置TabHost样式
		MyTabHostShow myTabHostShow = new MyTabHostShow(this);
		myTabHostShow.ShowTabHost(-1);
		// 隐藏TitleBar的分类图标
		ImageView iv = (ImageView) this.findViewById(R.id.iv_this_classify);
		iv.setVisibility(View.INVISIBLE);

		// 初始化消息
		toast = new Toast(this);

		// 判断用户是否登录
		String userid = new CookieHandle().showCookie(
				getApplicationContext(), "MemberId");
		// A null MemberId cookie means no logged-in user; the activity opens the login screen and
		// finishes without reading extras or wiring any views.
		if (userid == null) {
			// 直接跳转到登录界面
			Intent i = new Intent(getApplicationContext(), LoginActivity.class);
			i.putExtra("layout", -1);
			this.startActivity(i);
			this.finish();
		} else {

			// Extras must carry routeId, sitePrice, childPrice, roomPrice and routeName; the three
			// prices must parse as numbers or setOrderTotal throws.
			Bundle bundle = this.getIntent().getExtras();
			routeId = bundle.getString("routeId");
			// 配置确认订单基本信息
			msgData = new ArrayList<TourPriceMessageInfo>();
			TourPriceMessageInfo tpmInfo = new TourPriceMessageInfo();
			tpmInfo.setMsgName("成人票");
			tpmInfo.setMsgPrice(bundle.getString("sitePrice"));
			tpmInfo.setMsgNum("1");
			msgData.add(tpmInfo);

			TourPriceMessageInfo tpmInfo1 = new TourPriceMessageInfo();
			tpmInfo1.setMsgName("儿童票不占床");
			tpmInfo1.setMsgPrice(bundle.getString("childPrice"));
			tpmInfo1.setMsgNum("0");
			msgData.add(tpmInfo1);

			TourPriceMessageInfo tpmInfo2 = new TourPriceMessageInfo();
			tpmInfo2.setMsgName("房差");
			tpmInfo2.setMsgPrice(bundle.getString("roomPrice"));
			tpmInfo2.setMsgNum("1");
			msgData.add(tpmInfo2);

			// Computing the total here also fills the count and price fields, so an order
			// submitted without any change still carries them.
			setOrderTotal(
					(TextView) TourSubmitOrderActivity.this
							.findViewById(R.id.tv_tour_submit_order_total),
					msgData);

			TextView tv_tour_submit_order_name = (TextView) this
					.findViewById(R.id.tv_tour_submit_order_name);
			tv_tour_submit_order_name.setText(bundle.getString("routeName"));

			ListView lv_tour_order_list = (ListView) this
					.findViewById(R.id.lv_tour_order_list);
			// The adapter gets the same msgData list that setOrderTotal reads its counts and
			// prices from.
			TourOrderItemAdapter toiAdapter = new TourOrderItemAdapter(this,
					msgData);
			lv_tour_order_list.setAdapter(toiAdapter);
			new ToolsClass().setListViewHeightBasedOnChildren(lv_tour_order_list);
			
			et_tour_submit_order_name = (EditText) this
					.findViewById(R.id.et_tour_submit_order_name);
			et_tour_submit_order_phone = (EditText) this
					.findViewById(R.id.et_tour_submit_order_phone);
			et_tour_submit_order_mail = (EditText) this
					.findViewById(R.id.et_tour_submit_order_mail);
			et_tour_submit_order_idcard = (EditText) this
					.findViewById(R.id.et_tour_submit_order_idcard);
			et_tour_submit_order_remark = (EditText) this
					.findViewById(R.id.et_tour_submit_order_remark);
			tv_tour_submit_order_insurance = (TextView) this
					.findViewById(R.id.tv_tour_submit_order_insurance);

			et_tour_submit_order_name.setHint("姓名（必填）");
			et_tour_submit_order_phone.setHint("确认收货信息（必填）");
			et_tour_submit_order_mail.setHint("接收邮箱信息（选填）");
			et_tour_submit_order_idcard.setHint("确认真实信息（必填）");
			et_tour_submit_order_remark.setHint("请输入您对产品的要求");
			tv_tour_submit_order_insurance.setHint("请选择保险（必选）");
			
			// Both the insurance label and the date row route to onClick; for the date the
			// clickable view is the surrounding row, not the text.
			tv_tour_submit_order_insurance.setOnClickListener(this);
			
			RelativeLayout rl_tour_submit_order_date = (RelativeLayout) this
					.findViewById(R.id.rl_tour_submit_order_date);
			tv_tour_submit_order_date = (TextView) this
					.findViewById(R.id.tv_tour_submit_order_date);
			rl_tour_submit_order_date.setOnClickListener(this);
			tv_tour_submit_order_date.setText("请选择出行日期");
			
			TextView tv_affirm_submit_order = (TextView) this.findViewById(R.id.tv_affirm_submit_order);
			tv_affirm_submit_order.setOnClickListener(this);
		}
	}

	/**
	 * 配置订单总价
	 * @param tv_tour_submit_order_total 订单总价标签
	 * @param data 订单内容信息
	 */
	public void setOrderTotal(TextView tv_tour_submit_order_total,
			ArrayList<TourPriceMessageInfo> data) {
		// Total is each row's price times its count, plus insurePrice per adult and per child.
		// Example: adult 1000 ×1, child 500 ×0, room 200 ×1, insurance 20 gives 1000+0+200+20+0 =
		// 1220, shown as "订单总价：￥1220.0".
		double total = 0;
		double adultNum = Double.parseDouble(data.get(0).getMsgNum());
		total += (Double.parseDouble(data.get(0).getMsgPrice()) * adultNum);
		double childNum = Double.parseDouble(data.get(1).getMsgNum());
		total += (Double.parseDouble(data.get(1).getMsgPrice()) * childNum);
		double roomCount = Double.parseDouble(data.get(2).getMsgNum());
		total += (Double.parseDouble(data.get(2).getMsgPrice()) * roomCount);

		// 订单保险总计
		total += (Double.parseDouble(data.get(0).getMsgNum()) * insurePrice);
		total += (Double.parseDouble(data.get(1).getMsgNum()) * insurePrice);

		tv_tour_submit_order_total.setText("订单总价：￥" + String.valueOf(total));

		// 给传值赋值
		personNum = data.get(0).getMsgNum();
		personPrice = data.get(0).getMsgPrice();
		childrenNum = data.get(1).getMsgNum();
		childPrice = data.get(1).getMsgPrice();
		roomPrice = data.get(2).getMsgPrice();
		roomNum = data.get(2).getMsgNum();
		totalMomney = String.valueOf(total);
	}

	@Override
	public void onClick(View v) {
		// Hides any message still showing so repeated clicks do not queue toasts.
		toast.cancel();
		switch (v.getId()) {
		case R.id.tv_affirm_submit_order: // 确认按钮的监听事件
			contactName = et_tour_submit_order_name.getText().toString().trim();
			contactPhone = et_tour_submit_order_phone.getText().toString()
					.trim();
			contactEmail = et_tour_submit_order_mail.getText().toString()
					.trim();
			identity = et_tour_submit_order_idcard.getText().toString().trim();
			remark = et_tour_submit_order_remark.getText().toString().trim();
			// Checks run in a fixed order and the first failure shows a toast and breaks, so each
			// click reports one problem; a field that is empty after trimming is cleared.
			if (contactName.length() <= 0) {
				et_tour_submit_order_name.setText("");
				toast = Toast.makeText(getApplicationContext(), "联系人不能为空",
						Toast.LENGTH_SHORT);
				toast.show();
				break;
			}
			if (contactPhone.length() <= 0) {
				et_tour_submit_order_phone.setText("");
				toast = Toast.makeText(getApplicationContext(), "手机号码不能为空",
						Toast.LENGTH_SHORT);
				toast.show();
				break;
			}
			if (identity.length() <= 0) {
				et_tour_submit_order_idcard.setText("");
				toast = Toast.makeText(getApplicationContext(), "省份证不能为空",
						Toast.LENGTH_SHORT);
				toast.show();
				break;
			}
			// duringDate stays empty until the date picker returns a result.
			if (duringDate.length() <= 0) {
				toast = Toast.makeText(getApplicationContext(), "请选择出游日期",
						Toast.LENGTH_SHORT);
				toast.show();
				break;
			}
			// The phone must be exactly 11 digits beginning 13, 14, 15, 17 or 18, where after 15
			// the third digit may not be 4; 13800000000 passes, 12345678901 does not.
			Pattern puserphone = Pattern
					.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
			Matcher muserphone = puserphone.matcher(contactPhone);
			if (!muserphone.matches()) {
				toast = Toast.makeText(getApplicationContext(),
						"请填写合法的手机号码", Toast.LENGTH_SHORT);
				toast.show();
				break;
			} else {
				// The ID must be 18 characters: a leading digit 1–9, five digits, a year starting
				// 1–9, a month 01–12, a day, three digits, and a final digit or X/x.
				Pattern puseridcard = Pattern
						.compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}[0-9Xx]$");
				Matcher museridcard = puseridcard.matcher(identity);
				if (!museridcard.matches()) {
					toast = Toast.makeText(getApplicationContext(),
							"请填写合法的省份证号码", Toast.LENGTH_SHORT);
					toast.show();
					break;
				} else {
					// The request runs off the main thread; its reply comes back through
					// tourCreateOrdersHandler.
					new Thread(new TourCreateOrdersThread()).start();
				}
			}
			break;
		case R.id.rl_tour_submit_order_date:
			// 开启日历界面
			CalendarAdapter mycalendar = new CalendarAdapter();
			mycalendar.setMoney(new String[0]);
			Intent intent = new Intent(TourSubmitOrderActivity.this,
					TourCalendarViewActivity.class);
			// Request code 0 is what onActivityResult checks before taking the chosen date.
			startActivityForResult(intent, 0);
			overridePendingTransition(0, 0);
			break;
		case R.id.tv_tour_submit_order_insurance: // 保险监听事件
			// 开启线程，开始呼叫网络
			new Thread(new LoadInsuranceMessThread()).start();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker that returns no Intent leaves the previous date. The label shows the "date"
		// extra, while the order sends the "ymdDate" extra.
		if (data != null && requestCode == 0) {
			tv_tour_submit_order_date.setText(data.getExtras().getString("date"));
			duringDate = data.getExtras().getString("ymdDate");
		}
	}

	// 界面展示用Handler
	Handler loadInsuranceMessHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj is the list parsed from the web service reply in LoadInsuranceMessThread.
			final ArrayList<TourInsuranceInfo> data = (ArrayList<TourInsuranceInfo>) msg.obj;
			final TourInsuranceDialog tiDialog = new TourInsuranceDialog(
					TourSubmitOrderActivity.this, data);
			tiDialog.setOnClickConfirm(new TourInsuranceDialog.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 在单选按钮确认按钮块上方，显示选择的选项
					tv_tour_submit_order_insurance.setText(data.get(position)
							.getInsuranceName()
							+ " "
							+ data.get(position).getInsurancePrice() + "元/人");
					// An option with an empty price shows only its name and is treated as no
					// insurance below.
					if (data.get(position).getInsurancePrice().equals("")) {
						tv_tour_submit_order_insurance.setText(data
								.get(position).getInsuranceName());
					}
					tiDialog.cancel();
					// 传值
					if (data.get(position).getInsurancePrice().equals("")) {
						insurePrice = 0;
						insuranceName = "";
						insurancePrice = "0";
					} else {
						// The price is parsed as an integer, e.g. "20" gives insurePrice 20.0,
						// which adds 20 per adult and per child.
						insurePrice = Integer.parseInt(data.get(position)
								.getInsurancePrice());
						insuranceName = data.get(position).getInsuranceName();
						insurancePrice = data.get(position).getInsurancePrice();
					}
					
					// 重新配置总价
					setOrderTotal((TextView) TourSubmitOrderActivity.this
							.findViewById(R.id.tv_tour_submit_order_total),
							msgData);
				}
			});
			tiDialog.show();
		}
	};

	// 加载保险信息的线程
	private class LoadInsuranceMessThread implements Runnable {
		@Override
		public void run() {
			// 运行网络操作
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("areaId");
			key.add("routeId");
			List<String> values = new ArrayList<String>();
			// Keys and values pair by position: the area cookie for areaId, the current route for
			// routeId.
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			values.add(routeId);

			// Calls the LoadInsuranceMess method and turns its SOAP reply into a list of
			// TourInsuranceInfo.
			SoapObject so = new TOUR_CallWebService("LoadInsuranceMess").returnData(key, values);
			message.obj = new TourServiceXMLParse().XMLParseTourInsure(so);
			loadInsuranceMessHandler.sendMessage(message);
		}
	}

	// 界面展示用Handler
	Handler tourCreateOrdersHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Reply "0" means the date was rejected; null or "false" means failure; any other
			// string is taken as the order number and handed to PayTypeAvtivity with addressId
			// "TOUR".
			if ("0".equals(msg.obj)) {
				toast = Toast.makeText(getApplicationContext(), "请正确选择出游时间",
						Toast.LENGTH_SHORT);
				toast.show();
			} else if (msg.obj == null || msg.obj.equals("false")) { // 无回复即失败
				toast = Toast.makeText(getApplicationContext(), "抱歉，订单生成失败",
						Toast.LENGTH_SHORT);
				toast.show();
			} else {
				Intent intent = new Intent(TourSubmitOrderActivity.this,
						PayTypeAvtivity.class);
				intent.putExtra("addressId", "TOUR");
				intent.putExtra("orderNo", (String) msg.obj);
				startActivity(intent);
			}
		}
	};

	// 生成订单的线程
	private class TourCreateOrdersThread implements Runnable {
		@Override
		public void run() {
			// 运行网络操作
			Message message = new Message();
			// Keys and values are matched by position, so a new field must be added at the same
			// place in both lists.
			List<String> key = new ArrayList<String>();
			key.add("routeId");
			key.add("memberId");
			key.add("areaId");
			key.add("contactName");
			key.add("contactPhone");
			key.add("contactEmail");
			key.add("duringDate");
			key.add("personNum");
			key.add("personPrice");
			key.add("childrenNum");
			key.add("childPrice");
			key.add("insuranceName");
			key.add("insurancePrice");
			key.add("roomPrice");
			key.add("roomNum");
			key.add("totalMomney");
			key.add("identity");
			key.add("remark");

			List<String> values = new ArrayList<String>();
			values.add(routeId);
			// memberId and areaId are read from cookies at send time rather than kept in fields.
			values.add(new CookieHandle().showCookie(getApplicationContext(), "MemberId"));
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			values.add(contactName);
			values.add(contactPhone);
			values.add(contactEmail);
			values.add(duringDate);
			values.add(personNum);
			values.add(personPrice);
			values.add(childrenNum);
			values.add(childPrice);
			values.add(insuranceName);
			values.add(insurancePrice);
			values.add(roomPrice);
			values.add(roomNum);
			values.add(totalMomney);
			values.add(identity);
			values.add(remark);

			// The reply from isSucceed becomes msg.obj, which tourCreateOrdersHandler interprets
			// on the UI thread.
			message.obj = new TOUR_CallWebService("TourCreateOrders")
					.isSucceed(key, values);
			tourCreateOrdersHandler.sendMessage(message);
		}
	}
}
