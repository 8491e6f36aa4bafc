/*
 * Shows the saved cars from a list of CarBean, one item_car_new row each, with brand, series, type
 * and a picture loaded through Universal Image Loader. Tapping a row's selector makes that car the
 * only one whose isSelect is "true", saves each car's state through DAO, and repaints the markers
 * on every row inflated so far, using holders. Tapping delete removes the car through DAO and asks
 * the hosting CarListActivity to reload. updateListView and updataCar both swap in a new list and
 * redraw.
 */
package com.auto.fabestcare.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.CarListActivity;
import com.auto.fabestcare.bean.CarBean;
import com.auto.fabestcare.db.DAO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class CarListAdapter extends BaseAdapter {

	private List<CarBean> carBeans = null;
	private Context mContext;
	/**
	 * Built once: reset before loading, disk and memory caching, exact scaling, RGB_565 bitmaps
	 * and EXIF orientation.
	 */
	private DisplayImageOptions options;
	private DAO helper;
	/**
	 * Holds every row holder created so far. Entries are only ever added, which lets the selection
	 * click repaint visible rows without calling notifyDataSetChanged.
	 */
	private List<ViewHolder> holders = new ArrayList<ViewHolder>();

	public void updateListView(ArrayList<CarBean> cars) {
		this.carBeans = cars;
		this.notifyDataSetChanged();
	}

	public CarListAdapter(Context mContext, ArrayList<CarBean> cars) {
		this.mContext = mContext;
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.cacheOnDisk(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.build();
		this.carBeans = cars;
		helper = new DAO(mContext);
	}

	public int getCount() {
		return carBeans.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Recorded only on inflation, because recycled rows already have their holder in the
			// list.
			holders.add(holder);
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_car_new, null);
			holder.car_b_s = (TextView) convertView.findViewById(R.id.car_b_s);
			holder.car_type = (TextView) convertView
					.findViewById(R.id.car_type);
			holder.car_icon = (ImageView) convertView
					.findViewById(R.id.car_icon);
			holder.car_select_im = (ImageView) convertView
					.findViewById(R.id.car_select_im);
			holder.car_select = (LinearLayout) convertView
					.findViewById(R.id.car_select);
			holder.car_delete = (LinearLayout) convertView
					.findViewById(R.id.car_delete);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CarBean carBean = carBeans.get(position);
		holder.car_b_s
				.setText(carBean.brand + "—" + carBean.series);
		holder.car_type.setText(carBean.type);
		ImageLoader.getInstance().displayImage(carBean.picurl,
				holder.car_icon, options, null);

		// Both tags hold the bound position, so a click on car_select can be matched to the holder
		// whose marker shows the same row.
		holder.car_select_im.setTag(position);
		holder.car_select.setTag(position);
		// isSelect is a string, so only the exact text "true" draws the checked marker.
		if ("true".equals(carBean.isSelect)) {
			holder.car_select_im.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.address_che_new));
		} else {
			holder.car_select_im.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.address_nor_new));
		}

		holder.car_select.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clicking the already selected car does nothing. Otherwise every car is reset to
				// "false" and saved before the clicked one is set to "true", so at most one car
				// ends selected.
				if ("true".equals(carBean.isSelect))
					return;
				for (int i = 0; i < carBeans.size(); i++) {
					CarBean c = carBeans.get(i);
					c.isSelect = "false";
					helper.updataCarSelectState(c);
				}
				carBean.isSelect = "true";
				helper.updataCarSelectState(carBean);
				// Reset every visible row's marker, then mark the clicked one
				for (int i = 0; i < holders.size(); i++) {
					ViewHolder h = holders.get(i);
					h.car_select_im.setImageDrawable(mContext.getResources()
							.getDrawable(R.drawable.address_nor_new));
					// Example: if the clicked row is at position 2, only the holder whose marker
					// tag is 2 is redrawn as checked, and every other holder shows the unchecked
					// image.
					int ho = (Integer) h.car_select_im.getTag();
					int ch = (Integer) v.getTag();
					if (ho == ch) {
						h.car_select_im.setImageDrawable(mContext
								.getResources().getDrawable(
										R.drawable.address_che_new));
					}
				}
			}
		});

		holder.car_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Deletes by id, then relies on CarListActivity.canShowCarList to refresh the
				// list; if the context is any other type, the cast throws ClassCastException.
				helper.deleteCar(carBean.id);
				((CarListActivity) mContext).canShowCarList();
			}
		});
		return convertView;
	}

	/**
	 * Works like updateListView but accepts any List implementation.
	 */
	public void updataCar(List<CarBean> carBeans) {
		this.carBeans = carBeans;
		notifyDataSetChanged();
	}

	class ViewHolder {
		public TextView car_b_s;
		public TextView car_type;
		public ImageView car_icon;
		public ImageView car_select_im;
		public LinearLayout car_select;
		public LinearLayout car_delete;
	}
}
