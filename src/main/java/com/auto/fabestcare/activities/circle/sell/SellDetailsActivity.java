/*
 * Shows one car-for-sale listing and lets the viewer act on it. onCreate reads the intent flags,
 * binds the views and calls initDatas. initDatas posts a detail request, onGetDatasSucess parses
 * the JSON into a new SellDetailsBean, and bindData fills the screen and then calls initButtom to
 * set up the bottom buttons. Every click goes through mOnClick, which starts the follow toggle,
 * the expiry-date update via DayPopupWindow, delete, edit, deposit payment or a phone call. All
 * handlers share bean and treat the listing as the viewer's own when bean.user_name equals the
 * logged-in phone.
 */
package com.auto.fabestcare.activities.circle.sell;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.BuyOrSellPayActivity;
import com.auto.fabestcare.activities.PhotoPreviewPagerActivity;
import com.auto.fabestcare.activities.circle.ShopSellCarActivity;
import com.auto.fabestcare.activities.circle.adapter.SellDetailsAdapter;
import com.auto.fabestcare.activities.circle.bean.SellDetailsBean;
import com.auto.fabestcare.activities.circle.pop.DayPopupWindow;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.auto.fabestcare.views.MyGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卖车详情
 */
public class SellDetailsActivity extends BaseActivity {
	/**
	 * Row holding the sale area. bindData hides it with GONE for viewers who are not the owner and
	 * whose res user type is "1" or "6".
	 */
	private LinearLayout ll_area_selldetails;
	private TextView mName, tv_shopName;
	private TextView mNum;
	private TextView mNumState;//状态：现货，期货
	private TextView mOrderNum;// 可订购数目
	private TextView mOrderNumAll;// 总数目
	private TextView mCarBrand;// 品牌
	private TextView mCarType;// 车型
	private TextView mCarColor;// 车身颜色/内饰颜色
	private TextView mEXxpiredTime;// 过期时间
	private TextView mOfficialPrice;// 官方指导价
	private TextView mNowPirce;// 加价或优惠
	private TextView mNaledPirce;// 裸车价
	/**
	 * none_tv appears only when the detail response code is not 1. dj_tv, pz_tv and sx_tv show
	 * deposit, configure and formality, and only for listings whose is_px is "1". price_tag's
	 * caption switches between a sale-price and an official-price label on the same flag.
	 */
	private TextView none_tv, dj_tv, pz_tv, sx_tv, price_tag;
	private TextView mArea;//可售区域
	private TextView mNote;//备注
	private LinearLayout mButtomLin;
	/**
	 * mBtOne always offers the customer-service call. mBtTwo is delete for the owner and
	 * contact-seller for others. mBtThree is pay-deposit, view-orders or order-now, as chosen in
	 * initButtom.
	 */
	private TextView mBtOne, mBtTwo, mBtThree;
	/**
	 * Grid of the car images. empty_selldetails is shown in its place when the listing has none.
	 */
	private MyGridView mMygridView;
	private TextView empty_selldetails;
	/**
	 * px_lin is visible when is_px is "1", pt_lin otherwise; bindData never shows both.
	 */
	private LinearLayout px_lin, pt_lin;
	private TextView tv_car_address;
	
	/**
	 * shap_sell_rl opens the seller's shop list with the seller sn and name. edit_car opens the
	 * edit screen with request code 11 and is made visible only for the owner while nothing has
	 * been sold.
	 */
	private RelativeLayout shap_sell_rl;
	private ImageView edit_car;
	
	/**
	 * 为true时隐藏订购按钮
	 */
	private boolean from_dg;
	private boolean form_special;// 为true时隐藏编号和分享按钮
	
	/**
	 * Null until the first response is parsed. onGetDatasSucess replaces it with a new instance
	 * before checking the code, so the null checks in the click handlers only cover the time
	 * before the first response arrives.
	 */
	private SellDetailsBean bean;

	private LinearLayout mBack;//返回键
	private TextView mTitle;//标题
	/**
	 * Avatar loaded from face_url in bindData; auth_im gets the verified icon for shop types "1"
	 * to "3".
	 */
	private RoundedImageView img_header;
	private LinearLayout update_time;
	/**
	 * Background mirrors bean.follow: attention_icon when it is 0, attentioned_icon otherwise.
	 * setAttention swaps it after a successful toggle.
	 */
	private Button attention_btn;
	private ImageView auth_im;
	/**
	 * Visible only when order_type is "2" and pay_status is "1".
	 */
	private ImageView paied_tag;
	/**
	 * Shown unless form_special is set, and hidden again when the detail response code is not 1.
	 */
	private ImageView share_im;

