/*
 * Lists merchants. Each row loads the logo with the static imageOptions and writes the name, phone
 * and address. It picks the distance text and unit by comparing the raw distance with 1000.
 * updateData replaces the list reference and redraws.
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
import com.auto.fabestcare.bean.MerchantNewBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 商家列表 of the discover page: logo, name, phone, address and distance (metres under 1000,
 * else kilometres).
 */
public class MerchantAdapter extends BaseAdapter {
	/**
	 * Being static, it is one options object shared by every MerchantAdapter and by any class
	 * reading it. resetViewBeforeLoading clears a recycled row's old logo before the new one
	 * loads. RGB_565 drops alpha to use two bytes per pixel.
	 */
	public static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_loading)
			.showImageOnFail(R.drawable.img_fail).resetViewBeforeLoading(true)
			.cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	private Context context;
	private List<MerchantNewBean> beans;

	public MerchantAdapter(Context context, List<MerchantNewBean> beans) {
		this.context = context;
		this.beans = beans;
	}

	/**
	 * The caller's list is kept, not copied, and must not be null since getCount reads its size.
	 */
	public void updateData(List<MerchantNewBean> beans) {
		this.beans = beans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.merchant_lv_item, parent, false);
			vh.logo_im = (ImageView) convertView.findViewById(R.id.merchant_lv_item_logo);
			vh.name_tv = (TextView) convertView.findViewById(R.id.merchant_lv_item_name);
			vh.phoneNum_tv = (TextView) convertView.findViewById(R.id.merchant_lv_item_phoneNum);
			vh.address_tv = (TextView) convertView.findViewById(R.id.merchant_lv_item_address);
			vh.distence_tv = (TextView) convertView.findViewById(R.id.merchant_distence);
			vh.distence_unit_tv = (TextView) convertView.findViewById(R.id.merchant_distence_unit);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		MerchantNewBean bean = beans.get(position);
		// The trailing null is the loading listener, so no callback runs when the logo finishes or
		// fails.
		ImageLoader.getInstance().displayImage(bean.logo, vh.logo_im, imageOptions, null);
		vh.name_tv.setText(bean.name);
		vh.phoneNum_tv.setText(bean.tel);
		vh.address_tv.setText(bean.address);
		// The unit is set in both branches together with the number, because a recycled row could
		// otherwise pair a new number with the other unit. The test uses the unrounded value, so a
		// fractional distance just under 1000 can round up and show as 1000 米.
		if (bean.distance < 1000) {
			// Math.round gives whole metres, e.g. 356.7 shows as 357.
			vh.distence_tv.setText(String.valueOf(Math.round(bean.distance)));
			vh.distence_unit_tv.setText("米");
		} else {
			// "#.##" keeps at most two decimals and drops trailing zeros, so a quotient of 2.5
			// shows as "2.5" and 3.0 as "3".
			vh.distence_tv.setText(new DecimalFormat("#.##").format(bean.distance / 1000));
			vh.distence_unit_tv.setText("公里");
		}
		return convertView;
	}

	/**
	 * Six views matched once by id when the row is inflated and reused on each bind.
	 */
	static class ViewHolder {
		ImageView logo_im;
		TextView name_tv;
		TextView phoneNum_tv;
		TextView address_tv;
		TextView distence_tv;
		TextView distence_unit_tv;
	}
}
