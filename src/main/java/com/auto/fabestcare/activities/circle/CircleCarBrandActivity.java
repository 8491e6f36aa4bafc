/*
 * Lets the user pick a car brand from a server-fetched, alphabetically sorted list with sticky
 * headers, a letter side bar, a text filter and a header row of up to three recently used brands
 * read from the local DAO. The intent extra code steers each pick: 0 and 3 open
 * CircleCarSeriesActivity for request 1 (0 also stores the brand as recently used), and 1 returns
 * the brand to the caller as the result. initCarBrand's success callback sorts the list, builds
 * the side-bar index in all and fills the recent row. Typing filters on a background thread and
 * posts the results back through handler.
 */
package com.auto.fabestcare.activities.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.UILApplication;
import com.auto.fabestcare.adapters.CarBrandAdapter;
import com.auto.fabestcare.bean.BrandBean;
import com.auto.fabestcare.bean.CarBrandsBean;
import com.auto.fabestcare.db.DAO;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.auto.fabestcare.views.ClearEditText;
import com.auto.fabestcare.views.SideBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CircleCarBrandActivity extends BaseActivity {

	private StickyListHeadersListView lv;
	DAO dao;
	private SideBar bar;
	private TextView tv;
	/**
	 * Side-bar index aligned with list positions: slot 0 stands for the header view, then one slot
	 * per brand holding its initial as a Character where a new initial begins, or a blank string
	 * otherwise.
	 */
	private List<Object> all=new ArrayList<Object>();
	private CarBrandAdapter brandAdapter;
	private ClearEditText search_et;
	/**
	 * '*' marks that no initial has been seen yet; after that getPostion keeps the last initial it
	 * met here.
	 */
	private char newchar='*';
	private int footnote = 0;
	private int mCode=0;
	private CarBrandsBean brandsBean;
	private boolean fromRelease=false;
	/**
	 * When true, the parallel-import row in the header is shown and getPostion appends a 平行进口车
	 * entry at the end of the brand list.
	 */
	private boolean showPX=false;

	/**
	 * Last filtered list delivered by handler; item clicks index into it whenever the search box
	 * has text.
	 */
	List<BrandBean> filterDateList;
	private LinearLayout px_lin,cy_lin1,cy_lin2,cy_lin3;
	private ImageView barnd_icon1,barnd_icon2,barnd_icon3;
	private TextView brand_name1,brand_name2,brand_name3;
	/**
	 * Recently used brands, newest first after the reverse in initChangYong; the three header rows
	 * map to indices 0 to 2.
	 */
	private List<BrandBean> changYongBeans;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dao = new DAO(this);
		mCode=getIntent().getIntExtra("code", 0);
		fromRelease=getIntent().getBooleanExtra("fromRelease", false);
		// showPX must be set before initView, which decides px_lin visibility, and before the
		// brand list arrives, when getPostion may append the parallel-import entry.
		showPX=getIntent().getBooleanExtra("showPX", false);
		setContentView(R.layout.activity_circlebrand);
		PushAgent.getInstance(this).onAppStart();
		initView();
		initTitle();
	    ((UILApplication) getApplication()).activitys.add(this);
	}

	private void initTitle() {
		// Only code 3 gets the 不限 button, which broadcasts the circlebrand action and returns
		// RESULT_OK with no brand extra, so the caller sees success with no brand chosen.
		if(3==mCode){
			LinearLayout v=(LinearLayout) findViewById(R.id.lin_home);
			v.setVisibility(View.VISIBLE);
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent("com.auto.fabestcare.circlebrand");
					sendBroadcast(intent);
					setResult(Activity.RESULT_OK);
					finish();
				}
			});
			findViewById(R.id.lin_home_imageView).setVisibility(View.GONE);
			TextView tv=(TextView) findViewById(R.id.lin_home_textView);
			tv.setVisibility(View.VISIBLE);
			tv.setText("不限");
		}
	}

	@SuppressWarnings("deprecation")
	protected void initView() {
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.header_new)
		.showImageForEmptyUri(R.drawable.header_new)
		.showImageOnFail(R.drawable.header_new)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		TextView title=(TextView) findViewById(R.id.title_name);
		title.setText(R.string.brand);
		LinearLayout back=(LinearLayout) findViewById(R.id.lin_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
		bar=(SideBar) findViewById(R.id.sidrbar_circlebrand);
		// The inflated header view takes list position 0, which is why item clicks subtract one
		// and all starts with a placeholder slot.
		View v=View.inflate(this, R.layout.resource_headerview, null);
		lv=(StickyListHeadersListView) findViewById(R.id.list_circlebrand);
		lv.addHeaderView(v);
		px_lin=(LinearLayout) v.findViewById(R.id.px_lin);
		if(showPX){
			px_lin.setVisibility(View.VISIBLE);
		}else{
			px_lin.setVisibility(View.GONE);
		}
		cy_lin1=(LinearLayout) v.findViewById(R.id.cy_lin1);
		barnd_icon1=(ImageView) v.findViewById(R.id.barnd_icon1);
		brand_name1=(TextView) v.findViewById(R.id.brand_name1);
		cy_lin2=(LinearLayout) v.findViewById(R.id.cy_lin2);
		barnd_icon2=(ImageView) v.findViewById(R.id.barnd_icon2);
		brand_name2=(TextView) v.findViewById(R.id.brand_name2);
		cy_lin3=(LinearLayout) v.findViewById(R.id.cy_lin3);
		barnd_icon3=(ImageView) v.findViewById(R.id.barnd_icon3);
		brand_name3=(TextView) v.findViewById(R.id.brand_name3);
		// All four header rows use this activity as listener and land in mOnClick.
		px_lin.setOnClickListener(this);
		cy_lin1.setOnClickListener(this);
		cy_lin2.setOnClickListener(this);
		cy_lin3.setOnClickListener(this);
		search_et=(ClearEditText) findViewById(R.id.serch_brand);
		search_et.addTextChangedListener(new TextWatcher() {
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The side bar is hidden while filtering because the letter positions in all
				// describe the full, unfiltered list.
				if (s.length() > 0) {
					bar.setVisibility(View.GONE);
				} else {
					bar.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(final Editable s) {
		
				// Each text change starts its own thread; handler discards any result whose query
				// no longer matches the box.
				new Thread(){
					public void run() {
						filterData(s.toString());
					}
				}.start();
				
			}
		});
	
		TextView tv=(TextView) findViewById(R.id.tv_circlebrand);
		bar.setTextView(tv);
		initCarBrand();	
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the header view
				if(position-1>=0){
					// Whenever the box has text the shown list is the filtered one, so this choice
					// of list must match the one in initCarSeries(int) for position-1 to point at
					// the tapped brand.
					if((search_et.getText().toString().length()>0?filterDateList:brandsBean.brand).get(position-1).name.equals("平行进口车")){
						Intent intent=new Intent(CircleCarBrandActivity.this,PXCarAddActivity.class);
						startActivity(intent);
					}else {
						// Only code 0 records the pick as recently used.
						if(0==mCode){
							if(search_et.getText().toString().length()>0){
								dao.insertChangYongCarBrand(filterDateList.get(position-1));
							}else {
								dao.insertChangYongCarBrand(brandsBean.brand.get(position-1));
							}
						}
						initCarSeries(position-1);
					}
				}
			}
		});
		bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// # jumps to the top; any other letter scans all for the first matching Character,
				// whose index equals its list position because of the header slot.
				if (!s.equals("#")) {
					// The appended parallel-import entry has only a blank slot in all, so it is
					// reached directly as the last row, index all.size()-1.
					if ("平".equals(s)&&showPX) {
						lv.setSelection(all.size()-1);
					}
					for (int i = 0; i < all.size(); i++) {
						Object object = all.get(i);
						if (object instanceof Character) {
							if(s.charAt(0)==(Character)object){
								lv.setSelection(i);
								break;
							}
						}
					}
				} else {
					lv.setSelection(0);
				}
			}
		});

	}
	
	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.px_lin:
			Intent intent=new Intent(this,PXCarAddActivity.class);
			startActivity(intent);
			break;
		case R.id.cy_lin1:
			initCarSeries(changYongBeans.get(0));
			break;
		case R.id.cy_lin2:
			initCarSeries(changYongBeans.get(1));
			break;
		case R.id.cy_lin3:
			initCarSeries(changYongBeans.get(2));
			break;
		}
	}
	
	/**
	 * Same routing as initCarSeries but takes the brand from brandsBean.rm by position; codes
	 * other than 0, 1 and 3 do nothing.
	 */
	public void initHotCarSeries(int position){
		if(0==mCode||3==mCode){
			Intent intent=new Intent(this,CircleCarSeriesActivity.class);
			intent.putExtra("code", mCode);
			if(fromRelease){
				intent.putExtra("fromRelease", fromRelease);
			}
			intent.putExtra("brand",brandsBean.rm.get(position));
			startActivityForResult(intent, 1);
		}else if(1==mCode){
			Intent resultIntent=new Intent();
			resultIntent.putExtra("brand", brandsBean.rm.get(position));
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
		}
	}

	/**
	 * Resolves position against the filtered or full list with the same test as the click handler,
	 * then routes by code: 0 and 3 open the series screen for request 1, 1 returns the brand and
	 * closes, other codes do nothing.
	 */
	public void initCarSeries(int position){
		if(0==mCode||3==mCode){
			Intent intent=new Intent(this,CircleCarSeriesActivity.class);
			if(fromRelease){
				intent.putExtra("fromRelease", fromRelease);
			}
			intent.putExtra("code", mCode);
			if(search_et.getText().toString().length()>0){
				intent.putExtra("brand",filterDateList.get(position));
			}else {
				intent.putExtra("brand",brandsBean.brand.get(position));
			}
			
			startActivityForResult(intent, 1);
		}else if(1==mCode){
			Intent resultIntent=new Intent();
			if(search_et.getText().toString().length()>0){
				resultIntent.putExtra("brand", filterDateList.get(position));
			}else {
				resultIntent.putExtra("brand", brandsBean.brand.get(position));
			}
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
		}
	
	}
	
	/**
	 * Used by the recent-brand rows, which already hold a BrandBean, so no list lookup is needed.
	 */
	public void initCarSeries(BrandBean brandBean){
		if(0==mCode||3==mCode){
			Intent intent=new Intent(this,CircleCarSeriesActivity.class);
			if(fromRelease){
				intent.putExtra("fromRelease", fromRelease);
			}
			intent.putExtra("code", mCode);
			intent.putExtra("brand",brandBean);
			startActivityForResult(intent, 1);
		}else if(1==mCode){
			Intent resultIntent=new Intent();
			resultIntent.putExtra("brand", brandBean);
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
		}
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A pick completed further down the chain closes this screen too and passes RESULT_OK up
		// to its own caller.
		if(1==requestCode&&RESULT_OK==resultCode){
			setResult(RESULT_OK);
			finish();
		}
	}

	public void initCarBrand() {
		// The dialog is dismissed in both callbacks.
		showDialog();
		String url="http://shop.carhub.example/carResource/getcarlist1";
		AsyncHttpClient client=CustomerHttpClient.getInstance();
		client.get(url,new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				brandsBean = DataParser.getBrands(responseString);
				cancleDialog();
				if (null != brandsBean) {
					// Sorting must come before getPostion, which assumes brands with the same
					// initial are adjacent; the adapter gets this same list, so its rows line up
					// with all.
					Collections.sort(brandsBean.brand);
					getPostion(brandsBean.brand);
					brandAdapter=new CarBrandAdapter(brandsBean.brand,CircleCarBrandActivity.this);
					lv.setAdapter(brandAdapter);
				} else {
					ToastUtil.showToast("获取数据失败", CircleCarBrandActivity.this);
				}
				// Runs even when parsing failed, so recent brands still show; it is skipped on
				// network failure.
				initChangYong();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				cancleDialog();
				ToastUtil.showToast("获取数据失败", CircleCarBrandActivity.this);
			}
		});
	}

	protected void initChangYong() {
		changYongBeans=dao.getChangYongCarBrandList();
		// Reversed so the list's last entries come first; only sizes 1, 2 and 3 fill rows, and any
		// other size leaves the rows untouched.
		Collections.reverse(changYongBeans);
		if(changYongBeans.size()==1){
			cy_lin1.setVisibility(View.VISIBLE);
			brand_name1.setText(changYongBeans.get(0).name);
			ImageLoader.getInstance().displayImage(changYongBeans.get(0).logo_url, barnd_icon1,options,null);
		}else if(changYongBeans.size()==2){
			cy_lin1.setVisibility(View.VISIBLE);
			brand_name1.setText(changYongBeans.get(0).name);
			ImageLoader.getInstance().displayImage(changYongBeans.get(0).logo_url, barnd_icon1,options,null);
			cy_lin2.setVisibility(View.VISIBLE);
			brand_name2.setText(changYongBeans.get(1).name);
			ImageLoader.getInstance().displayImage(changYongBeans.get(1).logo_url, barnd_icon2,options,null);
		}else if(changYongBeans.size()==3){
			cy_lin1.setVisibility(View.VISIBLE);
			cy_lin2.setVisibility(View.VISIBLE);
			cy_lin3.setVisibility(View.VISIBLE);
			brand_name1.setText(changYongBeans.get(0).name);
			ImageLoader.getInstance().displayImage(changYongBeans.get(0).logo_url, barnd_icon1,options,null);
			brand_name2.setText(changYongBeans.get(1).name);
			ImageLoader.getInstance().displayImage(changYongBeans.get(1).logo_url, barnd_icon2,options,null);
			brand_name3.setText(changYongBeans.get(2).name);
			ImageLoader.getInstance().displayImage(changYongBeans.get(2).logo_url, barnd_icon3,options,null);
		}
	}

	// Builds the side bar index: a letter where a new initial starts, a blank otherwise
	public void getPostion(List<BrandBean> data){
		// Example: sorted pinyin A…, A…, B… gives all = [" ", 'A', " ", 'B'], so the side bar's B
		// maps to index 3, the third brand's list position after the header. all and newchar are
		// not reset here, so this relies on one call per load.
		all.add(" ");
		footnote++;
		for (int i = 0; i < data.size(); i++) {
			BrandBean sortModel = data.get(i);
			String sortLetters = sortModel.pinyin;
			if(newchar=='*'){
				newchar=sortLetters.toCharArray()[0];
				all.add(newchar);
				footnote++;
			}else{
				if(sortLetters.toCharArray()[0]==newchar){
					all.add(" ");
					footnote++;
				}else{
					newchar=sortLetters.toCharArray()[0];
					all.add(newchar);
					footnote++;
				}
			}
		}
		if (showPX) {
			// Appended after sorting so the parallel-import entry stays last whatever its sort
			// key; its blank slot keeps all aligned with the adapter's list.
			data.add(new BrandBean("平行进口车", "平"));
			all.add(" ");
			footnote++;
		}
	}
	
	/**
	 * Built during construction on the main thread, so handleMessage runs where the adapter may be
	 * touched.
	 */
	Handler handler=new Handler(){

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Reached only when brandsBean was set, which is also when brandAdapter was created.
			// Results for a query other than the current text are dropped.
			if (!search_et.getText().toString().equals(msg.getData().getString("query"))) {
				return;
			}
			// Example: typing B then BM; if the B result arrives after the box reads BM, the check
			// above drops it, so the list never shows a stale match.
			filterDateList = (List<BrandBean>) msg.obj;
			brandAdapter.updateListView(filterDateList);
		}
	};
	
	/**
	 * Runs on a worker thread. An empty query yields brandsBean.brand itself, restoring the full
	 * list; otherwise a case-insensitive substring test on name keeps matches, e.g. bm keeps BMW.
	 * Nothing is posted while brandsBean is still null.
	 */
	private void filterData(String filterStr) {
		List<BrandBean> result = new ArrayList<BrandBean>();
		if(null!=brandsBean){	
			if (TextUtils.isEmpty(filterStr)) {
				result = brandsBean.brand;
			} else {
				result.clear();
				for (BrandBean sortModel : brandsBean.brand) {
					String name = sortModel.name;
					if (name.toUpperCase().indexOf(
							filterStr.toString().toUpperCase()) != -1) {
						result.add(sortModel);
					}
				}
			}
			Message msg=Message.obtain();
			msg.obj=result;
			msg.getData().putString("query", filterStr);
			handler.sendMessage(msg);
		}
	}
	
	@Override
	protected void onDestroy() {
		 ((UILApplication)getApplication()).activitys.remove(this);
		super.onDestroy();
	}
}
