/*
 * Lets the user enter a delivery address, either a new one or an edit of one passed in through the
 * intent extras, and sends it to a web service. On creation a background thread fetches the areas
 * for the AreaId cookie, and a handler on the UI thread fills three wheel pickers from that list.
 * Turning the wheels keeps proviceCityArea and the three ids in step, and the finish button copies
 * that text to the label. Saving checks the fields, then a second thread calls NewSendAddress or
 * UpdateSendAddress, and its handler closes the screen on a "true" reply or else shows a toast.
 */
package com.caltaza.uyijia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.WheelViewAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.PublicServiceXMLParse;
import com.caltaza.uyijia.basedao.Public_CallWebService;
import com.caltaza.uyijia.info.AreaInfo;
import com.garrario.custom.controls.MyTabHostShow;
import com.garrario.wheelview.OnWheelChangedListener;
import com.garrario.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.serialization.SoapObject;

/**
 * 新增、修改地址
 *
 */
public class NewAddressActivity extends Activity implements OnWheelChangedListener,View.OnClickListener {
	
	private Toast toast;
	
	// 提交的用户信息
	private String id="",name="",phone="",proviceCityArea="",address="";
	// 是不是默认地址
	private boolean isDefault = false;
	// 位置遍历ID
	private String provinceId = "",cityId = "",areaId = "";
	
	private EditText et_send_new_update_name,et_send_new_update_phone,et_send_new_update_areas;
	private LinearLayout ll_send_address_choose_city;
	private TextView tv_send_new_update_father;
	private CheckBox cb_address_checked;
	
