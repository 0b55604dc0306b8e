/*
 * Builds the discovery tab. It shows the shared tab bar with this tab marked, lists six fixed
 * entries, and opens a different activity for each tapped row. The row position maps straight to a
 * destination, so the order of optionName must stay in step with the switch cases.
 */
package com.caltaza.uyijia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.MyYijiaHomeAdapter;
import com.caltaza.uyijia.ui.bmz.BmzCharityHomeActivity;
import com.caltaza.uyijia.ui.gcon.GconProListGridActivity;
import com.caltaza.uyijia.ui.over.OverCountryActivity;
import com.caltaza.uyijia.ui.pjcs.TlbHomeAvtivity;
import com.caltaza.uyijia.ui.take.ContainerActivity;
import com.caltaza.uyijia.ui.tour.TourListActivity;
import com.garrario.custom.controls.MyTabHostShow;

/**
 * 发现频道主页面
 */
public class FoundActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {      // 创建
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_found);     // 绑定布局
        // Marks tv_found as the current tab in the shared tab bar.
        new MyTabHostShow(this).ShowTabHost(R.id.tv_found);


        // The order here defines the positions the click switch below relies on: index 0 opens the
        // first destination, index 5 the last.
        String[] optionName = new String[]{"抢乐购","早餐工程","慈善捐助","欢乐主题游","海外嗨淘","聚优团"};
        int[] optionIcon = new int[]{};

        ListView lv_found_option=(ListView)findViewById(R.id.lv_found_option);

        MyYijiaHomeAdapter myhAdapter=new MyYijiaHomeAdapter(this, optionName, optionIcon);
        lv_found_option.setAdapter(myhAdapter);

        lv_found_option.setOnItemClickListener(new AdapterView.OnItemClickListener() {  //列表项监听器
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = null;

                // Positions 3 and 5 also add extras: the tour list gets type id "5" and a title,
                // and the grid screen gets int type 2 and a category name.
                switch(position)
                {
                    case 0:     // 抢乐购
                        intent = new Intent(getApplicationContext(),TlbHomeAvtivity.class);
                        break;
                    case 1:     // 早餐工程
                        intent = new Intent(getApplicationContext(),ContainerActivity.class);
                        break;
                    case 2:     // 慈善捐助
                        intent = new Intent(getApplicationContext(),BmzCharityHomeActivity.class);
                        break;
                    case 3:
                        intent=new Intent(getApplicationContext(),TourListActivity.class);
                        intent.putExtra("typeId", "5");
                        intent.putExtra("catesName", "主题游");
                        break;
                    case 4:
                        intent=new Intent(getApplicationContext(),OverCountryActivity.class);
                        break;
                    case 5:
                        intent=new Intent(getApplicationContext(),GconProListGridActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("CateName", "聚优团");
                        break;
                }

                // intent stays null for any position outside 0 to 5, and then nothing is started.
                if(intent != null)
                {
                    startActivity(intent);
                    overridePendingTransition(0, 0);  //页面切换时不显示动画
                }
            }
        });
    }
}
