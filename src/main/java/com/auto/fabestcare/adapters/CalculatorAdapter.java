/*
 * Lists loan programmes in the calculator's drawer as one item_calculator row per
 * CarLoanCalculatorBean, showing its name. Rows are inflated only when no recycled view is passed,
 * and the name view is looked up on every bind.
 */
package com.auto.fabestcare.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.CarLoanCalculatorBean;

import java.util.List;

/**
 * 贷款方案 drawer: the lender name of each programme.
 */
public class CalculatorAdapter extends BaseAdapter {
	private List<CarLoanCalculatorBean> list;
	private Context context;

	public CalculatorAdapter(List<CarLoanCalculatorBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false gives the row the parent's
			// layout params without adding it; the list adds it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_calculator, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_calculator_name)).setText(list.get(position).name);
		return convertView;
	}
}
