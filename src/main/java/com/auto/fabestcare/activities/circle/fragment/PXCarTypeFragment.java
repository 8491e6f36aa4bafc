/*
 * Lists the car types for the series chosen in the hosting PXCarAddActivity, as the step after the
 * series list. initCarType sets a header from the brand name, " - " and findStr applied to the
 * series and brand names. It then requests types by series id and parses the reply with fastjson
 * into CarTypeBean. Every item's color is blanked before the list is filled. Tapping a type stores
 * typeBean, switches to layout 3 and calls setTagString on fragments[3]. Back returns to layout 1,
 * the series list.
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

import com.alibaba.fastjson.JSONObject;
import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.PXCarAddActivity;
import com.auto.fabestcare.activities.circle.adapter.PXCarTypeAdapter;
import com.auto.fabestcare.activities.circle.base.BasePXFragment;
import com.auto.fabestcare.bean.CarTypeBean;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 陪训车型
 * 
 * 
 */
public class PXCarTypeFragment extends BasePXFragment implements OnClickListener,
		OnItemClickListener {

	private LinearLayout lin_back;
	private TextView title_name, tag_tv;

	private ListView mListView;
	private PXCarTypeAdapter mAdapter;
	private Context context;
	private CarTypeBean mCarTypeBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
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
		title_name.setText("车型");

		mListView = (ListView) view.findViewById(R.id.lv);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Needs brandBean and seriesBean set on the activity first; PXCarSeriesFragment sets
	 * seriesBean just before calling this.
	 */
	public void initCarType() {
		showDialog();
		tag_tv.setText(((PXCarAddActivity) context).brandBean.name
				+ " - "
				+ findStr(((PXCarAddActivity) context).seriesBean.name,
						((PXCarAddActivity) context).brandBean.name));

		String url = "http://shop.example/cResource/pxtypes?"
				+ "series_id=" + ((PXCarAddActivity) context).seriesBean.id;
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		client.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// A parse exception and a reply without a list both take the same path below. The
				// dialog is closed, a toast is shown and the return keeps the old adapter.
				CarTypeBean bean = null;
				try {
					bean = JSONObject.parseObject(responseString,
							CarTypeBean.class);
				} catch (Exception e) {
					bean = null;
				}
				if (bean == null || bean.list == null) {
					cancleDialog();
					ToastUtil.showToast("获取数据失败", context);
					return;
				}
				// The parsed bean is kept only once it is known to have a list, so onItemClick
				// never indexes a null list from this reply.
				mCarTypeBean = bean;
				// Each item's color is set to the empty string before the adapter sees the list.
				// For three items, all three end with "".
				for (int i = 0; i < mCarTypeBean.list.size(); i++) {
					mCarTypeBean.list.get(i).color = "";
				}

				// The dialog closes only after the list is prepared, just before the adapter is
				// set.
				cancleDialog();
				mAdapter = new PXCarTypeAdapter(mCarTypeBean.list, context);
				mListView.setAdapter(mAdapter);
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
	 * typeBean is stored before the switch to layout 3 and the call to setTagString on the
	 * fragment held at index 3.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		((PXCarAddActivity) context).typeBean = mCarTypeBean.list
				.get(position);
		((PXCarAddActivity) context).ChangeLayout(3);
		((PXCarPriceFragment) ((PXCarAddActivity) context).fragments[3])
				.setTagString();
	}

	/**
	 * Layout 1 is the series list that opened this step.
	 */
	@Override
	public void onClick(View v) {
		((PXCarAddActivity) context).ChangeLayout(1);
	}
}
