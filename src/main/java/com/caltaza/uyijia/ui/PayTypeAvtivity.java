/*
 * Payment-method screen for an existing order. onCreate reads the order numbers and address id
 * from the intent, shows a blocking progress dialog and starts LoadPayMessageThread, whose result
 * fills the header and sets money and accountBalance on the main thread. Tapping one of the five
 * list rows starts that method's flow. Cash, account, card and confirmed Alipay payments each run
 * a runnable that calls a named web service and posts the outcome to setAfterPayHandler, which
 * opens PayResultActivity on success. Alipay's own result passes through mHandler first, and the
 * WeChat flow hands its data to WXPayEntryActivity through static fields.
 */
package com.caltaza.uyijia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.PayTypeAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.PublicServiceXMLParse;
import com.caltaza.uyijia.basedao.Public_CallWebService;
import com.caltaza.uyijia.basedao.ToolsClass;
import com.caltaza.uyijia.info.ReveiveInfo;
import com.caltaza.uyijia.pay.alipay.AlipayClass;
import com.caltaza.uyijia.pay.alipay.PayResult;
import com.caltaza.uyijia.pay.wx.GetPrepayIdTask;
import com.caltaza.uyijia.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.garrario.custom.controls.CustomDialog;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.ksoap2.serialization.SoapObject;

