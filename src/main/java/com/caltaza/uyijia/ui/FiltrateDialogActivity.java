/*
 * Shows a pick-a-filter screen whose contents depend on the "type" extra. Type 0 is a fixed sort
 * list and type 3 is a fixed shipping-area list; both are built at once. Type 1 is a category list
 * and type 2 is a brand-plus-country pair of lists with a confirm button; both are fetched from
 * web services. Each fetch runs on a background thread, which parses the SoapObject into
 * FiltrateInfo lists and posts them to a Handler on the main thread, where the adapters and click
 * listeners are built. A choice is returned with setResult and extras, and the screen closes with
 * no animation. Tapping the root layout or pressing Back closes it without a result.
 */
package com.caltaza.uyijia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.FiltrateDialogItemAdapter;
import com.caltaza.uyijia.basedao.OVER_CallWebService;
import com.caltaza.uyijia.basedao.PJCS_CallWebService;
import com.caltaza.uyijia.basedao.PublicServiceXMLParse;
import com.caltaza.uyijia.info.FiltrateInfo;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 类别 状态列表过滤界面
 */
public class FiltrateDialogActivity extends Activity implements View.OnClickListener{

    /**
     * Read from the "backColor" extra in onCreate and passed to every list adapter; onCreate sets
     * it before it builds or starts anything that creates an adapter.
     */
    private int backColor;          //所选的背景颜色
    /**
     * Created in a field initialiser on the main thread, so handleMessage runs on the UI thread;
     * it receives the parsed category list from LoadPJCSThread in msg.obj and shows it with row 0
     * highlighted.
     */
    Handler loadPJCSHandler = new Handler(){
        public void handleMessage(Message msg) {
            final ArrayList<FiltrateInfo> data = (ArrayList<FiltrateInfo>) msg.obj;
            ListView lv_filtrate_list1 = (ListView) findViewById(R.id.lv_filtrate_list1);
            lv_filtrate_list1.setVisibility(View.VISIBLE);
            FiltrateDialogItemAdapter fdiAdapter=
                    new FiltrateDialogItemAdapter(FiltrateDialogActivity.this, data,backColor);
            fdiAdapter.setSelectedItem(0);
            lv_filtrate_list1.setAdapter(fdiAdapter);
            // A tap returns that row's id as "firstCateId" with result code 1 and closes at once;
            // the 0,0 transition suppresses the exit animation.
            lv_filtrate_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Intent intent=new Intent();
                    intent.putExtra("firstCateId",data.get(position).getId());
                    setResult(1,intent);
                    finish();
                    overridePendingTransition(0,0);
                }
            });
        }
    };
    /**
     * Assigned by LoadOVERThread before it posts to loadOVERHandler, so the handler builds the
     * country adapter from the list fetched in that same run.
     */
    private ArrayList<FiltrateInfo> countryData = new ArrayList<FiltrateInfo>();//存储国家
    /**
     * Handles type 2: it shows both lists and the confirm button, with brands from msg.obj in the
     * first list and countries from countryData in the second, each starting with row 0
     * highlighted.
     */
    Handler loadOVERHandler = new Handler(){
        public void handleMessage(Message msg) {
            final ArrayList<FiltrateInfo> brandData = (ArrayList<FiltrateInfo>) msg.obj;
            Button btn_filtrate_confirm=(Button) findViewById(R.id.btn_filtrate_confirm);
            btn_filtrate_confirm.setVisibility(View.VISIBLE);
            ListView lv_filtrate_list1 = (ListView) findViewById(R.id.lv_filtrate_list1);
            lv_filtrate_list1.setVisibility(View.VISIBLE);
            ListView lv_filtrate_list2 = (ListView) findViewById(R.id.lv_filtrate_list2);
            lv_filtrate_list2.setVisibility(View.VISIBLE);
            final FiltrateDialogItemAdapter fdiAdapterBrand=
                    new FiltrateDialogItemAdapter(FiltrateDialogActivity.this, brandData,backColor);
            fdiAdapterBrand.setSelectedItem(0);
            lv_filtrate_list1.setAdapter(fdiAdapterBrand);
            final FiltrateDialogItemAdapter fdiAdapterCountry=
                    new FiltrateDialogItemAdapter(FiltrateDialogActivity.this, countryData,backColor);
            fdiAdapterCountry.setSelectedItem(0);
            lv_filtrate_list2.setAdapter(fdiAdapterCountry);
            // Holder shared by the two list listeners and the confirm button: index 0 is the brand
            // name, index 1 the country id, and both stay empty until a row is tapped.
            final String[] nameOrId={"",""};
            lv_filtrate_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Setting the selection and then notifying the adapter redraws the list so the
                    // tapped row shows as selected.
                    fdiAdapterBrand.setSelectedItem(position);
                    fdiAdapterBrand.notifyDataSetChanged();
                    nameOrId[0]=brandData.get(position).getName().toString().trim();
                    // Row 0 clears the brand filter: tapping position 0 sends an empty
                    // "brandsName" instead of that row's name.
                    if(position==0){
                        nameOrId[0]="";
                    }
                }
            });
            lv_filtrate_list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    fdiAdapterCountry.setSelectedItem(position);
                    fdiAdapterCountry.notifyDataSetChanged();
                    // Countries send the id, not the name, and row 0 has no special case, so
                    // whatever id row 0 carries is returned.
                    nameOrId[1]=countryData.get(position).getId().toString().trim();
                }
            });
            // Confirm returns both current selections; if a list was never tapped, its extra is
            // the empty string.
            btn_filtrate_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.putExtra("countryId",nameOrId[1]);
                    intent.putExtra("brandsName",nameOrId[0]);
                    setResult(1,intent);
                    finish();
                    overridePendingTransition(0,0);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_filtrate_dialog);

        LinearLayout ll_filtrate_dialog=(LinearLayout) findViewById(R.id.ll_filtrate_dialog);

        ll_filtrate_dialog.setOnClickListener(this);
        // The "type" extra selects which list to build; a value outside 0 to 3 builds none, and
        // only the root-layout tap or Back closes the screen.
        Bundle bundle=this.getIntent().getExtras();
        backColor=bundle.getInt("backColor");
        // Types 0 and 3 build their lists synchronously, while types 1 and 2 start a thread
        // because the web-service calls block.
        switch(bundle.getInt("type")){
            case 0:
                initRank();
                break;
            case 1:
                String SecendCateId=bundle.getString("SecendCateId");
                new Thread(new LoadPJCSThread(SecendCateId)).start();
                break;
            case 2:
                String firstCateId=bundle.getString("firstCateId");
                // For type 2 the "SecendCateId" extra becomes the second parameter sent to both
                // services.
                String couCateId=bundle.getString("SecendCateId");
                new Thread(new LoadOVERThread(firstCateId,couCateId)).start();
                break;
            case 3:
                initSaleArea();
                break;
        }
    }

    private void initRank(){
        final ArrayList<FiltrateInfo> data=new ArrayList<FiltrateInfo>();
        // name and id are parallel arrays: index i of each forms one row, so a new row needs an
        // entry in both.
        String[] name={"日期从低到高","日期从高到低","价格从低到高","价格从高到低","销量从低到高","销量从高到低"};
        String[] id={"1","2","3","4","5","6"};
        for(int i=0;i<name.length;i++){
            FiltrateInfo filtrateInfo=new FiltrateInfo();
            filtrateInfo.setId(id[i]);
            filtrateInfo.setName(name[i]);
            data.add(filtrateInfo);
        }
        ListView lv_filtrate_list1 = (ListView) findViewById(R.id.lv_filtrate_list1);
        lv_filtrate_list1.setVisibility(View.VISIBLE);
        FiltrateDialogItemAdapter fdiAdapter=
                new FiltrateDialogItemAdapter(FiltrateDialogActivity.this, data,backColor);
        lv_filtrate_list1.setAdapter(fdiAdapter);
        lv_filtrate_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent=new Intent();
                // The sort choice returns both id and display name, and uses result code 2 where
                // the other modes use 1.
                intent.putExtra("rankId",data.get(position).getId());
                intent.putExtra("rankName",data.get(position).getName());
                setResult(2,intent);
                finish();
                overridePendingTransition(0,0);
            }
        });
    }
    //发货地切换
    private void initSaleArea(){
        final ArrayList<FiltrateInfo> data=new ArrayList<FiltrateInfo>();
        String[] name={"全部","宝应","苏州","扬州"};
        // The first row has an empty id, so choosing it sends an empty "toAreaId".
        String[] id={"","1","4","6"};
        for(int i=0;i<name.length;i++){
            FiltrateInfo filtrateInfo=new FiltrateInfo();
            filtrateInfo.setId(id[i]);
            filtrateInfo.setName(name[i]);
            data.add(filtrateInfo);
        }
        ListView lv_filtrate_list1 = (ListView) findViewById(R.id.lv_filtrate_list1);
        lv_filtrate_list1.setVisibility(View.VISIBLE);
        FiltrateDialogItemAdapter fdiAdapter=
                new FiltrateDialogItemAdapter(FiltrateDialogActivity.this, data,backColor);
        fdiAdapter.setSelectedItem(0);
        lv_filtrate_list1.setAdapter(fdiAdapter);
        lv_filtrate_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent=new Intent();
                intent.putExtra("toAreaId",data.get(position).getId());
                setResult(1,intent);
                finish();
                overridePendingTransition(0,0);
            }
        });
    }
    //平价超市切换线程
    private class LoadPJCSThread implements Runnable{
        private String firstCateId;
        private LoadPJCSThread(String firstCateId) {
            this.firstCateId = firstCateId;
        }

        @Override
        public void run() {
            // Runs off the UI thread: it calls "LoadPJCSCates" with one parameter, parses the
            // reply into a FiltrateInfo list and hands it to loadPJCSHandler through message.obj.
            Message message = new Message();
            // key and values are matched by position, so key i is sent with value i.
            List<String> key = new ArrayList<String>();
            key.add("firstCateId");

            List<String> values = new ArrayList<String>();
            values.add(firstCateId);

            PJCS_CallWebService pjcscws = new PJCS_CallWebService("LoadPJCSCates");
            SoapObject so = pjcscws.returnData(key, values);
            message.obj = new PublicServiceXMLParse().XMLParseFiltrate(so);
            loadPJCSHandler.sendMessage(message);
        }
    }
    //代购 切换 线程
    private  class LoadOVERThread implements Runnable {
        private String firstCateId;
        private String secendCateId;

        private LoadOVERThread(String firstCateId, String secendCateId) {
            this.firstCateId = firstCateId;
            this.secendCateId = secendCateId;
        }

        @Override
        public void run() {
            Message message = new Message();
            List<String> key = new ArrayList<String>();
            key.add("firstCateId");
            key.add("secendCateId");

            List<String> values = new ArrayList<String>();
            values.add(firstCateId);
            values.add(secendCateId);
            //加载国家
            OVER_CallWebService countryService = new OVER_CallWebService("LoadOverCountry");
            SoapObject soCountry = countryService.returnData(key, values);
            //加载品牌
            OVER_CallWebService brandService = new OVER_CallWebService("LoadOverBrand");
            SoapObject soBrand = brandService.returnData(key, values);

            //返回结果
            countryData = new PublicServiceXMLParse().XMLParseFiltrate(soCountry);
            message.obj = new PublicServiceXMLParse().XMLParseFiltrate(soBrand);
            loadOVERHandler.sendMessage(message);
        }
    }
    /**
     * Tapping the root layout finishes without calling setResult, so the caller receives
     * RESULT_CANCELED and no extras.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ll_filtrate_dialog:
                finish();
                overridePendingTransition(R.anim.slide_in_top,R.anim.slide_out_bottom);
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does the same as tapping the root layout: it closes with the slide animation and no
        // result, and returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK ){
            finish();
            overridePendingTransition(R.anim.slide_in_top,R.anim.slide_out_bottom);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
