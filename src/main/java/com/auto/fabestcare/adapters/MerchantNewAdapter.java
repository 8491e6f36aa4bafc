/*
 * Binds a list of MerchantNewBean shops to list rows that show the logo, name, phone, address,
 * score as text and stars, a recommendation badge and a distance. getView reuses rows through a
 * ViewHolder kept in each row's tag, then attaches four click handlers on every call so each
 * handler captures that call's position. The shop-info and select buttons pass the position to a
 * MyClickListener when one was given; otherwise they start MerchantInforActivity or
 * MaintenanceActivity with the bean as the "merchant" extra. Dialing and navigation never go
 * through the listener. updateListView swaps in a new list and redraws.
 */
package com.auto.fabestcare.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.MaintenanceActivity;
import com.auto.fabestcare.activities.MerchantInforActivity;
import com.auto.fabestcare.activities.ShopsActivity;
import com.auto.fabestcare.bean.MerchantNewBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.List;

public class MerchantNewAdapter extends BaseAdapter {
	/**
	 * Holder of the row being bound; it is a field reassigned at the start of each getView call,
	 * so its value only means anything inside that call.
	 */
	ViewHolder vh = null;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * Static, so every new adapter rebuilds the options for all instances: loading placeholder,
	 * failure image, memory and disk caching, RGB_565 bitmaps and a 100 ms fade-in.
	 */
	public static DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private List<MerchantNewBean> beans;
	private MyClickListener myClickListener;

	/**
	 * myClickListeners may be null; the button handlers then start activities themselves and cast
	 * context to Activity for the transition, so context must be an Activity in that case.
	 */
	public MerchantNewAdapter(Context context, List<MerchantNewBean> beans,
			MyClickListener myClickListeners) {
		this.context = context;
		this.beans = beans;
		inflater = LayoutInflater.from(context);
		this.myClickListener = myClickListeners;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.fabestcare)
				.showImageOnFail(R.drawable.img_fail).resetViewBeforeLoading(true)
				.cacheOnDisk(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
	}

