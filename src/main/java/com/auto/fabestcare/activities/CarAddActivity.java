/*
 * Lets the user add a car by picking a brand from a server-loaded list, then a series and a type
 * from a right-hand drawer, and saves the result through DAO. initCarBrand loads brands into the
 * sticky list and the eight hot-brand header slots. A brand tap, or a hot-slot tap through
 * mOnClick, calls initCarSeries or initHotCarSeries, which fill and open the drawer. Expanding a
 * series with no types calls initCarType. A child (type) tap finishes the car. The shared relCar
 * collects brand, picurl, series, seriesid, id and type along the way. A text filter runs on a
 * worker thread and reports back through handler.
 */
package com.auto.fabestcare.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.auto.fabestcare.R;
import com.auto.fabestcare.adapters.CarBrandAdapter;
import com.auto.fabestcare.adapters.LoadAdapter;
import com.auto.fabestcare.bean.BrandBean;
import com.auto.fabestcare.bean.CarBean;
import com.auto.fabestcare.bean.CarBrandsBean;
import com.auto.fabestcare.bean.CarSeriesBean;
import com.auto.fabestcare.bean.CarTypeBean;
import com.auto.fabestcare.bean.TypeBean;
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

public class CarAddActivity extends BaseActivity
{
	private StickyListHeadersListView lv;

	private DAO helper;

	private ExpandableListView mDrawerList;

	private LoadAdapter adapter;

	private DrawerLayout mDrawerLayout;

	/**
	 * Side-bar index filled by getPostion: a Character where a new initial starts and " "
	 * elsewhere, so index i matches list position i, including the header at 0.
	 */
	private List<Object> all = new ArrayList<Object>();

	private CarBrandsBean brandsBean;

	private CarSeriesBean carSeriesBean;

	private CarTypeBean carTypeBean;

	private DisplayImageOptions options;

	private SideBar bar;

	/**
	 * Car assembled across the brand, series and type picks; it is created only when the brand
	 * list loads, so picks made before that have nothing to write into.
	 */
	private CarBean relCar;

	private CarBrandAdapter brandAdapter;

	/**
	 * Initial of the current run while getPostion scans brands; '*' means no brand has been seen
	 * yet.
	 */
	private char newchar = '*';

	/**
	 * Counts the entries getPostion appends to all.
	 */
	private int footnote = 0;

	private ClearEditText search_et;

	/**
	 * Latest filter result; clicks read from it instead of brandsBean.brand whenever the search
	 * box holds text.
	 */
	List<BrandBean> filterDateList;

	private ImageView brand_icon;

	private TextView brand_name;

	private TextView tv;

	private LinearLayout hot1, hot2, hot3, hot4, hot5, hot6, hot7, hot8;

	private ImageView icon1, icon2, icon3, icon4, icon5, icon6, icon7, icon8;

	private TextView name1, name2, name3, name4, name5, name6, name7, name8;

