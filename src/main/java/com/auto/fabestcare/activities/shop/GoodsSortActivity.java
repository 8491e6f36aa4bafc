/*
 * Displays shop goods in a pull-to-refresh list that is fetched page by page, together with a
 * two-level category panel opened from the top bar. Loading starts in initDatas with the first
 * page of all goods. Pulling down reloads from page 1, and pulling up appends the next page until
 * check reports that the server total is reached. Opening the panel fetches first-level categories
 * once, then second-level ones per category, cached by name; picking a second-level entry replaces
 * the list with that category's goods and disables pulling. Request timestamps in mFlagTime and
 * mListTime make responses from older requests of those kinds skip the view updates.
 */
package com.auto.fabestcare.activities.shop;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.MainBaseActivity;
import com.auto.fabestcare.adapters.GoodsAdaper;
import com.auto.fabestcare.adapters.GoodsSortAdapter;
import com.auto.fabestcare.adapters.GoodsSortContentAdapter;
import com.auto.fabestcare.bean.AllGoods;
import com.auto.fabestcare.bean.GoodsSortBean;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.GoodsUtil;
import com.auto.fabestcare.util.ToastUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as its own navigation bar listener, receiving back, home and click callbacks from the
 * base activity.
 */
public class GoodsSortActivity extends MainBaseActivity implements MainBaseActivity.NavigationBarListener {
	private View mSortView;
	private Button mCancle;
	private TextView mRightTitle;
	private ListView mListView;
	private ListView mListViewContent;
	private ImageView mRightImageView;
	private ImageView imageView;
	private GoodsAdaper mGoodsAdaper;
	private PullToRefreshListView mSortListView;
	/**
	 * First-level categories with a synthetic all-goods entry inserted at index 0; stays null
	 * until a successful load, and that null is what triggers the fetch when the panel is first
	 * opened.
	 */
	private List<GoodsSortBean> mList;
	private boolean isScrolling = false;
	private GoodsSortAdapter mGoodsSortAdapter;
	private GoodsSortContentAdapter mGoodsSortContentAdapter;
	/**
	 * Second-level categories keyed by first-level category name; only non-empty results are
	 * stored, so an empty category is requested again on every click.
	 */
	private HashMap<String, List<GoodsSortBean>> mHashMap;
	/**
	 * Timestamp of the latest second-level request; getContent ignores any response whose captured
	 * time no longer equals it, so a slow reply for an earlier click cannot overwrite the current
	 * one.
	 */
	private long mFlagTime;
	/**
	 * Timestamp of the latest category-goods request, checked the same way in getDatas.
	 */
	private long mListTime;
	/**
	 * Its data list is handed to mGoodsAdaper and is cleared or appended in place by getAllDatas,
	 * while getDatas replaces the whole object.
	 */
	private AllGoods mAllGoods;
	private int pager = 1; // 全部商品页的 页码
	private ListView listView;
	/**
	 * While this is -1, check always allows another page; it is read once from the count field of
	 * the first all-goods response.
	 */
	private int mCount = -1; // 全部商品总条目数

	@Override
	public void initLayout() {
		setContent(R.layout.activity_goodssort_new, LINEARLAYOUT);
		setContentVisibility(View.VISIBLE);
	}

	@Override
	public void initViews() {
		setTitle("商品列表");
		setBack(0);
		setNavigationBarListener(this);
		mSortView = findViewById(R.id.activity_goods_lin);
		mHashMap = new HashMap<String, List<GoodsSortBean>>();
		mRightTitle = (TextView) findViewById(R.id.activity_goods_rightTitle);
		mRightTitle.setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.activity_goods_listView);
		mListViewContent = (ListView) findViewById(R.id.activity_goods_content);
		mSortListView = (PullToRefreshListView) findViewById(R.id.activity_goods_sort);
		initListView();
		mRightImageView = (ImageView) findViewById(R.id.activity_cgoods_img);
		mRightImageView.setVisibility(View.GONE);
		imageView = (ImageView) findViewById(R.id.activity_goods_top);
		imageView.setOnClickListener(this);
		mAllGoods = new AllGoods();
		mAllGoods.setData(new ArrayList<AllGoods.Goods>());

