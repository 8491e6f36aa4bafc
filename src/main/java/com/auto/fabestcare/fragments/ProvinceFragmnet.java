/*
 * Shows the list of provinces in the province-city picker. Tapping a province passes its cities to
 * the CityFragment held by ProvinceCityActivity and switches the activity to its second page. The
 * list stays empty until the activity calls showProvinces. That call stores the provinces, writes
 * their count into the tip and attaches an adapter that reads the stored list directly.
 */
package com.auto.fabestcare.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.ProvinceCityActivity;
import com.auto.fabestcare.bean.CityBean;

import java.util.List;

public class ProvinceFragmnet extends Fragment implements
		AdapterView.OnItemClickListener {

	private LinearLayout backLayout;

	private TextView titleName; // 标题

	private ListView provinceList; // 省份列表

	private TextView tipText; // 提示 "已开通X个省份"

	private List<CityBean> provinces;

	Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_city_list, null);
		context = getActivity();
		initViews(contentView);
		return contentView;
	}

	private void initViews(View contentView) {
		titleName = (TextView) contentView.findViewById(R.id.title_name);
		titleName.setText("选择查询地—省份");

		backLayout = (LinearLayout) contentView.findViewById(R.id.back);

		backLayout.setOnClickListener(new ProvinceBackClickListener(this));

		provinceList = (ListView) contentView.findViewById(R.id.lv_1ist);
		tipText = (TextView) contentView.findViewById(R.id.list_tip);

		provinceList.setOnItemClickListener(this);
	}

	public void showProvinces(List<CityBean> provinces) {
		this.provinces = provinces;
		// Needs initViews to have run, since it writes to tipText and provinceList. For example,
		// three provinces give the tip "已开通了3个省份，其他省份将陆续开放".
		tipText.setText("已开通了" + provinces.size() + "个省份，其他省份将陆续开放");
		provinceList.setAdapter(new ProvinceAdapter());
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// context must be the ProvinceCityActivity and fragments[1] its CityFragment. The cities
		// are set before showPage(1) so that page opens with them.
		ProvinceCityActivity activity = (ProvinceCityActivity) context;
		((CityFragment) ProvinceCityActivity.fragments[1])
				.setCities(provinces.get(position).citys);
		((ProvinceCityActivity) context).showPage(1);
	}

	class ProvinceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the fragment's provinces field, which each showProvinces call replaces along
			// with the adapter.
			return provinces.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			// Recycled rows reuse the TextView stored in their tag instead of looking it up again.
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = View.inflate(context, R.layout.city_list_item, null);
				holder.nameText = (TextView) view.findViewById(R.id.txt_name);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.nameText.setText(provinces.get(position).province);
			return view;
		}

		class ViewHolder {
			public TextView nameText;
		}
	}

}
