/*
 * Shows a grid of country images and opens a product list filtered by the tapped country. onCreate
 * records the screen width, sets up the header and tab bar, and defines country ids and names in
 * the same order as the adapter's image table, so one grid position indexes all three. Each cell
 * is sized from the stored width, and a tap sends that country's id and name to
 * ProductListGridAcvtivity.
 */
package com.caltaza.uyijia.ui.over;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.basedao.ToolsClass;
import com.caltaza.uyijia.ui.ProductListGridAcvtivity;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyTabHostShow;

public class OverCountryActivity extends Activity {

	/**
	 * Screen width in pixels, read in onCreate and used by the adapter to size each cell.
	 */
	private int widths;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_over_country);

		WindowManager wm = this.getWindowManager();

		widths = wm.getDefaultDisplay().getWidth();

		MyHeadShow mhs = new MyHeadShow(this);
		mhs.ShowHead(0xFF000000, "海外馆");

		MyTabHostShow mths = new MyTabHostShow(this);
		mths.ShowTabHost(-1);

		ImageView iv_this_classify = (ImageView) findViewById(R.id.iv_this_classify);
		iv_this_classify.setVisibility(View.GONE);

		// Parallel to dataName and the adapter's dataImage, with 25 entries each. The grid's item
		// count comes from dataImage, so all three arrays must change together, in the same order,
		// or a tap can index past the end of a shorter one.
		final int[] dataId = new int[] { 8, 5, 4, 11, 3, 1, 18, 13, 19, 16,
				15, 22, 23, 24, 9, 21, 12, 6, 7, 2, 14, 17, 28, 26, 20 };
		final String[] dataName = new String[] { "美国", "韩国", "法国", "意大利", "德国",
				"澳洲", "印尼", "墨西哥", "智利", "香港", "新西兰", "比利时", "波兰", "越南", "泰国",
				"马来西亚", "台湾", "荷兰", "英国", "丹麦", "加拿大", "瑞士", "以色列", "俄罗斯", "爱尔兰" };

		GridView gv_country_grid = (GridView) findViewById(R.id.gv_country_grid);
		OverCountryAdapter ocAdapter = new OverCountryAdapter(
				OverCountryActivity.this);
		gv_country_grid.setAdapter(ocAdapter);
		gv_country_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Sends a fixed black backColor, the country id as a String, the display name and
				// type 2.
				Intent intent = new Intent(getApplicationContext(),
						ProductListGridAcvtivity.class);
				intent.putExtra("backColor", 0xFF000000);
				intent.putExtra("countryId", String.valueOf(dataId[position]));
				intent.putExtra("CateName", dataName[position]);
				intent.putExtra("type", 2);
				startActivity(intent);
				// Passing zero for both animation resources switches off the transition into the
				// product list.
				OverCountryActivity.this.overridePendingTransition(0, 0);
			}

		});

	}

	private class OverCountryAdapter extends BaseAdapter {

		private Activity context;

		private OverCountryAdapter(Activity context) {
			this.context = context;
		}

		private int[] dataImage = { R.drawable.over_country_america,
				R.drawable.over_country_korea, R.drawable.over_country_france,
				R.drawable.over_country_italy, R.drawable.over_country_germany,
				R.drawable.over_country_australia,
				R.drawable.over_country_indonesia,
				R.drawable.over_country_mexico, R.drawable.over_country_chile,
				R.drawable.over_country_hongkong,
				R.drawable.over_country_newzealand,
				R.drawable.over_country_belgium, R.drawable.over_country_poland,
				R.drawable.over_country_vietnam,
				R.drawable.over_country_thailand,
				R.drawable.over_country_malaysia, R.drawable.over_country_taiwan,
				R.drawable.over_country_netherlands,
				R.drawable.over_country_kingdom, R.drawable.over_country_denmark,
				R.drawable.over_country_canada,
				R.drawable.over_country_switzerland,
				R.drawable.over_country_israel, R.drawable.over_country_russian,
				R.drawable.over_country_ireland };

		@Override
		public int getCount() {
			return dataImage.length;
		}

		@Override
		public Object getItem(int position) {
			return dataImage[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new layout and image on every call; convertView is not reused.
			RelativeLayout rl = new RelativeLayout(context);
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			iv.setBackgroundColor(0xFF000000);
			iv.setBackgroundResource(dataImage[position]);

			rl.addView(iv);
			ToolsClass tc = new ToolsClass();
			// Passes a third of the screen width less 20 pixels, using integer division: a
			// 720-pixel screen gives (720-20)/3 = 233.
			tc.setDynamicImage(iv, 0.0, (widths - 20) / 3, 395.0, 240.0);

			return rl;
		}
	}

}
