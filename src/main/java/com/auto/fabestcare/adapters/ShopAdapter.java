/*
 * Binds ShopBean_item records to merchant_lv_item rows. Each row loads the logo through the
 * Universal Image Loader singleton and sets name, phone and address. The distance is written in
 * metres below 1000, and otherwise in kilometres through the m and m1 formatters.
 */
package com.auto.fabestcare.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.ShopBean_item;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 商家列表适配器
 */
public class ShopAdapter extends BaseAdapter {
	private Context context;
	private List<ShopBean_item> beans;
	/**
	 * Kept as a field but reassigned at the start of every getView, so it only ever refers to the
	 * holder of the row being bound.
	 */
	ViewHolder vh = null;
	private LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public ShopAdapter(Context context, List<ShopBean_item> beans) {
		super();
		this.context = context;
		this.beans = beans;
		this.inflater = LayoutInflater.from(context);

		// Built once and shared by every row: loading and failure placeholders, memory and disk
		// caching, RGB_565 bitmaps and a 100 ms fade-in.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_loading)
				.showImageOnFail(R.drawable.img_fail)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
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
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.merchant_lv_item, null);
			vh.logo_im = (ImageView) convertView
					.findViewById(R.id.merchant_lv_item_logo);
			vh.name_tv = (TextView) convertView
					.findViewById(R.id.merchant_lv_item_name);
			vh.phoneNum_tv = (TextView) convertView
					.findViewById(R.id.merchant_lv_item_phoneNum);
			vh.address_tv = (TextView) convertView
					.findViewById(R.id.merchant_lv_item_address);
			vh.distence_tv = (TextView) convertView
					.findViewById(R.id.merchant_distence);
			vh.distence_unit_tv = (TextView) convertView
					.findViewById(R.id.merchant_distence_unit);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// 显示商家图标
		imageLoader.displayImage(beans.get(position).getLogo(), vh.logo_im,
				options, null);
		vh.name_tv.setText(beans.get(position).getName());
		vh.phoneNum_tv.setText(beans.get(position).getTel());
		double distance = beans.get(position).getDistance();
		// Under 1000 metres the value is rounded to a whole number, e.g. 850.4 gives "850" 米.
		// Otherwise it is shown in kilometres with two decimals, e.g. 2340 gives "2.34". When both
		// decimals are "00", e.g. 2000 gives "2.00", m1 prints "2" instead.
		if (distance < 1000) {
			vh.distence_tv.setText(String.valueOf(Math.round(distance)));
			vh.distence_unit_tv.setText("米");
		} else {
			/* 远距离使用有小数点的 */
			if (m(distance / 1000).substring(
					m(distance / 1000).indexOf(".") + 1,
					m(distance / 1000).indexOf(".") + 3)
					.matches("00")) {
				/* 小数点后全为0时不显示小数 */
				vh.distence_tv.setText(m1(distance / 1000));
			} else {
				vh.distence_tv.setText(m(distance / 1000));
			}
			vh.distence_unit_tv.setText("公里");
		}
		vh.address_tv.setText(beans.get(position).getAddress());
		return convertView;
	}

	class ViewHolder {
		public ImageView logo_im;
		public TextView name_tv;
		public TextView phoneNum_tv;
		public TextView address_tv;
		public TextView distence_tv;
		public TextView distence_unit_tv;
	}

	/**
	 * Formats to exactly two decimals using DecimalFormat's default half-even rounding; callers
	 * only pass values of at least 1 here.
	 */
	public String m(double kilometers) {
		DecimalFormat df = new DecimalFormat("#.00");
		return df.format(kilometers);
	}

	/* 格式化为整数 */
	public String m1(double kilometers) {
		// Formats with no fractional digits, used once the two-decimal form is known to end in
		// "00".
		DecimalFormat df = new DecimalFormat("#");
		return df.format(kilometers);
	}
}
