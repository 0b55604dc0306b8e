/*
 * Shows insurance options as single-choice rows and passes the tapped row to the listener set
 * through setOnClickConfirm. The constructor only stores the list, and onCreate copies labels from
 * it. The data must therefore be complete before the dialog is first shown; later changes to the
 * list do not reach the rows.
 */
package com.caltaza.uyijia.ui.tour;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.info.TourInsuranceInfo;

import java.util.ArrayList;

/**
 * 保险单选窗体，点选一行交给调用者处理
 */
public class TourInsuranceDialog extends Dialog {
	private ArrayList<TourInsuranceInfo> data;
	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	public TourInsuranceDialog(Context context, ArrayList<TourInsuranceInfo> data) {
		super(context);
		this.data = data;
	}

	public void setOnClickConfirm(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A bitmap drawable with no bitmap draws nothing, so the window background around the
		// layout is transparent.
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		setContentView(R.layout.activity_tour_insure_dialog);
		ArrayList<String> names = new ArrayList<String>();
		for (TourInsuranceInfo info : data) {
			// An empty price shows the name alone; otherwise, for example, name Basic and price 20
			// give "Basic 20元/人".
			names.add(info.getInsurancePrice().equals("") ? info.getInsuranceName()
					: info.getInsuranceName() + " " + info.getInsurancePrice() + "元/人");
		}
		ListView lv_tour_insure_list = (ListView) findViewById(R.id.lv_tour_insure_list);
		lv_tour_insure_list.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_single_choice, names));
		lv_tour_insure_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// setOnClickConfirm must be called before a row is tapped, because the listener is
				// used without a null check; the dialog does not dismiss itself.
				onItemClickListener.onItemClick(parent, view, position, id);
			}
		});
	}
}
