/*
 * Shows a read-only list of coupons with amount, name, a used or unused label, and a validity date
 * range built from epoch-second timestamps.
 */
package com.auto.fabestcare.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.CounponBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class CounponAdapter extends BaseAdapter{
	private Context context;
	private SimpleDateFormat format;
	private List<CounponBean> list;
	public CounponAdapter(Context context, List<CounponBean> list){
		this.context = context;
		this.list = list;
		format = new SimpleDateFormat("yyyy-MM-dd");
	}
	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
	 ViewHolder vh;
	 if(convertView == null){
		 vh = new ViewHolder();
		 convertView = View.inflate(context, R.layout.coun_item, null);
		 vh.leftTextView = (TextView) convertView.findViewById(R.id.coupon_name);
		 vh.topTextView = (TextView) convertView.findViewById(R.id.coupon_textViewOne);
		 vh.centorTextView = (TextView) convertView.findViewById(R.id.coupon_textViewTwo);
		 vh.buttomTextView = (TextView) convertView.findViewById(R.id.coupon_textViewThree);
		 convertView.setTag(vh);
	 }else{
		 vh = (ViewHolder) convertView.getTag();
	 }
	 
	 vh.leftTextView.setText("￥ " + list.get(position).type_money);
	 vh.topTextView.setText(list.get(position).type_name);
	 // An order_id of "0" means the coupon is not yet tied to an order and is shown as unused;
	 // otherwise it is shown as used.
	 if (list.get(position).order_id.equals("0")) {
		 vh.centorTextView.setText("优惠券未使用");
	}else {
		vh.centorTextView.setText("优惠券已使用");
	}

	 // The start and end dates are strings of epoch seconds, multiplied by 1000 to get the
	 // milliseconds SimpleDateFormat expects; a non-numeric value throws NumberFormatException
	 // during binding.
	 vh.buttomTextView.setText("使用日期： " + format.format((Long.parseLong(list.get(position).use_start_date))*1000) + "到" 
	 + format.format((Long.parseLong(list.get(position).use_end_date))*1000));
		
		return convertView;
	}
	
	public class ViewHolder{
		 public TextView leftTextView;
		 
		 public TextView topTextView;
		 
		 public TextView centorTextView;
		 
		 public TextView buttomTextView;
		 
		}

}
