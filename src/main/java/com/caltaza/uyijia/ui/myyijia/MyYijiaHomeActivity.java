/*
 * Shows the signed-in member's account screen, or sends a visitor who is not signed in to the
 * login screen and closes. When signed in, it shows a non-cancelable progress dialog and starts a
 * background Runnable that calls the LoadMyMessage web service with the stored member id. That
 * Runnable posts the reply to a Handler on the main thread, which fills the header views, keeps
 * rebate and balance for the account screen, and closes the dialog. An option list opens the
 * account, order, collect, footprint, terms and about screens. The exit image logs out but keeps
 * the area cookie.
 */
package com.caltaza.uyijia.ui.myyijia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.image.load.ImageLoader;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.MyYijiaHomeAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.MyYijia_CallWebService;
import com.caltaza.uyijia.basedao.ToolsClass;
import com.caltaza.uyijia.ui.HomeActivity;
import com.garrario.custom.controls.MyApplication;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;
import com.garrario.custom.controls.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class MyYijiaHomeActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Created and shown only on the signed-in path; the Handler checks it for null before
	 * dismissing it.
	 */
	private MyProgressDialog pd;
	/**
	 * Keeps "0" until a successful reply arrives, so opening the account screen before loading
	 * ends passes "0".
	 */
	private String rebate = "0";
	private String balance = "0";
	/**
	 * Built with no Looper argument while the activity is constructed, so it handles messages on
	 * the main thread and may touch views.
	 */
	Handler loadMyMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The reply is "0" on failure, or none when the call failed; otherwise it is
			// comma-separated as name, head image URL, balance, privilege, integral, gold, rebate.
			// At least seven fields are needed.
			String str = (String) msg.obj;
			if (str != null && !"0".equals(str)) {
				String[] msgStr = str.split(",");

				RoundImageView riv_yijia_head = (RoundImageView) findViewById(R.id.riv_yijia_head);
				TextView tv_myyijia_account_member_name = (TextView) findViewById(R.id.tv_myyijia_account_member_name);
				TextView tv_myyijia_account_balance = (TextView) findViewById(R.id.tv_myyijia_account_balance);
				TextView tv_myyijia_account_privilege = (TextView) findViewById(R.id.tv_myyijia_account_privilege);
				TextView tv_myyijia_account_integral = (TextView) findViewById(R.id.tv_myyijia_account_integral);
				TextView tv_myyijia_account_gold = (TextView) findViewById(R.id.tv_myyijia_account_gold);

				// A new loader is created for each reply; the URL is field 1 of the split reply.
				new ImageLoader(getApplicationContext(), true).DisplayImage(
						msgStr[1], riv_yijia_head);
				tv_myyijia_account_member_name.setText(msgStr[0]);
				tv_myyijia_account_balance.setText(msgStr[2]);
				tv_myyijia_account_privilege.setText(msgStr[3]);
				tv_myyijia_account_integral.setText(msgStr[4]);
				tv_myyijia_account_gold.setText(msgStr[5]);
				rebate = msgStr[6];
				// Field 2 is both shown and kept, so the account screen gets the same balance the
				// header displays.
				balance = msgStr[2];
			}

			// Runs whether or not the reply parsed, so a failed or "0" reply still releases the
			// blocking dialog.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		}
	};

	// 界面初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myyijia_home);
		new MyTabHostShow(this).ShowTabHost(R.id.tv_myyijia);

		// 判断是否已登录。
		if (new CookieHandle().showCookie(this, "MemberId") == null) {
			// 跳转登陆界面
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			// The layout id is passed as an extra; finish() below removes this screen, so Back
			// from login does not return here.
			intent.putExtra("layout", R.layout.activity_myyijia_home);
			startActivity(intent);
			finish();
		} else {
			pd = new MyProgressDialog(this);
			if (pd != null) {
				// Not cancelable, so the user waits until the Handler dismisses it after the web
				// call returns.
				pd.setCancelable(false);
				pd.show();
			}
			// 开始加载用户信息
			new Thread(new LoadMyMessageThread()).start();

			// 退出
			ImageView iv_myyijia_home_exit = (ImageView) findViewById(R.id.iv_myyijia_home_exit);
			int screenWidth = this.getWindowManager().getDefaultDisplay()
					.getWidth();
			// Passes the display width less 40, plus fixed numbers, to ToolsClass, which sets the
			// exit image's size or position.
			new ToolsClass().setDynamicImage(iv_myyijia_home_exit, 0, screenWidth
					- 40, 684, 90);
			iv_myyijia_home_exit.setOnClickListener(this);

			// 选项
			String[] optionName = { "账户管理", "我的订单", "我的收藏", "我的足迹", "意见反馈", "服务条款",
					"关于U宜佳" };
			ListView lv_myyijia_option = (ListView) findViewById(R.id.lv_myyijia_option);
			// The names and icons are matched by index, and the click switch below relies on this
			// same order.
			MyYijiaHomeAdapter myhAdapter = new MyYijiaHomeAdapter(this,
					optionName, new int[] { R.drawable.myyijia_home_account,
							R.drawable.myyijia_home_order,
							R.drawable.myyijia_home_collect,
							R.drawable.myyijia_home_footprint,
							R.drawable.myyijia_home_suggest,
							R.drawable.myyijia_home_clause,
							R.drawable.myyijia_home_about });
			lv_myyijia_option.setAdapter(myhAdapter);

			// The list's height is set from its rows through ToolsClass after the adapter is
			// attached, since it needs the rows to exist.
			new ToolsClass().setListViewHeightBasedOnChildren(lv_myyijia_option);

			lv_myyijia_option.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = null;
					// Each case handles the row of the same index in optionName, for example 2 for
					// the collect row and 3 for the footprint row.
					switch (position) {
					case 0:
						intent = new Intent(MyYijiaHomeActivity.this,
								MyAccountActivity.class);
						// Sends the values last stored by the Handler, or the "0" defaults if no
						// reply has arrived.
						intent.putExtra("rebate", rebate);
						intent.putExtra("balance", balance);
						break;
					case 1:
						intent = new Intent(MyYijiaHomeActivity.this,
								MyOrdersActivity.class);
						break;
					case 2:
						intent = new Intent(MyYijiaHomeActivity.this,
								MyTrackCollectActivity.class);
						intent.putExtra("titleName", "我的收藏");
						// The collect and footprint rows open the same activity, with "type" set
						// to 2 or 3 to tell them apart.
						intent.putExtra("type", 2);
						break;
					case 3:
						intent = new Intent(MyYijiaHomeActivity.this,
								MyTrackCollectActivity.class);
						intent.putExtra("titleName", "我的足迹");
						intent.putExtra("type", 3);
						break;
					case 5:
						intent = new Intent(MyYijiaHomeActivity.this,
								UyijaCopyrightActivity.class);
						intent.putExtra("title", "服务条款");
						// The terms are sent as an HTML string in the "text" extra, with "&nbsp;"
						// runs used for indentation.
						intent.putExtra(
								"text",
								"<div class=\"HelpContent\"><h3>&nbsp;&nbsp;服务承诺</h3><h3>&nbsp;&nbsp;1.正品保障</h3><p>&nbsp;&nbsp;&nbsp;&nbsp;U宜佳严格挑选授权供应商，所有销售商品均为正品行货，请您放心选购。</p><p>&nbsp;&nbsp;&nbsp;&nbsp;如出现非正品情况，您可以凭质检部门出具的鉴定函，通过“投诉建议”提交申请。经客服核实确认后，将退还您为该商品支付的金额，并按照该商品的金额给予三倍返利至您的U宜佳账户。</p><h3>&nbsp;&nbsp;2.先行赔付</h3><p>&nbsp;&nbsp;&nbsp;&nbsp;如您购买U宜佳商品，在确认收货后7天内发生质量问题（生鲜类商品当日），您可电话联系U宜佳客服，经U宜佳核实并认定属实后，将对您进行先行赔付。</p><h3>&nbsp;&nbsp;3.\t7天无理由退换货</h3><p>&nbsp;&nbsp;&nbsp;&nbsp;自您实际收到货物日期起7日内（以实际收货日期为准），只要未使用，未破坏原包装，且不影响二次销售的情况下，您可在线发起退货，可以全额退款。该条款生鲜类商品除外。</p><h3>&nbsp;&nbsp;4.准时送达</h3><p>&nbsp;&nbsp;&nbsp;&nbsp;U宜佳商品严格按照规定的送货时间到达，若由于U宜佳原因未能准时送达，您可通过“投诉建议”提交申请；经客服核实确认后，将按照您的订单额双倍赔付至您的U宜佳账户中。</p></div>");
						break;
					case 6:
						intent = new Intent(MyYijiaHomeActivity.this,
								UyijaCopyrightActivity.class);
						intent.putExtra("title", "关于U宜佳");
						// 關於我們文字
						intent.putExtra(
								"text",
								"<p>&nbsp;&nbsp;&nbsp;&nbsp;示例数码集团成立于2011年5月，位于示例市某开发区。公司前身为样例数码集团，范例数码集团，具有丰富的从业经验和专业的研发技术。目前，公司主营软件开发和销售，并于2012年11月份顺利通过了CMMI认证。</p><p>&nbsp;&nbsp;&nbsp;&nbsp;示例数码集团倡导“专业、务实、高效、创新”的企业精神，具有优良的工作环境和良好的内部机制及激励机制，吸引了一大批年轻实干的高素质人才。公司一方面引进所需的人才，另一方面实现人才的多方面交流，加强和高校的合作，将产学研一体化，打造最具竞争力的人才结构和发展模式。公司不仅拥有一批素质优、学历高、能力强的开发团队，还配有一批拓展能力强、业务精通的销售人员。</p><p>&nbsp;&nbsp;&nbsp;&nbsp;公司在发展过程中，一直坚持产学研相结合，与北京大学、北大青鸟等高校和辅导机构建立了长期技术合作关系和人才输送体系。公司聘请软件研发专家王小明博士担任技术总监，负责尖端技术攻关，提升公司创新实力。</p><p>&nbsp;&nbsp;&nbsp;&nbsp;示例数码集团采取网络、展会等方式来拓展公司业务，并采用以销定产、零库存的模式运营。全面掌握市场动态，了解客户需求，为他们量身定制产品。示例数码集团以技术创新为突破口，培育企业的扩张力。从2012年末到2013年初，公司将在南京、无锡、杭州等重点城市设立分公司，逐步扩大产品的销售市场，增加销售额。</p><p>&nbsp;&nbsp;&nbsp;&nbsp;U宜佳示例数码集团继U菜吧有机销售平台之后新开发的网站，是一个销售平价蔬菜水果、肉禽蛋奶、粮油副食、休闲零食、酒水茶饮、滋补保健等一百多个品种的网络平台。U宜佳采用便捷的集中批发——集中送货模式，以团购的价格配送给每一位客户，它的价格比一般的小型超市和农贸市场价格低。在这里，你可以方便快捷地买到物美价廉的产品。</p><p>&nbsp;&nbsp;&nbsp;&nbsp;U宜佳支持满10元即免费送货上门，并且支持货到付款的方式，让您买的放心。同时，U宜佳定期推出聚便宜、抢乐购等活动，以更低的价格回馈广大客户。</p><p>&nbsp;&nbsp;&nbsp;&nbsp;后期开发的叫外卖模块、便民服务模块更是引领潮流，给大家的生活带来更多的便捷。</p>");
						break;
					default:
						break;
					}
					// A position with no case leaves intent null, so the click does nothing.
					if (intent != null) {
						startActivity(intent);
						// Passing 0 for both animations switches screens without a transition.
						overridePendingTransition(0, 0);
					}
				}
			});
		}
	}

	/**
	 * Only the exit image registers this listener. All cookies are cleared, which logs the member
	 * out, and then AreaId alone is written back so the chosen area survives.
	 */
	@Override
	public void onClick(View v) {
		// 删除页面状态
		String AreaId = new CookieHandle().showCookie(
				getApplicationContext(), "AreaId");
		new CookieHandle().removeCookie(getApplicationContext());
		new CookieHandle().addCookie(getApplicationContext(), "AreaId",
				AreaId);
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown = false;
		// Back is consumed and exits the application through MyApplication instead of only closing
		// this activity; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyApplication.getInstance().exit();
			onKeyDown = true;
		} else {
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}

	/**
	 * Runs on a worker thread because the web call blocks, and it never touches views itself.
	 */
	private class LoadMyMessageThread implements Runnable {

		@Override
		public void run() {
			Message message = new Message();

			List<String> key = new ArrayList<String>();
			key.add("memberId");
			List<String> values = new ArrayList<String>();
			// The member id is read again from the cookie, which onCreate already found to be
			// non-null.
			values.add(new CookieHandle().showCookie(
					getApplicationContext(), "MemberId"));

			// The result may be null or "0"; the Handler treats both as failure and leaves the "0"
			// defaults.
			message.obj = new MyYijia_CallWebService("LoadMyMessage")
					.isSucceed(key, values);
			// Hands the result to the main thread, where the views are filled.
			loadMyMessageHandler.sendMessage(message);
		}

	}
}