		initTopSrot();
	}

	@SuppressWarnings("deprecation")
	public void initListView() {
		mSortListView.setScrollingWhileRefreshingEnabled(true);
		ILoadingLayout startLabels = mSortListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("刷新...");// 设置下拉刷新标签
		startLabels.setRefreshingLabel("正在刷新...");// 设置正在刷新标签
		startLabels.setReleaseLabel("放开刷新...");// 设置释放刷新标签

		// 设置上拉标签
		ILoadingLayout endLabels = mSortListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("加载更多...");// 设置上拉加载标签
		endLabels.setRefreshingLabel("正在加载...");// 设置正在加载标签
		endLabels.setReleaseLabel("放开加载...");// 设置释放加载标签

		// Pull down resets to page 1 and replaces the list; pull up appends the next page, or,
		// when check says everything is loaded, only ends the refresh animation and shows a
		// no-more-data toast.
		mSortListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(GoodsSortActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				pager = 1;
				ToastUtil.cancleToast();
				getAllDatas(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(GoodsSortActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				ToastUtil.cancleToast();
				if (check())
					getAllDatas(true);
				else
					mSortListView.post(new Runnable() {

						@Override
						public void run() {
							mSortListView.onRefreshComplete();
							ToastUtil.showToast("没有更多数据了", GoodsSortActivity.this);
						}
					});
			}
		});
		mSortListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
					isScrolling = false;
					break;
				}
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					isScrolling = true;
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The back-to-top button appears only when the first visible position is 11 or
				// higher, and hides again at 10 or below.
				if (firstVisibleItem > 10) {
					imageView.setVisibility(View.VISIBLE);
				} else {
					imageView.setVisibility(View.GONE);
				}
			}
		});
		// The inner ListView is kept so the top button can jump back to position 0.
		listView = mSortListView.getRefreshableView();
		registerForContextMenu(listView);
	}

	public void initTopSrot() {
		mSortView = findViewById(R.id.activity_goods_lin);
		mCancle = (Button) findViewById(R.id.activity_goods_colseButton);
		mCancle.setOnClickListener(this);
		// onOpen fetches categories only while mList is null, so a failed load is retried on the
		// next open and a successful one is reused.
		setTopSort(new MainBaseActivity.OnSortClick() {

			@Override
			public void onOpen() {
				mSortView.setVisibility(View.VISIBLE);

				if (mList == null)
					getGoodsSort();
			}

			@Override
			public void onClose() {
				mSortView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Returns whether another page may be requested: true while the total is unknown or the data
	 * list is null, otherwise true only while the loaded count differs from the total. With a
	 * total of 45 it gives true at 40 loaded and false at 45.
	 */
	public boolean check() {
		if (mCount == -1) {
			return true;
		}
		if (mAllGoods.getData() == null) {
			return true;
		}

		return mCount != mAllGoods.getData().size();
	}

	@Override
	public void initDatas() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position 0 is the synthetic all-goods entry: it closes the panel and reloads
				// from page 1, and stamping mListTime makes any pending getDatas response stale.
				if (arg2 == 0) {
					mSortView.setVisibility(View.GONE);
					setCheckBox(false);
					pager = 1;
					mListTime = System.currentTimeMillis();
					getAllDatas(false);// 全部商品
				} else {
					mGoodsSortAdapter.onChange(arg2);
					mRightTitle.setText(mList.get(arg2).name);
					// Cached subcategories are shown directly; otherwise the old content is
					// cleared and a newly stamped request is sent with its own dialog.
					if (mHashMap.containsKey(mList.get(arg2).name)) {
						mGoodsSortContentAdapter.upData(mHashMap.get(mList.get(arg2).name));
					} else {
						if (mGoodsSortContentAdapter != null)
							mGoodsSortContentAdapter.upData(null);
						mFlagTime = System.currentTimeMillis();
						getContent(mList.get(arg2).id, mList.get(arg2).name, mFlagTime, true);
					}
				}
			}
		});

		mListViewContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Looks up the clicked subcategory in the list cached under the name now shown in
				// mRightTitle, which the first-level handler sets before showing that list.
				id = mHashMap.get(mRightTitle.getText().toString()).get(arg2).id;
				mSortView.setVisibility(View.GONE);
				setCheckBox(false);
				mListTime = System.currentTimeMillis();
				getDatas(mListTime);
			}
		});

		mSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Clicked positions here are one ahead of the data list, so position 1 maps to
				// index 0. An is_empty value of 2 only shows a sold-out toast and opens nothing.
				if (mAllGoods.getData().get(arg2 - 1).getIs_empty() == 2) {
					ToastUtil.showToast("此产品已经售完，请选择其他商品", GoodsSortActivity.this);
				} else {
					ToastUtil.cancleToast();
					Intent intent = new Intent();
					intent.setClass(GoodsSortActivity.this, GoodsInfoActivity.class);
					// The details screen gets the chosen goods id, name and main image through
					// GoodsUtil, not the intent, which carries no extras, so these are set before
					// it starts.
					GoodsUtil.getGoodsUtil(GoodsSortActivity.this).setGoodsId(mAllGoods.getData().get(arg2 - 1).getId());
					GoodsUtil.getGoodsUtil(GoodsSortActivity.this)
							.setGoodsName(mAllGoods.getData().get(arg2 - 1).getName());
					GoodsUtil.getGoodsUtil(GoodsSortActivity.this)
							.setGoodsImage(mAllGoods.getData().get(arg2 - 1).getMain_img());
					// Request code 1058 is matched in onActivityResult.
					startActivityForResult(intent, 1058);
				}
			}
		});
		// Initial load: first page of all goods, filling the empty list created in initViews.
		getAllDatas(false);
	}

	/**
	 * Class id of the chosen second-level category, read by getDatas when it builds the request.
	 */
	String id;

	/**
	 * Loads one category's goods in a single response. When the reply arrives, requestTime must
	 * still equal mListTime, or the result is dropped after the dialog closes. Success replaces
	 * mAllGoods and sets the pull mode to DISABLED; choosing all goods again restores BOTH through
	 * getAllDatas.
	 */
	private void getDatas(final long requestTime) {
		showDialog(true, null);
		mAsyncHttpClient.get(this, "http://shop.example/appsnew/zp_list?class_id=" + id, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Object o = DataParser.getGoods(arg2);
				cancleDialog();
				if (mListTime == requestTime) {
					if (o instanceof String)
						ToastUtil.showToast((String) o, GoodsSortActivity.this);
					else if (o instanceof AllGoods) {
						mAllGoods = (AllGoods) o;
						if (mGoodsAdaper == null) {
							mGoodsAdaper = new GoodsAdaper(GoodsSortActivity.this, mAllGoods.getData());
							mSortListView.setAdapter(mGoodsAdaper);
						} else {
							mGoodsAdaper.onChange(mAllGoods.getData());
						}
						mSortListView.setMode(PullToRefreshBase.Mode.DISABLED);
						setContentVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				cancleDialog();
				ToastUtil.showToast("数据加载失败", GoodsSortActivity.this);
			}
		});
	}

	/**
	 * Fetches page pager of all goods; with isAdd the page is appended, otherwise the list is
	 * cleared first. Each successful page advances pager, so after page 1 the next pull-up asks
	 * for page 2. The total is parsed only while mCount is -1, and optInt leaves it at -1 if the
	 * field is absent. A String result or a failed request leaves pager unchanged, and every
	 * outcome ends the refresh animation.
	 */
	public void getAllDatas(final boolean isAdd) {
		showDialog(true, null);
		mAsyncHttpClient.get(this, "http://shop.example/appsnew/zp_all?page=" + pager, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				if (mCount == -1) {
					try {
						JSONObject jsonObject = new JSONObject(arg2);
						mCount = jsonObject.optInt("count", -1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Object o = DataParser.getGoods(arg2);
				cancleDialog();
				if (o instanceof String) {
					ToastUtil.showToast((String) o, GoodsSortActivity.this);
					mSortListView.post(new Runnable() {
						@Override
						public void run() {
							mSortListView.onRefreshComplete();
						}
					});
				} else {
					if (o instanceof AllGoods) {
						AllGoods temp = (AllGoods) o;
						if (isAdd) {
							mAllGoods.getData().addAll(temp.getData());
							if (mGoodsAdaper == null) {
								mGoodsAdaper = new GoodsAdaper(GoodsSortActivity.this, mAllGoods.getData());
								mSortListView.setAdapter(mGoodsAdaper);
							} else {
								mGoodsAdaper.onChange(mAllGoods.getData());
							}
						} else {
							mAllGoods.getData().clear();
							mAllGoods.getData().addAll(temp.getData());
							if (mGoodsAdaper == null) {
								mGoodsAdaper = new GoodsAdaper(GoodsSortActivity.this, mAllGoods.getData());
								mSortListView.setAdapter(mGoodsAdaper);
							} else {
								mGoodsAdaper.onChange(mAllGoods.getData());
							}
						}
						pager++;
						setContentVisibility(View.VISIBLE);
						// BOTH re-enables pulling in both directions, which getDatas may have
						// switched off.
						mSortListView.setMode(PullToRefreshBase.Mode.BOTH);
					}

					mSortListView.post(new Runnable() {
						@Override
						public void run() {
							mSortListView.onRefreshComplete();
						}
					});
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				cancleDialog();
				mSortListView.post(new Runnable() {
					@Override
					public void run() {
						mSortListView.onRefreshComplete();
					}
				});
				ToastUtil.showToast("数据加载失败", GoodsSortActivity.this);
			}
		});
	}

	/**
	 * Loads first-level categories. On a non-empty list it prepends the all-goods entry and
	 * immediately requests the subcategories at index 1, the first real category. That request
	 * opens no dialog of its own, so it is the one that closes the dialog opened here. An empty
	 * list closes the dialog with a no-data toast, and a failure hides the content and makes the
	 * setOnFile view visible.
	 */
	public void getGoodsSort() {
		showDialog(true, null);
		mAsyncHttpClient.get(this, "http://shop.example/appsnew/zp_first", new TextHttpResponseHandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Object o = DataParser.getGoodsSort(arg2);
				if (o instanceof String) {
					cancleDialog();
					ToastUtil.showToast((String) o, GoodsSortActivity.this);
				}
				if (o instanceof List<?>) {
					mList = (List<GoodsSortBean>) o;
					GoodsSortBean bean = new GoodsSortBean();
					bean.name = "所有商品";
					if (mList.size() != 0) {
						mList.add(0, bean);
						mGoodsSortAdapter = new GoodsSortAdapter(mList, GoodsSortActivity.this);
						mListView.setAdapter(mGoodsSortAdapter);
						mRightTitle.setVisibility(View.VISIBLE);
						mRightTitle.setText(mList.get(1).name);
						mRightImageView.setVisibility(View.VISIBLE);
						setOnFile(View.GONE);
						setContentVisibility(View.VISIBLE);
						mFlagTime = System.currentTimeMillis();
						getContent(mList.get(1).id, mList.get(1).name, mFlagTime, false);
					} else {
						cancleDialog();
						ToastUtil.showToast("暂无数据", GoodsSortActivity.this);
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				cancleDialog();
				setContentVisibility(View.GONE);
				setOnFile(View.VISIBLE);
				ToastUtil.showToast("数据加载失败", GoodsSortActivity.this);
			}
		});
	}

	/**
	 * Requests second-level categories for pid. Responses whose flagTime no longer matches
	 * mFlagTime are ignored entirely, dialog included, because a newer request now owns it.
	 * Non-empty lists are cached under name and shown through a new content adapter.
	 */
	public void getContent(String pid, final String name, final long flagTime, boolean show) {
		if (show)
			showDialog(true, null);
		mAsyncHttpClient.get(this, "http://shop.example/appsnew/zp_second?pid=" + pid, new TextHttpResponseHandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				if (flagTime == mFlagTime) {
					cancleDialog();
					Object o = DataParser.getGoodsSort(arg2);
					if (o instanceof String)
						ToastUtil.showToast((String) o, GoodsSortActivity.this);
					if (o instanceof List<?>) {
						List<GoodsSortBean> content = (List<GoodsSortBean>) o;
						if (content.size() != 0) {
							mHashMap.put(name, content);
							mGoodsSortContentAdapter = new GoodsSortContentAdapter(content, GoodsSortActivity.this);
							mListViewContent.setAdapter(mGoodsSortContentAdapter);
						} else
							ToastUtil.showToast("暂无数据", GoodsSortActivity.this);
					}
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				if (flagTime == mFlagTime) {
					cancleDialog();
					ToastUtil.showToast("数据加载失败", GoodsSortActivity.this);
				}
			}
		});
	}

	/**
	 * Result 1050 from the details screen is passed up with the same code and this screen finishes
	 * too; other results are ignored.
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1058:
			switch (resultCode) {
			case 1050:
				setResult(1050);
				finish();
				break;
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels pending requests started with this activity as context before teardown.
		if (mAsyncHttpClient != null)
			mAsyncHttpClient.cancelRequests(this, true);
		super.onDestroy();
	}

	@Override
	public void OnClickFailButton() {
		super.OnClickFailButton();
		// Drops requests still in flight and reloads the category list.
		mAsyncHttpClient.cancelRequests(this, true);
		getGoodsSort();
	}

	@Override
	public void OnClickListener(View view) {
		switch (view.getId()) {
		case R.id.activity_goods_colseButton:
			mSortView.setVisibility(View.GONE);
			setCheckBox(false);
			break;
		case R.id.activity_goods_top:
			// Scrolls the inner list back to its first row.
			listView.setSelection(0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClickBack() {
		// Back in the title bar first closes an open category panel and unchecks its toggle; only
		// with the panel hidden does it finish the activity.
		if (mSortView.getVisibility() == View.VISIBLE) {
			mSortView.setVisibility(View.GONE);
			setCheckBox(false);
		} else
			finish();
	}

	@Override
	public void onClickHome() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key closes an open panel the same way and consumes the event;
		// otherwise the base class handles it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (mSortView.getVisibility() == View.VISIBLE) {
					mSortView.setVisibility(View.GONE);
					setCheckBox(false);
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
