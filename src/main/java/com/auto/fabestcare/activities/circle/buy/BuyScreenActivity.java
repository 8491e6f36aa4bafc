/*
 * Collects car-search filters (brand, series, type, plate-registration city, seller location and
 * seller type) and sends them out as one broadcast bundle when the user confirms. Brand, series
 * and type come back from picker activities through the MyBroadCast receiver, and type also
 * through onActivityResult. The plate city comes from a LicenseAddressDialog built once the
 * get_region request succeeds. Seller location is picked in a two-list dialog filled from the
 * cararea request. The selected beans, the mTextViews labels, mBean_tag, shengBeans and auto_type
 * are shared state that submit reads at the end.
 */
package com.auto.fabestcare.activities.circle.buy;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.CircleCarBrandActivity;
import com.auto.fabestcare.activities.circle.CircleCarSeriesActivity;
import com.auto.fabestcare.activities.circle.CircleCarTypeActivity;
import com.auto.fabestcare.adapters.BuyCarScreenAdapter;
import com.auto.fabestcare.bean.BrandBean;
import com.auto.fabestcare.bean.CountryInfo;
import com.auto.fabestcare.bean.ScreenQYBean;
import com.auto.fabestcare.bean.ScreenShengBean;
import com.auto.fabestcare.bean.SeriesBean;
import com.auto.fabestcare.bean.TypeBean;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.auto.fabestcare.views.LicenseAddressDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyScreenActivity extends BaseActivity {
	private LinearLayout mBack;
	private TextView mTitle;
	private Button mButton;

	/**
	 * Index i holds the value label of the row in mllids[i]: 0 to 2 are brand, series and type, 3
	 * is plate address, 4 is seller location and 5 is seller type. Other methods write into these
	 * fixed indices.
	 */
	private TextView[] mTextViews;
	/**
	 * Parallel to mllids. initItemViews sizes mTextViews from titles.length but loops over
	 * mllids.length, so both arrays must keep the same length.
	 */
	public String[] titles = new String[] { "品牌", "车系", "车型", "上牌地址",
			"商家所在地", "商家类型" };
	private int[] mllids = new int[] { R.id.ll_itemOne_buyscreen,
			R.id.ll_itemTwo_buyscreen, R.id.ll_itemThree_buyscreen,
			R.id.ll_itemFour_buyscreen, R.id.ll_itemFive_buyscreen,
			R.id.ll_itemSix_buyscreen };

	private BrandBean mBrandBean;
	private SeriesBean mSeriesBean;
	private TypeBean mTypeBean;
	private MyBroadCast mMyBroadCast;
	private CountryInfo mCountryInfo;
	/**
	 * Holds either a whole region (ScreenQYBean) or one province (ScreenShengBean) from the seller
	 * location dialog. submit branches on its runtime type.
	 */
	private Object mBean_tag;
	protected AsyncHttpClient mAsyncHttpClient;
	private LicenseAddressDialog license_plate_address_dialog;
	/**
	 * An empty string means no seller-type filter. The rows of the type dialog set it.
	 */
	private String auto_type="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyscreen);
		mAsyncHttpClient = CustomerHttpClient.getInstance();
		// initItemViews must run before the receiver is registered and before the requests start,
		// because both the broadcast handler and the get_region success callback write into
		// mTextViews.
		initViews();
		initItemViews();
		mMyBroadCast = new MyBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.auto.fabestcare.circle");
		intentFilter
				.addAction("com.auto.fabestcare.circleseries");
		intentFilter
				.addAction("com.auto.fabestcare.circletype");
		intentFilter
				.addAction("com.auto.fabestcare.circlebrand");
		registerReceiver(mMyBroadCast, intentFilter);
		// Both requests run asynchronously, so mCountryInfo and dqBeans can still be empty when
		// the user taps row four or five.
		getDatas();
		getQYDatas();
	}

	

	private void initViews() {
		mBack = (LinearLayout) findViewById(R.id.lin_back);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title_name);
		mTitle.setText(getResources().getString(R.string.screen));
		mButton = (Button) findViewById(R.id.bt_buyscreen);
		mButton.setOnClickListener(this);
	}

	private void initItemViews() {
		mTextViews = new TextView[titles.length];
		for (int i = 0; i < mllids.length; i++) {
			View view = findViewById(mllids[i]);
			view.setOnClickListener(this);
			TextView textView = (TextView) view
					.findViewById(R.id.tv_title_screenitem);
			textView.setText(titles[i]);
			mTextViews[i] = (TextView) view
					.findViewById(R.id.tv_in_screenitem);
		}
	}

	@Override
	public void mOnClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_itemOne_buyscreen:
			intent.setClass(BuyScreenActivity.this, CircleCarBrandActivity.class);
			intent.putExtra("code", 3);
			intent.putExtra("showPX", false);
			startActivity(intent);
			break;
		case R.id.ll_itemTwo_buyscreen:
			checkLinTwo();
			break;
		case R.id.ll_itemThree_buyscreen:
			checkLinThree();
			break;
		case R.id.ll_itemFour_buyscreen:
			// While region data is missing, this shows a toast and requests it again. The user
			// must tap again once the response has built the dialog.
			if (mCountryInfo == null){
				ToastUtil.showToast("正在加载城市信息",BuyScreenActivity.this);
			getDatas();
			}else {
					license_plate_address_dialog.showMyDialog(false);
			}
			break;
		case R.id.ll_itemFive_buyscreen:
			showMyDialog();
			break;
		case R.id.ll_itemSix_buyscreen:
			showTypeDialog();
			break;
		case R.id.bt_buyscreen:
			submit();
			break;
		// These rows come from showTypeDialog, which passes this activity as their click listener.
		// Each writes label 5 and a code string, then closes the dialog.
		case R.id.type_staff:
			mTextViews[5].setText("综合普通员工");
			auto_type="5";
			typt_dialog.cancel();
			break;
		case R.id.type_4S_staff:
			mTextViews[5].setText("4S普通员工");
			auto_type="6";
			typt_dialog.cancel();
			break;
		case R.id.type_second_shop:
			mTextViews[5].setText("综合经销商");
			auto_type="2";
			typt_dialog.cancel();
			break;
		case R.id.type_4s:
			mTextViews[5].setText("4S店商家");
			auto_type="1";
			typt_dialog.cancel();
			break;
		// Clearing auto_type makes submit send an empty seller type.
		case R.id.no_type:
			mTextViews[5].setText("不限");
			auto_type="";
			typt_dialog.cancel();
			break;

		case R.id.lin_back:
			finish();
			break;
		}
	}
