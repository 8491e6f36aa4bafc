/*
 * Publishes a car-for-sale listing from form state held in BaseSellReleaseActivity. submit() picks
 * one of two builders from isPXJKC. Each builder checks required fields in a fixed order and shows
 * a toast for the first one missing. It then rejects a count of zero, calls showDialogFalse, fills
 * a MyRequestParams with listing fields and image files, and hands it to doPost. doPost posts the
 * request and, on a non-zero status, broadcasts list-refresh intents and closes the screen;
 * cancleDialog is called on both outcomes.
 */
package com.auto.fabestcare.activities.circle.sell;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.auto.fabestcare.bean.BaseBean;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.MyRequestParams;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * Only submission is defined here; every field read below (beans, text views, flags, mFilePath,
 * mAsyncHttpClient) comes from the base class.
 */
public class SellReleaseActivity extends BaseSellReleaseActivity {

    @Override
    public void submit() {

        // isPXJKC chooses the listing kind: true sends configuration, paperwork and deposit text;
        // false sends a markup or discount on the market price.
        if(isPXJKC){

            submitPXCY();

        }else{

            submitPTCY();

        }

    }


    /**
     * 带配置、手续和定金信息的车源的发布
     */
    public void submitPXCY(){

        // Checks run top to bottom and stop at the first failure, so only one toast shows per tap:
        // model, colour, configuration, paperwork, deposit, then count.
        if(mTypeBean == null){
            ToastUtil.showToast("请选择车型", this);
        }else if(TextUtils.isEmpty(mTvCarColor.getText().toString())){
            ToastUtil.showToast("请选择颜色", this);
        }else if(TextUtils.isEmpty(pz_et.getText().toString())){
            ToastUtil.showToast("请输入配置信息", this);
        }else if(TextUtils.isEmpty(sx_et.getText().toString())){
            ToastUtil.showToast("请输入手续信息", this);
        }else if(TextUtils.isEmpty(dj_et.getText().toString())){
            ToastUtil.showToast("请输入定金金额", this);
        }else if(TextUtils.isEmpty(mTvCount.getText().toString())){
            ToastUtil.showToast("请输入数量", this);
        }else{

            // The count text is parsed as a long, so "0" (or "00") reaches the else branch and
            // toasts that the quantity cannot be 0 units.
            if(0 != Long.valueOf(mTvCount.getText().toString())){

                // The pending validation toast is cleared before the request starts.
                ToastUtil.cancleToast();
                showDialogFalse();


                MyRequestParams asyncHttpClient = new MyRequestParams();

                asyncHttpClient.add("rel_type", "sellCars");
                // order_type is "3" when miao is set and "1" otherwise; the selector screen's
                // seckill button is the one that passes a "miao" extra.
                if(miao){
                    asyncHttpClient.add("order_type", "3");
                }else{
                    asyncHttpClient.add("order_type", "1");
                }
                // is_px "1" marks this as the configured listing kind; the plain builder below
                // sends no is_px field.
                asyncHttpClient.add("is_px", "1");
                asyncHttpClient.add("user_name", UserUtil.getUserUtil(SellReleaseActivity.this).getPhone());
                asyncHttpClient.add("series_id", mSeriesBean.id);
                asyncHttpClient.add("brand_id", mBrandBean.id);
                // A model id of "-1" is left out, so the server receives no type_id for it while
                // carinfo still includes that model's name.
                if(!"-1".equals(mTypeBean.id)){
                    asyncHttpClient.add("type_id", mTypeBean.id);

                }

                // Names are joined with '+', e.g. brand "A", series "B", model "C" gives "A+B+C".
                asyncHttpClient.add("carinfo", mBrandBean.name + "+" + mSeriesBean.name + "+" + mTypeBean.name);

                asyncHttpClient.add("colour", outscolorname);//外观颜色
                asyncHttpClient.add("inner_colour",inscolorname);//内室颜色


                asyncHttpClient.add("price", mTypeBean.market_price);//市场价格

                // This kind carries no markup, so the final price equals the model's market price.
                asyncHttpClient.add("final_price", mTypeBean.market_price);//成交价格

                asyncHttpClient.add("appoint_money", dj_et.getText().toString());//定金
                asyncHttpClient.add("configure", pz_et.getText().toString());//配置
                asyncHttpClient.add("formality", sx_et.getText().toString());//手续


                // status is "1" when isX is true and "2" otherwise.
                if(isX){
                    asyncHttpClient.add("status", "1");//现车、期车
                }else{
                    asyncHttpClient.add("status", "2");//现车、期车
                }

                if(isCheck){
                    asyncHttpClient.add("hide", "1");//隐藏某些内容
                }else{
                    asyncHttpClient.add("hide", "0");//隐藏某些内容
                }

                // Creation time is sent as epoch milliseconds in decimal text.
                asyncHttpClient.add("ctime", System.currentTimeMillis() + "");
                asyncHttpClient.add("expiry_date", postionday);
                asyncHttpClient.add("nums", mTvCount.getText().toString());
                asyncHttpClient.add("sells_area", mArea.getText().toString());
                asyncHttpClient.add("notes", mNote.getText().toString());

                // Images are keyed by position, so three paths give car_imgs0, car_imgs1 and
                // car_imgs2.
                for (int i = 0; i < mFilePath.size(); i++) {
                    File file = new File(mFilePath.get(i));
                    try {
                        asyncHttpClient.put("car_imgs" + i, file);
                    } catch (FileNotFoundException e) {
                        // When the file cannot be opened, the path string itself is sent under the
                        // same key, so the key sequence has no gaps.
                        asyncHttpClient.put("car_imgs" + i, mFilePath.get(i));
                    }
                }

                doPost(asyncHttpClient);
            }else{
                ToastUtil.showToast("数量不能为0台", SellReleaseActivity.this);
            }

        }


    }
    /**
     * 普通车源的发布
     */

