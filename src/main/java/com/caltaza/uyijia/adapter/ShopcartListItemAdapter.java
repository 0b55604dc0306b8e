/*
 * Shows shopping-cart rows with a checkbox, image, name, price, count and color, and opens detail
 * or edit screens from them. Check state lives in a static map keyed by position, which every
 * instance shares and each constructor resets. A static array, cbs, keeps the checkbox last bound
 * to each position so that other classes can reach both. Tapping the image opens
 * MainDetailedActivity. Tapping edit shows a progress dialog and runs ProductColorThread, which
 * picks a web service by product type, parses its color list and posts it to productColorHandler;
 * that handler opens DetailedChooseActivity. Color names are read as "color/areaId" split on "/".
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.load.ImageLoader;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.OVER_CallWebService;
import com.caltaza.uyijia.basedao.PJCS_CallWebService;
import com.caltaza.uyijia.basedao.PublicServiceXMLParse;
import com.caltaza.uyijia.basedao.SALE_CallWebService;
import com.caltaza.uyijia.info.ProductColorInfo;
import com.caltaza.uyijia.info.ShopcartInfo;
import com.caltaza.uyijia.ui.DetailedChooseActivity;
import com.caltaza.uyijia.ui.MainDetailedActivity;
import com.garrario.custom.controls.MyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class ShopcartListItemAdapter extends BaseAdapter {
	private ArrayList<ShopcartInfo> data;
	private Activity context;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	/**
	 * Static, so every adapter instance and the static getter and setter see the same map;
	 * building a new adapter wipes earlier checks.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	private MyProgressDialog pd;
	/**
	 * Sized to the list at construction; getView fills each position's slot with the checkbox of
	 * the row now showing it.
	 */
	public static CheckBox[] cbs;
	
	public ShopcartListItemAdapter(Activity context, ArrayList<ShopcartInfo> data) {
		mInflater = LayoutInflater.from(context); 
		mImageLoader = new ImageLoader(context, true);
		this.data = data;
		this.context = context;
		
		// The map must exist and data must be set before initSelected runs, because it loops over
		// getCount and writes into getIsSelected.
		isSelected = new HashMap<Integer, Boolean>();
		initSelected(false);
		cbs = new CheckBox[data.size()];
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
		ViewHolders holder = null;
		if (convertView == null) {
			holder = new ViewHolders();
			convertView = mInflater.inflate(R.layout.shopcart_list_item, null);
			
			holder.cb_shopcart_checked = (CheckBox) convertView.findViewById(R.id.cb_shopcart_checked);
            holder.iv_shopcart_image = (ImageView) convertView.findViewById(R.id.iv_shopcart_image);
            holder.tv_shopcart_list_name = (TextView) convertView.findViewById(R.id.tv_shopcart_list_name);
            holder.tv_shopcart_list_price = (TextView) convertView.findViewById(R.id.tv_shopcart_list_price);
            holder.tv_shopcart_list_number = (TextView) convertView.findViewById(R.id.tv_shopcart_list_number);
            holder.tv_shopcart_list_color = (TextView) convertView.findViewById(R.id.tv_shopcart_list_color);
            holder.tv_shopcart_list_edit = (TextView) convertView.findViewById(R.id.tv_shopcart_list_edit);
            
            convertView.setTag(holder);
            // Both branches record the checkbox, since a recycled row now stands for a new
            // position.
            cbs[position] = holder.cb_shopcart_checked;
		}else{
			holder = (ViewHolders) convertView.getTag();
			cbs[position] = holder.cb_shopcart_checked;
		}
		
		mImageLoader.DisplayImage(data.get(position).getImage(), holder.iv_shopcart_image);
		holder.tv_shopcart_list_name.setText(data.get(position).getProductName());
		holder.tv_shopcart_list_price.setText("￥"+data.get(position).getProductPrice());
		holder.tv_shopcart_list_number.setText("x"+data.get(position).getNumber());
		// Only the part before the first "/" is shown, so "Red/12" reads as 颜色：Red.
		holder.tv_shopcart_list_color.setText("颜色："+data.get(position).getColorName().split("/")[0]);
		// Unboxes the map entry, so the map needs an entry for every position; initSelected
		// provides these for the size at construction.
		holder.cb_shopcart_checked.setChecked(getIsSelected().get(position));
		holder.iv_shopcart_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MainDetailedActivity.class);
				// Types 1, 2 and 3 each set their own header color, and type 3 also passes the
				// area id found after the "/". Any other type sends no color.
				if (data.get(position).getType().equals("1")) {
					intent.putExtra("backColor", 0xFF68B92E);
				}else if(data.get(position).getType().equals("2")){
					intent.putExtra("backColor", Color.BLACK);
				}else if(data.get(position).getType().equals("3")){
					intent.putExtra("backColor", 0xFF7D502F);
					intent.putExtra("toAreaId", data.get(position).getColorName().split("/")[1]);
				}
				// The type string must parse as an integer here.
				intent.putExtra("type", Integer.parseInt(data.get(position).getType()));
				intent.putExtra("pId", data.get(position).getProductId());
				
				// Request code 0 lets the activity receive a result back from the detail screen.
				context.startActivityForResult(intent, 0);
				context.overridePendingTransition(0, 0);
			}
		});
		//编辑
		holder.tv_shopcart_list_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Not cancelable, so the user waits until the handler dismisses it once the color
				// load finishes.
				pd = new MyProgressDialog(context);
				if (pd != null) {
					pd.setCancelable(false);
					pd.show();
				}
				
				new Thread(new ProductColorThread(position)).start();
			}
		});
		
		return convertView;
	}
	
	/**
	 * Bound to the thread that builds the adapter. It runs after ProductColorThread posts, closes
	 * the dialog and opens the color choice screen using the row's current data.
	 */
	Handler productColorHandler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			ArrayList<ProductColorInfo> dataColor = (ArrayList<ProductColorInfo>) msg.obj;
			int index = msg.arg1;
			
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			
			Intent intent = new Intent(context, DetailedChooseActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", dataColor);
			intent.putExtras(bundle);
			
			// The cart row id, product id, image, price, stock, type and count travel with the
			// parsed colors so the choose screen can edit this entry; type 3 rows also pass the
			// area id.
			intent.putExtra("sId", data.get(index).getId());
			intent.putExtra("pId", data.get(index).getProductId());
			intent.putExtra("image", data.get(index).getImage());
			intent.putExtra("productPrice", data.get(index).getProductPrice());
			intent.putExtra("stock", data.get(index).getStock());
			intent.putExtra("type", Integer.parseInt( data.get(index).getType()) );
			if (data.get(index).getType().equals("3") ) {
				intent.putExtra("toAreaId", data.get(index).getColorName().split("/")[1]);
			}
			
			intent.putExtra("number", data.get(index).getNumber());
			// Only the color part before "/" is passed as the current color.
			intent.putExtra("color", data.get(index).getColorName().split("/")[0]);
			
			context.startActivityForResult(intent, 0);
			context.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
		};
	};
	public class ProductColorThread implements Runnable{
		private int index;
		
		private ProductColorThread(int index){
			this.index = index;
		}
		
		@Override
		public void run() {
			Message message = new Message();
			SoapObject so = null;
			
			List<String> key = new ArrayList<String>();
			key.add("pId");
			key.add("AreaId");
			
			List<String> values = new ArrayList<String>();
			values.add(data.get(index).getProductId());
			values.add(new CookieHandle().showCookie(context, "AreaId"));
			
			switch (Integer.parseInt(data.get(index).getType())) {
			case 1:
				so = new PJCS_CallWebService("LoadPJCSProductColor").returnData(key, values);
				break;
			case 2:
				so = new OVER_CallWebService("LoadOVERProductColor").returnData(key, values);
				break;
			case 3:
				// Type 3 swaps the cookie value for the area id held in the color name, so
				// "Red/12" sends AreaId = 12.
				values.remove(values.size()-1);
				values.add(data.get(index).getColorName().split("/")[1]);
				so = new SALE_CallWebService("LoadSALEProductColor").returnData(key, values);
				break;
			}
			
			// The parse runs whatever the switch chose, and arg1 tells the handler which row
			// asked.
			message.obj = new PublicServiceXMLParse().XMLParseProductColor(so);
			message.arg1 = index;
			productColorHandler.sendMessage(message);
		}
	}
	
	/**
	 * Sets every position from 0 to getCount()-1 in the shared map to the same check state,
	 * without redrawing.
	 */
	public void initSelected(boolean isChecked){
		for (int i = 0; i < getCount(); i++) {
			getIsSelected().put(i, isChecked);
		}
	}
	
	public static HashMap<Integer, Boolean> getIsSelected() {
	    return isSelected;
	}
	
	/**
	 * Replaces the map that all instances share; getView then reads checks from the new one.
	 */
	public  static void setIsSelected(HashMap<Integer, Boolean> isSelecteds) {
	     ShopcartListItemAdapter.isSelected = isSelecteds;
	}

	public static class ViewHolders {
		public CheckBox cb_shopcart_checked;
		ImageView iv_shopcart_image;
		TextView tv_shopcart_list_name;
		TextView tv_shopcart_list_price;
		TextView tv_shopcart_list_number;
		TextView tv_shopcart_list_color;
		TextView tv_shopcart_list_edit;
	}

}
