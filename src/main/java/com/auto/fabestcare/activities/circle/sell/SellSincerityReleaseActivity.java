/*
 * Validates a sell-car listing form that carries an earnest-money (诚意金) amount, builds a multipart
 * request from form state held in the base class, and posts it to the release endpoint. submit
 * checks the fields in a fixed order and stops at the first missing one with a toast. Only when
 * every check passes and the count is non-zero does it open a progress dialog and hand the params
 * to doPost. On a successful server status, doPost clears the cache directory and promptDialog
 * offers to go to the pay screen with the returned order number; either button finishes the
 * activity.
 */
package com.auto.fabestcare.activities.circle.sell;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.auto.fabestcare.activities.BuyOrSellPayActivity;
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

/*
 * 卖车-诚意金
 */

public class SellSincerityReleaseActivity extends BaseSellReleaseActivity {
	
	
	@Override
	public void submit(){
		//调接口   拼参数
		if (mTypeBean==null){
			// Only the first failing check is reported. mTypeBean must be non-null past this point
			// because later steps read its id, name and market_price.
			ToastUtil.showToast("请选择车型", this);
		}else if (TextUtils.isEmpty(mTvCarColor.getText().toString())){
			ToastUtil.showToast("请选择颜色", this);
		}else if ((TextUtils.isEmpty(mStringCutOrAddPrice)) && (TextUtils.isEmpty(mStringCutOrAddCount))){
			// When both amount and points are empty, the message follows which discount mode is
			// currently selected.
			if (isDiscounutLeft){
				ToastUtil.showToast("请输入金额", this);
			}else{
				ToastUtil.showToast("请输入点数", this);
			}
		}else if (TextUtils.isEmpty(mStringCutOrAddPrice) && !TextUtils.isEmpty(mStringCutOrAddCount)){
			ToastUtil.showToast("请输入金额", this);
		}else if (!TextUtils.isEmpty(mStringCutOrAddPrice) && TextUtils.isEmpty(mStringCutOrAddCount)){
			ToastUtil.showToast("请输入点数", this);
		}else if (TextUtils.isEmpty(mTvCount.getText().toString())){
			ToastUtil.showToast("请输入数量", this);
		}else{
			// The count text is parsed as a long, and a count of 0 is refused in the else branch
			// below.
			long carCount = Long.valueOf(mTvCount.getText().toString());
			if (0 != carCount){
				ToastUtil.cancleToast();
//				提交
				showDialogFalse();
				MyRequestParams params = new MyRequestParams();
				params.add("rel_type", "sellCars");
				params.add("order_type", "2");//卖
				params.add("user_name", UserUtil.getUserUtil(this).getPhone());
				params.add("series_id", mSeriesBean.id);
				params.add("brand_id", mBrandBean.id);
				// A type id of "-1" marks a whole series rather than a model, so type_id is left
				// out and only series_id and brand_id identify the car.
				if ("-1".equals(mTypeBean.id)){
					//选的是车系
				}else{
					params.add("type_id", mTypeBean.id);
				}
				// The names are joined with "+", so brand A, series B and type C give "A+B+C".
				params.add("carinfo", mBrandBean.name + "+" + mSeriesBean.name + "+" + mTypeBean.name);
				params.add("colour", outscolorname);//外观颜色
				params.add("inner_colour", inscolorname);//内饰颜色
				params.add("price",mTypeBean.market_price);//市场价
				//1上浮、2降价
				if (isUpLeft){
					params.add("market", "1");
				}else{
					params.add("market", "2");
				}
				//1金额、2点数
				if (isDiscounutLeft){
					params.add("price_type", "1");
					params.add("add_price", mStringCutOrAddPrice);//上浮或下浮价格
				}else{
					params.add("price_type", "2");
					params.add("add_price", mStringCutOrAddCount);//上浮或下浮价格
				}
				params.add("final_price",ok_price);//最终售价------是上浮或者是下浮之后的
				params.add("appoint_money", tv_monery_sincerity.getText().toString());//预约金
				//1现车（有车）、2期货（无车，需定金）
				if (isX){
					params.add("status", "1");
				}else{
					params.add("status", "2");
				}
				params.add("hide", isCheck ? "1" : "0");//是否匿名0显示,1匿名
				params.add("ctime", System.currentTimeMillis() + "");//发布时间
				params.add("expiry_date", postionday);//有效期
				params.add("nums", mTvCount.getText().toString());//数量
				params.add("sells_area", mArea.getText().toString());//看车地点
				params.add("notes", mNote.getText().toString());//备注
				// Each image path becomes a file part named car_imgs0, car_imgs1, and so on, in
				// list order. An empty list sends no image parts.
				for (int i = 0; i < mFilePath.size(); i++){
					File file = new File(mFilePath.get(i));
					try {
						params.put(("car_imgs" + i), file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						cancleDialog();
						ToastUtil.showToast("图片不存在，请重新选择", this);
						return;
					}
				}
				doPost(params);
			}else{
				// Reached when the count parses to 0.
				ToastUtil.showToast("数量不能为0台", this);
			}
		}
	}
	
	public void doPost(RequestParams params){
		//提交到服务器
		mAsyncHttpClient.post(this, "http://shop.example/c_resource/carsRelease", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				cancleDialog();
				try {
					// A parsed status of 0 counts as failure. Any other value counts as success
					// and must come with an order_sn.
					BaseBean mBeans = DataParser.parseBaseBean(arg2);
					if (mBeans.status == 0){
						ToastUtil.showToast("发布失败，请重试", SellSincerityReleaseActivity.this);
					} else {
						//执行发布成功后的操作，删除已缓存的内容
						deleteAllFilesOfDir(cacheFile);
						promptDialog(mBeans.order_sn);
					} 
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast("数据错误", SellSincerityReleaseActivity.this);
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				cancleDialog();
				// A network failure shows the response body only when it is non-empty. Otherwise
				// the dialog just closes without a message.
				if (!TextUtils.isEmpty(arg2)){
					ToastUtil.showToast(arg2, SellSincerityReleaseActivity.this);
				}
			}
		});
	}
	
	/**
	 * The Builder constructor that takes a theme needs API 11, which is what the NewApi
	 * suppression covers.
	 */
	@SuppressLint("NewApi")
	public void promptDialog(final String order_sn) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
	    builder.setMessage("稍后支付可在“个人中心”中“订单管理”中完成").setCancelable(true)
	    			.setTitle("提示")
	                .setPositiveButton("前去支付", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                    	// The pay screen gets the order number, the deposit read again from
	                    	// the same text view, and fixed name and description strings.
	                    	Intent intent = new Intent(SellSincerityReleaseActivity.this,
									BuyOrSellPayActivity.class);
							intent.putExtra("order_sn", order_sn);
							intent.putExtra("appoint_money", tv_monery_sincerity.getText().toString());
							intent.putExtra("order_name", "诚意金");
							intent.putExtra("order_info", "发布诚意金车源信息的诚意金");
							startActivity(intent);
	                    	dialog.cancel();
	                    	// The form finishes after the pay screen is launched, so going back
	                    	// does not return to the submitted form.
	                    	finish();
	                    }
	                }).setNegativeButton("稍后支付", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                    	dialog.cancel();
	                    	finish();
	                    }
	                });
	    builder.create();
	    builder.show();
	}

	
}