	public void updateListView(List<MerchantNewBean> beans) {

		// Keeps the given reference, so the adapter reads that list directly from then on.
		this.beans = beans;
		notifyDataSetChanged();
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
		// A null convertView means a fresh row: inflate it, look up each child once and store the
		// holder in the tag; a recycled row gets its holder back from the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.merchant_lv_item_new, null);
			vh.logo_im = (ImageView) convertView
					.findViewById(R.id.shop_item_icon);
			vh.tj_im = (ImageView) convertView.findViewById(R.id.tj_im);
			vh.name_tv = (TextView) convertView
					.findViewById(R.id.shop_item_name);
			vh.phoneNum_tv = (TextView) convertView
					.findViewById(R.id.shop_item_phone);
			vh.address_tv = (TextView) convertView
					.findViewById(R.id.shop_item_address);
			vh.distence_tv = (TextView) convertView
					.findViewById(R.id.shop_item_distence);
			vh.fen = (TextView) convertView.findViewById(R.id.shop_item_fen);
			vh.bar = (RatingBar) convertView.findViewById(R.id.shop_item_rat);
			vh.shop_conteng = (Button) convertView
					.findViewById(R.id.shop_item_content);
			vh.phone_go = (LinearLayout) convertView
					.findViewById(R.id.shop_item_phone_go);
			vh.navigation_ll = (LinearLayout) convertView
					.findViewById(R.id.navigation_ll);
			vh.shop_go = (Button) convertView.findViewById(R.id.shop_item_go);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Listeners are set on every bind, not only at inflate, because a recycled row must report
		// its new position; the final position parameter is what each anonymous handler captures.
		vh.shop_conteng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (myClickListener != null) {
					myClickListener.AdapteronClickShopInfo(position);
				} else {
					Intent intent = new Intent(context,
							MerchantInforActivity.class);
					intent.putExtra("merchant", beans.get(position));
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.zoomin, R.anim.zoomout);
				}
			}
		});

		vh.shop_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (myClickListener != null) {
					myClickListener.AdapteronClickSelect(position);
				} else {
					Intent intent = new Intent();
					intent.setClass(context, MaintenanceActivity.class);
					intent.putExtra("merchant", beans.get(position));
					intent.putExtra("code", 1061);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.zoomin, R.anim.zoomout);
				}
			}
		});

		vh.phone_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call itself.
				String mPhoneNum = beans.get(position).tel;
				Uri telUri = Uri.parse("tel:" + mPhoneNum);
				Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
				context.startActivity(intent);
			}
		});

		// Navigation casts context to ShopsActivity, so rows can only be shown inside that
		// activity.
		vh.navigation_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ShopsActivity) context).startBikingNavi(beans.get(position));
			}
		});

		// Both branches set visibility because a recycled row may still carry the badge state of
		// an earlier item.
		if (beans.get(position).is_tj) {
			vh.tj_im.setVisibility(View.VISIBLE);
		} else {
			vh.tj_im.setVisibility(View.GONE);
		}
		imageLoader.displayImage(beans.get(position).logo, vh.logo_im, options,
				null);
		vh.name_tv.setText(beans.get(position).name);
		vh.phoneNum_tv.setText(beans.get(position).tel);
		// average is read as a percentage, and dividing by 20 maps 0–100 onto 0–5 stars, e.g. 90
		// gives 4.5.
		vh.fen.setText(beans.get(position).average + "%");
		float f = beans.get(position).average;
		vh.bar.setRating(f / 20.0f);
		double distence = beans.get(position).distance;
		// Distance is in meters; below 1000 it is shown as whole meters, e.g. 456.7 becomes
		// "457米".
		if (distence < 1000) {
			vh.distence_tv.setText(String.valueOf(Math.round(distence)) + "米");
		} else {
			// From 1000 up it is shown in kilometers with two decimals, unless both decimals are
			// zero, e.g. 2350 gives "2.35公里" while 1999.6 formats to "2.00" and is shown as "2公里".
			String s = formatDistanceDecimal(distence / 1000);
			int a = s.indexOf(".");
			// Takes the two digits after the point, relying on the "#.00" pattern to always emit
			// exactly two fraction digits.
			String k = s.substring(a + 1, a + 3);
			if (k.matches("00")) {
				vh.distence_tv.setText(formatDistanceWhole(distence / 1000)
						+ "公里");
			} else {
				vh.distence_tv
						.setText(formatDistanceDecimal(distence / 1000) + "公里");
			}
		}
		vh.address_tv.setText(beans.get(position).address);
		return convertView;
	}

	// 格式化距离，保留两位小数
	public String formatDistanceDecimal(double distence) {
		// "#.00" always writes two fraction digits and rounds with DecimalFormat's default
		// half-even mode.
		DecimalFormat df = new DecimalFormat("#.00");
		String core = df.format(distence);
		return core;
	}

	// 格式化距离，取整
	public String formatDistanceWhole(double distence) {
		// "#" rounds to a whole number with no fraction part, again half-even.
		DecimalFormat df = new DecimalFormat("#");
		String core = df.format(distence);
		return core;
	}

	/**
	 * Caches the child views of one inflated row so findViewById runs once per row instead of on
	 * every bind.
	 */
	class ViewHolder {
		public ImageView logo_im;
		public TextView name_tv;
		public TextView phoneNum_tv;
		public TextView address_tv;
		public TextView distence_tv;
		public TextView fen;
		public RatingBar bar;
		public Button shop_conteng;
		public LinearLayout phone_go;
		public Button shop_go;
		public ImageView tj_im;
		public LinearLayout navigation_ll;
	}

	/**
	 * 点击接口
	 */
	public interface MyClickListener {

		/**
		 * Called with the position of the row whose select button was tapped; the receiver indexes
		 * its own copy of the data, which has to match the adapter's list.
		 */
		public abstract void AdapteronClickSelect(int position);

		/**
		 * Called with the position of the row whose shop-info button was tapped.
		 */
		public abstract void AdapteronClickShopInfo(int position);

	}
}
