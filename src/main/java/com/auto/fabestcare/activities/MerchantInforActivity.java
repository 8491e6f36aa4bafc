/*
 * Shows the merchant passed in the intent, with name and address set at once and full shop details
 * fetched by id and handed to both fragments. The two fragments come from the layout and are only
 * hidden or shown, never replaced, so showPage just toggles them and the tab selection. Clicks
 * arrive through BaseActivity's mOnClick. The select button, shown only for code 1, returns the
 * same merchant object it received.
 */
package com.auto.fabestcare.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.MerchantInforBean;
import com.auto.fabestcare.bean.MerchantNewBean;
import com.auto.fabestcare.fragments.CommentFragment;
import com.auto.fabestcare.fragments.MerchantInforFragment;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 商家详情：商家信息与评论两页。"merchant" 为商家；"code" 为 1 时可选择该商家，以 1057 带回 "merchant"
 */
public class MerchantInforActivity extends BaseActivity {
	private TextView title_name;
	private LinearLayout lin_back;
	private TextView name_tv, address_tv;
	private TextView tab_infor, tab_comment;
	private Button select_btn;
	private MerchantInforFragment inforFragment;
	private CommentFragment commentFragment;
	private MerchantNewBean merchant;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_infor);
		// The merchant extra is required: its fields are read below with no null check.
		merchant = (MerchantNewBean) getIntent().getSerializableExtra("merchant");
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("商家详情");
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setVisibility(View.VISIBLE);
		name_tv = (TextView) findViewById(R.id.merchant_name);
		address_tv = (TextView) findViewById(R.id.merchant_address);
		tab_infor = (TextView) findViewById(R.id.merchant_tab_infor);
		tab_comment = (TextView) findViewById(R.id.merchant_tab_comment);
		select_btn = (Button) findViewById(R.id.merchant_select_btn);
		// The fragments are found by id in the layout, so both exist before showPage(0) hides one
		// of them.
		inforFragment = (MerchantInforFragment) getSupportFragmentManager().findFragmentById(
				R.id.merchant_infor_fragment);
		commentFragment = (CommentFragment) getSupportFragmentManager().findFragmentById(
				R.id.merchant_comment_fragment);
		name_tv.setText(merchant.company_name);
		address_tv.setText(merchant.address);
		select_btn.setVisibility(getIntent().getIntExtra("code", 0) == 1 ? View.VISIBLE : View.GONE);
		lin_back.setOnClickListener(this);
		tab_infor.setOnClickListener(this);
		tab_comment.setOnClickListener(this);
		select_btn.setOnClickListener(this);
		showPage(0);
		getShopInfo();
	}

	private void getShopInfo() {
		showDialog();
		// The request is keyed by merchant.id, and the dialog opened just above is closed in both
		// callbacks.
		CustomerHttpClient.getInstance().get(this, "http://shop.example/appsnew/shop_info?id=" + merchant.id,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						cancleDialog();
						MerchantInforBean infor = DataParser.parseShopInfo(responseString);
						// A response DataParser cannot turn into a bean leaves both fragments
						// unchanged and shows no toast; only a failed request shows the
						// load-failure toast.
						if (infor != null) {
							inforFragment.setinfoContent(infor);
							commentFragment.setinfoContent(infor);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						cancleDialog();
						ToastUtil.showToast("数据加载失败", MerchantInforActivity.this);
					}
				});
	}

	private void showPage(int page) {
		// Page 0 is the info tab and any other value is the comment tab. For example, showPage(1)
		// selects tab_comment, hides inforFragment and shows commentFragment.
		tab_infor.setSelected(page == 0);
		tab_comment.setSelected(page == 1);
		if (page == 0) {
			getSupportFragmentManager().beginTransaction().hide(commentFragment).show(inforFragment).commit();
		} else {
			getSupportFragmentManager().beginTransaction().hide(inforFragment).show(commentFragment).commit();
		}
	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			finish();
			break;
		case R.id.merchant_tab_infor:
			showPage(0);
			break;
		case R.id.merchant_tab_comment:
			showPage(1);
			break;
		case R.id.merchant_select_btn:
			Intent intent = new Intent();
			intent.putExtra("merchant", merchant);
			setResult(1057, intent);
			finish();
			break;
		}
	}
}
