/*
 * Shows a quote linked to an order together with the car request it answers, loaded by two chained
 * POST requests. onCreate reads order_id, and initView binds the views and starts getData.
 * parseData fills bean and, on code 1, requests carsReleaseDetails with bean.buy_id. parseData2
 * fills bean2 and calls bindData, which needs both beans, so rendering happens only after the
 * second response succeeds. Tapping a grid image opens a full preview, and the call button opens
 * the dialer with the staff phone number.
 */
package com.auto.fabestcare.activities.circle;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.PhotoPreviewActivity;
import com.auto.fabestcare.activities.circle.adapter.SellDetailsAdapter;
import com.auto.fabestcare.bean.BuyNormalOfferDetatlisBean;
import com.auto.fabestcare.bean.ResBuyCarBean;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.auto.fabestcare.views.MyGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AssociateQuotedPriceActivity extends BaseActivity {

	private LinearLayout lin_back;
	private TextView title_name;
	private RoundedImageView img_header;
	private TextView tv_name;
	private TextView none_tv;
	private TextView tv_shopAddress;
	private TextView tv_num;
	private TextView tv_car_district;
	private TextView tv_nowprice;
	private TextView tv_nakedprice;
	private TextView tv_note;
	private TextView empty_selldetails;// 现车详图无图片时显示的提示
	private TextView tv_call_sell;// 与卖车方进行电话通话
	private MyGridView gv_selldetails;// 现车详图
	/**
	 * bean holds the quote and shop data from orderDetails; bean2 holds the requested car from
	 * carsReleaseDetails.
	 */
	private BuyNormalOfferDetatlisBean bean;
	private String order_id;
	private TextView mNumber;// 需求车辆编号
	private TextView mCarBanrd;// 品牌
	private TextView mCarType;// 车型
	private TextView mOutColor;// 外观颜色
	private TextView mInColor;// 内饰颜色
	private ResBuyCarBean bean2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_associate_quoted_price);
		order_id = getIntent().getStringExtra("order_id");
		initView();
	}

	private void initView() {
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setVisibility(View.VISIBLE);
		lin_back.setOnClickListener(this);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("所属报价信息");

		img_header = (RoundedImageView) findViewById(R.id.img_header);
		tv_name = (TextView) findViewById(R.id.tv_name);
		none_tv = (TextView) findViewById(R.id.none_tv);
		tv_shopAddress = (TextView) findViewById(R.id.tv_shopAddress);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_car_district = (TextView) findViewById(R.id.tv_car_district);
		tv_nowprice = (TextView) findViewById(R.id.tv_nowprice);
		tv_nakedprice = (TextView) findViewById(R.id.tv_nakedprice);
		tv_note = (TextView) findViewById(R.id.tv_note);
		empty_selldetails = (TextView) findViewById(R.id.empty_selldetails);
		tv_call_sell = (TextView) findViewById(R.id.tv_call_sell);
		gv_selldetails = (MyGridView) findViewById(R.id.gv_selldetails);
		gv_selldetails.setOnItemClickListener(mOnItemClickListener);
		gv_selldetails.setFocusable(false);
		tv_call_sell.setOnClickListener(this);

		mNumber = (TextView) findViewById(R.id.tv_number_noramldetails);
		mCarBanrd = (TextView) findViewById(R.id.tv_carbanrd_noramldetails);
		mCarType = (TextView) findViewById(R.id.tv_cartype_noramldetails);
		mOutColor = (TextView) findViewById(R.id.tv_outcolor_noramldetails);
		mInColor = (TextView) findViewById(R.id.tv_incolor_noramldetails);
		getData();
	}

	private void getData() {
		// The loading dialog spans both requests. It closes on failure of either request, on a
		// non-1 code or unreadable response from the first, and on any response to the second.
		showDialog();
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("order_type", "buyOrders");
		params.put("order_id", order_id);
		client.post(this, "http://shop.dealer.example/c_resource/orderDetails", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						parseData(responseString);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						cancleDialog();
						ToastUtil.showToast("数据加载失败，请重试", AssociateQuotedPriceActivity.this);
					}
				});
	}

	protected void parseData(String arg2) {
		try {
			JSONObject obj = new JSONObject(arg2);
			// optInt returns 0 when "code" is missing, so a response without a code is handled
			// like a failure.
			int code = obj.optInt("code");
			if (code == 1) {
				JSONObject content = obj.optJSONObject("content");
				bean = new BuyNormalOfferDetatlisBean();
				bean.shopname = content.optString("shopname");
				bean.addr_str = content.optString("addr_str");
				bean.address = content.optString("address");
				bean.staff_name = content.optString("name");
				bean.user_name = content.optString("user_name");
				bean.b_name = content.optString("b_name");
				bean.staff_tel = content.optString("tel");
				// Unlike the other fields, face_url uses getString, so a missing face_url throws
				// JSONException and ends in the catch below, which shows the empty hint and closes
				// the dialog.
				bean.face_url = content.getString("face_url");
				bean.id = content.optString("id");
				bean.order_sn = content.optString("order_sn");

				bean.buy_id = content.optString("buy_id");

				bean.market = content.optString("market");
				bean.price_type = content.optString("price_type");
				bean.add_price = content.optString("add_price");
				bean.final_price = content.optString("final_price");
				bean.price = content.optString("price");
				bean.expiry_date = content.optString("expiry_date");
				bean.over_time = content.optString("over_time");
				bean.ctime = content.optString("ctime");

				bean.notes = content.optString("notes");
				bean.car_district = content.optString("car_district");

				JSONObject carImg = content.optJSONObject("car_img");
				if (null != carImg) {
					// The keys car_imgs0 to car_imgs8 are read in order, so there are at most nine
					// images, and reading stops at the first empty or missing one. For example,
					// with car_imgs0 and car_imgs1 present and car_imgs2 missing, two images are
					// kept and car_imgs3 is ignored even if present.
					for (int i = 0; i < 9; i++) {
						String url = carImg.optString("car_imgs" + i);
						if (url.isEmpty()) {
							break;
						} else {
							bean.imgs.add(url);
						}
					}
				}
				// The second request starts only after a code-1 response, and the loading dialog
				// stays open until it answers.
				getDatas2();
			} else {
				none_tv.setVisibility(View.VISIBLE);
				cancleDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			none_tv.setVisibility(View.VISIBLE);
			cancleDialog();
		}
	}

	private void getDatas2() {
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.add("rel_type", "findCars");
		mRequestParams.add("rel_id", bean.buy_id);
		AsyncHttpClient mAsyncHttpClient = CustomerHttpClient.getInstance();
		mAsyncHttpClient.post(this,
				"http://shop.dealer.example/c_resource/carsReleaseDetails",
				mRequestParams, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						// The dialog closes before parsing, so it also closes when parseData2
						// finds a bad code or unreadable JSON.
						cancleDialog();
						parseData2(responseString);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						cancleDialog();
					}
				});
	}

	protected void parseData2(String arg2) {
		try {
			JSONObject obj = new JSONObject(arg2);
			int code = obj.optInt("code");
			if (code == 1) {
				bean2 = new ResBuyCarBean();
				JSONObject t = obj.optJSONObject("content");
				JSONObject obj2 = t.optJSONObject("rel");
				bean2.buy_sn = obj2.optString("buy_sn");// 采购车编号
				bean2.status = obj2.optString("status");// 买车快报状态
				bean2.car_color_name = obj2.optString("colour");// 外观颜色
				bean2.inner_colour = obj2.optString("inner_colour");// 内饰颜色
				// carinfo 格式为 品牌+车系+车型
				String cars[] = obj2.optString("carinfo").split("\\+");
				bean2.brandname = cars[0];
				bean2.seriesname = cars.length > 1 ? cars[1] : "";
				bean2.carname = cars.length > 2 ? cars[2] : "";

				bean2.hide = obj2.optString("hide");
				bindData();
			} else {
				none_tv.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			// A JSONException is only logged here: bindData is not called and the views keep their
			// layout contents.
			e.printStackTrace();
		}

	}

	/**
	 * 绑定数据
	 */
	private void bindData() {
		ImageLoader.getInstance().displayImage(
				"http://img.dealer.example/Uploads/" + bean.face_url,
				img_header, options, null);
		tv_name.setText(bean.staff_name);
		tv_shopAddress.setText(bean.addr_str + " " + bean.address);
		tv_num.setText("报价单号：" + bean.order_sn);
		tv_car_district.setText(bean.car_district);
		// Both price and add_price must be numeric strings, because bindData does not catch
		// NumberFormatException. price is in 万, and add_price is in 元 or in points, depending on
		// price_type.
		double price = Double.parseDouble(bean.price);
		double addPrice = Double.parseDouble(bean.add_price);
		// "#.00" always prints two decimals and drops a leading zero below 1, so 0.5 is shown as
		// ".50".
		DecimalFormat df = new DecimalFormat("#.00");
		// market "1" adds the amount and "2" subtracts it. price_type "1" converts 元 to 万 by
		// dividing by 10000, and "2" treats the amount as a percentage of price. With price 20:
		// 5000 元 added gives "20.50万元", 3 points added gives 20 + 0.6, "20.60万元", and 5000 元 off
		// gives "19.50万元". Any other market or price_type leaves both price views unchanged.
		if ("1".equals(bean.market)) {
			// 价格
			if ("1".equals(bean.price_type)) {
				tv_nowprice.setText("加" + bean.add_price + "元");
				tv_nakedprice.setText(df.format(price + addPrice / 10000)
						+ "万元");
			} else if ("2".equals(bean.price_type)) {
				tv_nowprice.setText("加" + bean.add_price + "点");
				tv_nakedprice.setText(df.format(price + price * (addPrice / 100))
						+ "万元");
			}
		} else if ("2".equals(bean.market)) {
			if ("1".equals(bean.price_type)) {
				tv_nowprice.setText("优惠" + bean.add_price + "元");
				tv_nakedprice.setText(df.format(price - addPrice / 10000)
						+ "万元");
			} else if ("2".equals(bean.price_type)) {
				tv_nowprice.setText("优惠" + bean.add_price + "点");
				tv_nakedprice.setText(df.format(price - price * (addPrice / 100))
						+ "万元");
			}
		}
		// A JSON null can reach this field as the text "null", so that text is treated like an
		// empty note.
		if (!"null".equals(bean.notes) && !bean.notes.isEmpty()) {
			tv_note.setText(bean.notes);
		} else {
			tv_note.setText("暂无备注");
		}

		// With no images, the grid is hidden and the empty-images hint is shown instead.
		if (bean.imgs.size() > 0) {
			gv_selldetails.setVisibility(View.VISIBLE);
			empty_selldetails.setVisibility(View.GONE);
			gv_selldetails.setAdapter(new SellDetailsAdapter(bean.imgs, this));
		} else {
			gv_selldetails.setVisibility(View.GONE);
			empty_selldetails.setVisibility(View.VISIBLE);
		}
		// 车辆详情
		mNumber.setText(bean2.buy_sn);
		// findStr removes the brand from the series, and then the series from the model. With
		// brand "Audi", series "Audi A4L" and model "Audi A4L 2.0T", the lines read "Audi A4L" and
		// "2.0T".
		mCarBanrd.setText(bean2.brandname + " "
				+ findStr(bean2.seriesname, bean2.brandname));
		mCarType.setText(findStr(bean2.carname, bean2.seriesname));
		mOutColor.setText("外观：" + bean2.car_color_name);
		mInColor.setText("内饰：" + bean2.inner_colour);
	}

	/**
	 * reg is quoted before compiling, so characters such as '(' or '+' in a name match literally.
	 * Every match is removed and the rest trimmed, so content "Audi A4L" with reg
	 * "Audi" gives "A4L". With no match, content is returned unchanged.
	 */
	public String findStr(String content, String reg) {
		// 定义一个样式模板，此中使用正则表达式
		Pattern pattern = Pattern.compile(Pattern.quote(reg));
		// 定义一个matcher用来做匹配
		Matcher matcher = pattern.matcher(content);
		// 如果找到了，去掉匹配的内容
		if (matcher.find()) {
			return matcher.replaceAll("").trim();
		}
		return content;

	}

	public void call(String phoneNum) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user must still start
		// the call.
		Uri uri = Uri.parse("tel:" + phoneNum);
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		startActivity(intent);
	}

	public AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent i = new Intent(AssociateQuotedPriceActivity.this, PhotoPreviewActivity.class);
			// position indexes bean.imgs, the same list the SellDetailsAdapter was built from, so
			// grid positions match list entries. Stored image names are relative and get the
			// upload host prepended, as the header image does.
			i.putExtra("photo_path", "http://img.dealer.example/Uploads/"
					+ bean.imgs.get(position));
			i.putExtra("type", "preview2");
			startActivity(i);
		}
	};

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			finish();
			break;
		case R.id.tv_call_sell:
			// bean stays null until a code-1 orderDetails response has been parsed, so taps on the
			// call button before that do nothing.
			if (bean != null) {
				call(bean.staff_tel);
			}
			break;
		default:
			break;
		}
	}

}
