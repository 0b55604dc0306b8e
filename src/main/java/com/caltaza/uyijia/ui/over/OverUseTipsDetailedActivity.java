/*
 * Shows one use tip chosen from a list passed in by the caller: its title, text, large image and
 * HTML body. The caller puts the whole tip list under "datas" and the chosen index under
 * "position", and this screen reads only that entry.
 */
package com.caltaza.uyijia.ui.over;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.load.ImageLoader;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.info.OverUseTipsInfo;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;

public class OverUseTipsDetailedActivity extends Activity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_over_use_tips_detailed);
		// The intent must carry "datas"; a missing "position" reads as 0, and an index outside
		// datas throws on the lookups below.
		Bundle bundle = this.getIntent().getExtras();
		ArrayList<OverUseTipsInfo> datas = (ArrayList<OverUseTipsInfo>) bundle
				.getSerializable("datas");
		int position = bundle.getInt("position");
		new MyHeadShow(this).ShowHead(Color.BLACK, "使用心得");
		new MyTabHostShow(this).ShowTabHost(-1);
		ImageView iv_this_classify = (ImageView) findViewById(R.id.iv_this_classify);
		// The shared header's category button is not used on this screen, so it is hidden.
		iv_this_classify.setVisibility(View.GONE);
		TextView iv_over_usetips_detailed_title = (TextView) findViewById(R.id.iv_over_usetips_detailed_title);
		TextView iv_over_usetips_detailed_context = (TextView) findViewById(R.id.iv_over_usetips_detailed_context);
		ImageView iv_over_usetips_detailed_image = (ImageView) findViewById(R.id.iv_over_usetips_detailed_image);
		WebView wv_over_usetips_detailed_html = (WebView) findViewById(R.id.wv_over_usetips_detailed_html);
		iv_over_usetips_detailed_title.setText(datas.get(position)
				.getTipsTitle());
		iv_over_usetips_detailed_context.setText(datas.get(position)
				.getTipsContext());
		new ImageLoader(this, true).DisplayImage(datas.get(position)
				.getBigImage(), iv_over_usetips_detailed_image);
		wv_over_usetips_detailed_html.getSettings().setJavaScriptEnabled(true);
		// A wide viewport combined with overview mode scales the page to fit the view's width.
		wv_over_usetips_detailed_html.getSettings().setUseWideViewPort(
				true);
		wv_over_usetips_detailed_html.getSettings().setLoadWithOverviewMode(
				true);
		wv_over_usetips_detailed_html.setHorizontalScrollBarEnabled(false);
		wv_over_usetips_detailed_html.getSettings().setSupportZoom(true);
		// Setting a WebViewClient keeps link loads inside this WebView instead of handing them to
		// another app.
		wv_over_usetips_detailed_html.setWebViewClient(new WebViewClient());
		// Loaded as plain UTF-8 text, not as a URL, so "#" and "%" in the HTML stay as they are.
		wv_over_usetips_detailed_html.loadDataWithBaseURL(null, datas
				.get(position).getUseTipsContext(),
				"text/html; charset=UTF-8", "UTF-8", null);
	}
}
