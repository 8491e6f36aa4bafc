/*
 * Lets the user type a custom colour name and returns it to the caller under the "color" extra
 * with RESULT_OK. The "code" intent extra picks the title and prompt: 1 means exterior and 2 means
 * interior. Any other value, including the default 0 when the extra is absent, leaves the title
 * and prompt as the layout defines them. Submitting hides the keyboard and rejects empty input
 * with a toast.
 */
package com.auto.fabestcare.activities.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.util.SystemUtils;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.auto.fabestcare.views.ClearEditText;

/**
 * 自定义颜色
 */
public class AddNewColorActivity extends BaseActivity {
	private ClearEditText mEt;
	private TextView mTv;
	private int code = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// code must be read before initView runs, because initView chooses the texts from it.
		code = getIntent().getIntExtra("code", 0);
		setContentView(R.layout.addnecolor);
		initView();
	}
	
	protected void initView() {
		TextView tv = (TextView) findViewById(R.id.title_name);
		tv.setVisibility(View.VISIBLE);

		mEt = (ClearEditText) findViewById(R.id.et_addnewcolor);
		mTv = (TextView) findViewById(R.id.tv_addnewcolor);
		if(1==code){
			tv.setText("外观颜色");
			mTv.setText("请输入外观颜色");
		}else if(2==code){
			tv.setText("内饰颜色");
			mTv.setText("请输入内饰颜色");
		}

		LinearLayout back = (LinearLayout) findViewById(R.id.lin_back);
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
		findViewById(R.id.lin_home).setOnClickListener(this);
		findViewById(R.id.lin_home_imageView).setVisibility(View.GONE);
		findViewById(R.id.lin_home_textView).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.lin_home_textView)).setText("提交");
	}
	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.lin_home:
			SystemUtils.hint(this, mEt.getWindowToken());
			onClickSubmit(mEt.getText().toString());
			break;

		default:
			break;
		}
	}
	private void onClickSubmit(String name) {
		// TextUtils.isEmpty only rejects null or zero-length text, so a name made only of spaces
		// is returned as is.
		if (TextUtils.isEmpty(name)) {
			ToastUtil.showToast("请输入颜色名称", this);
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("color", name);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