/**
 * Recreated on every showTypeDialog call. The click cases above cancel whichever instance is
 * current.
 */
private Dialog typt_dialog;
	
	public void showTypeDialog(){

		// A fresh dialog each time, so the choice is kept only in mTextViews[5] and auto_type.
		typt_dialog= new Dialog(this, R.style.upload_dialog);
		//先确定对话框的内容部分，为它设置内容部分的视图
		typt_dialog.setContentView(R.layout.dialog_type);
		final Window win = typt_dialog.getWindow();
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.mystyle);//添加动画
		typt_dialog.show();
		WindowManager windowManager = getWindowManager(); 
    	Display display = windowManager.getDefaultDisplay(); 
    	WindowManager.LayoutParams lp = typt_dialog.getWindow().getAttributes(); 
    	// Multiplying by 1 makes the dialog as wide as the display. The width is applied after
    	// show().
    	lp.width = (int)(display.getWidth()*1); 
    	typt_dialog.getWindow().setAttributes(lp); 
		
		RelativeLayout type_4s=(RelativeLayout) typt_dialog.findViewById(R.id.type_4s);
		RelativeLayout type_second_shop=(RelativeLayout) typt_dialog.findViewById(R.id.type_second_shop);
		RelativeLayout type_staff=(RelativeLayout) typt_dialog.findViewById(R.id.type_staff);
		RelativeLayout type_4S_staff=(RelativeLayout) typt_dialog.findViewById(R.id.type_4S_staff);
		RelativeLayout no_type=(RelativeLayout) typt_dialog.findViewById(R.id.no_type);
		
		// Made visible so the "不限" option, which clears the seller-type filter, can be chosen
		// here.
		no_type.setVisibility(View.VISIBLE);

		type_4s.setOnClickListener(this);
		type_second_shop.setOnClickListener(this);
		type_staff.setOnClickListener(this);
		type_4S_staff.setOnClickListener(this);
		no_type.setOnClickListener(this);
	}
	 /**
	  * Entries are appended, not replaced. A response that arrives once the list is filled is
	  * ignored, so each region appears once.
	  */
	 private List<ScreenQYBean>dqBeans=new ArrayList<ScreenQYBean>();
	@SuppressWarnings("deprecation")
	public void getQYDatas(){
		mAsyncHttpClient.get(BuyScreenActivity.this, "http://shop.example/appsnew/cararea", new TextHttpResponseHandler() {			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				// showMyDialog can call getQYDatas while an earlier request is still pending. This
				// guard lets only the first response that arrives fill the list.
				if (!dqBeans.isEmpty()) {
					return;
				}
				try {
					// Expected shape: an array of objects with "pro" and a "data" array of {id,
					// name}. For example, [{"pro":"A","data":[{"id":"1","name":"B"}]}] yields one
					// region A holding one province with id 1.
					JSONArray area=new JSONArray(arg2);
					for (int i = 0; i < area.length(); i++) {
						JSONObject obj=area.optJSONObject(i);
						ScreenQYBean bean=new ScreenQYBean();
						JSONArray sheng_area=obj.optJSONArray("data");
						List<ScreenShengBean> beans=new ArrayList<>();
						for (int j = 0; j < sheng_area.length(); j++) {
							JSONObject sheng_obj=sheng_area.optJSONObject(j);
							ScreenShengBean  sbean=new ScreenShengBean();
							sbean.id=sheng_obj.optString("id");
							sbean.name=sheng_obj.optString("name");
							beans.add(sbean);
						}
						bean.name=obj.optString("pro");
						bean.shengBenas=beans;
						dqBeans.add(bean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				
				
			}
		});
		
	}
	@SuppressWarnings("deprecation")
	public void getDatas(){
		mAsyncHttpClient.get(BuyScreenActivity.this, "http://shop.example/appsnew/get_region", new TextHttpResponseHandler() {			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				// Each success replaces mCountryInfo and builds a new dialog bound to
				// mTextViews[3]. submit later asks this dialog for the chosen city.
				mCountryInfo=DataParser.parseCountryInfo(arg2);
				license_plate_address_dialog=new LicenseAddressDialog(BuyScreenActivity.this, mTextViews[3],mCountryInfo);
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				
				
			}
		});
		
	}
	private void submit() {
		Intent intent = new Intent("com.auto.fabestcare.buyscreen");
		Bundle bundle = new Bundle();
		// Each unset filter is sent as an empty string rather than left out.
		if (mBrandBean == null) {
			bundle.putString("car_brand", "");
		} else {
			bundle.putString("car_brand", mBrandBean.id);
		}
		if (mSeriesBean == null) {
			bundle.putString("car_series", "");
		} else {
			bundle.putString("car_series", mSeriesBean.id);
		}
		if (mTypeBean == null) {
			bundle.putString("car_type", "");
		} else {
			bundle.putString("car_type", mTypeBean.id);
		}
		// The address is empty when the label reads "不限", when the dialog has not been built yet,
		// or when no city was chosen. Otherwise it is the chosen city's id.
		if ("不限".equals(mTextViews[3].getText().toString())
				||license_plate_address_dialog==null
				||license_plate_address_dialog.getmCityModel()==null) {
			bundle.putString("address","");
		} else {
			bundle.putString("address", license_plate_address_dialog.getmCityModel().id);
		}
		// "不限" sends an empty auto_address. A whole region sends its province ids joined by
		// commas, so ids 3, 7 and 9 give "3,7,9". A single province sends its own id. When
		// mBean_tag is null, the key is not put at all.
		if ("不限".equals(mTextViews[4].getText().toString())) {
			bundle.putString("auto_address", "");
		} else {
			if( mBean_tag instanceof ScreenQYBean){
				StringBuilder builder=new StringBuilder();
				// shengBeans is the province list of the region clicked last, set together with
				// mBean_tag in showMyDialog.
				for (int i = 0; i < shengBeans.size(); i++) {
					builder.append(shengBeans.get(i).id);
					if(i != shengBeans.size()-1){
						builder.append(",");
					}
				}
				bundle.putString("auto_address", builder.toString());
			}else if(mBean_tag instanceof ScreenShengBean){
				bundle.putString("auto_address", ((ScreenShengBean)mBean_tag).id);
			}
		}
		bundle.putString("auto_type", auto_type);
		intent.putExtra("data", bundle);
		// The bundle travels under "data" on the "com.auto.fabestcare.buyscreen" action. This
		// screen finishes right after, so only receivers registered elsewhere get the result.
		sendBroadcast(intent);
		finish();
	}

	public void checkLinTwo() {
		Intent intent=new Intent();
		// With nothing chosen, the series row falls back to the brand picker. Otherwise it opens
		// the series picker for the current brand.
		if (mBrandBean == null && mSeriesBean == null && mTypeBean == null) {
			intent.setClass(BuyScreenActivity.this,
					CircleCarBrandActivity.class);
			intent.putExtra("code", 3);
			intent.putExtra("showPX", false);
			startActivity(intent);
		} else {
			intent.setClass(BuyScreenActivity.this,
					CircleCarSeriesActivity.class);
			intent.putExtra("brand", mBrandBean);
			intent.putExtra("code", 3);
			startActivity(intent);
		}
	}
	public void checkLinThree() {
		Intent intent=new Intent();
		if (mBrandBean == null && mSeriesBean == null && mTypeBean == null) {
			intent.setClass(BuyScreenActivity.this,
					CircleCarBrandActivity.class);
			intent.putExtra("code", 3);
			intent.putExtra("showPX", false);
			startActivity(intent);
		} else if (mSeriesBean == null && mTypeBean == null) {
			intent.setClass(BuyScreenActivity.this,
					CircleCarSeriesActivity.class);
			intent.putExtra("brand", mBrandBean);
			intent.putExtra("code", 3);
			startActivity(intent);
		} else {
			intent.setClass(BuyScreenActivity.this,
					CircleCarTypeActivity.class);
			intent.putExtra("brand", mBrandBean);
			intent.putExtra("series", mSeriesBean);
			intent.putExtra("code", 4);
			startActivityForResult(intent, 2);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 2 with result code 1081 is handled. Any other return leaves mTypeBean
		// unchanged.
		if (2 == requestCode && 1081 == resultCode) {
			mTypeBean = data.getParcelableExtra("type");
			mTextViews[2].setText(mTypeBean.name);
		}
	}
	  @Override
	  @SuppressWarnings("deprecation")
	public void showMyDialog() {
		  
		  
		  // The dialog below is built at once from whatever dqBeans holds, so on a first tap
		  // before the data arrives it opens empty.
		  if (dqBeans.isEmpty()) {
			  getQYDatas();
		  }
		  // Clears every region's check flag so each opening starts with nothing highlighted.
		  for (int j = 0; j < dqBeans.size(); j++) {
			  dqBeans.get(j).isCheck=false;
		}
			final Dialog dialog = new Dialog(BuyScreenActivity.this, R.style.help_dialog);

			// 先确定对话框的内容部分，为它设置内容部分的视图
			dialog.setContentView(R.layout.dialog_qy_screen);
			final Window win = dialog.getWindow();
			win.setGravity(Gravity.BOTTOM);
			win.setWindowAnimations(R.style.mystyle); // 添加动画
			dialog.show();

			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.width = (int) (display.getWidth() * 1);
			dialog.getWindow().setAttributes(lp);
		 final	TextView qy_tv=(TextView) dialog.findViewById(R.id.qy_tv);
		 final	TextView sheng_tv=(TextView) dialog.findViewById(R.id.sheng_tv);
		 final	ListView qy_list=(ListView) dialog.findViewById(R.id.qy_list);
		 final	ListView sheng_list=(ListView) dialog.findViewById(R.id.sheng_list);
		qy_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The header resets seller location to "不限", which submit turns into an empty
				// auto_address. mBean_tag is left as it was.
				mTextViews[4].setText("不限");
				dialog.cancel();
			}
		});
		sheng_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the dialog and keeps whatever was already picked.
				dialog.cancel();
			}
		});
		final BuyCarScreenAdapter adapter=new BuyCarScreenAdapter(BuyScreenActivity.this, dqBeans);
		
		qy_list.setAdapter(adapter);
		qy_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Single selection: clear all flags, mark the clicked region and refresh.
				// mBean_tag becomes the whole region, so closing now makes submit send all of its
				// province ids. The right-hand list is refilled with that region's provinces.
				for (int j = 0; j < dqBeans.size(); j++) {
					dqBeans.get(j).isCheck=false;
				}
				dqBeans.get(position).isCheck=true;
				adapter.notifyDataSetChanged();
				mBean_tag=dqBeans.get(position);
				mTextViews[4].setText(dqBeans.get(position).name);
				shengBeans = dqBeans.get(position).shengBenas;
				sheng_list.setAdapter(new BuyCarScreenAdapter(BuyScreenActivity.this, shengBeans));
			}
		});
		sheng_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Narrows mBean_tag from the region to this one province, then closes the dialog.
				mBean_tag=shengBeans.get(position);
				mTextViews[4].setText(shengBeans.get(position).name);
				dialog.cancel();
			
				
			}
		});
		}
	  /**
	   * Shared by the dialog listeners and by submit. It stays null until a region is clicked.
	   */
	  private List<ScreenShengBean> shengBeans;
	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate before the activity is torn down.
		unregisterReceiver(mMyBroadCast);
		super.onDestroy();
	}

	public class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The "circle" action carries brand, series and type together. It is applied only when
			// all three are present.
			if ("com.auto.fabestcare.circle".equals(intent
					.getAction())) {
				// These locals shadow the activity's fields, so nothing is stored until the null
				// check below passes.
				BrandBean mBrandBean = intent.getParcelableExtra("brand");
				SeriesBean mSeriesBean = intent.getParcelableExtra("series");
				TypeBean mTypeBean = intent.getParcelableExtra("type");
				if (mBrandBean == null || mSeriesBean == null
						|| mTypeBean == null) {
					return;
				}
				BuyScreenActivity.this.mBrandBean = mBrandBean;
				BuyScreenActivity.this.mSeriesBean = mSeriesBean;
				BuyScreenActivity.this.mTypeBean = mTypeBean;
				mTextViews[0].setText(mBrandBean.name);
				mTextViews[1].setText(mSeriesBean.name);
				mTextViews[2].setText(mTypeBean.name);
			} else if ("com.auto.fabestcare.circleseries"
					.equals(intent.getAction())) {
				BrandBean mBrandBean = intent.getParcelableExtra("brand");
				if (mBrandBean == null) {
					return;
				}
				BuyScreenActivity.this.mBrandBean = mBrandBean;
				BuyScreenActivity.this.mSeriesBean = null;
				BuyScreenActivity.this.mTypeBean = null;
				mTextViews[0].setText(mBrandBean.name);
				mTextViews[1].setText("不限");
				mTextViews[2].setText("不限");
			} else if ("com.auto.fabestcare.circletype"
					.equals(intent.getAction())) {
				// No local shadows these names in this branch, so these lines write the activity's
				// own fields directly, and type is reset.
				mBrandBean = intent.getParcelableExtra("brand");
				mSeriesBean = intent.getParcelableExtra("series");
				BuyScreenActivity.this.mBrandBean = mBrandBean;
				BuyScreenActivity.this.mSeriesBean = mSeriesBean;
				BuyScreenActivity.this.mTypeBean = null;
				mTextViews[0].setText(mBrandBean.name);
				mTextViews[1].setText(mSeriesBean.name);
				mTextViews[2].setText("不限");
			} else if ("com.auto.fabestcare.circlebrand"
					.equals(intent.getAction())) {
				// The "circlebrand" action clears all three car filters, so submit then sends
				// empty strings for them.
				mBrandBean = null;
				mSeriesBean = null;
				mTypeBean = null;
				mTextViews[0].setText("不限");
				mTextViews[1].setText("不限");
				mTextViews[2].setText("不限");
			}
		}

	}

}