public class PayTypeAvtivity extends Activity implements AdapterView.OnItemClickListener{
	/**
	 * Position of the last tapped row; setAfterPayHandler reads it to dismiss the matching dialog
	 * (0 cash, 1 account, 2 card).
	 */
	private int payIndex=0;
	/**
	 * One or more order numbers joined by "/"; every web service and both third-party payments
	 * send this value.
	 */
	private String orderNo="";
	/**
	 * Order total as text, left at "0" until LoadPayMessage answers; the account, WeChat and
	 * Alipay paths parse it as a double.
	 */
	private String money="0";
	private PayTypeAdapter ptAdapter;
	/**
	 * Balance text from the server; the account dialog shows it and the confirm step compares it
	 * with money.
	 */
	private String accountBalance="0.00";
	private CustomDialog customDialog=null;
	private PayAccountDialogActivity accountCustomDialog=null;
	private PayCardDialogActivity cardCustomDialog=null;
	/**
	 * Replaced by a new dialog each time a request starts, so the handlers always dismiss the most
	 * recent one.
	 */
	private MyProgressDialog pd;
	/**
	 * Kept as a field so the account and card listeners can cancel an earlier message before
	 * showing a new one.
	 */
	private Toast toast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_type);
		MyTabHostShow mth=new MyTabHostShow(this);
		mth.ShowTabHost(-1);

		// Row order must match the case numbers in onItemClick: 0 cash on delivery, 1 account, 2
		// card, 3 WeChat, 4 Alipay.
		String selectList[]={"货到付款","账户支付","U卡支付","微信支付","支付宝支付"};
		
		//get parmeters from bundle extras
		Bundle bd=getIntent().getExtras();
		// Both the addressId and orderNo extras must be present, because methods are called on
		// them directly.
		String addressId=bd.getString("addressId");
		// The "TOUR" marker relabels the address line as a travel date and sends an empty
		// addressId to the service.
		if(addressId.equals("TOUR")){
			((TextView)findViewById(R.id.tv_pay_type_send_address)).setText("出游日期：");
			addressId="";
		}
		// Splitting and rejoining drops leading and trailing slashes: "/A/B/" splits to ["", "A",
		// "B"], the empty first piece leaves orderNo empty, and the result is "A/B".
		String order[]=bd.getString("orderNo").split("/");
		for(int i=0;i<order.length;i++){
			if(orderNo.length()<=0)
				orderNo=order[i];
			else
				orderNo+="/"+order[i];
		}
		// An empty Toast is created so the first toast.cancel() in the dialog listeners has an
		// object to act on.
		toast=new Toast(getApplicationContext());

		//show progress dialog
		pd=new MyProgressDialog(PayTypeAvtivity.this);
		// The dialog cannot be cancelled, so the list cannot be used before money and
		// accountBalance are loaded.
		if(pd!=null){
			pd.setCancelable(false);
			pd.show();
		}
		
		//load data from internet
		new Thread(new LoadPayMessageThread(addressId)).start();
		
		// fill data and set adapter
		ListView lv_pay_type_select_list=(ListView)findViewById(R.id.lv_pay_type_select_list);
		ptAdapter=new PayTypeAdapter(PayTypeAvtivity.this, selectList);
		lv_pay_type_select_list.setAdapter(ptAdapter);
        new ToolsClass().setListViewHeightBasedOnChildren(lv_pay_type_select_list);
        
        lv_pay_type_select_list.setOnItemClickListener(this);
	}

	/**
	 * Created as a field, so it is bound to the main thread and may touch views. If the list is
	 * null or empty, only the progress dialog is closed and money stays "0".
	 */
	Handler loadPayMessageHandler=new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg){
			ArrayList<ReveiveInfo> infoData=(ArrayList<ReveiveInfo>)msg.obj;
			if(infoData!=null&&infoData.size()>0){
				TextView tv_pay_type_otderno=(TextView)findViewById(R.id.tv_pay_type_otderno);
				TextView tv_pay_type_date=(TextView)findViewById(R.id.tv_pay_type_date);
				TextView tv_pay_type_money=(TextView)findViewById(R.id.tv_pay_type_money);
				TextView tv_pay_type_reveive_name=(TextView)findViewById(R.id.tv_pay_type_reveive_name);
				TextView tv_pay_type_reveive_phone=(TextView)findViewById(R.id.tv_pay_type_reveive_phone);
				TextView tv_pay_type_reveive_address=(TextView)findViewById(R.id.tv_pay_type_reveive_address);
				
				// Only the first parsed record is read; any further entries are ignored.
				accountBalance=infoData.get(0).getAccountBalance();
				
				// The order numbers are shown one per line, so "A/B" is displayed as "A" and "B"
				// on separate lines.
				String order[]=infoData.get(0).getOrderNo().split("/");
				String shown="";
				for(int i=0;i<order.length;i++){
					if(shown.length()<=0)
						shown=order[i];
					else
						shown+="\n"+order[i];
				}
				tv_pay_type_otderno.setText(shown);
				tv_pay_type_date.setText("订单日期："+infoData.get(0).getOrderDate());
				tv_pay_type_money.setText(Html.fromHtml("支付金额： <font color=\"#FE0000\">￥"+infoData.get(0).getOrderMoney()+"</font>"));
				// money is set only here, so the payment flows use whatever total the server last
				// returned.
				money=infoData.get(0).getOrderMoney();
				// When the receiver name equals "801", the name and phone rows are hidden. The
				// address label becomes a recharge number if the address field is "1", or a
				// fuel-card type otherwise, and the phone value is shown in the address row.
				if(!infoData.get(0).getReveiveName().equals("801")){
					tv_pay_type_reveive_name.setText("收  货  人："+infoData.get(0).getReveiveName());
					tv_pay_type_reveive_phone.setText("联系电话："+infoData.get(0).getReveivePhone());
					tv_pay_type_reveive_address.setText(infoData.get(0).getReveiveAddress());
				}else{
					tv_pay_type_reveive_name.setVisibility(View.GONE);
					tv_pay_type_reveive_phone.setVisibility(View.GONE);
					TextView tv_pay_type_send_address=(TextView)findViewById(R.id.tv_pay_type_send_address);
					if(infoData.get(0).getReveiveAddress().equals("1"))
						tv_pay_type_send_address.setText("充值号码：");
					else
						tv_pay_type_send_address.setText("油卡类型：");
					tv_pay_type_reveive_address.setText(infoData.get(0).getReveivePhone());
				}
			}
			//close progress dialog
			if(pd!=null&&pd.isShowing())
				pd.dismiss();
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Set before any dialog opens so that setAfterPayHandler knows which dialog to close after
		// a successful payment.
		payIndex=position;
		switch (position) {
		case 0:
			customDialog=new CustomDialog(this,"货到付款","在您收到货物时，请付款给配送人员!","取消","支付");
			customDialog.setOnClickConfirm(new CustomDialog.OnButtonListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.btn_dialog_cancel)
                        customDialog.cancel();
					// Cash on delivery sends no payment data; SetAfterPay only reports the order,
					// and the dialog stays open until success.
					if(v.getId()==R.id.btn_dialog_confirm){
						pd=new MyProgressDialog(PayTypeAvtivity.this);
						if(pd!=null){
							pd.setCancelable(false);
			        		pd.show();						
			        	}
						new Thread(new SetAfterPayThread()).start();
					}
				}
			});
			customDialog.show();
			break;
		case 1:
			accountCustomDialog=new PayAccountDialogActivity(this,accountBalance);
			accountCustomDialog.setOnClickAccountConfirm(new PayAccountDialogActivity.OnButtonAccountListener() {
				@Override
				public void onClick(View v,String payPwd) {
					toast.cancel();
					if (v.getId() == R.id.btn_account_pay_cancel)
						accountCustomDialog.cancel();
					if (v.getId() == R.id.btn_account_pay_confirm) {
						try{
							// Both strings are parsed on each confirm, so balance "50.00" against
							// money "68.5" is refused as insufficient funds. A value that cannot
							// be parsed gives the account-error toast instead.
							if(Double.parseDouble(accountBalance)<Double.parseDouble(money)){
								toast=Toast.makeText(getApplicationContext(), "账户余额不足", Toast.LENGTH_SHORT);
								toast.show();
								return;
							}
						}catch(Exception ex){
							toast=Toast.makeText(getApplicationContext(), "账户异常，支付失败", Toast.LENGTH_SHORT);
							toast.show();
							return;
						}

						//show progress dialog
						pd = new MyProgressDialog(PayTypeAvtivity.this);
						if (pd != null) {
							pd.setCancelable(false);
							pd.show();
						}

						// The password typed in the dialog goes only to the GiftAccountPay
						// request.
						new Thread(new GiftAccountPayThread(payPwd)).start();
					}
				}
			});
			accountCustomDialog.show();
			break;
		case 2:
			cardCustomDialog=new PayCardDialogActivity(this);
			cardCustomDialog.setOnClickCardConfirm(new PayCardDialogActivity.OnButtonCardListener() {
				@Override
				public void onClick(View v, String cardNo,String cardPwd) {
					toast.cancel();
					if (v.getId() == R.id.btn_card_pay_cancel)
						cardCustomDialog.cancel();
					if (v.getId() == R.id.btn_card_pay_confirm) {
						//show progress dialog
						pd = new MyProgressDialog(PayTypeAvtivity.this);
						if (pd != null) {
							pd.setCancelable(false);
							pd.show();
						}

						// The card number and password go to GiftCardPay unchecked; the server's
						// reply decides the outcome.
						new Thread(new GiftCardPayThread(cardNo,cardPwd)).start();
					}
				}
			});
			cardCustomDialog.show();
			break;
		case 3://微信支付
			IWXAPI api = WXAPIFactory.createWXAPI(
					getApplicationContext(), null); // initialize wei-xin interface
			api.registerApp("YOUR_WX_APP_ID"); // register to app
			boolean isPaySupported = api.isWXAppInstalled();
			boolean isSupportedApi = api.isWXAppSupportAPI();
			// Either an installed WeChat client or support for the API is enough to continue.
			if (isPaySupported||isSupportedApi) {
				// Yuan are converted to fen with rounding instead of a cast, so a product such as
				// 1233.9999 becomes 1234 rather than 1233.
				int price = (int) Math.round(Double.parseDouble(money) * 100); // the
																		// price
																		// is
																		// multiplication
																		// 100
																		// with
																		// RMB
				GetPrepayIdTask util = new GetPrepayIdTask(PayTypeAvtivity.this,"U宜佳",orderNo, price);
				util.execute();

				String prepayId = null;
				try {
					// AsyncTask.get() waits here for the prepay request to finish. If it fails,
					// prepayId stays null and the request is still built and sent.
					prepayId = util.get().get("prepay_id");
				} catch (Exception e) {
					e.printStackTrace();
				}
				PayReq req = new PayReq();
				req.appId = "YOUR_WX_APP_ID";
				req.partnerId = "YOUR_WX_PARTNER_ID";
				req.prepayId = prepayId;
				req.packageValue = "Sign=" + "WXPay";
				req.nonceStr = util.genNonceStr();
				req.timeStamp = String
						.valueOf(System.currentTimeMillis() / 1000);

				// Keys are added in ascending ASCII order, as the WeChat signature scheme expects
				// for the parameter string.
				List<NameValuePair> signList = new LinkedList<NameValuePair>();

				signList.add(new BasicNameValuePair("appid", req.appId));
				signList.add(new BasicNameValuePair("noncestr", req.nonceStr));
				signList.add(new BasicNameValuePair("package", req.packageValue));
				signList.add(new BasicNameValuePair("partnerid", req.partnerId));
				signList.add(new BasicNameValuePair("prepayid", req.prepayId));
				signList.add(new BasicNameValuePair("timestamp",
						req.timeStamp));

				req.sign = util.genPackageSign(signList);

				api.registerApp("YOUR_WX_APP_ID");
				api.sendReq(req); // to WXPayEntryActivity to display result
			
				// These static fields give WXPayEntryActivity the amount, the order numbers and
				// this activity, because the WeChat result arrives there rather than here.
				WXPayEntryActivity.money=money;
				WXPayEntryActivity.orderNo=orderNo;
				WXPayEntryActivity.context=this;
			} else {
				Toast.makeText(this, "您没有安装微信客户端，无法使用微信支付！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 4:
			//get alipay order
			AlipayClass alipyClass=new AlipayClass();
			Double pMoney=Double.parseDouble(money);
			// "#.00" always writes two decimals: 5 becomes "5.00", 12.5 becomes "12.50" and 0.5
			// becomes ".50".
			DecimalFormat df = new DecimalFormat("#.00");
			String orderInfo = alipyClass.getOrderInfo("U宜佳(Android客户端)", "U宜佳(Android客户端)", df.format(pMoney),orderNo);
			String sign = alipyClass.sign(orderInfo);
			try {
				// If UTF-8 encoding fails, the signature is left unencoded and still used.
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The result has the form orderInfo&sign="encoded signature"&signType, as returned by
			// AlipayClass.
			final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + alipyClass.getSignType();

			// PayTask.pay blocks until the Alipay flow ends, so it runs on a worker thread and its
			// raw result string is passed to mHandler.
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(PayTypeAvtivity.this);
					String result = alipay.pay(payInfo);

					Message msg = new Message();
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
			new Thread(payRunnable).start();
			break;
		}
	}
	
	/**
	 * The result string from each confirmation service starts with "true" and a slash on success.
	 */
	Handler setAfterPayHandler=new Handler(){
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg){
			if (pd != null && pd.isShowing())
				pd.dismiss();
			// On success, the extra is the server string plus money and orderNo: "true/X" with
			// "20.00" and "A/B" becomes "true/X/20.00/A/B".
			if(msg.obj.toString().split("/")[0].equals("true")){
				Intent it = new Intent(PayTypeAvtivity.this,PayResultActivity.class);
				it.putExtra("result", msg.obj.toString()+"/"+money+"/"+orderNo);
				startActivity(it);
				finish();
				overridePendingTransition(0, 0);
				
				// The open dialog is dismissed after finish() has been called; payIndex picks
				// which one, and cases 3 and 4 have no dialog here.
				switch(payIndex){
				case 0:
					if(customDialog!=null&&customDialog.isShowing())
						customDialog.dismiss();
					break;
				case 1:
					if(accountCustomDialog!=null&&accountCustomDialog.isShowing())
						accountCustomDialog.dismiss();
					break;
				case 2:
					if(cardCustomDialog!=null&&cardCustomDialog.isShowing())
						cardCustomDialog.dismiss();
					break;
				}
			}else if(msg.obj.equals("false")){
				toast=Toast.makeText(getApplicationContext(), "抱歉，支付失败", Toast.LENGTH_SHORT);
				toast.show();
			}else{
				toast=Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	};

	/**
	 * Receives the raw Alipay result string on the main thread; only status "9000" goes on to
	 * server confirmation.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			PayResult payResult;
			payResult = new PayResult((String) msg.obj);
			// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
			if (TextUtils.equals(resultStatus, "9000")) {
				// 通知更改订单状态
				pd = new MyProgressDialog(PayTypeAvtivity.this);
				if (pd != null) {
					pd.setCancelable(false);
					pd.show();
				}
				// A successful Alipay payment is then reported to AliPortPay, whose reply takes
				// the same path through setAfterPayHandler.
				new Thread(new AliPayThread()).start();
			} else {
				// 判断resultStatus 为非“9000”则代表可能支付失败
				// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
				if (TextUtils.equals(resultStatus, "8000")) {
					toast = Toast.makeText(PayTypeAvtivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT);
					toast.show();

				} else {
					// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
					if (TextUtils.equals(resultStatus, "6002")) {
						toast = Toast.makeText(PayTypeAvtivity.this, "网络异常",
								Toast.LENGTH_SHORT);
						toast.show();
					} else {
						toast = Toast.makeText(PayTypeAvtivity.this, "支付失败",
								Toast.LENGTH_SHORT);
						toast.show();
					}
				}
			}
		};
	};
	
	/**
	 * The constructor is private, so only this activity creates it. Keys and values are parallel
	 * lists, and each index pairs a parameter name with its value.
	 */
	public class LoadPayMessageThread implements Runnable{
		private String addressId;
		private LoadPayMessageThread(String addressId){
			this.addressId=addressId;
		}
		@Override
		public void run() {
			Message message=new Message();
			List<String> key=new ArrayList<String>();
			key.add("areaId");
			key.add("memberId");
			key.add("orderNo");
			key.add("addressId");
			List<String> values=new ArrayList<String>();
			// Area and member ids are read from stored cookies on each call instead of being kept
			// in fields.
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			values.add(new CookieHandle().showCookie(getApplicationContext(), "MemberId"));
			values.add(orderNo);
			values.add(addressId);
			SoapObject so=new Public_CallWebService("LoadPayMessage").returnData(key, values);
			// The parsed list goes to loadPayMessageHandler as msg.obj, which casts it back to
			// ArrayList<ReveiveInfo>.
			message.obj=new PublicServiceXMLParse().XMLParsePayMessage(so);
			loadPayMessageHandler.sendMessage(message);
		}
	}
	
	/**
	 * Sends only the order, member and area ids; used for cash on delivery, where no money changes
	 * hands in the app.
	 */
	public class SetAfterPayThread implements Runnable{
		@Override
		public void run() {
			Message message=new Message();
			List<String> key=new ArrayList<String>();
			key.add("orderNo");
			key.add("memberId");
			key.add("areaId");
			List<String> values=new ArrayList<String>();
			values.add(orderNo);
			values.add(new CookieHandle().showCookie(getApplicationContext(), "MemberId"));
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			message.obj=new Public_CallWebService("SetAfterPay").isSucceed(key, values);
			setAfterPayHandler.sendMessage(message);
		}
	}
	
	/**
	 * Sends the account password and the amount text for the server to debit; the local balance
	 * check has already run.
	 */
	public class GiftAccountPayThread implements Runnable{
		private String accountPwd;
		private GiftAccountPayThread(String accountPwd){
			this.accountPwd=accountPwd;
		}
		@Override
		public void run() {
			Message message=new Message();
			List<String> key=new ArrayList<String>();
			key.add("orderNo");
			key.add("memberId");
			key.add("payPwd");
			key.add("money");
			key.add("areaId");
			List<String> values=new ArrayList<String>();
			values.add(orderNo);
			values.add(new CookieHandle().showCookie(getApplicationContext(), "MemberId"));
			values.add(accountPwd);
			values.add(money);
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			message.obj=new Public_CallWebService("GiftAccountPay").isSucceed(key, values);
			setAfterPayHandler.sendMessage(message);
		}
	}
	
	/**
	 * Sends the card number, card password and amount; no balance check is done for cards before
	 * this call.
	 */
	public class GiftCardPayThread implements Runnable{
		private String cardNo;
		private String cardPwd;
		private GiftCardPayThread(String cardNo,String cardPwd){
			this.cardNo=cardNo;
			this.cardPwd=cardPwd;
		}
		@Override
		public void run() {
			Message message=new Message();
			List<String> key=new ArrayList<String>();
			key.add("orderNo");
			key.add("memberId");
			key.add("cardNo");
			key.add("cardPwd");
			key.add("money");
			key.add("areaId");
			List<String> values=new ArrayList<String>();
			values.add(orderNo);
			values.add(new CookieHandle().showCookie(getApplicationContext(), "MemberId"));
			values.add(cardNo);
			values.add(cardPwd);
			values.add(money);
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			message.obj=new Public_CallWebService("GiftCardPay").isSucceed(key, values);
			setAfterPayHandler.sendMessage(message);
		}
	}
	
	/**
	 * ali pay thread
	 */
	public class AliPayThread implements Runnable{
		@Override
		public void run() {
			// Like SetAfterPayThread but calls AliPortPay, and it runs only after Alipay has
			// returned status "9000".
			Message message=new Message();
			List<String> key=new ArrayList<String>();
			key.add("orderNo");
			key.add("memberId");
			key.add("areaId");
			List<String> values=new ArrayList<String>();
			values.add(orderNo);
			values.add(new CookieHandle().showCookie(getApplicationContext(), "MemberId"));
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			message.obj=new Public_CallWebService("AliPortPay").isSucceed(key, values);
			setAfterPayHandler.sendMessage(message);
		}
	}
}