    public void submitPTCY(){

        // Model and colour are checked first, with the same messages as the configured kind.
        if(mTypeBean == null){
            ToastUtil.showToast("请选择车型", this);
        }else if(TextUtils.isEmpty(mTvCarColor.getText().toString())){
            ToastUtil.showToast("请选择颜色", this);
        }else if(TextUtils.isEmpty(mStringCutOrAddPrice) && TextUtils.isEmpty(mStringCutOrAddCount)){
            if(isDiscounutLeft){
                ToastUtil.showToast("请输入金额", this);
            }else{
                ToastUtil.showToast("请输入点数", this);
            }
        }else if(TextUtils.isEmpty(mStringCutOrAddPrice) && !TextUtils.isEmpty(mStringCutOrAddCount)){
            ToastUtil.showToast("请输入金额", this);
        }else if(!TextUtils.isEmpty(mStringCutOrAddPrice) && TextUtils.isEmpty(mStringCutOrAddCount)){
            ToastUtil.showToast("请输入点数", this);
        }else if(TextUtils.isEmpty(mTvCount.getText().toString())){
            ToastUtil.showToast("请输入数量", this);
        }else{

            if(0 != Long.valueOf(mTvCount.getText().toString())){

                ToastUtil.cancleToast();
                showDialogFalse();

                MyRequestParams asyncHttpClient = new MyRequestParams();

                asyncHttpClient.add("rel_type", "sellCars");
                if(miao){
                    asyncHttpClient.add("order_type", "3");
                }else{
                    asyncHttpClient.add("order_type", "1");
                }
                asyncHttpClient.add("user_name", UserUtil.getUserUtil(SellReleaseActivity.this).getPhone());
                asyncHttpClient.add("series_id", mSeriesBean.id);
                asyncHttpClient.add("brand_id", mBrandBean.id);
                if(!"-1".equals(mTypeBean.id)){
                    asyncHttpClient.add("type_id", mTypeBean.id);

                }

                asyncHttpClient.add("carinfo", mBrandBean.name + "+" + mSeriesBean.name + "+" + mTypeBean.name);

                asyncHttpClient.add("colour", outscolorname);//外观颜色
                asyncHttpClient.add("inner_colour",inscolorname);//内室颜色

                asyncHttpClient.add("price", mTypeBean.market_price);//市场价格
                // market is "1" for a markup and "2" for a discount, chosen by isUpLeft.
                if(isUpLeft){
                    asyncHttpClient.add("market", "1");//加价
                }else{
                    asyncHttpClient.add("market", "2");//减价
                }

                // isDiscounutLeft picks the unit: price_type "1" sends the amount string as
                // add_price, and "2" sends the points string.
                if(isDiscounutLeft){
                    asyncHttpClient.add("price_type", "1");//金额
                    asyncHttpClient.add("add_price", mStringCutOrAddPrice);//加减的金额
                }else{
                    asyncHttpClient.add("price_type", "2");//点数
                    asyncHttpClient.add("add_price", mStringCutOrAddCount);//加减的点数
                }

                // Unlike the configured kind, the final price comes from ok_price, which is filled
                // in by the base class.
                asyncHttpClient.add("final_price", ok_price);//成交价格

                if(isX){
                    asyncHttpClient.add("status", "1");//现车、期车
                }else{
                    asyncHttpClient.add("status", "2");//现车、期车
                }

                if(isCheck){
                    asyncHttpClient.add("hide", "1");//隐藏某些内容
                }else{
                    asyncHttpClient.add("hide", "0");//隐藏某些内容
                }

                asyncHttpClient.add("ctime", System.currentTimeMillis() + "");
                asyncHttpClient.add("expiry_date", postionday);
                asyncHttpClient.add("nums", mTvCount.getText().toString());
                asyncHttpClient.add("sells_area", mArea.getText().toString());
                asyncHttpClient.add("notes", mNote.getText().toString());

                for (int i = 0; i < mFilePath.size(); i++) {
                    File file = new File(mFilePath.get(i));
                    try {
                        asyncHttpClient.put("car_imgs" + i, file);
                    } catch (FileNotFoundException e) {
                        asyncHttpClient.put("car_imgs" + i, mFilePath.get(i));
                    }
                }

                doPost(asyncHttpClient);

            }else{
                ToastUtil.showToast("数量不能为0台", SellReleaseActivity.this);

            }





        }


    }


