/*
 * Fetches car brands from the server, sorts them and shows them in a sticky-header list with a
 * letter side bar and a search box. The user can pick several brands. Loading fills `all`, an
 * index that runs parallel to list positions and is used by the side bar to jump to a letter. Each
 * search keystroke filters on a worker thread and hands the result to a main-thread Handler.
 * Confirming returns the chosen names joined by "、" as the "str" extra with result code 2.
 */
package com.auto.fabestcare.activities.circle.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.adapter.MainBrandAdapter;
import com.auto.fabestcare.bean.BrandBean;
import com.auto.fabestcare.bean.CarBrandsBean;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.auto.fabestcare.views.ClearEditText;
import com.auto.fabestcare.views.SideBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MainBrandActivity extends BaseActivity{
	
	private TextView tv;
	private StickyListHeadersListView lv;
	private CarBrandsBean brandsBean;
	private MainBrandAdapter brandAdapter;
	private ClearEditText search_et;
	private SideBar bar;
	/**
	 * Entry i matches list position i: a leading " " for the header view, then one entry per
	 * brand. A brand whose first letter differs from the one before it is stored as a Character,
	 * and every other brand is stored as " ".
	 */
	private List<Object> all = new ArrayList<Object>();
	/**
	 * '*' means no letter has been seen yet.
	 */
	private char newchar = '*';
	private int footnote = 0; // 已添加到all中的索引数
	private int check_num = 0;
	private TextView save;//多选确认标题
	private List<BrandBean> filterDateList;//多选时搜索的list
		
	/**
	 * Created during construction, so it runs on the main thread. A result is applied only if its
	 * query still equals the box text. For example, a late result for "au" is dropped once the box
	 * reads "aud".
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 根据输入框输入值的改变来过滤搜索
			if (TextUtils.equals(msg.getData().getString("query"), search_et.getText().toString())) {
				brandAdapter.updateListView((List<BrandBean>) msg.obj);
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circlebrand);
		initView();
	}
	
	private void initView() {
		((TextView) findViewById(R.id.title_name)).setText(R.string.brand);
		LinearLayout back=(LinearLayout) findViewById(R.id.lin_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bar = (SideBar) findViewById(R.id.sidrbar_circlebrand);
		View v = View.inflate(this, R.layout.resource_headerview, null);
		lv = (StickyListHeadersListView) findViewById(R.id.list_circlebrand);
		lv.addHeaderView(v);
		search_et = (ClearEditText) findViewById(R.id.serch_brand);
		search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The side bar is hidden while a query is typed, because `all` indexes only the
				// full, unfiltered list.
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
				final String query = s.toString();
				// Each edit starts its own thread, so results can arrive out of order. The
				// Handler's query check handles that.
				new Thread() { // 耗时操作开启子线程
					@Override
					public void run() { // 耗时操作的方法
						filterData(query);
					}
				}.start(); // .start()开启线程
			}
		});
		tv = (TextView) findViewById(R.id.tv_circlebrand);
		bar.setTextView(tv);
		initCarBrand();
		bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// "#" scrolls to the top. Any other letter selects the first Character entry equal
				// to it. For example, with first letters A, B, B, `all` is [" ", 'A', 'B', " "]
				// and B selects position 2. An unmatched letter does not scroll.
				if (s.equals("#")) {
					lv.setSelection(0);
				} else {
					for (int i = 0; i < all.size(); i++) {
						Object object = all.get(i);
						if (object instanceof Character
								&& s.charAt(0) == (Character) object) {
							lv.setSelection(i);
							return;
						}
					}
				}
			}
		});
		save = (TextView) findViewById(R.id.save);
		save.setText("确定");
		save.setVisibility(View.VISIBLE);
		save.setOnClickListener(this);
	}
	
	public void initCarBrand() {
		showDialog();
		String url = "http://shop.carservice.example/carResource/getcarlist1";
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		client.get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				brandsBean = DataParser.getBrands(arg2);
				cancleDialog();
				if (brandsBean != null) {
					// Sorting must come before getPostion, which relies on brands with the same
					// first letter being adjacent.
					Collections.sort(brandsBean.brand);
					getPostion(brandsBean.brand);
					brandAdapter = new MainBrandAdapter(brandsBean.brand, MainBrandActivity.this);
					lv.setAdapter(brandAdapter);
				} else {
					ToastUtil.showToast("获取数据失败", MainBrandActivity.this);
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,	Throwable arg3) {
				cancleDialog();
				ToastUtil.showToast("获取数据失败", MainBrandActivity.this);
			}
		});
	}
	
	/**
	 * Appends to `all` without clearing it, and newchar carries over between calls, so it is meant
	 * to run once per loaded list. Every pinyin must be non-empty, because its first char is read.
	 * footnote ends up equal to `all`'s size.
	 */
	public void getPostion(List<BrandBean> data) {
		all.add(" ");
		footnote++;
		for (int i = 0; i < data.size(); i++) {
			BrandBean sortModel = data.get(i); // 获取汉语拼音排序后的某一个对象
			String sortLetters = sortModel.pinyin;

			if (newchar == '*') { // 第一次循环，需要添加第一个字母索引
				newchar = sortLetters.toCharArray()[0];
				all.add(newchar);
				footnote++;
			} else if (sortLetters.toCharArray()[0] != newchar) { // 当下个实体对象的第一个字母与newchar不同时需要添加新的字母索引
				newchar = sortLetters.toCharArray()[0];
				all.add(newchar); // 添加字母索引;Character是char的包装类，所以可以添加到all中
				footnote++;
			} else { // sortLetters.toCharArray()[0]==newchar
				all.add(" "); // 添加空索引，不然不好精准定位
				footnote++;
			}
		}
	}
	
	/**
	 * Runs on a worker thread. An empty query yields the full brand list itself. Otherwise the
	 * filter keeps brands whose name contains the query, ignoring case, so "bm" matches "BMW".
	 * Before the brands have loaded, no message is sent and the list is left unchanged.
	 */
	private void filterData(String filterStr) {
		filterDateList = new ArrayList<BrandBean>();
		if (brandsBean != null) {
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = brandsBean.brand;
		} else {
			filterDateList.clear();
			for (BrandBean sortModel : brandsBean.brand) {
				String name = sortModel.name;
				if (name.toUpperCase().indexOf(filterStr.toString().toUpperCase()) != -1) {
					filterDateList.add(sortModel);
				}
			}
		}
		Message msg = Message.obtain();
		msg.obj = filterDateList;
		Bundle data = new Bundle();
		data.putString("query", filterStr);
		msg.setData(data);
		handler.sendMessage(msg); // 给handler发送数据，并启动handler的handlerMessage方法
		}
	}
	
	/**
	 * Handles the confirm title. Each name is followed by "、", and the final one-character
	 * separator is cut off, so Audi and BMW give "Audi、BMW". With nothing checked, a prompt is
	 * shown and the screen stays open.
	 */
	@Override
	public void mOnClick(View v) {
		//确定时将所选厂牌的名称返回
		if(brandAdapter != null && brandAdapter.checkBean.size() != 0){
			StringBuilder builder = new StringBuilder();
			for(int i = 0; i < brandAdapter.checkBean.size(); i++){
				builder.append(brandAdapter.checkBean.get(i).name).append("、");
			}
			Intent intent = getIntent();
			String main_brand = builder.toString().substring(0, builder.toString().length()-1);
			intent.putExtra("str", main_brand);
			setResult(2,intent);
			finish();
		}else{
			ToastUtil.showToast("至少选择一个主营品牌", this);
		}
	}
}
