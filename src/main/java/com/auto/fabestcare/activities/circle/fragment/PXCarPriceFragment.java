/*
 * Final step of the PXCarAddActivity flow: it shows the chosen brand, series and type, takes a
 * price and hands the result back by broadcast. setTagString reads the three beans from the host,
 * so they must already be set when it is called. Submitting writes the price into the type bean,
 * sends the broadcast, and finishes the application's tracked activities and then the host.
 */
package com.auto.fabestcare.activities.circle.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.UILApplication;
import com.auto.fabestcare.activities.circle.PXCarAddActivity;
import com.auto.fabestcare.activities.circle.base.BasePXFragment;
import com.auto.fabestcare.util.ToastUtil;

public class PXCarPriceFragment extends BasePXFragment implements View.OnClickListener{

	private Context context;
	private EditText price_et;
	private TextView tag_tv;
	private TextView title_name;
	private LinearLayout lin_back;
	private Button submit_btn;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		context = getActivity();
		View view = View.inflate(context, R.layout.fragment_price, null);
		initView(view);
		return view;
	}
	
	private void initView(View view){
		lin_back = (LinearLayout) view.findViewById(R.id.lin_back);
		lin_back.setVisibility(View.VISIBLE);
		lin_back.setOnClickListener(this);
		tag_tv = (TextView) view.findViewById(R.id.tag_tv);
		title_name = (TextView) view.findViewById(R.id.title_name);
		title_name.setText("价格");
		price_et = (EditText) view.findViewById(R.id.price_et);
		submit_btn = (Button) view.findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);
	}
	
	public void setTagString(){
		// The label is the brand name, then the series name passed through findStr with the brand
		// name, then the type name passed through findStr with the series name, joined by " - ".
		// The price field is cleared for a new entry.
		tag_tv.setText(((PXCarAddActivity) context).brandBean.name +" - "+findStr(((PXCarAddActivity) context).seriesBean.name, ((PXCarAddActivity) context).brandBean.name)+" - "+findStr(((PXCarAddActivity) context).typeBean.name,((PXCarAddActivity) context).seriesBean.name));
		price_et.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			String price = price_et.getText().toString();
			// Only null or zero-length text is rejected; the text is stored exactly as typed.
			if (TextUtils.isEmpty(price)) {
				ToastUtil.showToast("请输入车辆价格", context);
				return;
			}
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(price_et.getWindowToken(), 0);//关闭输入法
			((PXCarAddActivity) context).typeBean.market_price = price;
			Intent intent = new Intent();
			// The broadcast carries the brand, series and type beans, with the type now holding
			// the price, plus isPXJKC set to true.
			intent.setAction("com.auto.fabestcare.circle.PX");
			intent.putExtra("brand", ((PXCarAddActivity) context).brandBean);
			intent.putExtra("series", ((PXCarAddActivity) context).seriesBean);
			intent.putExtra("type", ((PXCarAddActivity) context).typeBean);
			intent.putExtra("isPXJKC", true);
			context.sendBroadcast(intent);
			// Every activity in the application's activitys list is finished first, then the host
			// itself.
			for (int i = 0; i < ((UILApplication)context.getApplicationContext()).activitys.size(); i++) {
				((UILApplication)context.getApplicationContext()).activitys.get(i).finish();
			}
			((Activity) context).finish();
			break;
		case R.id.lin_back:
			((PXCarAddActivity) context).ChangeLayout(2);
			break;

		default:
			break;
		}
	}
}