	/**
	 * 修改时间弹窗
	 */
	private DayPopupWindow mDayPopupWindow;
	
	/**
	 * Callback from the expiry-date popup. isX is ignored and the chosen time string goes straight
	 * to updateTime, which posts it as expiry_date.
	 */
	private DayPopupWindow.onDismis mOnDismissDay = new DayPopupWindow.onDismis() {

		@Override
		public void onCheck(int isX, String time) {
			updateTime(time);
		}
	};
	/**
	 * 网络访问
	 */
	private AsyncHttpClient mAsyncHttpClient;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initShare();
		// Shared client used by initDatas, setAttention and updateTime; deleteOrder fetches it
		// again on its own.
		mAsyncHttpClient = CustomerHttpClient.getInstance();
		// Both flags must be read before initViews, which checks form_special for the share icon.
		// initButtom later reads from_dg to hide the order button.
		from_dg = getIntent().getBooleanExtra("from_dg", false);
		form_special = getIntent().getBooleanExtra("form_special", false);
		setContentView(R.layout.activity_selldetails);
		// Created before any click can reach update_time; the popup is later shown anchored to the
		// title view.
		mDayPopupWindow = DayPopupWindow.getInstance(this, mOnDismissDay);
		initViews();
		// true shows the loading dialog. Reloads after an edit or an expiry change pass false and
		// refresh without it.
		initDatas(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 with RESULT_OK passes RESULT_OK on to this screen's caller and closes.
		// Code 11 is the edit screen and triggers a silent reload. Other codes, including 2 from
		// the order-info screen, do nothing here.
		if (1 == requestCode && RESULT_OK == resultCode) {
			setResult(RESULT_OK);
			finish();
		} else if (11 == requestCode && RESULT_OK == resultCode) {
			initDatas(false);
		}
	}
	
	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
			// The update_time row is only made visible to the owner by initButtom, so only the
			// owner can open the date popup.
			case R.id.update_time:// 更新有效日期
				mDayPopupWindow.show(mTitle);
				break;
			case R.id.tv_one_selldetails:
				onClickOne();
				break;
			case R.id.tv_two_selldetails:
				onClickTwo();
				break;
			case R.id.tv_three_selldetails:
				onClickThree();
				break;
			case R.id.shap_sell_rl:
				Intent intent = new Intent();
				intent.setClass(this, ShopSellCarActivity.class);
				intent.putExtra("sn", bean.sn);
				intent.putExtra("name", bean.name);
				startActivity(intent);
				break;
			case R.id.attention_btn:
				if (bean == null)
					break;
				// Users whose res user type is "1" or "6" only get a toast; everyone else toggles
				// follow.
				if(UserUtil.getUserUtil(this).getResUserType().equals("1")||UserUtil.getUserUtil(this).getResUserType().equals("6")){
					ToastUtil.showToast("4S用户暂无关注功能",this);
					
				}else{
					setAttention();
				}
				
