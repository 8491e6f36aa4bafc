/*
 * Renders a list of ResSellCarBean car-sale offers as special_sell_item rows. getView inflates a
 * row only when none is recycled, keeps its child views in a ViewHolder stored as the row's tag,
 * and then fills in the titles, colours, location, countdown, auth badge and notes. The
 * price-adjustment widgets are shown or hidden from the user type that UserUtil returns. findStr
 * removes the brand and series text from the longer names shown on the two title lines. The
 * adapter keeps the caller's list itself, so edits to that list appear after notifyDataSetChanged,
 * which updateLayout also calls.
 */
package com.auto.fabestcare.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.ResSellCarBean;
import com.auto.fabestcare.util.UserUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpecialSellCarAdapter extends BaseAdapter {

	private Context context;
	private List<ResSellCarBean> beans = new ArrayList<ResSellCarBean>();
	private boolean checkShow = false;
	public List<String> ids = new ArrayList<String>();

	public SpecialSellCarAdapter(Context context, List<ResSellCarBean> beans) {
		this.context = context;
		this.beans = beans;
	}

	/**
	 * Stores b in checkShow, then calls notifyDataSetChanged so that every visible row runs
	 * getView again.
	 */
	public void updateLayout(boolean b) {
		this.checkShow = b;
		this.notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no recycled row, so the child views are looked up only
		// once. A reused holder still shows the previous row's data, so every view below must be
		// set on each call.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.special_sell_item,
					null);
			holder.sell_time = (TextView) convertView
					.findViewById(R.id.sell_time);
			holder.sell_car_tv1 = (TextView) convertView
					.findViewById(R.id.sell_car_tv1);
			holder.sell_car_tv2 = (TextView) convertView
					.findViewById(R.id.sell_car_tv2);
			holder.sell_pice = (TextView) convertView
					.findViewById(R.id.sell_pice);
			holder.discount_pice = (TextView) convertView
					.findViewById(R.id.discount_pice);
			holder.discount_lable = (TextView) convertView
					.findViewById(R.id.discount_lable);
			holder.out_color_tv = (TextView) convertView
					.findViewById(R.id.out_color_tv);
			holder.in_color_tv = (TextView) convertView
					.findViewById(R.id.in_color_tv);
			holder.notes_tv = (TextView) convertView
					.findViewById(R.id.notes_tv);
			holder.car_district = (TextView) convertView
					.findViewById(R.id.car_district);
			holder.final_pice = (TextView) convertView
					.findViewById(R.id.final_pice);
			holder.auth_icon = (ImageView) convertView
					.findViewById(R.id.auth_icon);
			holder.discount_im = (ImageView) convertView
					.findViewById(R.id.discount_im);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The top line is the brand plus the series with the brand text removed. For example,
		// brand "AB" and series "AB X1" give "AB X1", not "AB AB X1". The second line removes the
		// series text from the model name in the same way.
		holder.sell_car_tv1.setText(beans.get(position).brandname + " "
				+ findStr(beans.get(position).seriesname,
								beans.get(position).brandname));
		holder.sell_car_tv2.setText(findStr(beans.get(position).carname,
				beans.get(position).seriesname));
		holder.out_color_tv.setText("外观:" + beans.get(position).colour);
		holder.in_color_tv.setText("内饰:" + beans.get(position).inner_colour);
		holder.car_district.setText("车源地:" + beans.get(position).car_district);
		// count_down is in seconds, and integer division by 3600 gives whole hours. So 7199 shows
		// "1 小时", and any value under 3600, including negative ones, shows "<1 小时".
		int count_down = beans.get(position).count_down;
		int h = count_down / 3600;
		if (h >= 1) {
			holder.sell_time.setText(h + " 小时");
		} else {
			holder.sell_time.setText("<1 小时");
		}
		// Types "1", "2" and "3" show the badge. Other types use INVISIBLE, which keeps the
		// badge's space in the layout.
		if ("1".equals(beans.get(position).type)
				|| "2".equals(beans.get(position).type)
				|| "3".equals(beans.get(position).type)) {
			holder.auth_icon.setVisibility(View.VISIBLE);
			holder.auth_icon.setBackgroundResource(R.drawable.auth_icon);
		} else {
			holder.auth_icon.setVisibility(View.INVISIBLE);
		}
		beans.get(position).send_time.indexOf("-");
		beans.get(position).send_time.lastIndexOf(":");
		holder.sell_pice.setText(beans.get(position).market_price + "万元");
		// Empty notes, or notes holding the literal text "null", use GONE, so the notes line takes
		// no space.
		if (TextUtils.isEmpty(beans.get(position).notes)
				|| "null".equals(beans.get(position).notes)) {
			holder.notes_tv.setVisibility(View.GONE);
		} else {
			holder.notes_tv.setVisibility(View.VISIBLE);
			holder.notes_tv.setText("备注：" + beans.get(position).notes);
		}
		// All four views are reset to VISIBLE first, because a recycled row may still be
		// INVISIBLE. The user-type checks below then hide them where needed.
		holder.discount_im.setVisibility(View.VISIBLE);
		holder.discount_lable.setVisibility(View.VISIBLE);
		holder.discount_pice.setVisibility(View.VISIBLE);
		holder.final_pice.setVisibility(View.VISIBLE);
		// For user types "0" and "4", the else branch below still fills these views, but they stay
		// hidden.
		if (UserUtil.getUserUtil(context).getResUserType().equals("0")
				|| UserUtil.getUserUtil(context).getResUserType().equals("4")) {
			holder.discount_im.setVisibility(View.INVISIBLE);
			holder.discount_lable.setVisibility(View.INVISIBLE);
			holder.discount_pice.setVisibility(View.INVISIBLE);
			holder.final_pice.setVisibility(View.INVISIBLE);
		}
		// An empty user type hides the views and skips filling them.
		if (UserUtil.getUserUtil(context).getResUserType().equals("")) {
			holder.discount_im.setVisibility(View.INVISIBLE);
			holder.discount_lable.setVisibility(View.INVISIBLE);
			holder.discount_pice.setVisibility(View.INVISIBLE);
			holder.final_pice.setVisibility(View.INVISIBLE);
		} else {
			if ("1".equals(beans.get(position).market)) {
				holder.discount_im.setBackgroundResource(R.drawable.icon_up);
				holder.discount_lable.setText("加");
			} else if ("2".equals(beans.get(position).market)) {
				holder.discount_lable.setText("下");
				holder.discount_im.setBackgroundResource(R.drawable.icon_discount);
			}
			// For price_type "1", add_price is divided by 10000 and shown with two decimals, so
			// "25000" shows "2.50万元". An add_price that is not a number makes parseDouble throw
			// NumberFormatException.
			if ("1".equals(beans.get(position).price_type)) { // 价格类型1:元,显示为万元;2:点
				double add_price = Double
						.parseDouble(beans.get(position).add_price);
				DecimalFormat df = new DecimalFormat("#0.00");
				holder.discount_pice.setText(df.format(add_price / 10000)
						+ "万元");
			} else if ("2".equals(beans.get(position).price_type)) {
				holder.discount_pice
						.setText(beans.get(position).add_price + "点");
			}
			holder.final_pice.setText("售价：" + beans.get(position).final_price
					+ "万元");
		}

		return convertView;
	}

	/**
	 * Removes every match of reg from res and trims the result. For example, findStr("AB X1",
	 * "AB") returns "X1". If nothing matches, res comes back unchanged. reg is matched literally,
	 * not as a regex.
	 */
	public String findStr(String res, String reg) {
		Pattern p = Pattern.compile(Pattern.quote(reg));
		Matcher m = p.matcher(res);
		String ress = res;
		// The result is trimmed only when there is a match, so findStr(" X1 ", "AB") returns " X1
		// " with its spaces kept.
		if (m.find()) {
			ress = m.replaceAll("").trim();
		}
		return ress;
	}

	/**
	 * Keeps one row's child views so that a recycled row skips findViewById.
	 */
	class ViewHolder {
		public TextView sell_time;
		public TextView sell_car_tv1;
		public TextView sell_car_tv2;
		public TextView sell_pice;
		public TextView discount_pice;
		public TextView discount_lable;
		public TextView out_color_tv;
		public TextView in_color_tv;
		public TextView notes_tv;
		public TextView car_district;
		public TextView final_pice;
		public ImageView auth_icon;
		public ImageView discount_im;
	}
}
