/*
 * Picks an exterior colour, then chains to the interior colour picker and returns both names
 * together. The colour list comes from the comma-separated "color" extra or a default list, and
 * sits under a header with all-colours and custom-colour actions. Every exterior choice is stored
 * in mOutColorName before CircleInsideColorActivity is started with request 1; when that returns
 * OK, both names are sent back as "outscolorname" and "inscolorname".
 */
package com.auto.fabestcare.activities.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.adapter.ColorAdapter;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.views.BaseActivity;

/**
 * 外部颜色
 */
public class CircleOutColorActivity extends BaseActivity {

	private ListView mListView;
	private TextView mAll, mSet;// 全色
	/**
	 * Holds the exterior choice while the interior picker is open; it is read back in
	 * onActivityResult for request 1.
	 */
	private String mOutColorName;
	private String[] colorNames;
	private String color;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_color); // Activity布局
		color = getIntent().getStringExtra("color");
		initView();
		// initColorNames must run before initListView, which hands colorNames to the adapter.
		initColorNames();
		initListView();

	}

	protected void initView() {
		TextView tv = (TextView) this.findViewById(R.id.title_name);
		tv.setVisibility(View.VISIBLE);
		tv.setText("请选择外观颜色");
		View view = LayoutInflater.from(this).inflate(
				R.layout.colorselect_title, null);
		mListView = (ListView) this.findViewById(R.id.listView_color);
		// The header takes list position 0, so item positions run one ahead of colorNames indices.
		mListView.addHeaderView(view);
		mListView = (ListView) this.findViewById(R.id.listView_color);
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
				CircleOutColorActivity.this.finish();
				CircleOutColorActivity.this.overridePendingTransition(0, R.anim.zoom_out_again);
			}
		});
	}

	/**
	 * 将颜色数据给listview加载
	 */
	public void initListView() {
		// 将颜色名字给适配器，加载显示
		ColorAdapter colorAdapter = new ColorAdapter(colorNames, this);
		mListView.setAdapter(colorAdapter);
		// 给listview添加点击事件，获取到选择的某一种颜色之后跳转到对应的内饰颜色页面
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position >= 1) {
					Intent intent = new Intent();
					// With the default list, position 2 selects colorNames[1], "黑色".
					mOutColorName = colorNames[position - 1];
					intent.setClass(CircleOutColorActivity.this,
							CircleInsideColorActivity.class);
					CircleOutColorActivity.this.startActivityForResult(intent,
							1);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (1 == requestCode && Activity.RESULT_OK == resultCode) {
			Intent intent = new Intent();
			// When the interior picker returns no data, only the exterior name is put in the
			// result.
			if (data != null) {
				intent.putExtra("inscolorname",
						data.getStringExtra("inscolorname"));
			}
			intent.putExtra("outscolorname", mOutColorName);
			CircleOutColorActivity.this.setResult(Activity.RESULT_OK, intent);
			CircleOutColorActivity.this.finish();
		} else if (2 == requestCode && Activity.RESULT_OK == resultCode) {
			mOutColorName = data.getStringExtra("color");
			Intent intent = new Intent();
			intent.setClass(CircleOutColorActivity.this,
					CircleInsideColorActivity.class);
			CircleOutColorActivity.this.startActivityForResult(intent, 1);
		}
	}

	public void initColorNames() {
		try {
			String _color = color;
			// A null or empty extra falls back to the thirteen default names; otherwise the extra
			// is split on commas, so "红色,蓝色" gives two rows.
			if(TextUtils.isEmpty(_color)){
				colorNames = "白色,黑色,棕色,银色,灰色,红色,蓝色,绿色,金色,紫色,铜色,橙色,黄色"
						.split(",");
			}else{
				colorNames = _color.split(",");
			}
		} catch (Exception e) {
			colorNames = new String[0];
		}
	}

	@Override
	public void mOnClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_set_colorselect:
			intent = new Intent();
			intent.setClass(CircleOutColorActivity.this,
					AddNewColorActivity.class);
			// Code 1 is passed here, while the interior picker passes 2.
			intent.putExtra("code", 1);
			CircleOutColorActivity.this.startActivityForResult(intent, 2);
			break;
		case R.id.tv_all_colorselect:
			intent = new Intent();
			// Choosing all colours still goes through the interior picker, with "色全" as the
			// exterior name.
			mOutColorName = "色全"; // 传送参数
			intent.setClass(CircleOutColorActivity.this,
					CircleInsideColorActivity.class);
			CircleOutColorActivity.this.startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}
}