	/**
	 * Receives the list built by filterData on a worker thread, so updateListView runs on this
	 * handler's thread rather than the filtering thread.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			filterDateList = (List<BrandBean>) msg.obj;
			brandAdapter.updateListView(filterDateList);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caradd_new);
		PushAgent.getInstance(this).onAppStart();
		initView();
	}

	protected void initView()
	{
		helper = new DAO(this);
		// Image options shared by every logo load: placeholder while loading, memory and disk
		// cache, RGB_565 bitmaps and a 300 ms fade-in.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.header_new).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		((TextView) super.findViewById(R.id.title_name)).setText(R.string.caradd);
		LinearLayout back = (LinearLayout) findViewById(R.id.lin_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Cancels any pending toast before closing so it does not outlive the screen; the
				// exit uses the zoom_out_again animation.
				ToastUtil.cancleToast();
				finish();
				overridePendingTransition(0, R.anim.zoom_out_again);
			}
		});
		bar = (SideBar) findViewById(R.id.sidrbar);
		// The hot-brand view is added as a list header, so every brand row sits one position lower
		// than its index in the data list.
		View v = View.inflate(this, R.layout.hot_brand_new, null);
		lv = (StickyListHeadersListView) findViewById(R.id.list);
		lv.addHeaderView(v);
		hot1 = (LinearLayout) v.findViewById(R.id.hot1);
		hot2 = (LinearLayout) v.findViewById(R.id.hot2);
		hot3 = (LinearLayout) v.findViewById(R.id.hot3);
		hot4 = (LinearLayout) v.findViewById(R.id.hot4);
		hot5 = (LinearLayout) v.findViewById(R.id.hot5);
		hot6 = (LinearLayout) v.findViewById(R.id.hot6);
		hot7 = (LinearLayout) v.findViewById(R.id.hot7);
		hot8 = (LinearLayout) v.findViewById(R.id.hot8);
		hot1.setOnClickListener(this);
		hot2.setOnClickListener(this);
		hot3.setOnClickListener(this);
		hot4.setOnClickListener(this);
		hot5.setOnClickListener(this);
		hot6.setOnClickListener(this);
		hot7.setOnClickListener(this);
		hot8.setOnClickListener(this);
		icon1 = (ImageView) v.findViewById(R.id.icon1);
		icon2 = (ImageView) v.findViewById(R.id.icon2);
		icon3 = (ImageView) v.findViewById(R.id.icon3);
		icon4 = (ImageView) v.findViewById(R.id.icon4);
		icon5 = (ImageView) v.findViewById(R.id.icon5);
		icon6 = (ImageView) v.findViewById(R.id.icon6);
		icon7 = (ImageView) v.findViewById(R.id.icon7);
		icon8 = (ImageView) v.findViewById(R.id.icon8);
		name1 = (TextView) v.findViewById(R.id.name1);
		name2 = (TextView) v.findViewById(R.id.name2);
		name3 = (TextView) v.findViewById(R.id.name3);
		name4 = (TextView) v.findViewById(R.id.name4);
		name5 = (TextView) v.findViewById(R.id.name5);
		name6 = (TextView) v.findViewById(R.id.name6);
		name7 = (TextView) v.findViewById(R.id.name7);
		name8 = (TextView) v.findViewById(R.id.name8);
		search_et = (ClearEditText) findViewById(R.id.serch_brand);
		search_et.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The side bar is hidden while text is entered because its letter positions in all
				// refer to the full, unfiltered list.
				if (s.length() > 0)
				{
					bar.setVisibility(View.GONE);
				} else
				{
					bar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(final Editable s)
			{
				// Each text change starts its own thread to filter; the result reaches the list
				// only through handler.
				new Thread()
				{
					public void run()
					{
						filterData(s.toString());
					}
				}.start();

			}
		});
		brand_icon = (ImageView) findViewById(R.id.brand_icon);
		brand_name = (TextView) findViewById(R.id.brand_name);
		TextView tv = (TextView) findViewById(R.id.tv);
		bar.setTextView(tv);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ExpandableListView) findViewById(R.id.left_drawer);
		// The drawer stays locked closed so it cannot be swiped open before a series list has been
		// loaded into it.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		initCarBrand();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Position 0 is the hot-brand header, so only positions 1 and up map to brand
				// index position - 1.
				if (position - 1 >= 0)
				{
					// A non-empty search box means the adapter is showing filterDateList, so the
					// row index must be read from that list; initCarSeries applies the same rule.
					if (search_et.getText().toString().length() > 0)
					{
						relCar.brand = filterDateList.get(position - 1).name;
						relCar.picurl = filterDateList.get(position - 1).logo_url;
						brand_name.setText(filterDateList.get(position - 1).name);
						ImageLoader.getInstance().displayImage(filterDateList.get(position - 1).logo_url, brand_icon, options, null);
					} else
					{
						relCar.brand = brandsBean.brand.get(position - 1).name;
						relCar.picurl = brandsBean.brand.get(position - 1).logo_url;
						brand_name.setText(brandsBean.brand.get(position - 1).name);
						ImageLoader.getInstance().displayImage(brandsBean.brand.get(position - 1).logo_url, brand_icon, options, null);
					}
					initCarSeries(position - 1);
				}
			}
		});
		mDrawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				relCar.series = carSeriesBean.list.get(groupPosition).name;
				relCar.seriesid = carSeriesBean.list.get(groupPosition).id;
				// Types are fetched only when this series has none yet; once initCarType stores
				// them, later expansions reuse them without a request.
				List<TypeBean> typeBeans = carSeriesBean.list.get(groupPosition).types;
				if (typeBeans == null || typeBeans.size() == 0)
				{
					showDialog();
					initCarType(groupPosition);
				}
				// Returning false lets the list expand or collapse the group as usual.
				return false;
			}
		});
		mDrawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
			{
				relCar.series = carSeriesBean.list.get(groupPosition).name;
				relCar.seriesid = carSeriesBean.list.get(groupPosition).id;
				relCar.id = carSeriesBean.list.get(groupPosition).types.get(childPosition).id;
				relCar.type = carSeriesBean.list.get(groupPosition).types.get(childPosition).name;
				// A type whose id already matches a stored car is refused with a toast, and
				// nothing is inserted.
				List<CarBean> list_carBean = helper.getCarList();
				for (int i = 0; i < list_carBean.size(); i++)
				{
					CarBean carbean = list_carBean.get(i);
					if (carbean.id.equals(relCar.id))
					{
						ToastUtil.showToast("您已添加，无需重复", CarAddActivity.this);
						return false;
					}
				}
				// The first car ever stored is marked with isSelect "true".
				if (helper.getCarList().size() == 0)
				{
					relCar.isSelect = "true";
				}
				helper.insertCar(relCar);
				Intent intent = new Intent();
				// Announces the new car through a broadcast with action com.auto400.caradd.
				intent.setAction("com.auto400.caradd");
				sendBroadcast(intent);
				// When the caller passed sort 1064 or 1063, the new car is also handed to
				// MaintenanceActivity before this screen closes.
				if (getIntent().getIntExtra("sort", -1) == 1064 || getIntent().getIntExtra("sort", -1) == 1063)
				{
					Intent intent2 = new Intent();
					intent2.putExtra("sort", getIntent().getIntExtra("sort", -1));
					intent2.putExtra("car", relCar);
					intent2.setClass(CarAddActivity.this, MaintenanceActivity.class);
					CarAddActivity.this.startActivity(intent2);
				}
				finish();
				overridePendingTransition(0, R.anim.zoom_out_again);
				return false;
			}
		});
		mDrawerLayout.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_UP:
					// On finger lift, the drawer snaps open if it was dragged past half way (slide
					// offset above 0.5), otherwise it snaps closed.
					if (downX > 0.5)
					{
						mDrawerLayout.openDrawer(Gravity.RIGHT);
					} else
					{
						mDrawerLayout.closeDrawer(Gravity.RIGHT);
					}
				}
				return false;
			}
		});
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener()
		{
			@Override
			public void onDrawerStateChanged(int newState)
			{
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset)
			{
				// DrawerLayout reports slideOffset from 0 (closed) to 1 (open); the touch listener
				// reads the last value.
				downX = slideOffset;
			}

			@Override
			public void onDrawerOpened(View drawerView)
			{
				// Once open, the drawer is unlocked so it can be dragged closed.
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}

			@Override
			public void onDrawerClosed(View drawerView)
			{
				// On close it is locked again and the series list hidden; initCarSeries and
				// initHotCarSeries make it visible again.
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				mDrawerList.setVisibility(View.GONE);
			}
		});

		bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
		{
			@Override
			public void onTouchingLetterChanged(String s)
			{
				// "#" jumps to the header; any other letter jumps to the first Character in all
				// equal to its first char, compared case-sensitively. Example: initials A, A, B
				// give all = [" ", 'A', " ", 'B'], so "B" selects position 3, the third brand.
				if (!s.equals("#"))
				{
					for (int i = 0; i < all.size(); i++)
					{
						Object o = all.get(i);
						if (o instanceof Character)
						{
							if (s.charAt(0) == ((Character) o))
							{
								lv.setSelection(i);
								return;
							}
						}
					}
				} else
				{
					lv.setSelection(0);
				}

			}
		});
	}

	/**
	 * Last drawer slide offset, written by onDrawerSlide and read on ACTION_UP.
	 */
	float downX;

