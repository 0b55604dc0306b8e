/*
 * Shows a page of HTML text with a title, both taken from the starting intent's extras under
 * "text" and "title". It also shows the shared header, in the same green used elsewhere, and the
 * bottom tab bar. The intent must carry those extras, since getExtras() is used without a check.
 */
package com.caltaza.uyijia.ui.myyijia;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltaza.uyijia.R;
import com.garrario.custom.controls.MyHeadShow;
import com.garrario.custom.controls.MyTabHostShow;

public class UyijaCopyrightActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uyija_copyright);
        Bundle bundle=getIntent().getExtras();

        /**标题头公共控件**/
        MyHeadShow myHeadShow=new MyHeadShow(this);
        myHeadShow.ShowHead(0xff68b92e,bundle.getString("title"));
        /**底部公共控件**/
        MyTabHostShow myTabHostShow=new MyTabHostShow(this);
        myTabHostShow.ShowTabHost(-1);


        // The header's classify icon is hidden on this page.
        ImageView iv_this_classify=(ImageView)findViewById(R.id.iv_this_classify);
        iv_this_classify.setVisibility(View.GONE);

        TextView tv_uyija_copyright=(TextView)findViewById(R.id.tv_uyija_copyright);
        // Html.fromHtml turns the markup into styled text, so tags in "text" show as formatting
        // rather than as literal characters.
        tv_uyija_copyright.setText(Html.fromHtml(bundle.getString("text")));
    }
}
