/*
 * Lists the cars of one order with brand, VIN, exterior and interior colours, principal and
 * service charge, plus a checkbox tied to each CarBean's isCheck. A check change writes the flag
 * back into the bean and calls setMoney on the hosting RepaymentInfoActivity, so the context must
 * be that activity. fromPage only decides whether the checkbox is shown: it is hidden for "还款中"
 * and "已还款" and visible for any other value, including null.
 */
package com.auto.fabestcare.activities.loan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.loan.RepaymentInfoActivity;
import com.auto.fabestcare.activities.loan.bean.CarBean;

import java.util.List;

public class MyOrderInfoAdapter extends BaseAdapter {

	private Context context;
	private List<CarBean> beans;
	private String fromPage;

	public MyOrderInfoAdapter(Context context, List<CarBean> beans,String fromPage) {
		this.context = context;
		this.beans = beans;
		this.fromPage = fromPage;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewH holder = null;
		if (convertView == null) {
			holder = new ViewH();
			convertView = View.inflate(context, R.layout.myorder_info_item, null);
			holder.check = (CheckBox) convertView.findViewById(R.id.check);
			holder.car_name = (TextView) convertView.findViewById(R.id.car_name);
			holder.car_idNum = (TextView) convertView.findViewById(R.id.car_idNum);
			holder.car_color = (TextView) convertView.findViewById(R.id.car_color);
			holder.ben_money = (TextView) convertView.findViewById(R.id.ben_money);
			holder.service_money = (TextView) convertView.findViewById(R.id.service_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewH) convertView.getTag();
		}
		// Rows are reused through the ViewH tag, so every text is set again on each bind.
		holder.car_name.setText(beans.get(position).brand);
		holder.car_idNum.setText("车架号："+beans.get(position).vin);
		holder.car_color.setText("外观:"+beans.get(position).colour+"   内饰："+beans.get(position).inner_colour);
		holder.ben_money.setText("本金："+beans.get(position).principal+"元");
		holder.service_money.setText("服务费："+beans.get(position).service_charge+"元");
		// detach the recycled row's listener so it doesn't write to the previous item
		holder.check.setOnCheckedChangeListener(null);
		// The state is applied while no listener is attached, so binding neither calls setMoney
		// nor rewrites any bean.
		holder.check.setChecked(beans.get(position).isCheck);
		// A hidden checkbox still carries the bean's isCheck value.
		if("还款中".equals(fromPage)||"已还款".equals(fromPage)){
			holder.check.setVisibility(View.GONE);
		}else{
			holder.check.setVisibility(View.VISIBLE);
		}
		// A new listener is attached on every bind, so the captured position always matches the
		// item this row currently shows.
		holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The bean list is shared with the caller, so setMoney can read the updated flags
				// straight from it.
				beans.get(position).isCheck = isChecked;
				((RepaymentInfoActivity)context).setMoney();
			}
		});
		return convertView;
	}

	class ViewH {
		public CheckBox check;
		public TextView car_name;
		public TextView car_idNum;
		public TextView car_color;
		public TextView ben_money;
		public TextView service_money;

	}
}
