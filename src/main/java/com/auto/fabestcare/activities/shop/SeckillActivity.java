/*
 * Shows a pull-to-refresh list of flash-sale items loaded from the server and counts their
 * remaining times down once a second. Each successful load replaces mList and the adapter, then
 * restarts the what=10 handler loop. That loop subtracts 1000 from each item's left_time and asks
 * the adapter to refresh its times. Tapping a row stores that item's id, name and image in
 * GoodsUtil and opens GoodsInfoActivity.
 */
package com.auto.fabestcare.activities.shop;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.MainBaseActivity;
import com.auto.fabestcare.adapters.SeckillAdapter;
import com.auto.fabestcare.bean.SeckillItemBean;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.GoodsUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SeckillActivity extends MainBaseActivity implements MainBaseActivity.NavigationBarListener {

	/**
	 * Shared by the adapter and the tick handler; cleared and refilled on each successful load.
	 */
	private List<SeckillItemBean> mList = new ArrayList<SeckillItemBean>();

	public PullToRefreshListView mListView;

	private ListView acullListView;

	private SeckillAdapter mSeckillAdapter;

	@Override
	public void initLayout() {
		setContent(R.layout.activity_shop_seckill, LINEARLAYOUT);
	}

	// 初始化基本界面
	@Override
	public void initViews() {
		setTitle("天天秒杀");
		setBack(0);
		setNavigationBarListener(this);
		mListView = (PullToRefreshListView) findViewById(R.id.listView_seckill);
		initListViews();
		// An empty adapter fills the list until the first response arrives.
		mListView.setAdapter(new SeckillAdapter(this, new ArrayList<SeckillItemBean>()));
		mListView.setRefreshing(true);
	}

	private void initListViews() {
		mListView.setMode(Mode.PULL_FROM_START);
		mListView.setScrollingWhileRefreshingEnabled(true);
		ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("正在刷新...");
		startLabels.setRefreshingLabel("正在刷新...");
		startLabels.setReleaseLabel("放开刷新...");
		mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				initDatas();
			}
		});
		acullListView = mListView.getRefreshableView();
		registerForContextMenu(acullListView);
	}

	// 获取数据
	@Override
	public void initDatas() {
		mAsyncHttpClient.get("http://shop.carshop.example/appsnew/ms_list", new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				// Posted to the list's queue on both success and failure, so the refresh indicator
				// stops either way.
				mListView.post(new Runnable() {
					@Override
					public void run() {
						mListView.onRefreshComplete();
					}
				});
				// A null parse leaves the previous list and its timer untouched.
				if (DataParser.parseSeckillBean(response) != null) {
					mList.clear();
					mList.addAll(DataParser.parseSeckillBean(response));
					mSeckillAdapter = new SeckillAdapter(SeckillActivity.this, mList);
					mListView.setAdapter(mSeckillAdapter);
					// Removing before sending keeps a single tick chain when refreshes repeat.
					mHander.removeMessages(10);
					mHander.sendEmptyMessageDelayed(10, 1000);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
				mListView.post(new Runnable() {
					@Override
					public void run() {
						mListView.onRefreshComplete();
					}
				});
			}

		});
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Position 0 is not an item here; position p maps to mList index p-1.
				if (position != 0) {
					Intent intent = new Intent();
					intent.setClass(SeckillActivity.this, GoodsInfoActivity.class);
					GoodsUtil.getGoodsUtil(SeckillActivity.this).setGoodsId(String.valueOf(mList.get(position - 1).goods_id));
					GoodsUtil.getGoodsUtil(SeckillActivity.this).setGoodsName(mList.get(position - 1).name);
					GoodsUtil.getGoodsUtil(SeckillActivity.this).setGoodsImage(mList.get(position - 1).main_img);
					startActivityForResult(intent, 1058);
				}
			}
		});
	}

	@Override
	public void OnClickListener(View view) {

	}

	@Override
	public void onClickBack() {
		finish();
	}

	@Override
	public void onClickHome() {

	}

	@Override
	protected void onDestroy() {
		// Stops the tick chain so it does not keep running after the screen is gone.
		mHander.removeMessages(10);
		super.onDestroy();
	}

	// 每秒刷新秒杀剩余时间
	private Handler mHander = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				// An empty list schedules no next tick, which ends the loop until the next load.
				if (mList.size() != 0) {
					for (SeckillItemBean item : mList) {
						// Items under 1000 are left as they are, so left_time never goes negative;
						// for example 2500 becomes 1500, then 500, and then stays at 500.
						if (item.left_time < 1000) {
							continue;
						} else {
							item.left_time = item.left_time - 1000;
						}
					}
					mSeckillAdapter.setTimes();
					mHander.sendEmptyMessageDelayed(10, 1000);
				}
				break;
			default:
				break;
			}
		};

	};

}
