/*
 * Shows the outcome of a WeChat Pay payment on a result screen. The outcome arrives either as a
 * "code" extra in the launching intent or through api.handleIntent, which passes the pay response
 * to onResp. Both paths map it to code 0 for success or 1 for failure and set the same image,
 * text, colour and button. On success, broadcasts tell other screens to close or refresh. Leaving
 * by the button, the back row or the back key then sets result 1071 for the caller.
 */
package com.auto.fabestcare.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler, View.OnClickListener{
	
    private IWXAPI api;
    
    private ImageView mImageView;
	private TextView mTextView;
	private Button mButton;
	private LinearLayout mBack;
    /**
     * -1 means no outcome yet; neither result branch runs and the views keep their layout
     * defaults.
     */
    private int code = -1;
    public TextView mTitle;
    private int pay_ok_text_color;
  	private int pay_no_text_color;
  	
  	public boolean IsWx = false;
    
	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses are handled; errCode 0 maps to success, and any other value, such as
		// a cancelled payment, maps to failure.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Integer errCode = resp.errCode;
			if(errCode instanceof Integer){
					if(resp.errCode == 0){
						code = 0;
					}else{
						code = 1;
					}
					if(code == 0){
						mImageView.setImageDrawable(getResources().getDrawable(R.drawable.pay_ok_new));
						mTextView.setText("支付成功");
						mTextView.setTextColor(pay_ok_text_color);
						mButton.setText("确定");
						mButton.setVisibility(View.VISIBLE);
						sendBroadCast();
					}
					if(code == 1){
						mImageView.setImageDrawable(getResources().getDrawable(R.drawable.pay_no_new));
						mTextView.setText("支付失败");
						mTextView.setTextColor(pay_no_text_color);
						mButton.setText("重新支付");
						mButton.setVisibility(View.VISIBLE);
					}
			}
		}
	}
	
	@Override
	public void onReq(BaseReq arg0) {
	}
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    setIntent(intent);
	    api.handleIntent(intent, this);
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Read before initDatas so that a result passed in by the launcher is shown at once.
    	code = getIntent().getIntExtra("code", -1);
        setContentView(R.layout.activity_wxpay_new);
        pay_ok_text_color = getResources().getColor(R.color.pay_ok_text_color);
  		pay_no_text_color = getResources().getColor(R.color.pay_no_text_color);
        // initViews must run first because initDatas and onResp both write to the views it looks
        // up.
        initViews();
        initDatas();
        
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // If the launching intent carries a pay response, onResp replaces the code and redraws the
        // result views.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }
    
    private void initViews(){
    	mImageView = (ImageView) findViewById(R.id.lin_imageView);
    	mTextView = (TextView) findViewById(R.id.lin_text);
    	mButton = (Button) findViewById(R.id.lin_button);
    	mBack = (LinearLayout) findViewById(R.id.lin_back);
    	mBack.setVisibility(View.VISIBLE);
    	mBack.setOnClickListener(this);
    	mTitle = (TextView) findViewById(R.id.title_name);
    }
    public void initDatas() {
		mTitle.setText("支付结果");
		if(code == 0){
			mImageView.setImageDrawable(getResources().getDrawable(R.drawable.pay_ok_new));
			mTextView.setText("支付成功");
			mTextView.setTextColor(pay_ok_text_color);
			mButton.setText("确定");
			mButton.setVisibility(View.VISIBLE);
			sendBroadCast();
		}
		if(code == 1){
			mImageView.setImageDrawable(getResources().getDrawable(R.drawable.pay_no_new));
			mTextView.setText("支付失败");
			mTextView.setTextColor(pay_no_text_color);
			mButton.setText("重新支付");
			mButton.setVisibility(View.VISIBLE);
		}
		// The listener is attached whatever the code, but onClick acts only for 0 or 1.
		mButton.setOnClickListener(this);
	}
    
    /**
     * Sent only on success, from initDatas or onResp: four actions that close the goods detail
     * screen and refresh the coupon list and the service and sell detail screens.
     */
    public void sendBroadCast(){
		//关闭商品详情
    	Intent close = new Intent();
		close.setAction("com.auto400.weixin.coloseActivity");
		this.sendBroadcast(close);
		
		//发送广播刷新卡券列表
		Intent coupon = new Intent();
		coupon.setAction("com.auto.fabestcare.bindCounpon");
		this.sendBroadcast(coupon);
		
		//服务详情
		Intent service = new Intent();
		service.setAction("refresh_carList_from_DetailsActivity_delete");
		this.sendBroadcast(service);
		
		Intent sell = new Intent();
		sell.setAction("refresh_carList_from_SellDetailsActivity_delete");
		this.sendBroadcast(sell);
	}
    
	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
  	    // Success is reported to the caller with result 1071 before the default back handling
  	    // closes the screen; failure sets no result.
  	    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)){
	  	    	if(code == 0){
	  	    		setResult(1071);
	  	    	}
  	    }
  	    return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_button:
			// On success the button reports 1071 and closes; on failure it closes without a
			// result; with code -1 it does nothing.
			if(code == 0){
				setResult(1071);
				finish();
			}
			if(code == 1){
				finish();
			}
			break;
		case R.id.lin_back:
			// The back row always closes and adds result 1071 only after a successful payment.
			if(code == 0){
    	    		setResult(1071);
    	    }
			finish();
			break;
		default:
			break;
		}
	}
	
}