				break;
			case R.id.edit_car:
				Intent intent1 = new Intent();
				intent1.setClass(this, SellAlterActivity.class);
				intent1.putExtra("bean", bean);
				intent1.putExtra("edit", true);
				startActivityForResult(intent1, 11);
				break;
			case R.id.lin_back:
				finish();
				break;
			case R.id.share_im:
				if (bean == null)
					break;
				// Title uses the model name. The description is brand, series with the brand text
				// removed, and colour: brand "X", series "X Y", colour "white" gives "X Y/white".
				setShareContent("急出"+bean.carname+"车源，欢迎致电", bean.brandname+" "+findStr(bean.seriesname,bean.brandname)+"/"+bean.colour);
				mController.openShare(SellDetailsActivity.this, false);
				break;
			}
		}

	/**
	 * 关注或取消关注卖家
	 */
	private void setAttention() {
		// Posts the viewer's shop sn as user_sn and the seller sn as follow_sn. bean.follow 0
		// picks the follow endpoint; any other value picks the cancel endpoint.
		showDialog();
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.add("user_sn",UserUtil.getUserUtil(this).getShopSn());
        mRequestParams.add("follow_sn",bean.sn);
        
        String url;
        
        if(bean.follow==0){
        	//关注
        	url="http://shop.carsource.example/c_follow/follow";
        }else{
        	//取消关注
        	url="http://shop.carsource.example/c_follow/followcancel";
        }
        
        mAsyncHttpClient.post(this, url, mRequestParams, new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// Dismissed before parsing, so a JSON error, which is only printed, does not leave
				// the dialog open.
				cancleDialog();
				try {
					JSONObject mJsonObject = new JSONObject(responseString);
					int code = mJsonObject.optInt("code");
					// On code 1 both bean.follow and the button background flip, so the next tap
					// hits the opposite endpoint without reloading.
					if (code == 1) {
						if(bean.follow==0){
							bean.follow=1;
							attention_btn.setBackgroundResource(R.drawable.attentioned_icon);
						}else{
							bean.follow=0;
							attention_btn.setBackgroundResource(R.drawable.attention_icon);
						}
					}else{
						ToastUtil.showToast("请求失败，请重试", SellDetailsActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				cancleDialog();
				ToastUtil.showToast("请求失败，请重试", SellDetailsActivity.this);
			}
        });
	}
	
	/**
	 * 修改有效时间
	 */
	public void updateTime(String postionday) {
		// Posts the listing id with list_type sellCars and the picked date as expiry_date.
		showDialog();
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.add("list_type", "sellCars");
		mRequestParams.add("order_id", bean.id);
		mRequestParams.add("expiry_date", postionday);
		mAsyncHttpClient.post(this, "http://shop.carsource.example/c_resource/upOrders", mRequestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
            	cancleDialog(); 
            	try {
            		JSONObject mJsonObject=new JSONObject(responseString);
            		int code = mJsonObject.optInt("code");
					if (code == 1) {
						// The returned content is shown at once. The silent reload that follows
						// rebinds the same view from over_time.
						String content = mJsonObject.optString("content");
						mEXxpiredTime.setText(content);
						initDatas(false);
						ToastUtil.showToast("修改成功", SellDetailsActivity.this);
	                } else {
	                	ToastUtil.showToast("修改失败，请重试", SellDetailsActivity.this);
					}
            	} catch (JSONException e) {
					e.printStackTrace();
				}
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
            	cancleDialog();
            	ToastUtil.showToast("请求失败，请重试", SellDetailsActivity.this);
            }

		});
	}
	
	/**
	 * 点击第一个按钮
	 */
	private void onClickOne() {
		if (bean == null)
			return;
		// The first button ignores ownership and always offers the customer-service number.
		ToastUtil.cancleToast();
		call("您是否要拨打车易达客服电话:", "400-000-0000");
	}

	/**
	 * 点击第二个按钮
	 */
	private void onClickTwo() {
		if (bean == null)
			return;
		ToastUtil.cancleToast();
		// Ownership test: the listing's user_name against the logged-in phone. The owner gets the
		// delete confirmation; others are offered bean.phone, parsed from staff_tel.
		if(bean.user_name.equals(UserUtil.getUserUtil(this).getPhone())){
            showDeleteDialog();
        }else{
        	call("您是否要拨打卖家电话:",  bean.phone);
        }
	}

	/**
	 * 点击第三个按钮
	 */
	private void onClickThree() {
		if (bean == null)
			return;
		ToastUtil.cancleToast();
		// For the owner, order_type "2" with pay_status "0" means the deposit is unpaid. That case
		// opens payment with sell_sn and appoint_money; otherwise the order-info screen opens with
		// request code 2.
		if (bean.user_name.equals(UserUtil.getUserUtil(this).getPhone())) {//支付诚意金
            if("2".equals(bean.order_type)&&"0".equals(bean.pay_status)){
            	Intent intent = new Intent(this, BuyOrSellPayActivity.class);
        		intent.putExtra("order_sn", bean.sell_sn);
        		intent.putExtra("appoint_money",bean.appoint_money);
        		intent.putExtra("order_name", "诚意金");
        		intent.putExtra("order_info", "发布诚意金车源信息的诚意金");
        		startActivity(intent);
            }else{//查看订购信息
            	Intent intent = new Intent();
				intent.setClass(this, SellOrderConfirmatioInforActivity.class);
				intent.putExtra("id", bean.id);
				startActivityForResult(intent, 2);
            }
        }else{//点击立即订购
        	// Non-owners never reach an order screen from here. Sold out shows the warning dialog,
        	// res user types "1" and "6" get one toast, and everyone else gets a toast pointing
        	// elsewhere to order.
        	if(Integer.valueOf(bean.leftNum) == 0){//已售罄
        		showWaringDialog();
            }else
			if ("1".equals(UserUtil.getUserUtil(this).getResUserType())||"6".equals(UserUtil.getUserUtil(this).getResUserType())) {
			     ToastUtil.showToast("只有综合相关用户可以进行订购", this);
			}
			else {
				ToastUtil.showToast("请前往“车易达精选”小程序订购车源", this);
			}
        }
	}
	
	/**
	 * 请求数据完成
	 */
	public void onGetDatasSucess(String responseString) {
		// A fresh bean per response, so values from an earlier load are not carried into a reload.
		bean = new SellDetailsBean();
		JSONObject mJsonObject;
		try {
			mJsonObject = new JSONObject(responseString);
			int code = mJsonObject.optInt("code");
			// Any code other than 1 shows the empty-state text and hides sharing, and bindData is
			// skipped.
			if (code == 1) {
				JSONObject jsonObject = mJsonObject.optJSONObject("content");
                // Seller fields come from the shop object. If it is absent they keep the bean's
                // defaults.
                JSONObject mShopJson = jsonObject.optJSONObject("shop");
                if (mShopJson != null) {
                    bean.name = mShopJson.optString("staff_name");
                    bean.shop_name = mShopJson.optString("shop_name");
                    bean.phone = mShopJson.optString("staff_tel");
                    bean.type = mShopJson.optString("type");
					bean.face_url = mShopJson.optString("face_url");
					bean.sn = mShopJson.optString("sn");
					bean.follow = mShopJson.optInt("follow");
                }
				JSONObject mJson = jsonObject.optJSONObject("rel");
				if (mJson != null) {
					bean.id = mJson.optString("id");
					bean.brand_id = mJson.optString("brand_id");
					bean.series_id = mJson.optString("series_id");
					bean.type_id = mJson.optString("type_id");
                    bean.user_name = mJson.optString("user_name");
                    bean.sell_sn = mJson.optString("sell_sn");
					bean.status = mJson.optString("status");
					bean.nums = mJson.optString("nums");//总数量
					bean.sell_nums = mJson.optString("sell_nums");//售出数量
					// Remaining stock is total minus sold: nums "5" and sell_nums "2" give leftNum
					// 3, and 0 means sold out in onClickThree.
					int sumNum=Integer.parseInt(bean.nums);//总量
					int sellNum=Integer.parseInt(bean.sell_nums);//售出
					bean.leftNum=sumNum-sellNum;//剩余
					// carinfo is split on a literal plus sign: "Brand+Series+Model" fills all
					// three parts. "Brand+Series" leaves carname "", and a string without a plus
					// sign fills only brandname.
					String[] strs = mJson.optString("carinfo").split("\\+");
					bean.brandname = strs[0];//品牌
					bean.seriesname = strs.length > 1 ? strs[1] : "";// 车系
					bean.carname = strs.length > 2 ? strs[2] : "";//车型
					bean.colour = mJson.optString("colour");//外观
					bean.inner_colour = mJson.optString("inner_colour");//内饰
					bean.over_time = mJson.optString("over_time");//过期时间
					bean.price = mJson.optString("price");//指导价
					bean.market = mJson.optString("market");//1为加价 2 是优惠
					bean.price_type = mJson.optString("price_type");//1 为元 2为点数
					bean.expiry_date = mJson.optString("expiry_date");//有效日期
					bean.add_price = mJson.optString("add_price");//加减价钱
					String sells_area = mJson.optString("sells_area");
					// optString gives "" for a missing key, and the server may also send the text
					// "null". Both become the placeholder.
					if(sells_area==null || TextUtils.isEmpty(sells_area) || "null".equals(sells_area)){
						sells_area = "商家未填写相关信息";
					}
					bean.sells_area = sells_area;//可售区域
                    bean.order_type = mJson.optString("order_type");
                    bean.car_district = mJson.optString("car_district");
                    bean.pay_status = mJson.optString("pay_status");
                    bean.appoint_money = mJson.optString("appoint_money");
                    bean.notes = mJson.optString("notes");//备注
                    bean.codes = mJson.optString("codes");
					bean.is_px = mJson.optString("is_px");
					bean.hide = mJson.optString("hide");
					bean.is_dinggou = mJson.optInt("is_dinggou");
					bean.configure = mJson.optString("configure");
					bean.formality = mJson.optString("formality");

					// 最多9张车辆图片，遇到空地址即停止
					JSONObject car_img = mJson.optJSONObject("car_img");
					if (car_img != null) {
						// Keys are car_imgs0 to car_imgs8. optString returns "" for a missing key,
						// so the first gap ends the scan even if later keys exist.
						for (int i = 0; i < 9; i++) {
							String path = car_img.optString("car_imgs" + i);
							if(path.isEmpty()){
								break;
							}
							bean.imgs.add(path);
						}
					}
				}
				// Runs whenever the code is 1; bindData reads every bean field filled above.
				bindData();
			}else{
				none_tv.setVisibility(View.VISIBLE);
				share_im.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void bindData()
	{
		//名字
		mName.setText(bean.name);
        //提供商家头像
        ImageLoader.getInstance().displayImage("http://img.carsource.example/Uploads/" + bean.face_url, img_header, options, null);
        //认证情况
        if ("1".equals(bean.type) || "2".equals(bean.type) || "3".equals(bean.type)) {
            auth_im.setBackgroundResource(R.drawable.auth_icon);
        }
        //商家名称
		tv_shopName.setText(bean.shop_name);
		// INVISIBLE keeps the shop name's space in the layout. Owners always see it, as do viewers
		// whose res user type is not "1" or "6".
		if(!UserUtil.getUserUtil(this).getPhone().equals(bean.user_name) && ("1".equals(UserUtil.getUserUtil(this).getResUserType()) || "6".equals(UserUtil.getUserUtil(this).getResUserType()))){
			tv_shopName.setVisibility(View.INVISIBLE);
		}
		//编号
		if (form_special) {
			mNum.setVisibility(View.GONE);
		} else {
			mNum.setText("编号:" + bean.sell_sn);
		}
		//现货，期货状态
		if ("1".equals(bean.status)) {
			mNumState.setText("现货");
		}else if ("2".equals(bean.status)) {
			mNumState.setText("期货");
		}
		//可订购，全部
		mOrderNum.setText("可订购：" + bean.leftNum);
		mOrderNumAll.setText("总数量：" + bean.nums);
		//品牌
		mCarBrand.setText(bean.brandname + " " + findStr(bean.seriesname, bean.brandname));
		//车型
		mCarType.setText(findStr(bean.carname, bean.seriesname));
		//内饰颜色
		mCarColor.setText("外观/内饰：" + bean.colour + "/" + bean.inner_colour);
		//过期时间
		mEXxpiredTime.setText(bean.over_time);
		//指导价
		mOfficialPrice.setText(bean.price + "万元");
		
		// price is in units of ten thousand yuan. add_price is in yuan when price_type is "1" and
		// percentage points when it is "2". For price 20: add 5000 yuan gives 5000/10000+20 =
		// "20.50", add 3 points gives 0.03*20+20 = "20.60", and a 3-point discount gives "19.40".
		double price = Double.parseDouble(bean.price);
		double addPrice = Double.parseDouble(bean.add_price);
		// "#.00" always prints two decimals but no leading zero, so 0.5 shows as ".50".
		DecimalFormat df = new DecimalFormat("#.00");
		if ("1".equals(bean.market)) {
			if ("1".equals(bean.price_type)) {
				mNowPirce.setText("加" + bean.add_price + "元");
				mNaledPirce.setText(df.format(addPrice/10000 + price) + "万元");
				// naledPirce is stored only when market and price_type both match a branch. Other
				// combinations leave it and both price labels untouched.
				bean.naledPirce=df.format((addPrice/10000 + price));
			} else if ("2".equals(bean.price_type)) {
				mNowPirce.setText("加" + bean.add_price +  "点");
				mNaledPirce.setText(df.format((addPrice/100) * price + price) + "万元");
				bean.naledPirce=df.format((addPrice/100) * price + price);
			}
		} else if ("2".equals(bean.market)) {
			if ("1".equals(bean.price_type)) {
				mNowPirce.setText("优惠" + bean.add_price + "元");
				mNaledPirce.setText(df.format(price - addPrice/10000) + "万元");
				bean.naledPirce=df.format(price - addPrice/10000);
			} else if ("2".equals(bean.price_type)) {
				mNowPirce.setText("优惠" + bean.add_price +  "点");
				mNaledPirce.setText(df.format(price - (addPrice/100) * price)+ "万元");
				bean.naledPirce=df.format(price - (addPrice/100) * price);
			}
		}

		tv_car_address.setText(bean.car_district);
		mArea.setText(bean.sells_area);
		if(!UserUtil.getUserUtil(this).getPhone().equals(bean.user_name) && ("1".equals(UserUtil.getUserUtil(this).getResUserType()) || "6".equals(UserUtil.getUserUtil(this).getResUserType()))){
			ll_area_selldetails.setVisibility(View.GONE);
		}
		
		// The literal text "null" and empty notes both fall back to the no-notes text.
		if (!"null".equals(bean.notes) && !bean.notes.isEmpty()) {
			mNote.setText(bean.notes);
		} else {
			mNote.setText("暂无备注");
		}
		
		// The paid tag shows only for a deposit listing (order_type "2") whose deposit is paid
		// (pay_status "1").
		if(bean.order_type.equals("2")&&bean.pay_status.equals("0")){
            paied_tag.setVisibility(View.GONE);
        }else if(bean.order_type.equals("2")&&bean.pay_status.equals("1")){
            paied_tag.setVisibility(View.VISIBLE);
        }else{
            paied_tag.setVisibility(View.GONE);
        }
		
		// The adapter is set only when there are images; otherwise the grid is hidden and the
		// empty text shown.
		if (bean.imgs.size()>0) {
			empty_selldetails.setVisibility(View.GONE);
			mMygridView.setVisibility(View.VISIBLE);
			mMygridView.setAdapter(new SellDetailsAdapter(bean.imgs, this));
		}else{
			mMygridView.setVisibility(View.GONE);
			empty_selldetails.setVisibility(View.VISIBLE);
		}
		
		// is_px "1" swaps in the extra-details layout with configure, formality and deposit, and
		// relabels the price caption.
		if ("1".equals(bean.is_px)) {
			pt_lin.setVisibility(View.GONE);
			px_lin.setVisibility(View.VISIBLE);
            
            pz_tv.setText(bean.configure);
            sx_tv.setText(bean.formality);
            dj_tv.setText(bean.appoint_money + " 元");
            price_tag.setText("售价");
		} else {
			pt_lin.setVisibility(View.VISIBLE);
			px_lin.setVisibility(View.GONE);
			price_tag.setText("官方报价");
		}
        if(bean.follow==0){
			attention_btn.setBackgroundResource(R.drawable.attention_icon);
		}else{
			attention_btn.setBackgroundResource(R.drawable.attentioned_icon);
		}
		
		// Must come last, since it reads user_name, sell_nums, codes, hide and is_dinggou from the
		// bean loaded above.
		initButtom();
	}
	
	/**
	 * 正则匹配
	 * @param content 需要匹配的内容
	 * @param reg 匹配条件
	 * @return 去掉匹配部分后的内容，无匹配时返回原内容
	 */
	public String findStr(String content, String reg) {
		// reg is matched literally, not as a regular expression. Every match is removed
		// and the rest trimmed: content "A B" with reg "A" gives "B". With no match, content comes
		// back unchanged.
		Pattern pattern = Pattern.compile(Pattern.quote(reg));
		Matcher matcher = pattern.matcher(content);
		return matcher.find() ? matcher.replaceAll("").trim() : content;
	}

	/**
	 * 对底部Item按钮的设置
	 */
	public void initButtom() {
		// Owner branch. update_time shows only when nothing is sold and either order_type is "1"
		// or order_type is "2" with codes "0". edit_car shows whenever nothing is sold.
		if (bean.user_name.equals(UserUtil.getUserUtil(this).getPhone())) {
			mBtTwo.setText("删除");
    		if("0".equals(bean.sell_nums)){
    			if("2".equals(bean.order_type)&&"0".equals(bean.codes)){
    				update_time.setVisibility(View.VISIBLE);
    			}else if("1".equals(bean.order_type)){
    				update_time.setVisibility(View.VISIBLE);
    			}else{
    				update_time.setVisibility(View.GONE);
    			}
    			edit_car.setVisibility(View.VISIBLE);
    		}else{
    			update_time.setVisibility(View.GONE);
    		}
    		if("2".equals(bean.order_type)&&"0".equals(bean.pay_status)){
    			mBtThree.setText("支付诚意金");
    		}else{
    			mBtThree.setText("查看订购信息");
    		}
    	} else {
    		// Non-owner branch. Hiding the second button here for res user types "1" and "6"
    		// without IsYeWu "1" is overridden by the is_dinggou block below, which sets
    		// visibility in every case.
    		if("1".equals(UserUtil.getUserUtil(this).getResUserType()) || "6".equals(UserUtil.getUserUtil(this).getResUserType())){
    			if(!"1".equals(UserUtil.getUserUtil(this).getIsYeWu())){
    				mBtTwo.setVisibility(View.GONE);
    			}
    		}
			// The final result: contact-seller is visible only when is_dinggou is 1 and hide is
			// not "1".
			if(bean.is_dinggou == 1){
				mBtTwo.setText("联系卖家");
				mBtTwo.setVisibility(View.VISIBLE);

				if(bean.hide.equals("1")){
					mBtTwo.setVisibility(View.GONE);
				}else {
					mBtTwo.setVisibility(View.VISIBLE);
				}

			}else{
				mBtTwo.setVisibility(View.GONE);
			}
			
    		// codes "0" enables order-now, any other value hides it, and from_dg then hides it
    		// regardless.
    		if("0".equals(bean.codes)){
    			mBtThree.setText("立即订购");
    		}else{
    			mBtThree.setVisibility(View.GONE);
    		}
    		if (from_dg) {
    			mBtThree.setVisibility(View.GONE);
    		}
		}
	}

	/**
	 * The two-argument Builder with a theme needs API level 11, hence the lint suppression.
	 */
	@SuppressLint("NewApi")
	public void showWaringDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage("该车源已售罄，您不可参与订购")
                .setCancelable(true)
                .setTitle("警告")
                .setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        builder.create();
        builder.show();
    }
	
	/**
	 * Must run after setContentView. Each clickable view registers this activity as its listener,
	 * and its id must be handled in mOnClick.
	 */
	private void initViews() {
		none_tv = (TextView) findViewById(R.id.none_tv);
		mBack = (LinearLayout) findViewById(R.id.lin_back);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title_name);
		mTitle.setText(getResources().getString(R.string.selldetails));
		share_im = (ImageView) findViewById(R.id.share_im);
		// With form_special set, the icon keeps its layout visibility.
		if(!form_special){
			share_im.setVisibility(View.VISIBLE);
		}
		share_im.setOnClickListener(this);
		mName = (TextView) findViewById(R.id.tv_name_selldetails);
		img_header = (RoundedImageView) findViewById(R.id.img_header);
		attention_btn = (Button) findViewById(R.id.attention_btn);//关注
		attention_btn.setOnClickListener(this);
		paied_tag = (ImageView) findViewById(R.id.paied_tag);
		tv_shopName = (TextView) findViewById(R.id.tv_shopName);
		mNum = (TextView) findViewById(R.id.tv_num_selldetails);
		mNumState = (TextView) findViewById(R.id.tv_numstate_selldetails);
		mOrderNum = (TextView) findViewById(R.id.tv_orderNum_selldetails);
		mOrderNumAll = (TextView) findViewById(R.id.tv_orderNumAll_selldetails);
		mCarBrand = (TextView) findViewById(R.id.tv_carbrand_selldetails);
		mCarType = (TextView) findViewById(R.id.tv_cartype_selldetails);
		mCarColor = (TextView) findViewById(R.id.tv_carcolor_selldetails);
		tv_car_address = (TextView) findViewById(R.id.tv_car_address);
		mEXxpiredTime = (TextView) findViewById(R.id.tv_expiredtime_selldetails);
		mOfficialPrice = (TextView) findViewById(R.id.tv_officialprice_selldetails);
		mNowPirce = (TextView) findViewById(R.id.tv_nowprice_selldetails);
		mNaledPirce = (TextView) findViewById(R.id.tv_nakedprice_selldetails);
		empty_selldetails = (TextView) findViewById(R.id.empty_selldetails);
		auth_im = (ImageView) findViewById(R.id.auth_im);
		ll_area_selldetails = (LinearLayout) findViewById(R.id.ll_area_selldetails);
		update_time = (LinearLayout) findViewById(R.id.update_time);
		update_time.setOnClickListener(this);
		mArea = (TextView) findViewById(R.id.tv_area_selldetails);
		mNote = (TextView) findViewById(R.id.tv_note_selldetails);
		mMygridView = (MyGridView) findViewById(R.id.gv_selldetails);
		mBtOne = (TextView) findViewById(R.id.tv_one_selldetails);
		mBtOne.setOnClickListener(this);
		mBtTwo = (TextView) findViewById(R.id.tv_two_selldetails);
		mBtTwo.setOnClickListener(this);
		mBtThree = (TextView) findViewById(R.id.tv_three_selldetails);
		mBtThree.setOnClickListener(this);
		
		// Grid taps open the full-screen preview at the tapped image.
		mMygridView.setOnItemClickListener(mOnItemClickListener);
		mMygridView.setFocusable(false);
		mButtomLin = (LinearLayout) findViewById(R.id.lin_buttom_selldetaials);

		shap_sell_rl = (RelativeLayout) findViewById(R.id.shap_sell_rl);
		edit_car = (ImageView) findViewById(R.id.edit_car);
		shap_sell_rl.setOnClickListener(this);
		edit_car.setOnClickListener(this);

		pt_lin = (LinearLayout) findViewById(R.id.pt_lin);
		px_lin = (LinearLayout) findViewById(R.id.px_lin);
        
        pz_tv = (TextView) findViewById(R.id.pz_tv);
        sx_tv = (TextView) findViewById(R.id.sx_tv);
        dj_tv = (TextView) findViewById(R.id.dj_tv);
        price_tag = (TextView) findViewById(R.id.price_tag);
	}
	
	@SuppressLint("NewApi")
	public void showDeleteDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage("您确定要删除该条卖车信息么？")
				.setCancelable(true)
				.setTitle("提示")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Confirm goes straight to deleteOrder with no loading dialog;
								// cancel only closes the dialog.
								deleteOrder();
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		builder.create();
		builder.show();
	}
	
	public void deleteOrder(){
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("list_type", "sellCars");
		// Same list_type and order_id pair as updateTime, sent to the delete endpoint.
		params.put("order_id", bean.id);
		client.post("http://shop.carsource.example/c_resource/delOrders", params, new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				JSONObject mJsonObject;
				try {
					mJsonObject = new JSONObject(responseString);
					int code = mJsonObject.optInt("code");
					if (code == 1) {
						ToastUtil.showToast("卖车信息已删除", SellDetailsActivity.this);
						// Receivers must register this exact action string to refresh their list.
						// The screen closes only after a code of 1.
						Intent intent = new Intent("refresh_carList_from_SellDetailsActivity_delete");
						sendBroadcast(intent);
						//发送广播告诉之前的列表车源删除了
						finish();
					} else {
						ToastUtil.showToast("卖车信息删除失败，请重试", SellDetailsActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				ToastUtil.showToast("数据请求失败，请重试", SellDetailsActivity.this);
			}
			
		});
	}
	
	/**
	 * 初始化数据
	 */
	public void initDatas(boolean dimage) {
		// The dialog is shown only when dimage is true, while both callbacks call cancleDialog
		// unconditionally.
		if (dimage) {
			showDialog();
		}
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.add("rel_type", "sellCars");
		// rel_id is the "id" extra the caller put in the intent; the viewer's phone and shop sn go
		// along with it.
		mRequestParams.add("rel_id", getIntent().getStringExtra("id"));
		mRequestParams.add("user_name", UserUtil.getUserUtil(this).getPhone());
		mRequestParams.add("user_sn", UserUtil.getUserUtil(this).getShopSn());
		mAsyncHttpClient.post(this, "http://shop.carsource.example/c_resource/carsReleaseDetails",
				mRequestParams, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						cancleDialog();
						onGetDatasSucess(responseString);
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers, String responseString,
							Throwable throwable) {
						// Failure only dismisses the dialog, and the screen keeps whatever was
						// bound before.
						cancleDialog();
					}

				});
	}
	
	public AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(SellDetailsActivity.this, PhotoPreviewPagerActivity.class);
        	// The cast requires bean.imgs to be an ArrayList at runtime. position indexes the same
        	// list the grid adapter was built from.
        	intent.putStringArrayListExtra("photo_path", (ArrayList<String>) bean.imgs);
        	intent.putExtra("position", position);
        	startActivity(intent);
		}
	};
}
