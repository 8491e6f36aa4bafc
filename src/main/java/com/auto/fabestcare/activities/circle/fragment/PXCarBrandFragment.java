/*
 * Shows car brands from a GET request in a sticky-header list with a letter side bar, inside a
 * PXCarAddActivity host. On a parsed reply the brands are sorted, getPostion builds the parallel
 * all list that marks where each initial letter starts, and a CarBrandAdapter is set on the list.
 * Touching a side-bar letter scrolls to the first row of that letter. Tapping a brand stores it on
 * the host, switches the host to layout 1 and starts loading series in the host's second fragment.
 */
package com.auto.fabestcare.activities.circle.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.PXCarAddActivity;
import com.auto.fabestcare.activities.circle.base.BasePXFragment;
import com.auto.fabestcare.adapters.CarBrandAdapter;
import com.auto.fabestcare.bean.BrandBean;
import com.auto.fabestcare.bean.CarBrandsBean;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.views.PXSideBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PXCarBrandFragment extends BasePXFragment implements View.OnClickListener,AdapterView.OnItemClickListener{

	private Context context;
	private PXSideBar bar;
	private StickyListHeadersListView lv;
	private TextView tv;
	private CarBrandAdapter brandAdapter;
	private CarBrandsBean brandsBean;
	/**
	 * One entry per brand row in sorted order: a Character on the first row of each letter group
	 * and a one-space string on the other rows, so an index here matches a list position.
	 */
	private List<Object> all = new ArrayList<Object>();
	/**
	 * Initial letter of the previous row while getPostion runs; '*' means no row has been seen
	 * yet.
	 */
	private char newchar = '*'; 
	private int footnote = 0; 
	private TextView title_name;
	private LinearLayout lin_back;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		context = getActivity();
		View view = View.inflate(context, R.layout.fragment_px_brand, null);
		initView(view);
		return view;
	}
	
	private void initView(View view){
		lin_back = (LinearLayout) view.findViewById(R.id.lin_back);
		lin_back.setVisibility(View.VISIBLE);
		lin_back.setOnClickListener(this);
		title_name = (TextView) view.findViewById(R.id.title_name);
		title_name.setText("品牌");
		bar = (PXSideBar) view.findViewById(R.id.sidrbar_circlebrand);
		lv = (StickyListHeadersListView) view.findViewById(R.id.list_circlebrand);
		tv = (TextView) view.findViewById(R.id.tv_circlebrand);
		bar.setTextView(tv);
		bar.setOnTouchingLetterChangedListener(new PXSideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String letter) {
				// Selects the index of the first Character equal to the touched letter; if none
				// matches, the list does not move.
				for (int i = 0; i < all.size(); i++) {
					Object item = all.get(i);
					if (item instanceof Character) {
						char temp = (Character) item;
						if (letter.charAt(0) == temp) {
							lv.setSelection(i);
							break;
						}
					}
				}
			}
		});
		lv.setOnItemClickListener(this);
		initCarBrand();
	}
	
	public void initCarBrand() {
		showDialog();
		String url = "http://api.example/cResource/pxbrand1";
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		client.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				brandsBean  =  DataParser.getBrands(arg2);
				cancleDialog();
				if (brandsBean != null) {
					// Sorting must come before getPostion, which assumes that rows sharing a first
					// letter are next to each other.
					Collections.sort(brandsBean.brand);
					getPostion(brandsBean.brand);
					brandAdapter = new CarBrandAdapter(brandsBean.brand, context);
					lv.setAdapter(brandAdapter);
				}else {
					ToastUtil.showToast("获取数据失败", context);
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
				cancleDialog();
				ToastUtil.showToast("获取数据失败", context);
			}
		});
	}
	/**
	 * 计算ListView中item应该显示的字母的位置
	 * @param listData
	 */
	public void getPostion(List<BrandBean> listData){
		// Example: pinyin values "Aodi", "Audi" and "Benz" give all = ['A', " ", 'B']. Each pinyin
		// must have at least one character, because its first char is read.
		for(int i=0;i<listData.size();i++){
			BrandBean sortModel = listData.get(i);
			String sortLetters = sortModel.pinyin;
			if(newchar == '*'){
				newchar = sortLetters.toCharArray()[0];
				all.add(newchar);
				footnote = footnote +1;
			}else{
				if(sortLetters.toCharArray()[0] == newchar){
					all.add(" ");
					footnote = footnote +1;
				}else{
					newchar = sortLetters.toCharArray()[0];
					all.add(newchar);
					footnote = footnote +1;
				}
			}
		}
	}

	/**
	 * Only lin_back registers this listener, so any click finishes the host activity.
	 */
	@Override
	public void onClick(View v) {
		((Activity) context).finish();
	}

	/**
	 * The position indexes the sorted brand list directly, the same order the adapter was built
	 * from. The host must be a PXCarAddActivity whose fragments[1] is a PXCarSeriesFragment.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		((PXCarAddActivity) context).brandBean = brandsBean.brand.get(position);
		((PXCarAddActivity) context).ChangeLayout(1);
		((PXCarSeriesFragment) ((PXCarAddActivity) context).fragments[1]).initHotCarSeries();
	}
}
