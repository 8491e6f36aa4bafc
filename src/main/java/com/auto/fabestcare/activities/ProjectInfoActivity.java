/*
 * Shows a fixed 28-item vehicle inspection checklist as a read-only list inside the
 * MainBaseActivity frame, with a title and a back action that finishes the activity.
 */
package com.auto.fabestcare.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.auto.fabestcare.R;

public class ProjectInfoActivity extends MainBaseActivity implements MainBaseActivity.NavigationBarListener {
	private ListView mListView;
	/**
	 * Display text for each row. The adapter's row count is this array's length, so adding an
	 * entry adds a row, though the title set in initViews stays 28.
	 */
	private String[] Strings = {"1. 检查支撑杆或气弹簧及前舱盖锁",
			"2. 检查助力转向油","3. 检查玻璃洗涤液","4. 检查测量发动机冷却液"
			,"5. 检测电瓶","6. 检查发动机机油","7. 检查制动液液面","8. 检查发动机皮带"
			,"9. 检查冷却系统","10.检查发动机上部机油渗漏情况","11.检查胎压、外观","12.检查刹车系统"
			,"13.检查底盘相关管路是否漏油老化","14.检查传动轴和转向横拉杆","15.全车底盘检查","16.检查方向盘"
			,"17.检查空调冷暖风","18.检查仪表的各种指示","19.检查CD、扬声器","20.检查各中控门锁工作情况"
			,"21.检查玻璃升降器","22.检查减振器","23.检查四门外开手柄、内开手柄","24.检查四门上的玻璃升降开关、门铰链、延时灯"
			,"25.检查座椅安全带","26.检查全车灯光","27.检查雨刷和喷嘴","28.检查外后视镜"};

	@Override
	public void initLayout() {
		setContent(R.layout.activity_project_info_new, MainBaseActivity.LINEARLAYOUT);
	}

	@Override
	public void initViews() {
		setTitle("28项详情");
		setBack(0);
		setNavigationBarListener(this);

		mListView = (ListView) findViewById(R.id.project_info_listView);
		mListView.setAdapter(new MyAdapter());
	}

	@Override
	public void initDatas() {

	}

	@Override
	public void OnClickListener(View v) {
	}
	public class MyAdapter extends BaseAdapter {


		@Override
		public int getCount() {
			return Strings.length;
		}


		@Override
		public Object getItem(int position) {
			// getView reads Strings directly, so this returns null and getItemId returns 0 for
			// every row.
			return null;
		}


		@Override
		public long getItemId(int position) {

			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Inflates a row only when no recycled view is given, and stores its TextView in a
			// ViewHolder tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(ProjectInfoActivity.this).inflate(R.layout.projectinfo_item_new, null);
				vh = new ViewHolder();
				vh.textView = (TextView) convertView.findViewById(R.id.projectinfo_textView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.textView.setText(Strings[position]);


			return convertView;
		}
	}

	public class ViewHolder{
		public TextView textView;
	}

	@Override
	public void onClickBack() {
		finish();
	}

	@Override
	public void onClickHome() {

	}
}
