/*
 * Shows one job posting in full. It reads a serializable list of BmzJobMessageInfo and an index
 * from the launching intent's extras, takes the entry at that index and copies its fields into the
 * image and text views of the detail layout. BmzJobHouseActivity supplies this list and index when
 * a row of its job list is tapped, so the index is a row position in that list. Every view is
 * filled once in onCreate and nothing is kept afterwards.
 */
package com.caltaza.uyijia.ui.bmz;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.load.ImageLoader;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.info.BmzJobMessageInfo;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;

/**
 * 
 * 该类为： BMZ职位招聘详细的Activity
 */
@SuppressWarnings({"deprecation","unchecked"})
public class BmzJobDetailedActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bmz_job_detailed);
		
		Bundle bundle = this.getIntent().getExtras();
		// The whole list is passed rather than one item, so each getter below indexes it with
		// position; the cast is unchecked, which the class annotation silences.
		ArrayList<BmzJobMessageInfo> datas = (ArrayList<BmzJobMessageInfo>) bundle.getSerializable("datas");
		// Bundle.getInt returns 0 when the extra is absent, which would select the first entry.
		int position = bundle.getInt("position");
		MyHeadShow mHeadShow = new MyHeadShow(this);
		mHeadShow.ShowHead(0xFF303E61, "人才市场");
		
		MyTabHostShow mTabHostShow = new MyTabHostShow(this);
		mTabHostShow.ShowTabHost(-1);
	
		ImageView iv_this_classify = (ImageView) findViewById(R.id.iv_this_classify);
		// The shared header layout has a classify icon that this screen does not use; GONE removes
		// it from layout instead of leaving blank space.
		iv_this_classify.setVisibility(View.GONE);
		
		ImageView iv_bmz_job_detailed_image = (ImageView) findViewById(R.id.iv_bmz_job_detailed_image);
		TextView tv_bmz_job_detailed_name = (TextView) findViewById(R.id.tv_bmz_job_detailed_name);
		TextView tv_bmz_job_detailed_salary = (TextView) findViewById(R.id.tv_bmz_job_detailed_salary);
		TextView tv_bmz_job_detailed_industry = (TextView) findViewById(R.id.tv_bmz_job_detailed_industry);
		TextView tv_bmz_job_detailed_character = (TextView) findViewById(R.id.tv_bmz_job_detailed_character);
		TextView tv_bmz_job_detailed_position = (TextView) findViewById(R.id.tv_bmz_job_detailed_position);
		TextView tv_bmz_job_detailed_momey = (TextView) findViewById(R.id.tv_bmz_job_detailed_momey);
		TextView tv_bmz_job_detailed_number = (TextView) findViewById(R.id.tv_bmz_job_detailed_number);
		TextView tv_bmz_job_detailed_education = (TextView) findViewById(R.id.tv_bmz_job_detailed_education);
		TextView tv_bmz_job_detailed_contact = (TextView) findViewById(R.id.tv_bmz_job_detailed_contact);
		TextView tv_bmz_job_detailed_phone = (TextView) findViewById(R.id.tv_bmz_job_detailed_phone);
		TextView tv_bmz_job_detailed_address = (TextView) findViewById(R.id.tv_bmz_job_detailed_address);
		TextView tv_bmz_job_detailed_descript = (TextView) findViewById(R.id.tv_bmz_job_detailed_descript);
		TextView tv_bmz_job_detailed_introduction = (TextView) findViewById(R.id.tv_bmz_job_detailed_introduction);
		
		ImageLoader mImageLoader = new ImageLoader(getApplicationContext(), true);
		// The entry's picture value and the target view are both handed to ImageLoader, while the
		// text fields below are set directly from the same entry.
		mImageLoader.DisplayImage(datas.get(position).getPicture(), iv_bmz_job_detailed_image);
		
		tv_bmz_job_detailed_name.setText(datas.get(position).getJobName());
		// Only these three company fields get a fixed label prefix in code; the other text views
		// receive the raw values.
		tv_bmz_job_detailed_salary.setText("公司规模："+datas.get(position).getSalary());
		tv_bmz_job_detailed_industry.setText("公司行业："+datas.get(position).getIndustry());
		tv_bmz_job_detailed_character.setText("公司性质："+datas.get(position).getCompanynature());
		tv_bmz_job_detailed_position.setText(datas.get(position).getPositionName());
		tv_bmz_job_detailed_momey.setText(datas.get(position).getMomey());
		tv_bmz_job_detailed_number.setText(datas.get(position).getPersonNumber());
		tv_bmz_job_detailed_education.setText(datas.get(position).getEducation());
		tv_bmz_job_detailed_contact.setText(datas.get(position).getContact());
		tv_bmz_job_detailed_phone.setText(datas.get(position).getTelephone());
		tv_bmz_job_detailed_address.setText(datas.get(position).getJobAddress());
		tv_bmz_job_detailed_descript.setText(datas.get(position).getExpDescription());
		tv_bmz_job_detailed_introduction.setText(datas.get(position).getCompanyIntroduction());
	}

	

}
