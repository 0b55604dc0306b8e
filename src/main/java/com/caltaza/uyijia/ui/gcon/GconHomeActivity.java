/*
 * Home screen for a deals catalogue that sizes a row of banner images, shows a category grid and
 * pages in recommended products from a SOAP service. onCreate lays out the static parts, shows a
 * blocking progress dialog and starts SingleRecomThread with offset 0. The thread calls
 * LoadGcProducts, parses the reply and posts it to singleRecomHandler, which builds the product
 * grid for offset 0 and appends for any other offset. The shared isData flag lets the scroll
 * view's touch listener request the next page only after the previous reply has arrived and more
 * data may exist.
 */
package com.caltaza.uyijia.ui.gcon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.GconHomeGridItemAdapter;
import com.caltaza.uyijia.adapter.GconProListItemAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.GCON_CallWebService;
import com.caltaza.uyijia.basedao.GconServiceXMLParse;
import com.caltaza.uyijia.basedao.ToolsClass;
import com.caltaza.uyijia.info.GconProListInfo;
import com.caltaza.uyijia.ui.CatesDialogActivity;
import com.garrario.custom.controls.MyGridView;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
* 类名称：GconHomeActivity.java
*/

public class GconHomeActivity extends Activity implements View.OnClickListener{
	private GconProListItemAdapter gpliAdapter;
	private MyGridView mgv_gcon_home_single_recom;
	private MyProgressDialog pd;
	private ProgressBar progressBar;
	private TextView footview_text;
	private Toast toast;
	/**
	 * Screen width in pixels; set in onCreate before setDynamicImage and the first load, since
	 * both image scaling and the product adapter use it.
	 */
	int widths = 0;
	/**
	 * True only while a page has arrived and more may follow; cleared when a request starts or an
	 * empty page comes back, so it also stops overlapping requests.
	 */
	private boolean isData = false;//判断数据是不是已经全部更新
	/**
	 * Accumulates every loaded product; product clicks index into it by grid position.
	 */
	private ArrayList<GconProListInfo> datas = new ArrayList<GconProListInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gcon_home);
		
		new MyHeadShow(GconHomeActivity.this).ShowHead(0xFFD41934,"聚便宜");
		new MyTabHostShow(GconHomeActivity.this).ShowTabHost(-1);
		
		ImageView iv_this_classify = (ImageView)findViewById(R.id.iv_this_classify);
		iv_this_classify.setOnClickListener(this);
		
		widths = getWindowManager().getDefaultDisplay().getWidth();
		setDynamicImage();
		
		toast = new Toast(GconHomeActivity.this);
		pd = new MyProgressDialog(GconHomeActivity.this);
		// Not cancelable by the user; only the first-page branch of the handler dismisses it.
		if(pd != null)
		{
			pd.setCancelable(false);
			pd.show();
		}
		//获取单品推荐数据
		new Thread(new SingleRecomThread(0)).start();
		
		//页脚控件
		progressBar = (ProgressBar)findViewById(R.id.footer_loading);
		footview_text = (TextView)findViewById(R.id.footview_text);
		progressBar.setVisibility(View.VISIBLE);
		footview_text.setVisibility(View.VISIBLE);
		footview_text.setText("正在加载...");
		//监听下拉到底部时触发载入更多操作
		final ScrollView sv_gcon_home_scroll = (ScrollView)findViewById(R.id.sv_gcon_home_scroll);
		sv_gcon_home_scroll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Bottom detection compares the visible bottom edge with the content height, e.g.
				// scrollY 1200 plus view height 1800 equals child height 3000.
				int scrollY = v.getScrollY();
				int height = v.getHeight();
				int scrollViewMeasuredHeight = sv_gcon_home_scroll.getChildAt(0).getMeasuredHeight();
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					if((scrollY + height) == scrollViewMeasuredHeight)
					{
						//判断是否可以加载数据
						if(isData)
						{
							// The next offset is the number of items already shown, e.g. 20 after
							// one page of 20. Clearing isData right after stops a second touch
							// from firing a duplicate request before the reply.
							new Thread(new SingleRecomThread(mgv_gcon_home_single_recom.getCount())).start();
							isData = false;
							progressBar.setVisibility(View.VISIBLE);
							footview_text.setVisibility(View.VISIBLE);
							footview_text.setText("正在加载...");
						}
						
					}
				}
					// Returning false leaves normal scrolling to the ScrollView.
					return false;
				}
		});
	}
	
	/**Handler 处理更新数据并更新UI**/
	Handler singleRecomHandler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) 
		{
			ArrayList<GconProListInfo> data = (ArrayList<GconProListInfo>)msg.obj;
			// arg1 carries the request offset: 0 means first page, anything else an appended page.
			switch(msg.arg1)
			{
			case 0:
				// The grid is looked up here, not in onCreate; the touch listener reads its count
				// only when isData is true, which first happens below.
				mgv_gcon_home_single_recom = (MyGridView)findViewById(R.id.mgv_gcon_home_single_recom);
				mgv_gcon_home_single_recom.setHaveScrollbar(true);
				// datas becomes the same list handed to the adapter.
				datas = data;
				gpliAdapter = new GconProListItemAdapter(GconHomeActivity.this, data, widths, false);
				mgv_gcon_home_single_recom.setAdapter(gpliAdapter);
				isData = true;
				if(pd != null && pd.isShowing())
				{
					pd.dismiss();
				}
				break;
			default:
				// An empty or null page marks the end; isData stays false, so no further loads are
				// started.
				if(data != null && data.size() > 0)
				{
					for(GconProListInfo gconProListInfo : data)
					{
						datas.add(gconProListInfo);
					}
					//更新数据
					gpliAdapter.addItem(datas);
					gpliAdapter.notifyDataSetChanged();
					isData = true;
				}else{
					isData = false;
					progressBar.setVisibility(View.GONE);
					footview_text.setVisibility(View.VISIBLE);
					footview_text.setText("----已全部加载----");
				}
				
			}
			// After a successful page the footer switches from the loading text to the pull-up
			// prompt.
			if(isData)
			{
				progressBar.setVisibility(View.GONE);
				footview_text.setVisibility(View.VISIBLE);
				footview_text.setText("上拉加载更多");
			}
			
			// Reattached on every message; it reads datas at click time, so a position always maps
			// into the full accumulated list.
			mgv_gcon_home_single_recom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
				{
					Intent intent = new Intent(GconHomeActivity.this,GconMainDetailedActivity.class);
					intent.putExtra("backColor", 0xFFD41934);
					intent.putExtra("type", -3);
					intent.putExtra("pId", datas.get(position).getProductId());
					startActivityForResult(intent, 0); 
					overridePendingTransition(0,0);
				}
			});
		}
	};
	
	/** 根据屏幕大小设置动态图片大小*/
	private void setDynamicImage(){
		ImageView iv_gcon_home_theme_a = (ImageView)findViewById(R.id.iv_gcon_home_theme_a);
		ImageView iv_gcon_home_theme_b = (ImageView)findViewById(R.id.iv_gcon_home_theme_b);
		ImageView iv_gcon_home_theme_c = (ImageView)findViewById(R.id.iv_gcon_home_theme_c);
		ImageView iv_gcon_home_theme_d = (ImageView)findViewById(R.id.iv_gcon_home_theme_d);
		
		ImageView iv_gcon_home_activity_a = (ImageView)findViewById(R.id.iv_gcon_home_activity_a);
		ImageView iv_gcon_home_activity_b = (ImageView)findViewById(R.id.iv_gcon_home_activity_b);
		ImageView iv_gcon_home_activity_c = (ImageView)findViewById(R.id.iv_gcon_home_activity_c);
		
		ImageView[] images = new ImageView[]{
				iv_gcon_home_theme_a,
				iv_gcon_home_theme_b,
				iv_gcon_home_theme_c,
				iv_gcon_home_theme_d,
				iv_gcon_home_activity_a,
				iv_gcon_home_activity_b,
				iv_gcon_home_activity_c
		};
		// Theme images get a target width of a quarter of the screen less 50 pixels, computed in
		// integer math before widening, e.g. 1080 gives 1030/4 = 257. A zero marks images scaled
		// by a ratio instead.
		double[] screenWidths = new double[]{
				(widths - 50)/4,
				(widths - 50)/4,
				(widths - 50)/4,
				(widths - 50)/4,
				0,
				0,
				0,
				widths
		};
		// Design sizes in pixels, paired by index with images so each image keeps its aspect
		// ratio.
		double[] originalWidths = new double[]{
				246,246,246,246,
				476,603,603,
				1080
		};
		double[] originalHeights = new double[]{
				246,246,246,246,
				526,262,262,
				344
		};
		for(int i = 0; i < images.length; i++)
		{
			// Nonzero entries scale to a fixed width; zero entries scale by screen width over
			// 1080, e.g. 0.667 on a 720-pixel screen.
			if(screenWidths[i] != 0){
				new ToolsClass().setDynamicImage(images[i], 0, screenWidths[i], originalWidths[i], originalHeights[i]);
			}else{
				new ToolsClass().setDynamicImage(images[i], widths / 1080.0, 0, originalWidths[i], originalHeights[i]);
			}
			
			// Every banner image routes taps to onClick, which picks the target by view id.
			images[i].setOnClickListener(this);
		}
		
		//分类加载
		MyGridView mgv_gcon_home_class = (MyGridView)findViewById(R.id.mgv_gcon_home_class);
		int[] imageClass = new int[]{
				R.drawable.gcon_home_class_a,
				R.drawable.gcon_home_class_b,
				R.drawable.gcon_home_class_c,
				R.drawable.gcon_home_class_d,
				R.drawable.gcon_home_class_e,
				R.drawable.gcon_home_class_f
		};
		// Indexed by grid position alongside cateName; the empty id makes that tile ignore taps,
		// as the length check below shows.
		final String[] cateId = new String[]{"7","11","","9","8","6"};
		final String[] cateName = new String[]{"美妆个护","服装专区","鞋帽箱包","酒水饮料","母婴玩具","汽车用品"};
		GconHomeGridItemAdapter ghgiAdapter = new GconHomeGridItemAdapter(GconHomeActivity.this, imageClass, widths);
		mgv_gcon_home_class.setAdapter(ghgiAdapter);
        
		mgv_gcon_home_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				if(cateId[position].length() > 0)
				{
					Intent intent = new Intent(getApplicationContext(),GconProListGridActivity.class);
					intent.putExtra("FirstCateId", "");
					intent.putExtra("SecendCateId", cateId[position]);
					intent.putExtra("CateName", cateName[position]);
					intent.putExtra("backColor", 0xFFD41934);
					intent.putExtra("type", -5);
					startActivity(intent);
					overridePendingTransition(0,0);
				}
			}		
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// toast holds the last shown Toast, so repeated taps replace the message rather than queue
		// it.
		toast.cancel();//取消运行中的其它Toast 
		switch(v.getId()){
		//4个主题
		case R.id.iv_gcon_home_theme_a:
			intent = new Intent(GconHomeActivity.this,GconProListGridActivity.class);
			intent.putExtra("type",1);
			intent.putExtra("CateName", "整点团");
			break;
		case R.id.iv_gcon_home_theme_b:
			intent = new Intent(GconHomeActivity.this,GconProListGridActivity.class);
			intent.putExtra("type",2);
			intent.putExtra("CateName", "聚优团");
			break;
		case R.id.iv_gcon_home_theme_c:
			intent = new Intent(GconHomeActivity.this,GconProListGridActivity.class);
			intent.putExtra("type",3);
			intent.putExtra("CateName", "量贩团");
			break;
		case R.id.iv_gcon_home_theme_d:
			intent = new Intent(GconHomeActivity.this,GconProListGridActivity.class);
			intent.putExtra("type",4);
			intent.putExtra("CateName", "明日惠");
			break;
		//中间3个和最后一个窗口
		case R.id.iv_gcon_home_activity_a:
			// This banner opens nothing and leaves intent null, so only the toast appears.
			toast=Toast.makeText(getApplicationContext(),  
	                "活动已结束", Toast.LENGTH_SHORT);  
			toast.show();
			break;
		case R.id.iv_gcon_home_activity_b:
			intent = new Intent(getApplicationContext(),GconProListGridActivity.class);
			intent.putExtra("FirstCateId", "");
			intent.putExtra("SecendCateId", "3");
			intent.putExtra("CateName", "全球惠");
			intent.putExtra("backColor", 0xFFD41934);
			intent.putExtra("type", -5);
			break;
		case R.id.iv_gcon_home_activity_c:
			intent = new Intent(getApplicationContext(),GconProListGridActivity.class);
			intent.putExtra("FirstCateId", "");
			intent.putExtra("SecendCateId", "2");
			intent.putExtra("CateName", "生活惠");
			intent.putExtra("backColor", 0xFFD41934);
			intent.putExtra("type", -5);
			break;
		case R.id.iv_this_classify:
			//分类页
			intent = new Intent(getApplicationContext(),CatesDialogActivity.class);
			intent.putExtra("backColor", 0xFFD41934);
			intent.putExtra("type", 4);
			intent.putExtra("page", 1);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left,  
					android.R.anim.slide_out_right);
			intent = null;
			break;
		}
		// Every branch except the two that null intent ends here with a no-animation transition.
		if(intent != null){
			startActivity(intent);
			overridePendingTransition(0,0);
		}
	}
	
	/**子线程获取首页单品推荐产品信息**/
	public class SingleRecomThread implements Runnable
	{
		/**
		 * Item offset for the request, also echoed back in arg1.
		 */
		private int start;
		private SingleRecomThread(int start) {
			this.start = start;
		}
		@Override
		public void run() {
			Message message = new Message();
			// Key and Value are parallel lists; each key pairs with the value at the same index,
			// so their order must match.
			List<String> Key = new ArrayList<String>();
			Key.add("hour");
			Key.add("areaId");
			Key.add("start");
			Key.add("rankId");
			
			List<String> Value = new ArrayList<String>();
			Value.add("-3");
			// Area id comes from the stored cookie value.
			Value.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));
			Value.add(start + "");
			Value.add("");
			
			GCON_CallWebService gcws_spb = new GCON_CallWebService("LoadGcProducts");
			SoapObject soap = gcws_spb.returnData(Key, Value);
			GconServiceXMLParse gsxmlP = new GconServiceXMLParse();
			message.obj = gsxmlP.XMLParseProductList(soap);
			// The offset travels with the result so the handler can tell the first page from later
			// ones.
			message.arg1 = start;
			// Sending through the handler moves the result to the main thread, where the views can
			// be changed.
			singleRecomHandler.sendMessage(message);
		}
	}
}