	// 判断是新增还是修改
	private boolean isUpdate,isNewAddress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_address);
		new MyTabHostShow(this).ShowTabHost(-1);
		
		// A blank toast, so the first onClick can call cancel before any message has been shown.
		toast = new Toast(getApplicationContext());
		
		// If a key is absent, getString gives null; a null proviceCityArea fails the region check
		// on save until the picker is used.
		Bundle bundle = getIntent().getExtras();
		isUpdate = bundle.getBoolean("isUpdate");
		id = bundle.getString("id");
		name = bundle.getString("name");
		phone = bundle.getString("phone");
		proviceCityArea = bundle.getString("proviceCityArea");
		address = bundle.getString("address");
		isDefault = bundle.getBoolean("isDefault");
		isNewAddress = bundle.getBoolean("isNewAddress");
		
		ImageView iv_return_back = (ImageView) findViewById(R.id.iv_return_back);
		TextView tv_send_new_update_save = (TextView) findViewById(R.id.tv_send_new_update_save);
		TextView tv_send_new_update_cancel = (TextView) findViewById(R.id.tv_send_new_update_cancel);
		TextView tv_send_new_update_finish = (TextView) findViewById(R.id.tv_send_new_update_finish);
		TextView tv_shopcart_name = (TextView) findViewById(R.id.tv_shopcart_name);
		
		et_send_new_update_name = (EditText) findViewById(R.id.et_send_new_update_name);
		et_send_new_update_phone = (EditText) findViewById(R.id.et_send_new_update_phone);
		tv_send_new_update_father = (TextView) findViewById(R.id.tv_send_new_update_father);
		et_send_new_update_areas = (EditText) findViewById(R.id.et_send_new_update_areas);
		
		ll_send_address_choose_city = (LinearLayout) findViewById(R.id.ll_send_address_choose_city);
		cb_address_checked = (CheckBox) findViewById(R.id.cb_address_checked);
		
		iv_return_back.setOnClickListener(this);
		tv_send_new_update_save.setOnClickListener(this);
		tv_send_new_update_cancel.setOnClickListener(this);
		tv_send_new_update_finish.setOnClickListener(this);
		tv_send_new_update_father.setOnClickListener(this);
		
		// The area request is network work, so it runs off the UI thread; the wheels are built
		// only when loadAreaHandler receives the result.
		new Thread(new LoadAreaThread()).start();
		
		tv_shopcart_name.setText("新增地址");
	
		// Editing fills the form from the extras; the region label is filled later, in
		// loadAreaHandler.
		if(isUpdate){
			et_send_new_update_name.setText(name);
			et_send_new_update_phone.setText(phone);
			et_send_new_update_areas.setText(address);
			cb_address_checked.setChecked(isDefault);
			tv_shopcart_name.setText("修改地址");
		}
	}
	
	// 省市
	private ArrayList<AreaInfo> provinceData = new ArrayList<AreaInfo>();
	/**
	 * Filled only by loadAreaHandler; onClick and onChanged index into these lists, so they stay
	 * empty until the load returns.
	 */
	private ArrayList<AreaInfo> cityData = new ArrayList<AreaInfo>();
	private ArrayList<AreaInfo> areaData = new ArrayList<AreaInfo>();

	/**
	 * 此线程加载地址信息
	 *
	 */
	public class LoadAreaThread implements Runnable{
		@Override
		public void run() {
			// The parsed list travels in message.obj to the handler, which casts it back to
			// ArrayList<AreaInfo>.
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("areaId");
			List<String> values = new ArrayList<String>();
			// The area id stored in the cookie is sent as the single areaId parameter.
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));	
			SoapObject so = new Public_CallWebService("LoadArea").returnData(key, values);
			message.obj = new PublicServiceXMLParse().XMLParseArea(so);
			loadAreaHandler.sendMessage(message);
		}
	}
	
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	Handler loadAreaHandler = new Handler(){
		public void handleMessage(Message msg) {
			ArrayList<AreaInfo> data = (ArrayList<AreaInfo>)msg.obj;
			for(int i = 0;i < data.size(); i++){
				AreaInfo areaInfo = new AreaInfo();
				areaInfo.setId(data.get(i).getId());
				areaInfo.setName(data.get(i).getName());
				
				// Position decides the level: the first entry goes to the province list, the
				// second to the city list and every later one to the area list. So the province
				// and city wheels hold at most one item each; for entries P, C, A1, A2 the area
				// wheel shows A1 and A2.
				if(i == 0){
					provinceData.add(areaInfo);
				}else if(i == 1){
					cityData.add(areaInfo);
				}else{
					areaData.add(areaInfo);
				}
			}
			
			// 加上滚轮地址效果
			WheelView wv_address_choose_province = (WheelView) findViewById(R.id.wv_address_choose_province);
			wv_address_choose_province.setViewAdapter(new WheelViewAdapter(
					NewAddressActivity.this, provinceData));
			// All three wheels share this activity as listener, and onChanged tells them apart by
			// view id.
			wv_address_choose_province.addChangingListener(NewAddressActivity.this);
			wv_address_choose_province.setVisibleItems(5);
			wv_address_choose_province.setShadowColor(0xEFFFFFFF, 0x99FFFFFF, 0x00FFFFFF); 
			wv_address_choose_province.setWheelBackground(0xFFFFFFFF); 
			
			WheelView wv_address_choose_city = (WheelView) findViewById(R.id.wv_address_choose_city);
			wv_address_choose_city.setViewAdapter(new WheelViewAdapter(
					NewAddressActivity.this, cityData));
			wv_address_choose_city.addChangingListener(NewAddressActivity.this);
			wv_address_choose_city.setVisibleItems(5);
			wv_address_choose_city.setShadowColor(0xEFFFFFFF, 0x99FFFFFF, 0x00FFFFFF); 
			wv_address_choose_city.setWheelBackground(0xFFFFFFFF); 
			
			WheelView wv_address_choose_area = (WheelView) findViewById(R.id.wv_address_choose_area);
			wv_address_choose_area.setViewAdapter(new WheelViewAdapter(
					NewAddressActivity.this, areaData));
			wv_address_choose_area.addChangingListener(NewAddressActivity.this);
			wv_address_choose_area.setVisibleItems(5);
			wv_address_choose_area.setShadowColor(0xEFFFFFFF, 0x99FFFFFF, 0x00FFFFFF); 
			wv_address_choose_area.setWheelBackground(0xFFFFFFFF); 
			
			// When editing, the saved text is shown and the ids stay empty until the picker is
			// opened, so saving without it keeps the saved province, city and area.
			if(isUpdate){
				tv_send_new_update_father.setText(proviceCityArea);
			}
			
		}
	};

	/**
	 * Position the changed wheel reports; it indexes whichever list belongs to that wheel.
	 */
	private int pCurrent=0;

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		pCurrent = wheel.getCurrentItem();
		// The label text is rebuilt from the positions of all three wheels, but only the moved
		// wheel's id is updated. The ids of untouched wheels keep the values set when the picker
		// was opened.
		String provice = provinceData.get(((WheelView) findViewById(R.id.wv_address_choose_province)).getCurrentItem()).getName();
		String city = cityData.get(((WheelView) findViewById(R.id.wv_address_choose_city)).getCurrentItem()).getName();
		String area = areaData.get(((WheelView) findViewById(R.id.wv_address_choose_area)).getCurrentItem()).getName();
		switch (wheel.getId()) {
		case R.id.wv_address_choose_province:
			provice = provinceData.get(pCurrent).getName();
			provinceId = provinceData.get(pCurrent).getId();
			break;
		case R.id.wv_address_choose_city:
			city = cityData.get(pCurrent).getName();
			cityId = cityData.get(pCurrent).getId();
			break;
		case R.id.wv_address_choose_area:
			area = areaData.get(pCurrent).getName();
			areaId = areaData.get(pCurrent).getId();
			break;
		default:
			break;
		}
		
		// Each part is followed by two spaces.
		proviceCityArea = provice+"  "+city+"  "+area+"  ";
	}
	
	@Override
	public void onClick(View v) {
		// Hides any message still showing from an earlier click.
		toast.cancel();
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_return_back:
			intent = new Intent();
			intent.putExtra("isNewAddress", isNewAddress);
			// Back returns the isNewAddress flag received in the extras, and success returns false
			// instead. Both use RESULT_CANCELED, so the caller must read the extra rather than the
			// result code.
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.tv_send_new_update_save:
			// Fields are trimmed and checked in the order name, phone, region, detail, and only
			// the first empty one is reported. The region comes from the field set by the picker
			// or the extras, not from a view.
			name = et_send_new_update_name.getText().toString().trim();
			phone = et_send_new_update_phone.getText().toString().trim();
			address = et_send_new_update_areas.getText().toString().trim();
			isDefault = cb_address_checked.isChecked();
			if(name == null || name.length() <= 0){
				toast =Toast.makeText(getApplicationContext(), "收货人不能为空", Toast.LENGTH_SHORT);
				toast.show();
			}else if(phone == null || phone.length() <= 0){
				toast =Toast.makeText(getApplicationContext(), "收货电话不能为空", Toast.LENGTH_SHORT);
				toast.show();
			}else if(proviceCityArea == null || proviceCityArea.length() <= 0){
				toast =Toast.makeText(getApplicationContext(), "省市区不能为空", Toast.LENGTH_SHORT);
				toast.show();
			}else if(address == null || address.length() <= 0){
				toast =Toast.makeText(getApplicationContext(), "详细地址不能为空", Toast.LENGTH_SHORT);
				toast.show();
			}else{
				// 手机验证
				Pattern puserphone = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
				Matcher muserphone = puserphone.matcher(phone);
				if (!muserphone.matches()) {
					toast = Toast.makeText(getApplicationContext(), "请填写合法的手机号码", Toast.LENGTH_SHORT);
					toast.show();
				}else{
					// The request runs on its own thread; the form stays on screen until
					// newOrUpdateAddressHandler handles the reply.
					new Thread(new NewOrUpdateAddressThread()).start();
				}
			}
			break;
		case R.id.tv_send_new_update_father:
			// The picker opens once the areas are in.
			if(areaData.size() <= 0)
				break;
			ll_send_address_choose_city.setVisibility(View.VISIBLE);
			// Opening the picker sets the text and ids to the first entry of each list, so
			// finishing without turning a wheel still gives a complete selection.
			proviceCityArea = provinceData.get(0).getName()+"  "+cityData.get(0).getName()+"  "+areaData.get(0).getName()+"  ";
			provinceId = provinceData.get(0).getId();
			cityId = cityData.get(0).getId();
			areaId = areaData.get(0).getId();
			break;
		case R.id.tv_send_new_update_cancel:
			// Cancelling clears the selection, so a later save reports an empty region until the
			// picker is opened again; the label keeps its old text.
			ll_send_address_choose_city.setVisibility(View.GONE);
			proviceCityArea = "";
			provinceId = "";
			cityId = "";
			areaId = "";
			break;
		case R.id.tv_send_new_update_finish:
			ll_send_address_choose_city.setVisibility(View.GONE);
			// Only the label changes here; the ids were already set by opening the picker and by
			// onChanged.
			tv_send_new_update_father.setText(proviceCityArea);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 新增或者修改地址
	 *
	 */
	public class NewOrUpdateAddressThread implements Runnable{
		@Override
		public void run() {
			Message message = new Message();
			// 参数Key
			List<String> key = new ArrayList<String>();
			// Keys and values are paired by position, so id goes into both lists only when
			// editing: 9 pairs for an update, 8 for a new address.
			if(isUpdate)
				key.add("id");
			
			key.add("memberId");
			key.add("name");
			key.add("phone");
			key.add("province");
			key.add("city");
			key.add("areaId");
			key.add("address");
			key.add("isDefault");
			
			// 参数Value
			List<String> values = new ArrayList<String>();
			if(isUpdate)
				values.add(id);
			
			// The member id comes from the stored cookie, not from the extras.
			values.add(new CookieHandle().showCookie(getApplicationContext(), "MemberId"));
			values.add(name);
			values.add(phone);
			values.add(provinceId);
			values.add(cityId);
			values.add(areaId);
			values.add(address);
			// Concatenation turns the flag into the text "true" or "false".
			values.add(isDefault+"");
			
			// The value isSucceed returns goes to the handler unchanged in message.obj.
			if(isUpdate)
				message.obj = new Public_CallWebService("UpdateSendAddress").isSucceed(key, values);
			else
				message.obj = new Public_CallWebService("NewSendAddress").isSucceed(key, values);
			
			newOrUpdateAddressHandler.sendMessage(message);
		}
	}
	
	Handler newOrUpdateAddressHandler = new Handler(){
		public void handleMessage(Message msg) {
			// The reply is compared as text. No reply (a failed call) counts as "false"; anything
			// other than "true" or "false" is shown to the user as-is.
			if("true".equals(msg.obj)){
				Intent intent = new Intent();
				intent.putExtra("isNewAddress", false);	// 刷新地址列表，也就是是不是新增
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
				overridePendingTransition(0, 0);
			}else if(msg.obj == null || msg.obj.equals("false")){
				if(isUpdate)
					toast =Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT);
				else
					toast =Toast.makeText(getApplicationContext(), "新增失败", Toast.LENGTH_SHORT);
				toast.show();
			}else{
				toast =Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	};
}
