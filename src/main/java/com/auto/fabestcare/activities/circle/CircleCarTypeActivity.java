/*
 * Shows the car types of one brand series, fetched from the server by series id, and hands the
 * chosen type back to the caller. The launching intent supplies the brand, the series, a mode code
 * and a release-page flag, and onCreate reads them before building the title and list because both
 * depend on them. A row tap or a newly added car is dispatched by mode: codes 0 and 3 broadcast
 * the brand, series and type, code 1 returns the type as a normal result, code 4 returns it under
 * result code 1081, and any other code does nothing.
 */
package com.auto.fabestcare.activities.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.adapter.CarTypeAdapter;
import com.auto.fabestcare.bean.BrandBean;
import com.auto.fabestcare.bean.CarTypeBean;
import com.auto.fabestcare.bean.SeriesBean;
import com.auto.fabestcare.bean.TypeBean;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 类型选择
 *
 */
public class CircleCarTypeActivity extends BaseActivity {

	private SeriesBean mSeriesBean;
	private BrandBean mBrandBean;
	private TextView mTextView;
	private DisplayImageOptions options;
	private ListView mListView;
	private CarTypeBean mCarTypeBean;

	/**
	 * Mode code from the "code" extra, defaulting to 0; it decides both whether the title button
	 * appears and how a chosen type is returned.
	 */
	private int mCode;
	private CarTypeAdapter mAdapter;
	/**
	 * When true, a blank TypeBean is appended as the last row, and tapping that row opens the
	 * add-new-car screen instead of returning a type.
	 */
	private boolean fromRelease = false;// 发布页跳转

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extras must be read before initTitle and initView run, since initTitle tests mCode
		// and initView needs both parcelables.
		mCode = getIntent().getIntExtra("code", 0);
		fromRelease = getIntent().getBooleanExtra("fromRelease", false);
		mSeriesBean = getIntent().getParcelableExtra("series");
		mBrandBean = getIntent().getParcelableExtra("brand");
		setContentView(R.layout.activity_circleseries);
		PushAgent.getInstance(this).onAppStart();
		initTitle();
		initView();
	}

	private void initTitle() {
		// Only modes 3 and 4 get the "不限" button in the title bar; it swaps the home image for
		// text and returns the brand and series without any type.
		if (3 == this.mCode || 4 == this.mCode) {
			View view = this.findViewById(R.id.lin_home);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Uses the circletype action rather than the circle action sent for a chosen
					// type, and carries no "type" extra.
					Intent intent = new Intent("com.auto.fabestcare.circletype");
					intent.putExtra("brand", mBrandBean);
					intent.putExtra("series", mSeriesBean);
					sendBroadcast(intent);
					CircleCarTypeActivity.this.setResult(Activity.RESULT_OK);
					CircleCarTypeActivity.this.finish();
				}
			});
			this.findViewById(R.id.lin_home_imageView).setVisibility(View.GONE);
			TextView tv = (TextView) this.findViewById(R.id.lin_home_textView);
			tv.setVisibility(View.VISIBLE);
			tv.setText("不限");
		}
	}

	protected void initView() {
		((TextView) this.findViewById(R.id.title_name)).setText(R.string.types);
		LinearLayout back = (LinearLayout) this.findViewById(R.id.lin_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtil.cancleToast();
				CircleCarTypeActivity.this.finish();
				CircleCarTypeActivity.this.overridePendingTransition(
						0, R.anim.zoom_out_again);
			}
		});
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.header_new)
				.showImageForEmptyUri(R.drawable.header_new)
				.showImageOnFail(R.drawable.header_new)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		mTextView = (TextView) this.findViewById(R.id.tv_circleseries);
		mListView = (ListView) this.findViewById(R.id.listView_circleseries);
		// Both parcelables are required: the header text uses their names and initCarType builds
		// its URL from the series id, so the activity finishes early and skips the request when
		// either is missing.
		if (mSeriesBean == null || mBrandBean == null) {
			ToastUtil.showToast("数据错误", this);
			this.finish();
			return;
		} else {
			mTextView.setText(mBrandBean.name + "-" + mSeriesBean.name);
		}
		initCarType();
		mListView.setOnItemClickListener(mOnItemClickListener);

	}

	@Override
	public void mOnClick(View view) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 5 is the add-new-car screen opened from the appended last row; its "cartype"
		// result is routed by the same mode rules as a list tap.
		if (5 == requestCode && Activity.RESULT_OK == resultCode && data != null) {
			if (this.mCode == 0 || 3 == this.mCode) {
				Intent intent = new Intent();
				intent.setAction("com.auto.fabestcare.circle");
				intent.putExtra("brand", this.mBrandBean);
				intent.putExtra("series", this.mSeriesBean);
				intent.putExtra("type", (Parcelable)(data.getParcelableExtra("cartype")));
				intent.putExtra("isPXJKC", false);
				sendBroadcast(intent);
				CircleCarTypeActivity.this.setResult(Activity.RESULT_OK);
				CircleCarTypeActivity.this.finish();
			} else if (1 == this.mCode) {
				Intent intent = new Intent();
				intent.putExtra("type",(Parcelable)( data.getParcelableExtra("cartype")));
				CircleCarTypeActivity.this.setResult(Activity.RESULT_OK, intent);
				CircleCarTypeActivity.this.finish();
			} else if (4 == this.mCode) {
				Intent intent = new Intent();
				intent.putExtra("type",(Parcelable)( data.getParcelableExtra("cartype")));
				// Mode 4 reports the type under the custom result code 1081 instead of RESULT_OK.
				CircleCarTypeActivity.this.setResult(1081, intent);
				CircleCarTypeActivity.this.finish();
			}
		}
	}

	/**
	 * 获取车型列表
	 */
	public void initCarType() {
		// The progress dialog shown here is dismissed in both the success and the failure
		// callback.
		this.showDialog();
		String url = "http://shop.carservice.example/carResource/get_cartypes"
				+ "?series_id=" + this.mSeriesBean.id;
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		client.get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// A null parse result or a missing list is replaced with empty values, so the
				// adapter and the click listener never see null; a response with no list still
				// yields an empty list, plus the blank row when fromRelease is set.
				mCarTypeBean = JSONObject.parseObject(responseString,
						CarTypeBean.class);
				if (mCarTypeBean == null) {
					mCarTypeBean = new CarTypeBean();
				}

				if (mCarTypeBean.list == null) {
					mCarTypeBean.list = new ArrayList<TypeBean>();
				}
				if (fromRelease) {
					mCarTypeBean.list.add(TypeBean.newInstance());
				}
				CircleCarTypeActivity.this.cancleDialog();
				// The adapter receives mCarTypeBean.list itself, so click positions index straight
				// into that list.
				mAdapter = new CarTypeAdapter(mCarTypeBean.list,
						CircleCarTypeActivity.this, fromRelease);
				mListView.setAdapter(mAdapter);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				CircleCarTypeActivity.this.cancleDialog();
				// On failure no adapter is set, so there are no rows to tap and the click listener
				// is never reached.
				ToastUtil.showToast("获取数据失败", CircleCarTypeActivity.this);
			}
		});
	}

	/**
	 * Rows exist only after a successful load has set the adapter, which is why this listener
	 * reads mCarTypeBean.list without a null check.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		// 监听事件
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// 判断跳转
			if (position == mCarTypeBean.list.size() - 1 && fromRelease) {
				// With fromRelease the last index is the appended blank row: for 5 fetched types
				// size is 6, so position 5 opens AddNewCarActivity under request 5.
				Intent intent = new Intent(CircleCarTypeActivity.this,
						AddNewCarActivity.class);
				CircleCarTypeActivity.this.startActivityForResult(intent, 5);
			} else if (mCode == 0 || 3 == mCode) {
				Intent intent = new Intent();
				intent.setAction("com.auto.fabestcare.circle");
				intent.putExtra("brand", mBrandBean);
				intent.putExtra("series", mSeriesBean);
				intent.putExtra("type", mCarTypeBean.list.get(position));
				intent.putExtra("isPXJKC", false);
				sendBroadcast(intent);
				CircleCarTypeActivity.this.setResult(Activity.RESULT_OK);
				CircleCarTypeActivity.this.finish();
			} else if (1 == mCode) {
				Intent intent = new Intent();
				intent.putExtra("type", mCarTypeBean.list.get(position));
				CircleCarTypeActivity.this.setResult(Activity.RESULT_OK, intent);
				CircleCarTypeActivity.this.finish();
			} else if (4 == mCode) {
				Intent intent = new Intent();
				intent.putExtra("type", mCarTypeBean.list.get(position));
				CircleCarTypeActivity.this.setResult(1081, intent);
				CircleCarTypeActivity.this.finish();
			}
		}
	};
}
