/*
 * Shows the car series for the brand already chosen in the hosting PXCarAddActivity, as one step
 * of a step-by-step car pick. initHotCarSeries reads the activity's brandBean, puts the brand name
 * in the tag text and requests that brand's series by id. It then parses the reply with
 * DataParser.getSeries and fills the list. Tapping a series stores it on the activity, switches to
 * layout 2 and asks fragments[2] to load types. Back switches to layout 0.
 */
package com.auto.fabestcare.activities.circle.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.PXCarAddActivity;
import com.auto.fabestcare.activities.circle.adapter.CarSeriesAdapter;
import com.auto.fabestcare.activities.circle.base.BasePXFragment;
import com.auto.fabestcare.bean.CarSeriesBean;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 陪训车系
 * 
 * 
 */
public class PXCarSeriesFragment extends BasePXFragment implements OnClickListener,OnItemClickListener {
	private LinearLayout lin_back;
	private TextView title_name, tag_tv;

	private ListView mListView;
	private CarSeriesAdapter mAdapter;
	private Context context;
	private CarSeriesBean mCarSeriesBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every handler below casts this context to PXCarAddActivity, so the fragment only works
		// inside that activity.
		context = getActivity();
		View view = View.inflate(context, R.layout.fragment_px, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		lin_back = (LinearLayout) view.findViewById(R.id.lin_back);
		lin_back.setVisibility(View.VISIBLE);
		lin_back.setOnClickListener(this);
		tag_tv = (TextView) view.findViewById(R.id.tag_tv);
		title_name = (TextView) view.findViewById(R.id.title_name);
		title_name.setText("车系");

		mListView = (ListView) view.findViewById(R.id.lv);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Needs onCreateView to have run, so tag_tv and mListView exist, and needs brandBean set on
	 * the activity. Each callback closes the dialog opened here.
	 */
	public void initHotCarSeries() {
		showDialog();
		tag_tv.setText(((PXCarAddActivity) context).brandBean.name);
		String url = "http://shop.example/cResource/pxseries?"
				+ "brand_id=" + ((PXCarAddActivity) context).brandBean.id;

		AsyncHttpClient client = CustomerHttpClient.getInstance();
		client.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				cancleDialog();
				// A null parse result counts as failure: a toast is shown and any earlier adapter
				// stays on the list.
				mCarSeriesBean = DataParser.getSeries(responseString);
				if (mCarSeriesBean != null) {
					mAdapter = new CarSeriesAdapter(mCarSeriesBean.list,
							context);
					mListView.setAdapter(mAdapter);
				}else {
					ToastUtil.showToast("获取数据失败", context);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				cancleDialog();
				ToastUtil.showToast("获取数据失败", context);
			}
		});
	}

	/**
	 * The adapter was built from mCarSeriesBean.list, so the row position indexes the same list.
	 * seriesBean is stored before initCarType runs, because initCarType reads it for the header
	 * and request.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		((PXCarAddActivity) context).seriesBean = mCarSeriesBean.list
				.get(position);
		((PXCarAddActivity) context).ChangeLayout(2);
		((PXCarTypeFragment) ((PXCarAddActivity) context).fragments[2])
				.initCarType();
	}

	/**
	 * Index 0 is the step before this one, which this fragment leaves by ChangeLayout(2).
	 */
	@Override
	public void onClick(View v) {
		((PXCarAddActivity) context).ChangeLayout(0);
	}
}
