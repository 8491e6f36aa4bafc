/*
 * Lets the user pick the city used for shops, either from a server list grouped by first letter or
 * from the located city. initView reads the located city from UserUtil and starts a polling thread
 * while it is still empty. It then calls initData, which tags each city with a pinyin initial,
 * sorts the list, builds the letter index in all and installs the adapter. SupportCity checks on a
 * background thread whether the located city is in the list and stores the answer in isSupport,
 * which the location button and both back paths read. A city change is saved through setShopCity
 * and announced with the cityChange broadcast.
 */
package com.auto.fabestcare.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.adapters.ChangeCityAdapter;
import com.auto.fabestcare.bean.LocationCity;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.CharacterParser;
import com.auto.fabestcare.views.SideBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 选择城市页面
 *
 */
@SuppressLint("NewApi")
public class ChangeCityActivity extends Activity implements View.OnClickListener{

	// 选择定位城市
	private Button location_city_btn;
	// 标题
	private TextView title_tv;
	//返回按钮
	private LinearLayout title_ll;
	//城市数据
	private List<LocationCity> beans;
	//ListView控件
	private StickyListHeadersListView city_lv;
	// 定位到的城市
	private String locationCity;
	//UserUtil
	private UserUtil userUtil;
	
	// 判断该城市有没有享保养商家
	private boolean isSupport = false;
	
