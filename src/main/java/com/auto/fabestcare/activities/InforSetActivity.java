/*
 * Edits one text field of the user's profile and returns it to the caller. The caller's int extra
 * "tag" picks the title, the hint and the input type, and its "str" extra pre-fills the box. On
 * confirm, the trimmed text goes back under the same "str" key with result code 2.
 */
package com.auto.fabestcare.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.auto.fabestcare.views.ClearEditText;

public class InforSetActivity extends BaseActivity {
	private int tag;
	private LinearLayout title_ll;
	private TextView title_tv, set_tv,tv;
	private ClearEditText infor_set;
	private String text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inforset);
		tag = getIntent().getIntExtra("tag", 0);
		text = getIntent().getStringExtra("str");
		initView();
	}

	private void initView() {
		title_tv = (TextView) findViewById(R.id.title_name);
		set_tv = (TextView) findViewById(R.id.save);
		set_tv.setVisibility(View.VISIBLE);
		set_tv.setText("确定");
		title_ll = (LinearLayout) findViewById(R.id.lin_back);
		infor_set = (ClearEditText) findViewById(R.id.infor_set);
		tv=(TextView) findViewById(R.id.tv);
		title_ll.setVisibility(View.VISIBLE);
		// Only tags 1, 6, 2 and 5 set a title and hint; any other tag leaves the layout defaults.
		// Tag 6 restricts input to digits.
		if (tag == 1) {
			title_tv.setText("姓名");
			tv.setText("请输入您的真实姓名");
		} else if (tag == 6) {
			title_tv.setText("联系电话");
			tv.setText("请输入您的联系电话");
			infor_set.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (tag == 2) {
			title_tv.setText("公司名称");
			tv.setText("请输入营业执照上面的公司名称");
		}else if(tag==5){
			title_tv.setText("街道地址");
			tv.setText("请输入公司所在的详细街道信息");
		}
		// The "未设置" placeholder is treated as no value, so the box starts empty; otherwise the
		// cursor is placed after the existing text.
		if (!"未设置".equals(text)) {
			infor_set.setText(text);
			infor_set.setSelection(text.length());
		}
		title_ll.setOnClickListener(this);
		set_tv.setOnClickListener(this);
	}

	private void checkInput() {
		String input = infor_set.getText().toString().trim();
		if (input.isEmpty()) {
			ToastUtil.showToast("亲！不可以设置空的内容哦", this);
		} else {
			// Reuses the launching intent, so its other extras, such as tag, travel back with the
			// result.
			Intent intent = getIntent();
			intent.putExtra("str", input);
			setResult(2, intent);
			// The soft keyboard is hidden before finishing, on both confirm and back.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(infor_set.getWindowToken(), 0);
			finish();
		overridePendingTransition(0, R.anim.zoom_out_again);
		}
	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			checkInput();
			break;
		case R.id.lin_back:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(infor_set.getWindowToken(), 0);
			finish();
			break;
		}
	}
}