    /**
     * 发布
     * @param asyncHttpClient
     */
    public void doPost(RequestParams asyncHttpClient){


        // The activity is passed as the context for the request, and the parameters go as the POST
        // body along with any image parts.
        mAsyncHttpClient.post(SellReleaseActivity.this, "http://shop.carsource.example/c_resource/carsRelease", asyncHttpClient, new TextHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                // The dialog from showDialogFalse is dismissed before parsing, so it closes even
                // if parsing throws.
                cancleDialog();

                try {

                    BaseBean baseBean = DataParser.parseBaseBean(responseString);

                    // Only status 0 counts as failure; any other value is treated as success.
                    if(baseBean.status == 0){
                        ToastUtil.showToast("发布失败，请重试", SellReleaseActivity.this);

                    }else{

                        ToastUtil.showToast("发布成功", SellReleaseActivity.this);
                        // Tells listeners of this action to reload their car list.
                        Intent intent0 = new Intent("refresh_carList_from_SellDetailsActivity_delete");
                        sendBroadcast(intent0);
                        // finish() does not return early, so the broadcast below still goes out
                        // after it.
                        finish();
                        //通知采购，更新已有的数据的采购列表
                        Intent intent = new Intent("com.auto.fabestcare.buyscreen");
                        // The buy-side screen gets the new listing's brand and series ids; model,
                        // address and type filters are sent as empty strings.
                        Bundle bundle = new Bundle();
                        bundle.putString("car_brand", mBrandBean.id);
                        bundle.putString("car_series", mSeriesBean.id);
                        bundle.putString("car_type", "");
                        bundle.putString("address", "");
                        bundle.putString("auto_address", "");
                        bundle.putString("auto_type", "");
                        intent.putExtra("data", bundle);
                        sendBroadcast(intent);

                    }

                } catch (JSONException e) {
                    // A response that is not valid JSON ends here with a generic data-error toast.
                    e.printStackTrace();
                    ToastUtil.showToast("数据错误", SellReleaseActivity.this);

                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                cancleDialog();

                // The raw response body is shown only when the server returned some text;
                // otherwise the failure is silent beyond closing the dialog.
                if (!TextUtils.isEmpty(responseString)) {

                    ToastUtil.showToast(responseString, SellReleaseActivity.this);

                }
            }
        });



    }


}
