/*
 * Shows one shop item, chosen earlier into GoodsUtil, as two switchable fragments above a bottom
 * bar with the total and a buy button. On create it shows the goods page and fetches the item; the
 * result feeds the goods fragment and sets the total to one unit of the first package. The goods
 * fragment reports count and package changes through setGoodCountAndPrice. Buying copies those
 * choices into GoodsUtil and then opens the card screen directly or the pay screen after an
 * address lookup; a 1050 result from either is passed up and closes this screen.
 */
package com.auto.fabestcare.activities.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.LoginActivity;
import com.auto.fabestcare.bean.Address;
import com.auto.fabestcare.bean.GoodInfo;
import com.auto.fabestcare.bean.PersonAddressBean;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.GoodsUtil;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

/**
 * 商品详情：商品页（GoodContentFrgament）与图文详情页（GoodWebViewFrgament），底部为总价与购买。
 * 商品取自 GoodsUtil 的 goodsId；购买进入 GoodsPayActivity（充值卡 type 2 先到 RechargeableCardActivity），支付完成（1050）后一并关闭
 */
public class GoodsInfoActivity extends BaseActivity {
	private TextView title_name;
	private LinearLayout lin_back;
	private TextView tab_content, tab_web;
	private TextView allPrice_tv;
	private Button buy_btn;
	private GoodContentFrgament contentFragment;
	private GoodWebViewFrgament webFragment;
	private GoodInfo goodInfo;
	/**
	 * count, allPrice and check hold the latest choice reported by the goods page; check indexes
	 * the taocan's package name and price lists.
	 */
	private int count = 1;
	private String allPrice = "";
	private int check = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_info);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(GoodsUtil.getGoodsUtil(this).getGoodsName());
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setVisibility(View.VISIBLE);
		tab_content = (TextView) findViewById(R.id.goodsinfo_tab_content);
		tab_web = (TextView) findViewById(R.id.goodsinfo_tab_web);
		allPrice_tv = (TextView) findViewById(R.id.goodsinfo_allprice);
		buy_btn = (Button) findViewById(R.id.goodsinfo_buy);
		// Both fragments are looked up in the fragment manager rather than created here, and
		// showPage only hides and shows them.
		contentFragment = (GoodContentFrgament) getSupportFragmentManager().findFragmentById(
				R.id.goodsinfo_content_fragment);
		webFragment = (GoodWebViewFrgament) getSupportFragmentManager().findFragmentById(
				R.id.goodsinfo_web_fragment);
		lin_back.setOnClickListener(this);
		tab_content.setOnClickListener(this);
		tab_web.setOnClickListener(this);
		buy_btn.setOnClickListener(this);
		// Opening on the goods page means the web page is not loaded until its tab is chosen.
		showPage(0);
		getGoodInfo();
	}

	private void getGoodInfo() {
		// The dialog is closed again in both callbacks.
		showDialog();
		CustomerHttpClient.getInstance().get(this,
				"http://shop.example/appsnew/zp_info?goods_id=" + GoodsUtil.getGoodsUtil(this).getGoodsId(),
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						cancleDialog();
						Object o = DataParser.getGoodInfo(responseString);
						// DataParser yields either a message String, shown as a toast, or a
						// GoodInfo; any other result is ignored.
						if (o instanceof String) {
							ToastUtil.showToast((String) o, GoodsInfoActivity.this);
						} else if (o instanceof GoodInfo) {
							goodInfo = (GoodInfo) o;
							contentFragment.setmGoodInfo(goodInfo);
							// If the user switched to the web tab before the data arrived,
							// showPage had no URL to load yet, so the page is loaded here.
							if (tab_web.isSelected()) {
								webFragment.initView(goodInfo.getUrl());
							}
							// Starts at count 1 and package 0, with package 0's price as the
							// total; for example, a first package priced 99 shows 总金额￥99.
							setGoodCountAndPrice(1, goodInfo.getTaocan().getPrice().get(0), 0);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						cancleDialog();
						ToastUtil.showToast("数据加载失败", GoodsInfoActivity.this);
					}
				});
	}

	/**
	 * Called by the goods page whenever the count or the package changes.
	 */
	public void setGoodCountAndPrice(int count, String allPrice, int check) {
		this.count = count;
		this.allPrice = allPrice;
		this.check = check;
		// Only the label is redrawn; the values wait in the fields until the buy button reads
		// them.
		allPrice_tv.setText("总金额￥" + allPrice);
	}

	/**
	 * Page 0 is the goods page and page 1 the web page; the tab states are set before the
	 * fragments are swapped.
	 */
	private void showPage(int page) {
		tab_content.setSelected(page == 0);
		tab_web.setSelected(page == 1);
		if (page == 0) {
			getSupportFragmentManager().beginTransaction().hide(webFragment).show(contentFragment).commit();
		} else {
			getSupportFragmentManager().beginTransaction().hide(contentFragment).show(webFragment).commit();
			// There is no URL before the item loads; the success callback fills in the page if
			// this tab is still selected then.
			if (goodInfo != null) {
				webFragment.initView(goodInfo.getUrl());
			}
		}
	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			finish();
			break;
		case R.id.goodsinfo_tab_content:
			showPage(0);
			break;
		case R.id.goodsinfo_tab_web:
			showPage(1);
			break;
		case R.id.goodsinfo_buy:
			// Buy taps are ignored until the item has loaded.
			if (goodInfo == null) {
				return;
			}
			// A guest is sent to login, and the buy button has to be tapped again afterwards.
			if (!UserUtil.getUserUtil(this).isLoad()) {
				ToastUtil.showToast("请先登录/注册好快保账号", this);
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}
			GoodsUtil goodsUtil = GoodsUtil.getGoodsUtil(this);
			// Example: with check 1, the second package's name and price are stored together with
			// the count and the total.
			goodsUtil.setGoodsSortName(goodInfo.getTaocan().getName().get(check));
			goodsUtil.setGoodsPrice(goodInfo.getTaocan().getPrice().get(check));
			goodsUtil.setGoodsCount(count + "");
			goodsUtil.setGoodsCheck(check + "");
			goodsUtil.setGoodsAllPrice(allPrice);
			// Type "2" goods go straight to RechargeableCardActivity with request 1080 and skip
			// the address lookup; all other types fetch the address book first.
			if ("2".equals(goodInfo.getData().getType())) {
				startActivityForResult(new Intent(this, RechargeableCardActivity.class), 1080);
			} else {
				getAddress();
			}
			break;
		}
	}

	/**
	 * The pay screen starts with the first address of the book (the default one), or asks for one.
	 */
	private void getAddress() {
		showDialog();
		CustomerHttpClient.getInstance().get(this,
				"http://shop.example/appsnew/address_list?user_id=" + UserUtil.getUserUtil(this).getId(),
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						cancleDialog();
						Object o = DataParser.getPersonAddress(responseString);
						if (o instanceof String) {
							ToastUtil.showToast((String) o, GoodsInfoActivity.this);
						} else if (o instanceof PersonAddressBean) {
							List<Address> list = ((PersonAddressBean) o).getData();
							Intent intent = new Intent(GoodsInfoActivity.this, GoodsPayActivity.class);
							// isEmpty tells the pay screen whether an address comes with the
							// intent at all.
							intent.putExtra("isEmpty", list.isEmpty());
							if (!list.isEmpty()) {
								intent.putExtra("address", list.get(0));
							}
							// Request 1049 lets onActivityResult recognise the pay screen's
							// answer.
							startActivityForResult(intent, 1049);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						cancleDialog();
						ToastUtil.showToast("数据加载失败", GoodsInfoActivity.this);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A finished payment closes this screen too, handing 1050 on to the list.
		if ((requestCode == 1049 || requestCode == 1080) && resultCode == 1050) {
			setResult(1050);
			finish();
		}
	}
}
