/*
 * Shows a brand list grouped by first letter. onCreate shows a blocking progress dialog and starts
 * LoadOverBrandsThread, which fetches and parses the brand list off the main thread and posts it
 * to loadOverBrandsHandler. The handler sorts the list with PinyinComparator, folds it into one
 * entry per letter with newBrandsData, sets the adapter and dismisses the dialog. Touching a
 * letter on the side index scrolls the list to that letter's group, using the adapter the handler
 * built.
 */
package com.caltaza.uyijia.ui.over;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.OverBrandsAdapter;
import com.caltaza.uyijia.basedao.OVER_CallWebService;
import com.caltaza.uyijia.basedao.OverServiceXMLParse;
import com.caltaza.uyijia.info.OverBrands;
import com.caltaza.uyijia.info.OverBrandsInfo;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyLetterView;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class OverBrandsActivity extends Activity {

	private ListView lv_brands_list;

	private OverBrandsAdapter obAdapter;

	private MyProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_over_brands);
		MyHeadShow mhs = new MyHeadShow(this);
		mhs.ShowHead(0xFF000000, "品牌汇");

		MyTabHostShow mths = new MyTabHostShow(this);
		mths.ShowTabHost(-1);

		ImageView iv_this_classify = (ImageView) findViewById(R.id.iv_this_classify);
		iv_this_classify.setVisibility(View.GONE);

		// The dialog cannot be cancelled, so the screen stays blocked until the handler dismisses
		// it once the data has arrived.
		pd = new MyProgressDialog(this);
		if (pd != null) {
			pd.setCancelable(false);
			pd.show();
		}
		new Thread(new LoadOverBrandsThread()).start();

		MyLetterView lv_main_right_letter = (MyLetterView) findViewById(R.id.mlv_brands_right_letter);
		lv_main_right_letter
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
	}

	/**
	 * This handler runs on the thread that created the activity, so the view and adapter work here
	 * happens on the UI thread; msg.obj carries the parsed list from LoadOverBrandsThread.
	 */
	Handler loadOverBrandsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ArrayList<OverBrandsInfo> data = (ArrayList<OverBrandsInfo>) msg.obj;
			// 用来对这些数据进行排序
			Collections.sort(data, new PinyinComparator());
			// 拿到listView控件
			lv_brands_list = (ListView) findViewById(R.id.lv_brands_list);
			// 创建adapter
			obAdapter = new OverBrandsAdapter(OverBrandsActivity.this,
					newBrandsData(data));
			// 将这个adapter加载到listView控件
			lv_brands_list.setAdapter(obAdapter);
			if (pd != null && pd.isShowing()) {

				pd.dismiss();
			}
		};
	};

	public class LoadOverBrandsThread implements Runnable {

		@Override
		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			// Both arguments are the same empty list, so the call sends no parameters.
			SoapObject so = new OVER_CallWebService("LoadOverBrands")
					.returnData(key, key);
			message.obj = new OverServiceXMLParse()
					.XMLParseOverBrands(so);
			loadOverBrandsHandler.sendMessage(message);
		}
	}

	/**
	 * Scans in order for the first brand whose upper-cased first character equals section, and
	 * returns -1 when none does. newBrandsData uses it to tell whether an index starts its
	 * letter's group.
	 */
	public int getPositionForSection(int section, ArrayList<OverBrandsInfo> data) {
		for (int i = 0; i < data.size(); i++) {
			String sortStr = data.get(i).getBrandCode();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 将排好序的品牌按首字母分组
	 */
	public ArrayList<OverBrandsInfo> newBrandsData(ArrayList<OverBrandsInfo> data) {
		// Holds group sizes in order, one slot per brand at most, so the 26 letters plus "@" and
		// "#" all fit.
		int[] num = new int[data.size()];
		int j = 0;
		int count = 0;
		// The data must be sorted so that each first letter is contiguous. With codes A, A, B: at
		// i=0 the position is 0 and count starts at 1; at i=1 the position is 0 and count becomes
		// 2; at i=2 the position is 2, so num[0]=2 is stored and count restarts at 1; after the
		// loop num[1]=1.
		for (int i = 0; i < data.size(); i++) {

			char catalog = data.get(i).getBrandCode().charAt(0);
			int position = getPositionForSection(catalog, data);
			if (i == position) {
				if (count > 0) {
					num[j++] = count;
				}
				count = 0;
				count++;
			} else {
				count++;
			}
		}
		if (count > 0) {
			num[j] = count;
		}

		// Walks num in order, with j as the running index into data. For num {2,1}, entries 0 and
		// 1 form the first group under entry 0's code, and entry 2 forms the second; the unused
		// zero slots are skipped.
		ArrayList<OverBrandsInfo> datas = new ArrayList<OverBrandsInfo>();
		j = 0;
		for (int m = 0; m < num.length; m++) {
			if (num[m]!=0) {
				OverBrandsInfo overBrandsInfos = new OverBrandsInfo();
				overBrandsInfos.setBrandCode(data.get(j).getBrandCode());
				ArrayList<OverBrands> overBrands = new ArrayList<OverBrands>();
				for (int k = 0; k < num[m]; k++) {
					OverBrands overBrandsInfo = new OverBrands();
					overBrandsInfo.setBrandName(data.get(j).getBrandName());
					overBrandsInfo.setBrandUrl(data.get(j).getBrandUrl());
					overBrands.add(overBrandsInfo);
					j++;
				}
				overBrandsInfos.setBrandsInfos(overBrands);
				datas.add(overBrandsInfos);
			}
		}
		return datas;
	}

	private class LetterListViewListener implements
			MyLetterView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {

			// The adapter holds the grouped list, so the row position comes from it; a -1 result
			// leaves the list where it is.
			int position = obAdapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				lv_brands_list.setSelection(position);
			}
		}
	}

	/**
	 * The handler sorts with this before grouping, and it keeps equal codes next to each other,
	 * which newBrandsData depends on.
	 */
	public class PinyinComparator implements Comparator<OverBrandsInfo> {

		@Override
		public int compare(OverBrandsInfo one, OverBrandsInfo two) {

			// Equal codes compare as 0. Puts "@" ahead of and "#" after the other codes. All other
			// codes compare by String.compareTo.
			if (one.getBrandCode().equals(two.getBrandCode())) {

				return 0;

			} else if (one.getBrandCode().equals("@")
					|| two.getBrandCode().equals("#")) {

				return -1;

			} else if (one.getBrandCode().equals("#")
					|| two.getBrandCode().equals("@")) {

				return 1;

			} else {

				return one.getBrandCode().compareTo(two.getBrandCode());

			}

		}
	}
}
