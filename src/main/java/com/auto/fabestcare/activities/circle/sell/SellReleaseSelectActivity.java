/*
 * Serves as the entry screen for publishing a car listing, offering a plain option, a second
 * option gated by user type, and a seckill option. On creation it posts the user's phone to a
 * seckill endpoint and reveals an extra layout unless the reply's content equals 1. Clicks go
 * through mOnClick. Two of the buttons open SellReleaseActivity with extras, and the second button
 * routes by user type to another form or to an info dialog whose buttons close it or open shop
 * authentication. Each launch finishes this screen without animation.
 */
package com.auto.fabestcare.activities.circle.sell;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.authentication.ShopAuthenticationActivity;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SellReleaseSelectActivity extends BaseActivity {

    private LinearLayout mBack;//返回的布局

    private TextView mTitle;//标题

    private Button mButtonOne;
    private Button mButtonTwo;

    /**
     * Starts at 1, so if the request fails or the reply is not JSON, the extra layout stays
     * hidden.
     */
    private int content = 1;//秒杀数据判别参数

    private Button bt_m;//秒杀

    private LinearLayout mExtraLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sellreleaseselect);

        initViews();

    }


    /**
     * This activity is the click listener for the back area and all three buttons. The seckill
     * request starts only after the views are bound, because its callback reads mExtraLayout.
     */
    private void initViews() {

        mBack = (LinearLayout) findViewById(R.id.lin_back);
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);

        mTitle = (TextView) findViewById(R.id.title_name);
        mTitle.setText("发布车源");

        mButtonOne = (Button) findViewById(R.id.bt_one_sellreleaseselect);
        mButtonOne.setOnClickListener(this);
        mButtonTwo = (Button) findViewById(R.id.bt_two_sellreleaseselect);
        mButtonTwo.setOnClickListener(this);
        bt_m = (Button) findViewById(R.id.bt_m);
        bt_m.setOnClickListener(this);

        mExtraLayout = (LinearLayout) findViewById(R.id.b);

        initData();//初始化数据

    }

    private void initData() {

        showDialog();
        AsyncHttpClient client = CustomerHttpClient.getInstance();
        RequestParams params = new RequestParams();
        params.put("phone", UserUtil.getUserUtil(SellReleaseSelectActivity.this).getPhone());
        client.post("http://shop.carsource.example/c_resource/seckill", params,new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {

                cancleDialog();
                try {
                    JSONObject o = new JSONObject(arg2);
                    // optInt returns 0 when the key is missing, so a reply without "content" makes
                    // the layout visible.
                    content = o.optInt("content");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Any value other than 1, e.g. 0 or 2, shows the extra layout.
                if(content != 1){
                    mExtraLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

                cancleDialog();
                ToastUtil.showToast("数据请求失败，请重试", SellReleaseSelectActivity.this);
            }
        });

    }


    @Override
    public void mOnClick(View v) {

        switch (v.getId()) {

            case R.id.lin_back:

                finish();

                break;

            // Opens the release form with showPX set and no miao extra.
            case R.id.bt_one_sellreleaseselect:
                Intent intent = new  Intent(SellReleaseSelectActivity.this, SellReleaseActivity.class);
                intent.putExtra("showPX", true);
                startActivity(intent);
                // Finishing after launch removes this selector from the back stack.
                finishNoAnim();

                break;
            case R.id.bt_two_sellreleaseselect:

                //判断用户类型
                if(!"4".equals(UserUtil.getUserUtil(this).getResUserType()) && !"5".equals(UserUtil.getUserUtil(this).getResUserType())){

                    Intent intent1 = new Intent(SellReleaseSelectActivity.this, SellSincerityReleaseActivity.class);
                    intent1.putExtra("tag", 1);
                    startActivity(intent1);
                    finishNoAnim();


                }else{



                    // An empty upgrade type offers the upgrade; any other value reports that
                    // review is pending.
                    if("".equals(UserUtil.getUserUtil(this).getResStaffUpType())){

                        showInforDialog("是否进行升级认证", true);

                    }else{

                        showInforDialog("商家审核中，请耐心等待", false);

                    }

                }

                break;

            // Same form as the first button, plus miao set to true, so SellReleaseActivity sends
            // order_type "3".
            case R.id.bt_m:
                Intent intent2 = new  Intent(SellReleaseSelectActivity.this, SellReleaseActivity.class);
                intent2.putExtra("showPX", true);
                intent2.putExtra("miao", true);
                startActivity(intent2);
                finishNoAnim();
                break;

            case R.id.cancle:

                // Closes infor_dialog without leaving the screen.
                infor_dialog.cancel();


                break;

            case R.id.call:

                // Opens shop authentication, closes this screen, then dismisses the info dialog.
                Intent intent3 = new Intent(SellReleaseSelectActivity.this, ShopAuthenticationActivity.class);
                startActivity(intent3);
                finishNoAnim();

                infor_dialog.cancel();

                break;
            default:
                break;
        }
    }


}
