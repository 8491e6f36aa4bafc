/*
 * Shows traffic-violation records. getView inflates item_illegal_record only when no view is
 * recycled, keeps its five TextViews in a ViewHolder, and fills them from the IllegalRecord at
 * that position. It prefixes the points and fine with labels and adds a currency unit to the fine.
 */
package com.auto.fabestcare.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.IllegalRecord;

import java.util.List;

/**
 * 违章记录: time, place, act, points and fine of each record.
 */
public class IllegalRecordAdapter extends BaseAdapter {
	private Context context;
	private List<IllegalRecord> list;

	public IllegalRecordAdapter(Context context, List<IllegalRecord> list) {
		this.context = context;
		this.list = list;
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
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_illegal_record, parent, false);
			vh.date = (TextView) convertView.findViewById(R.id.item_illegal_record_date);
			vh.area = (TextView) convertView.findViewById(R.id.item_illegal_record_area);
			vh.act = (TextView) convertView.findViewById(R.id.item_illegal_record_act);
			vh.fen = (TextView) convertView.findViewById(R.id.item_illegal_record_fen);
			vh.money = (TextView) convertView.findViewById(R.id.item_illegal_record_money);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The record is fetched once and used for all five fields instead of indexing the list on
		// each line.
		IllegalRecord record = list.get(position);
		vh.date.setText(record.getDate());
		vh.area.setText(record.getArea());
		vh.act.setText(record.getAct());
		// Values are concatenated as they come, so fen 3 and money 200 read "扣分：3" and "罚款：200元".
		vh.fen.setText("扣分：" + record.getFen());
		vh.money.setText("罚款：" + record.getMoney() + "元");
		return convertView;
	}

	/**
	 * Fields are tied to the layout only by the ids matched in getView.
	 */
	static class ViewHolder {
		TextView date;
		TextView area;
		TextView act;
		TextView fen;
		TextView money;
	}
}
