/*
 * Shows the car series of one brand, passed in the brand extra and fetched from the server by that
 * brand's id. The code extra steers each tap as on the brand screen: 0 and 3 open
 * CircleCarTypeActivity for request 2 with the series and brand, and 1 returns the series as the
 * result. A RESULT_OK coming back from request 2 is passed up, so one completed pick closes the
 * whole chain.
 */
package com.auto.fabestcare.activities.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.adapter.CarSeriesAdapter;
import com.auto.fabestcare.bean.BrandBean;
import com.auto.fabestcare.bean.CarSeriesBean;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.message.PushAgent;

import org.apache.http.Header;

public class CircleCarSeriesActivity extends BaseActivity {
	private CarSeriesBean mCarSeriesBean;
	private TextView mTextView;
	private ListView mListView;
	private CarSeriesAdapter mAdapter;
	private BrandBean mBrandBean;
	private ImageView mImageView;
	/**
	 * Copied from the caller's code extra and forwarded unchanged to the type screen.
	 */
	private int mCode=0;
	private boolean fromRelease=false;
	private DisplayImageOptions options;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCode=getIntent().getIntExtra("code", 0);
		fromRelease=getIntent().getBooleanExtra("fromRelease",false);
		mBrandBean=getIntent().getParcelableExtra("brand");
		setContentView(R.layout.activity_circleseries);
		PushAgent.getInstance(this).onAppStart();
		initView();
		initTitle();
	}
	private void initTitle() {
		// Codes 3 and 4 show 不限, which broadcasts the circleseries action carrying the current
		// brand and returns RESULT_OK, meaning the brand is chosen with no series.
		if(3==mCode||4==mCode){
			LinearLayout v=(LinearLayout) findViewById(R.id.lin_home);
			v.setVisibility(View.VISIBLE);
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent("com.auto.fabestcare.circleseries");
					intent.putExtra("brand", mBrandBean);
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

	@Override
	public void mOnClick(View v) {
		
	}

	@SuppressWarnings("deprecation")
	protected void initView() {
		TextView title=(TextView) findViewById(R.id.title_name);
		title.setText(R.string.series);
		LinearLayout back=(LinearLayout) findViewById(R.id.lin_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toast is cancelled first so a pending failure message does not linger after
				// leaving.
				ToastUtil.cancleToast();
				finish();
				overridePendingTransition(0,R.anim.zoom_out_again);
			}
		});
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
		mTextView=(TextView) findViewById(R.id.tv_circleseries);
		mListView=(ListView) findViewById(R.id.listView_circleseries);
		if(null!=mBrandBean){
			// Loads the brand logo into the image cache with no view attached; only the name is
			// placed on screen here.
			ImageLoader.getInstance().loadImage(mBrandBean.logo_url, options, null);
			mTextView.setText(mBrandBean.name);
		}else{
			ToastUtil.showToast("数据错误", this);
			finish();
			// Returning here keeps initHotCarSeries from running, since its URL needs
			// mBrandBean.id.
			return;
		}
		initHotCarSeries();
		mListView.setOnItemClickListener(mOnItemClickListener);
	}
	public void initHotCarSeries(){
		showDialog();
		// mCarSeriesBean and mAdapter are set together on success, so each row the list shows has
		// a matching entry in mCarSeriesBean.list for the click handler.
		String url = "http://shop.carhub.example/carResource/get_carseries?brand_id="+mBrandBean.id;
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		client.get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				cancleDialog();
				mCarSeriesBean = DataParser.getSeries(responseString);
				if(null!=mCarSeriesBean){
					mAdapter=new CarSeriesAdapter(mCarSeriesBean.list,CircleCarSeriesActivity.this);
					mListView.setAdapter(mAdapter);
				}else {
					ToastUtil.showToast("获取数据失败", CircleCarSeriesActivity.this);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				cancleDialog();
				ToastUtil.showToast("获取数据失败", CircleCarSeriesActivity.this);
			}
		});
	}
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes mCarSeriesBean.list directly because this list has no header view;
			// codes other than 0, 1 and 3 ignore the tap.
			if(0==mCode||3==mCode){
				Intent intent = new Intent(CircleCarSeriesActivity.this,
						CircleCarTypeActivity.class);
				intent.putExtra("series", mCarSeriesBean.list.get(position));
				intent.putExtra("brand", mBrandBean);
				if(fromRelease){
					intent.putExtra("fromRelease", fromRelease);
				}
				intent.putExtra("code", mCode);
				startActivityForResult(intent, 2);		
			}else if(1==mCode){
				Intent resultIntent=new Intent();
				resultIntent.putExtra("series", mCarSeriesBean.list.get(position));
				setResult(Activity.RESULT_OK, resultIntent);
				finish();
			}

		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful type pick finishes this screen and reports RESULT_OK to the brand screen's
		// request 1.
		if(2==requestCode&&RESULT_OK==resultCode){
			setResult(RESULT_OK);
			finish();
		}
	}

}