	public void initCarSeries(final int i)
	{
		showDialog();
		String url = null;
		if (search_et.getText().toString().length() > 0)
		{
			// Brand ids come from the same list the tapped row was drawn from, filtered or full,
			// matching the choice made in onItemClick.
			url = "http://shop.example/appsnew/get_series?brand_id=" + filterDateList.get(i).id;
		} else
		{
			url = "http://shop.example/appsnew/get_series?brand_id=" + brandsBean.brand.get(i).id;
		}
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		client.get(url, new TextHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				carSeriesBean = DataParser.getSeries(responseString);
				cancleDialog();
				if (carSeriesBean != null)
				{
					// A fresh LoadAdapter replaces any earlier series list before the drawer
					// opens.
					adapter = new LoadAdapter(CarAddActivity.this, carSeriesBean.list);
					mDrawerList.setAdapter(adapter);
					mDrawerLayout.openDrawer(Gravity.RIGHT);
					mDrawerList.setVisibility(View.VISIBLE);
					// 打开抽屉
				} else
					ToastUtil.showToast("获取数据失败", CarAddActivity.this);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				cancleDialog();
				ToastUtil.showToast("获取数据失败", CarAddActivity.this);
			}
		});
	}

	public void initHotCarSeries(final int i)
	{
		// picurl is set here and brand in bindHotSeries; mOnClick calls this first, then
		// bindHotSeries, then shows the dialog that both callbacks cancel.
		relCar.picurl = brandsBean.rm.get(i).logo_url;
		String url = "http://shop.example/appsnew/get_series?brand_id=" + brandsBean.rm.get(i).id;
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		client.get(url, new TextHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				cancleDialog();
				carSeriesBean = DataParser.getSeries(responseString);
				if (carSeriesBean != null)
				{
					adapter = new LoadAdapter(CarAddActivity.this, carSeriesBean.list);
					mDrawerList.setAdapter(adapter);
					mDrawerLayout.openDrawer(Gravity.RIGHT);
					mDrawerList.setVisibility(View.VISIBLE);
					// 打开抽屉
				} else
					ToastUtil.showToast("获取数据失败", CarAddActivity.this);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				cancleDialog();
				ToastUtil.showToast("获取数据失败", CarAddActivity.this);
			}
		});
	}

	public void initCarType(final int index)
	{
		// index is captured by the callback, so the types are attached to the series that was
		// tapped even if others are tapped later.
		String url = "http://shop.example/appsnew/get_types?series_id=" + carSeriesBean.list.get(index).id;
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		client.get(url, new TextHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				// The types response is parsed straight into CarTypeBean with fastjson, not
				// through DataParser.
				carTypeBean = JSONObject.parseObject(responseString, CarTypeBean.class);
				cancleDialog();
				if (carTypeBean != null)
				{
					// Storing the types on the series entry is what makes later group clicks skip
					// the request.
					carSeriesBean.list.get(index).types = carTypeBean.list;
					adapter.updateChild(carSeriesBean.list);
				} else
					ToastUtil.showToast("获取数据失败", CarAddActivity.this);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				cancleDialog();
				ToastUtil.showToast("获取数据失败", CarAddActivity.this);
			}
		});
	}

	public void initCarBrand()
	{
		showDialog();
		String url = "http://shop.example/appsnew/getbrands1";
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		client.get(url, new TextHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				brandsBean = DataParser.getBrands(responseString);
				cancleDialog();
				if (brandsBean != null)
				{

					// relCar exists only after a successful brand load; all later picks write into
					// this one object.
					relCar = new CarBean();
					// Collections.sort needs BrandBean to be Comparable; getPostion relies on this
					// order to keep brands with the same initial next to each other.
					Collections.sort(brandsBean.brand);
					getPostion(brandsBean.brand);
					brandAdapter = new CarBrandAdapter(brandsBean.brand, CarAddActivity.this);
					lv.setAdapter(brandAdapter);
					// bindHot reads indexes 0 to 7 of rm, so rm must hold at least eight entries
					// or get throws.
					bindHot(brandsBean.rm);
				} else
					ToastUtil.showToast("获取数据失败", CarAddActivity.this);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				cancleDialog();
				ToastUtil.showToast("获取数据失败", CarAddActivity.this);
			}
		});

	}

	protected void bindHot(List<BrandBean> rm)
	{
		ImageLoader.getInstance().displayImage(rm.get(0).logo_url, icon1, options);
		name1.setText(rm.get(0).name);
		ImageLoader.getInstance().displayImage(rm.get(1).logo_url, icon2, options);
		name2.setText(rm.get(1).name);
		ImageLoader.getInstance().displayImage(rm.get(2).logo_url, icon3, options);
		name3.setText(rm.get(2).name);
		ImageLoader.getInstance().displayImage(rm.get(3).logo_url, icon4, options);
		name4.setText(rm.get(3).name);
		ImageLoader.getInstance().displayImage(rm.get(4).logo_url, icon5, options);
		name5.setText(rm.get(4).name);
		ImageLoader.getInstance().displayImage(rm.get(5).logo_url, icon6, options);
		name6.setText(rm.get(5).name);
		ImageLoader.getInstance().displayImage(rm.get(6).logo_url, icon7, options);
		name7.setText(rm.get(6).name);
		ImageLoader.getInstance().displayImage(rm.get(7).logo_url, icon8, options);
		name8.setText(rm.get(7).name);
	}

	public void bindHotSeries(int i)
	{
		// Shows the chosen hot brand in the header and records its name on relCar, as a list tap
		// does for ordinary brands.
		relCar.brand = brandsBean.rm.get(i).name;
		brand_name.setText(brandsBean.rm.get(i).name);
		ImageLoader.getInstance().displayImage(brandsBean.rm.get(i).logo_url, brand_icon, options, null);
	}

	/**
	 * Builds the side-bar index: a letter at the first brand of each initial,
	 * a blank entry otherwise (the leading blank stands for the hot-brand header).
	 */
	public void getPostion(List<BrandBean> data)
	{
		// The leading blank lines up with the header row at list position 0.
		all.add(" ");
		footnote++;
		for (int i = 0; i < data.size(); i++)
		{
			BrandBean sortModel = data.get(i);
			String sortLetters = sortModel.pinyin;
			if (newchar == '*')
			{
				// Only the first char of pinyin is used, so an empty pinyin would throw.
				newchar = sortLetters.toCharArray()[0];
				all.add(newchar);
				footnote++;
			} else
			{
				// A brand whose initial matches the current run gets a blank entry; a new initial
				// gets its Character and starts a new run.
				if (sortLetters.toCharArray()[0] == newchar)
				{
					all.add(" ");
					footnote++;
				} else
				{
					newchar = sortLetters.toCharArray()[0];
					all.add(newchar);
					footnote++;
				}
			}
		}
	}

	private void filterData(String filterStr)
	{
		List<BrandBean> result = new ArrayList<BrandBean>();
		if (brandsBean != null)
		{
			List<BrandBean> brandBeans = brandsBean.brand;
			if (TextUtils.isEmpty(filterStr))
			{
				// An empty filter hands back the full brand list itself, not a copy.
				result = brandBeans;
			} else
			{
				result.clear();
				for (BrandBean sortModel : brandBeans)
				{
					String name = sortModel.name;
					// Case-insensitive substring match: "au" matches any name containing "AU" once
					// both are upper-cased.
					if (name.toUpperCase().indexOf(filterStr.toString().toUpperCase()) != -1)
					{
						result.add(sortModel);
					}
				}
			}
			// No message is sent while brandsBean is null, so typing before the brands load leaves
			// the list unchanged.
			Message msg = Message.obtain();
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void mOnClick(View v)
	{
		switch (v.getId())
		{
		case R.id.hot1:
			initHotCarSeries(0);
			bindHotSeries(0);
			break;
		case R.id.hot2:
			initHotCarSeries(1);
			bindHotSeries(1);
			break;
		case R.id.hot3:
			initHotCarSeries(2);
			bindHotSeries(2);
			break;
		case R.id.hot4:
			initHotCarSeries(3);
			bindHotSeries(3);
			break;
		case R.id.hot5:
			initHotCarSeries(4);
			bindHotSeries(4);
			break;
		case R.id.hot6:
			initHotCarSeries(5);
			bindHotSeries(5);
			break;
		case R.id.hot7:
			initHotCarSeries(6);
			bindHotSeries(6);
			break;
		case R.id.hot8:
			initHotCarSeries(7);
			bindHotSeries(7);
			break;
		default:
			break;
		}
		// Shown after the switch to cover the request started by initHotCarSeries, which does not
		// show the dialog itself.
		showDialog();
	}

	@Override
	public void onBackPressed()
	{
		// Back closes an open drawer first; only a second press leaves the screen.
		if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT))
		{
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		} else
		{
			super.onBackPressed();
		}
	}
}
