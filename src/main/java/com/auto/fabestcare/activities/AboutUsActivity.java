/*
 * Shows the app's about screen: it sets the title and installed version name, makes a phone row
 * open the dialer, and runs the update check inherited from BaseUpdataActivity. If that check
 * finds a newer version, it calls back into setNewShow, which swaps the update icon. Lifecycle
 * hooks report page start and end to Umeng analytics and pause or resume JPush. Both leaving
 * paths, the back row and the system back key, cancel any showing toast and play the zoom-out
 * animation.
 */
package com.auto.fabestcare.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.base.BaseUpdataActivity;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.VersionUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class AboutUsActivity extends BaseUpdataActivity {

    private TextView title_tv;

    private LinearLayout title_ll;

    private ImageView updata_im;

    private TextView updata_tv;

    private TextView versionName_tv;
    private boolean updata = false;
    private LinearLayout phone;


    private TextView phone_num;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_about_new);
        PushAgent.getInstance(this).onAppStart();
        title_tv = (TextView) findViewById(R.id.title_name);
        title_tv.setText(R.string.aboutus);
        title_ll = (LinearLayout) findViewById(R.id.lin_back);
        title_ll.setVisibility(View.VISIBLE);
        title_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ToastUtil.cancleToast();
                finish();
                overridePendingTransition(0, R.anim.zoom_out_again);
            }
        });
        // Looked up before the update check below, since setNewShow draws into this view.
        updata_im = (ImageView) findViewById(R.id.updata_im);
        getUpdataInfor();
        versionName_tv = (TextView) findViewById(R.id.versionName_tv);
        // The version name gets a literal "V" prefix, so "1.2" shows as "V1.2".
        versionName_tv.setText("V" + VersionUtil.getVersionName(this));
        updata_tv = (TextView) findViewById(R.id.updata_tv);
        phone_num = (TextView) findViewById(R.id.about_phonenum);
        phone = (LinearLayout) findViewById(R.id.about_phone);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from the label at click time, so whatever the layout shows is
                // dialled.
                String phone_num_text = phone_num.getText().toString();
                Uri uri = Uri.parse("tel:" + phone_num_text);
                // ACTION_DIAL only opens the dialer with the number filled in. It places no call
                // and needs no call permission. For a label "12345" the URI is "tel:12345".
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(it);
            }
        });
        updata_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reruns the update check through the one-argument overload, passing false.
                getUpdataInfor(false);
            }
        });
    }

    @Override
    public void setNewShow() {
        // Swaps the update icon's background to the "new version" drawable.
        updata_im.setBackgroundResource(R.drawable.updata_new);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one given to onPageEnd in onPause so the two calls pair up.
        MobclickAgent.onPageStart("AboutUsActivity"); // 统计页面
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AboutUsActivity");

        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ToastUtil.cancleToast();
        // Runs after super has finished the activity, so the zoom-out exit animation replaces the
        // default transition.
        overridePendingTransition(0, R.anim.zoom_out_again);
    }
}
