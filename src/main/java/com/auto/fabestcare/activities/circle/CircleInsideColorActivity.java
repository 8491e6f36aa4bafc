/*
 * Lets the user pick an interior colour from six fixed names, choose all colours, or enter a
 * custom one, and returns the choice as the "inscolorname" result extra. The list carries a header
 * view holding the two extra actions, so list positions run one ahead of the strs indices. A
 * custom entry is handed to AddNewColorActivity, and its "color" result is passed straight back
 * under the same key.
 */
package com.auto.fabestcare.activities.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.adapter.ColorInsideAdapter;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.views.BaseActivity;

/**
 * 内饰颜色
 */
public class CircleInsideColorActivity extends BaseActivity {

	/**
	 * Fixed interior colour names shown as list rows, in this order.
	 */
	public String[] strs = { "米色", "棕色", "黑色", "灰色", "红色", "蓝色" };
	private TextView mAll, mSet;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_color); // Activity布局
		initView();
		initListView();

	}

	protected void initView() {
		TextView tv = (TextView) this.findViewById(R.id.title_name);
		tv.setVisibility(View.VISIBLE);
		tv.setText("请选择内饰颜色");
		View view = LayoutInflater.from(this).inflate(
				R.layout.colorselect_title, null);

		mListView = (ListView) this.findViewById(R.id.listView_color);
		// Adding the header makes it position 0 in the list, which is why item clicks subtract one
		// from the position.
		mListView.addHeaderView(view);
		mAll = (TextView) view.findViewById(R.id.tv_all_colorselect);
		mAll.setOnClickListener(this);
		mSet = (TextView) view.findViewById(R.id.tv_set_colorselect);
		mSet.setOnClickListener(this);
		LinearLayout back=(LinearLayout) this.findViewById(R.id.lin_back);
		back.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.cancleToast();
				CircleInsideColorActivity.this.finish();
				CircleInsideColorActivity.this.overridePendingTransition(0, R.anim.zoom_out_again);
			}
		});
	}

	/**
	 * 将颜色数据给listview加载
	 */
	public void initListView() {
		ColorInsideAdapter colorAdapter = new ColorInsideAdapter(strs, this);
		mListView.setAdapter(colorAdapter);

		// 给listview添加点击事件，获取到选择的某一种颜色之后更新详情页面的数据并退出当前页面
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header and is ignored; for example position 3 maps to strs[2],
				// "黑色".
				if (position >= 1) {
					Intent intent = new Intent();
					CircleInsideColorActivity.this.setResult(
							Activity.RESULT_OK, intent);
					intent.putExtra("inscolorname", strs[position - 1]);
					CircleInsideColorActivity.this.finish();
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 2 is the custom-colour screen; its "color" extra becomes the returned interior
		// colour.
		if (2 == requestCode && Activity.RESULT_OK == resultCode) {
			Intent intent = new Intent();
			intent.putExtra("inscolorname", data.getStringExtra("color"));
			CircleInsideColorActivity.this.setResult(Activity.RESULT_OK, intent);
			CircleInsideColorActivity.this.finish();
		}
	}

	@Override
	public void mOnClick(View v) {
		Intent intent = null;
		// Switches on the ids of the two header views.
		switch (v.getId()) {
		case R.id.tv_all_colorselect:
			intent = new Intent();
			CircleInsideColorActivity.this
					.setResult(Activity.RESULT_OK, intent);
			// "色全" is returned in the same extra as any chosen colour name.
			intent.putExtra("inscolorname", "色全"); // 传送参数
			CircleInsideColorActivity.this.finish();

			break;
		case R.id.tv_set_colorselect:
			intent = new Intent();
			intent.setClass(CircleInsideColorActivity.this,
					AddNewColorActivity.class);
			// This screen passes code 2 to AddNewColorActivity, while the exterior picker passes
			// 1.
			intent.putExtra("code", 2);
			CircleInsideColorActivity.this.startActivityForResult(intent, 2);
			break;
		default:
			break;
		}
	}
}