	/**
	 * Created on the main thread, so handleMessage runs there and may touch the button. If the
	 * list has already loaded, support is checked again for the new city; otherwise the
	 * SupportCity call in initData covers it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			location_city_btn.setText(locationCity);
			if (beans != null) {
				SupportCity();
			}
		};
	};

	private SideBar bar;
	private TextView tv;
	/**
	 * Parallel to beans: for each city it holds either its head letter as a Character, at the
	 * start of a letter group, or " " inside a group. Index i here is city i, which is list row i
	 * + 1 after the header.
	 */
	private List<Object> all = new ArrayList<Object>();
	/**
	 * '*' marks that no letter group has been seen yet.
	 */
	private char newchar = '*';
	private int footnote = 0;
	//汉字转拼音
	CharacterParser characterParser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_changecity_new);
		initView();
	}

	private void initView() {
		
		userUtil = UserUtil.getUserUtil(this);
		
		title_tv = (TextView) findViewById(R.id.title_name);
		title_tv.setText("选择城市");
		
		title_ll = (LinearLayout) findViewById(R.id.lin_back);
		title_ll.setVisibility(View.VISIBLE);
		title_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getOnceCity being true means the user leaves without choosing a city. The
				// located city is kept if it has shops, otherwise the fallback "北京市" is used; then
				// the flag is cleared and the change is broadcast.
				if(userUtil.getOnceCity())
				{
					if(isSupport)
					{
						userUtil.setShopCity(locationCity);
					}
					else
					{
						userUtil.setShopCity("北京市");
					}
					userUtil.setOnceCity(false);
					Intent intent = new Intent();
					intent.setAction("com.auto.fabestcare.cityChange");
					sendBroadcast(intent);
				}
				ToastUtil.cancleToast();
				finish();
				overridePendingTransition(0,R.anim.zoom_out_again);
			}
		});
		
		city_lv = (StickyListHeadersListView) findViewById(R.id.change_city_list);
		bar = (SideBar) findViewById(R.id.sidrbar);
		tv = (TextView) findViewById(R.id.tv);
		bar.setTextView(tv);
		
		View v = View.inflate(this, R.layout.activity_changecity_top_new,
				null);
		city_lv.addHeaderView(v);
		
		// 当前定位的城市
		location_city_btn = (Button) v.findViewById(R.id.change_location);
		location_city_btn.setOnClickListener(this);
		locationCity = userUtil.getCity();
		// An empty city means location has not produced a result yet, so the button shows a retry
		// text and initLocation waits for a value.
		if(locationCity.isEmpty())
		{
			location_city_btn.setText("定位失败，点击重新定位");
			initLocation();
		}
		else
		{
			location_city_btn.setText(locationCity);
		}
		initData();
		
		city_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表有一个头部，位置需减一
				if (beans == null || position < 1) {
					return;
				}
				userUtil.setShopCity(beans.get(position - 1).name);
				//通知更换城市
				Intent intent = new Intent();
				intent.setAction("com.auto.fabestcare.cityChange");
				sendBroadcast(intent);
				ChangeCityActivity.this.finish();
			}
		});
		
		bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// "#" jumps to row 0, the header. Any other letter selects i + 1 for the first
				// matching Character in all, skipping the header; a letter with no cities leaves
				// the selection unchanged.
				if (!s.equals("#")) {
					for (int i = 0; i < all.size(); i++) {
						Object o = all.get(i);
						if (o instanceof Character
								&& s.charAt(0) == (Character) o) {
							city_lv.setSelection(i + 1);
							break;
						}
					}
				} else {
					city_lv.setSelection(0);
				}
			}
		});
		
	}

	// 等待定位结果后刷新按钮文字
	private void initLocation() {
		// Calls userUtil.getCity() again and again until it is non-empty, then posts message 1 so
		// the button text is set on the main thread.
		new Thread(){
			public void run() {
				do {
					locationCity = userUtil.getCity();
				} while (locationCity.isEmpty());
				handler.sendEmptyMessage(1);
			}

		}.start();
	}
	
	// 判断有无该城市的保养商家
	public void SupportCity() {
		// Scans beans for a name exactly equal to locationCity. Until the thread finishes,
		// isSupport keeps its previous value, which is false at start.
		new Thread() {
			public void run() {
				for (int i = 0; i < beans.size(); i++) {
					if (beans.get(i).name.equals(locationCity)) {
						isSupport = true;
						return;
					}
				}
				isSupport = false;
			}
		}.start();
	}
	
	private void initData() {
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		client.get("http://shop.example/appsnew/sheng", new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				beans = DataParser.parselLocationCities(responseString);
				// An empty list installs no adapter and leaves isSupport unchanged.
				if(beans.size() > 0)
				{
					characterParser = CharacterParser.getInstance();
					for(int i = 0;i < beans.size(); i++)
					{
						LocationCity sortModel = beans.get(i);
						//汉字转换成拼音
						String sortStrng = characterParser.getSelling(beans.get(i).name).substring(0, 1).toUpperCase();
						//正则表达式，判断首字母是否是英文字母
						if(sortStrng.matches("[A-Z]"))
						{
							sortModel.head = sortStrng.toUpperCase();
						}
						else
						{
							sortModel.head = "#";
						}
					}
					// Must run before getPostion, which assumes cities with the same head sit next
					// to each other; the order comes from LocationCity's compareTo.
					Collections.sort(beans);
					getPostion(beans);
					city_lv.setAdapter(new ChangeCityAdapter(
							ChangeCityActivity.this, beans));
					SupportCity();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtil.showToast("获取数据失败", ChangeCityActivity.this);
			}
		});
	}

	// 记录每个首字母分组在列表中的起始位置
	public void getPostion(List<LocationCity> data) {
		for (int i = 0; i < data.size(); i++) {
			LocationCity sortModel = data.get(i);
			String sortLetters = sortModel.head;

			// Trace: heads A, A, B give all = ['A', " ", 'B'] and footnote 3.
			if (newchar == '*') {
				newchar = sortLetters.toCharArray()[0];
				all.add(newchar);
				footnote++;
			} else if (sortLetters.toCharArray()[0] == newchar) {
				all.add(" ");
				footnote++;
			} else {
				newchar = sortLetters.toCharArray()[0];
				all.add(newchar);
				footnote++;
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.change_location://点击定位城市时切换到该城市并关闭页面
					// Does nothing until a located city exists. An unsupported city shows a toast
					// built from the button text; a supported one is saved, broadcast, and the
					// page closes.
					if(!locationCity.isEmpty())
					{
						if (!isSupport) {
							ToastUtil.showToast(
									location_city_btn.getText().toString()
											+ "暂无好快保商家，您可以浏览其他城市",
									this);
						} else {
							userUtil.setShopCity(locationCity);
							// 通知更换城市
							Intent intent = new Intent();
							intent.setAction("com.auto.fabestcare.cityChange");
							sendBroadcast(intent);
							finish();
						}
					}
					break;
	
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same fallback as the title back button, run after super.onBackPressed has started
		// finishing the page.
		if(userUtil.getOnceCity())
		{
			if(isSupport)
			{
				userUtil.setShopCity(locationCity);
			}
			else
			{
				userUtil.setShopCity("北京市");
			}
			userUtil.setOnceCity(false);
			Intent intent = new Intent();
			intent.setAction("com.auto.fabestcare.cityChange");
			sendBroadcast(intent);
		}
	}
}
