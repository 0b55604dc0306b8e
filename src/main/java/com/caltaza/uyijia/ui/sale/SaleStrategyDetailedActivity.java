/*
 * Shows one guide entry chosen from a list handed over by the previous screen. onCreate reads the
 * serialized list and an index from the intent extras and sets up the shared header and bottom tab
 * bar. It then fills an image, a title, a description, five paired nutrient rows and two closing
 * text blocks from the entry at that index. Each nutrient value arrives as one string and is split
 * on "/" into the two text views of its row.
 */
package com.caltaza.uyijia.ui.sale;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.load.ImageLoader;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.info.SaleRaiderInfo;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;

/**
 * Keeps no fields of its own; all display work happens once in onCreate.
 */
public class SaleStrategyDetailedActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_strategy_detailed);
		
		// The extras must carry "datas" as a serializable ArrayList of SaleRaiderInfo and
		// "position" as an int index into it, which the list screen puts in both. Bundle.getInt
		// returns 0 when "position" is absent, so the first entry would be shown then.
		Bundle bundle = getIntent().getExtras();
		// The cast is unchecked because getSerializable returns a plain Serializable, so a list
		// holding another element type would only fail later, when an element is read.
		@SuppressWarnings("unchecked")
		ArrayList<SaleRaiderInfo> datas = (ArrayList<SaleRaiderInfo>) bundle.getSerializable("datas");
		int position = bundle.getInt("position");
		
		// The colour is a fully opaque ARGB int, the same value the list screen passes for its
		// header.
		new MyHeadShow(this).ShowHead(0xFF7D502F, "特产攻略");
		
		new MyTabHostShow(this).ShowTabHost(-1);
		
		// The shared header layout has a classify icon that this screen hides, as the list screen
		// also does.
		ImageView iv_this_classify = (ImageView)findViewById(R.id.iv_this_classify);
		iv_this_classify.setVisibility(View.GONE);
		
		ImageView iv_sale_strategy_detailed_image = (ImageView)findViewById(R.id.iv_sale_strategy_detailed_image);
		TextView tv_sale_strategy_detailed_title = (TextView)findViewById(R.id.tv_sale_strategy_detailed_title);
		TextView tv_sale_strategy_detailed_context = (TextView)findViewById(R.id.tv_sale_strategy_detailed_context);
		
		TextView tv_sale_strategy_detailed_energy1 = (TextView)findViewById(R.id.tv_sale_strategy_detailed_energy1);
		TextView tv_sale_strategy_detailed_energy2 = (TextView)findViewById(R.id.tv_sale_strategy_detailed_energy2);
		TextView tv_sale_strategy_detailed_protein1 = (TextView)findViewById(R.id.tv_sale_strategy_detailed_protein1);
		TextView tv_sale_strategy_detailed_protein2 = (TextView)findViewById(R.id.tv_sale_strategy_detailed_protein2);
		TextView tv_sale_strategy_detailed_fat1 = (TextView)findViewById(R.id.tv_sale_strategy_detailed_fat1);
		TextView tv_sale_strategy_detailed_fat2 = (TextView)findViewById(R.id.tv_sale_strategy_detailed_fat2);
		TextView tv_sale_strategy_detailed_carbohydrate1 = (TextView)findViewById(R.id.tv_sale_strategy_detailed_carbohydrate1);
		TextView tv_sale_strategy_detailed_carbohydrate2 = (TextView)findViewById(R.id.tv_sale_strategy_detailed_carbohydrate2);
		TextView tv_sale_strategy_detailed_sodium1 = (TextView)findViewById(R.id.tv_sale_strategy_detailed_sodium1);
		TextView tv_sale_strategy_detailed_sodium2 = (TextView)findViewById(R.id.tv_sale_strategy_detailed_sodium2);
		
		TextView tv_sale_strategy_detailed_detailView = (TextView)findViewById(R.id.tv_sale_strategy_detailed_detailView);
		TextView tv_sale_strategy_detailed_attention = (TextView)findViewById(R.id.tv_sale_strategy_detailed_attention);
		
		
		// Each field reads the entry at position again, so position must lie within datas or get
		// throws IndexOutOfBoundsException.
		new ImageLoader(SaleStrategyDetailedActivity.this, true).DisplayImage(datas.get(position).getBigImage(), iv_sale_strategy_detailed_image);
		tv_sale_strategy_detailed_title.setText(datas.get(position).getRaiderTitle());
		tv_sale_strategy_detailed_context.setText(datas.get(position).getDescription());
		
		// Only the first two parts of the split are shown. For example "a/b" gives "a" and "b",
		// and "a/b/c" gives "a" and "b". A value with no second part, such as "a" or "a/" (split
		// drops trailing empty strings), blanks both views. The same rule is repeated for each
		// nutrient below.
		if (datas.get(position).getEnergy().split("/").length > 1) {
			tv_sale_strategy_detailed_energy1.setText(datas.get(position).getEnergy().split("/")[0]);
			tv_sale_strategy_detailed_energy2.setText(datas.get(position).getEnergy().split("/")[1]);
		}else {
			tv_sale_strategy_detailed_energy1.setText("");
			tv_sale_strategy_detailed_energy2.setText("");
		}
		
		if (datas.get(position).getProtein().split("/").length > 1) {
			tv_sale_strategy_detailed_protein1.setText(datas.get(position).getProtein().split("/")[0]);
			tv_sale_strategy_detailed_protein2.setText(datas.get(position).getProtein().split("/")[1]);
		}else {
			tv_sale_strategy_detailed_protein1.setText("");
			tv_sale_strategy_detailed_protein2.setText("");
		}
		
		if (datas.get(position).getFat().split("/").length > 1) {
			tv_sale_strategy_detailed_fat1.setText(datas.get(position).getFat().split("/")[0]);
			tv_sale_strategy_detailed_fat2.setText(datas.get(position).getFat().split("/")[1]);
		}else {
			tv_sale_strategy_detailed_fat1.setText("");
			tv_sale_strategy_detailed_fat2.setText("");
		}
		
		if (datas.get(position).getCarbohydrate().split("/").length > 1) {
			tv_sale_strategy_detailed_carbohydrate1.setText(datas.get(position).getCarbohydrate().split("/")[0]);
			tv_sale_strategy_detailed_carbohydrate2.setText(datas.get(position).getCarbohydrate().split("/")[1]);
		}else {
			tv_sale_strategy_detailed_carbohydrate1.setText("");
			tv_sale_strategy_detailed_carbohydrate2.setText("");
		}
		
		if (datas.get(position).getSodium().split("/").length > 1) {
			tv_sale_strategy_detailed_sodium1.setText(datas.get(position).getSodium().split("/")[0]);
			tv_sale_strategy_detailed_sodium2.setText(datas.get(position).getSodium().split("/")[1]);
		}else {
			tv_sale_strategy_detailed_sodium1.setText("");
			tv_sale_strategy_detailed_sodium2.setText("");
		}
		
		// The last two blocks are shown as given, with no splitting.
		tv_sale_strategy_detailed_detailView.setText(datas.get(position).getDetailView());
		tv_sale_strategy_detailed_attention.setText(datas.get(position).getAttentionView());
	}
}
