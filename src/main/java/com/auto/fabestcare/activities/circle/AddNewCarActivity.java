/*
 * Lets the user type a custom car model name and price, checks the price, and hands the entry back
 * to the calling screen as a TypeBean. initView sets the title, the back button and a "提交" button
 * on lin_home. mOnClick hides the keyboard for both fields and passes their text to onClickSubmit.
 * onClickSubmit either sets RESULT_OK with the "cartype" extra and finishes, or shows a warning
 * dialog that is built once and reused.
 */
package com.auto.fabestcare.activities.circle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.TypeBean;
import com.auto.fabestcare.util.SystemUtils;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.auto.fabestcare.views.ClearEditText;

/**
 * 自定义具体车型
 */
public class AddNewCarActivity extends BaseActivity {

	private ClearEditText mCarName,mCarPrice;

	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.addnewcar);

		initView();

	}
	protected void initView() {
		TextView tv = (TextView) findViewById(R.id.title_name);
		tv.setVisibility(View.VISIBLE);
		tv.setText("自定义车型");

		mCarName = (ClearEditText) findViewById(R.id.tv_carname_addnewcar);
		mCarPrice = (ClearEditText) findViewById(R.id.tv_carprice_addnewcar);

		LinearLayout back = (LinearLayout) findViewById(R.id.lin_back);
		back.setVisibility(View.VISIBLE);

		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtil.cancleToast();
				finish();
				overridePendingTransition(0, R.anim.zoom_out_again);
			}
		});

		findViewById(R.id.lin_home).setVisibility(View.VISIBLE);
		// The activity itself is registered as the listener; the submit logic is in the lin_home
		// case of mOnClick.
		findViewById(R.id.lin_home).setOnClickListener(this);
		findViewById(R.id.lin_home_imageView).setVisibility(View.GONE);
		findViewById(R.id.lin_home_textView).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.lin_home_textView)).setText("提交");
	}
	
	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.lin_home:
			SystemUtils.hint(this, mCarName.getWindowToken());
			SystemUtils.hint(this, mCarPrice.getWindowToken());
			onClickSubmit(mCarName.getText().toString(),mCarPrice.getText().toString());
			break;

		default:
			break;
		}
	}
	private void onClickSubmit(String name, String price) {
		if (TextUtils.isEmpty(name)) {
			ToastUtil.showToast("请输入车辆名称", this);
			return;
		}

		if (TextUtils.isEmpty(price)) {
			ToastUtil.showToast("请输入车辆价格", this);
			return;
		}
		try {
			// The price is read as a number of 万, matching the dialog's "1万~999万" text, and both
			// ends are accepted: "12.5" passes, while "0.5" or "1000" shows the dialog. Text that
			// is not a number, such as "abc", makes Double.valueOf throw, and the catch below
			// shows the same dialog.
			if (Double.valueOf(price) >= 1 && Double.valueOf(price) <= 999) {
				TypeBean mTypeBean = TypeBean.newInstance();
				mTypeBean.name = name;
				// The raw string is stored rather than the parsed number, so "012" is returned as
				// "012".
				mTypeBean.market_price = price;
				// Every custom entry gets the same id, the string "-1".
				mTypeBean.id = -1 + "";

				Intent intent = new Intent();
				intent.putExtra("cartype", mTypeBean);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				showWarnDialog();
			}
		} catch (Exception e) {
			Log.e("aaa", e.getMessage());
			showWarnDialog();
		}


	}
	public void showWarnDialog() {
		// The dialog is created on the first invalid submit and cached in the field, so later
		// invalid submits reuse it. setCancelable(false) means only the confirm button closes it.
		if (dialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请输入合法的价格");
			builder.setMessage("价格区间为1万~999万").setCancelable(false)
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			dialog = builder.create();
		}
		dialog.show();
	}
}
