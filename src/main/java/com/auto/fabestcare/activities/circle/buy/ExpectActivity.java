/*
 * Lets the user enter one discount or markup figure, either an amount in yuan or a number of
 * points. It returns that figure to the calling activity together with the same value converted to
 * the other unit. The "code" extra picks the mode (1 cut price, 2 add price, 3 cut points, 4 add
 * points), and "marketprice" is the base for both the range check and the conversion. onCreate
 * reads the extras and initViews labels and prefills the input. The confirm click runs check,
 * which rejects empty input and then calls setResult to validate, convert, return the result and
 * finish.
 */
package com.auto.fabestcare.activities.circle.buy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.util.SystemUtils;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.views.BaseActivity;

import java.text.DecimalFormat;

public class ExpectActivity extends BaseActivity {
	
	private EditText mInput;
	private Button mSure;
	/**
	 * Mode taken from the "code" extra: 1 and 2 take a yuan amount, 3 and 4 take points, and 0
	 * (also the default when the extra is absent) makes initViews call finish.
	 */
	private int code;
	/**
	 * Market price string from the caller; setResult multiplies it by 10000 to get the yuan base,
	 * so "20" gives 200000.
	 */
	private String marketPrice = "";
	
	/**
	 * 顶部的布局
	 */
	private LinearLayout mBack;
	private TextView mTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expect);

		marketPrice = getIntent().getStringExtra("marketprice");
		code = getIntent().getIntExtra("code", 0);
		
		initViews();
	}
	
	private void initViews() {
		TextView textView=(TextView) findViewById(R.id.tv_t_expect);
		// Previous yuan value, prefilled only in modes 1 and 2; the "count" extra holds the
		// previous points value for modes 3 and 4.
		String mStringCutOrAddPrice=getIntent().getStringExtra("price");
		String mStringCutOrAddCount=getIntent().getStringExtra("count");
		/**
		 * 顶部的布局
		 */
		mBack = (LinearLayout) findViewById(R.id.lin_back);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title_name);
		mTitle.setText(getResources().getString(R.string.expect));
	
		mInput = (EditText) findViewById(R.id.et_input_expect);
		mSure  = (Button) findViewById(R.id.bt_sure_expect);
		mSure.setOnClickListener(this);
		if(0 == code){
			finish();
		}
		
		if(1 == code){
			if (!TextUtils.isEmpty(mStringCutOrAddPrice)) {
				mInput.setText(mStringCutOrAddPrice);
			}
			// Only the yuan modes set a numeric input type here; modes 3 and 4 leave the input
			// type as the layout defines it.
			mInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			textView.setText("请输入优惠价格(元)");
		}else if(2 == code){
			if (!TextUtils.isEmpty(mStringCutOrAddPrice)) {
				mInput.setText(mStringCutOrAddPrice);
			}
			mInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			textView.setText("请输入加价价格(元)");
		}else if (3==code) {
			if (!TextUtils.isEmpty(mStringCutOrAddCount)) {
				mInput.setText(mStringCutOrAddCount);
			}
			textView.setText("请输入优惠点数(%)");
		}else if (4==code) {
			if (!TextUtils.isEmpty(mStringCutOrAddCount)) {
				mInput.setText(mStringCutOrAddCount);
			}
			textView.setText("请输入加价点数(%)");
		}


        mInput.requestFocus();
	}
	
	@Override
	public void mOnClick(View v) {
		SystemUtils.hint(this, mInput.getWindowToken());
		Intent data = new Intent();
		switch (v.getId()) {
		case R.id.bt_sure_expect:
			check();
			break;
		case R.id.lin_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	public void check() {
		// Empty text shows a toast worded for the current mode and keeps the activity open; any
		// other text goes to setResult, which parses it with Double.valueOf.
		if (TextUtils.isEmpty(mInput.getText().toString())) {
			if(1 == code){
				ToastUtil.showToast("请输入优惠价格", this);
			}else if(2 == code){
				ToastUtil.showToast("请输入加价价格", this);
			}else if(3 == code){
				ToastUtil.showToast("请输入优惠点数", this);
			}else if(4 == code){
				ToastUtil.showToast("请输入加价点数", this);
			}
		}else{
			setResult();
		}
	}
	
	private Dialog dialog;
	
	public void setResult(){
		if(1 == code || 2 == code){
			// Yuan modes cap the amount at half the market price in yuan: with marketPrice "20"
			// the limit is 20*10000/2 = 100000, and the warning shows that limit cast to an int.
			if((Double.valueOf(mInput.getText().toString()))>(Double.valueOf(marketPrice)*10000/2)){
				showWarnDialog("\n行情价格范围为0元到"+(int)(Double.valueOf(marketPrice)*10000/2)+"元,"+"请重新输入行情\n");
				return;
			}
		}else if(3 == code || 4 == code){
			  // An input of only "." gets the same warning as a value above 50 points.
			  if(mInput.getText().toString().equals(".") || (Double.valueOf(mInput.getText().toString()))>50){
				  showWarnDialog("\n行情价格范围为0点到"+50+"点,"+"请重新输入行情\n");
				  return;
			  }
		}
		
		// "cutoradd" always carries yuan and "cutCoradd" always carries points, whichever one the
		// user typed, and "code" echoes the mode back to the caller.
		Intent intent = new Intent();
		if(1 == code){
			DecimalFormat df = new DecimalFormat("#.00");
			String cutPrice = mInput.getText().toString();
			intent.putExtra("cutoradd", cutPrice);	
			// Converts yuan to points as a percentage of the yuan market price: 5000 with
			// marketPrice 20 gives 5000*100/200000 = 2.5, formatted as "2.50"; the "#.00" pattern
			// drops a leading zero, so 0.5 becomes ".50".
			intent.putExtra("cutCoradd", df.format(Double.valueOf(cutPrice) * 100 / ((Double.valueOf(marketPrice))* 10000))+"");	
			intent.putExtra("code", 1);
			setResult(Activity.RESULT_OK, intent);
		}else if(2 == code){
			DecimalFormat df = new DecimalFormat("#.00");
			String addPrice = mInput.getText().toString();
			intent.putExtra("cutoradd", addPrice);	
			intent.putExtra("cutCoradd", df.format(Double.valueOf(addPrice) * 100 / ((Double.valueOf(marketPrice))* 10000))+"");	
			intent.putExtra("code", 2);
			setResult(Activity.RESULT_OK, intent);
		}else if(3 == code){
			String temp=mInput.getText().toString();
			intent.putExtra("cutCoradd",temp);
			/**
			 * 点数转价格
			 */
			intent.putExtra("cutoradd",((int)((Double.valueOf(temp))*100*Double.valueOf(marketPrice)))+"");
			intent.putExtra("code", 3);
			setResult(Activity.RESULT_OK,intent);
		}else if(4 == code){
			String temp=mInput.getText().toString();
			intent.putExtra("cutCoradd",temp);
			/**
			 * 点数转价格
			 */
			intent.putExtra("cutoradd",((int)((Double.valueOf(temp))*100*Double.valueOf(marketPrice)))+"");
			intent.putExtra("code", 4);
			setResult(Activity.RESULT_OK,intent);
		}
		
		SystemUtils.hint(this, mInput.getWindowToken());
		
		// Reached only after the range check passes; the early returns above leave the activity
		// open with the warning shown.
		finish();
	}
	
	public void showWarnDialog(String message) {
		// The dialog is built once and cached in the field, so later calls show the message given
		// on the first call; its only button cancels it.
		if (dialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage(message).setCancelable(false).setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			dialog = builder.create();
		}
		dialog.show();
	}
}
