/*
 * Feeds a grid of listing pictures. Each entry of the String list is a server path that is
 * appended to the upload prefix and loaded by the shared ImageLoader into a picture_item cell. A
 * recycled cell keeps its ImageView as its tag.
 */
package com.auto.fabestcare.activities.circle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.auto.fabestcare.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Picture grid of a listing; list holds server paths under the upload prefix.
 */
public class SellDetailsAdapter extends BaseAdapter {
	private List<String> list;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;

	public SellDetailsAdapter(List<String> list, Context context) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
		// Only a failed load gets the placeholder. There is no loading image and no reset, so a
		// recycled cell keeps its earlier picture until the new one arrives. Disk and memory
		// caching avoid fetching pictures again as the grid scrolls.
		options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.header_new)
				.cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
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
		ImageView im;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.picture_item, parent, false);
			im = (ImageView) convertView.findViewById(R.id.iv_picyure);
			convertView.setTag(im);
		} else {
			im = (ImageView) convertView.getTag();
		}
		// Example: the entry "a/b.jpg" is loaded from the upload prefix followed by "a/b.jpg".
		ImageLoader.getInstance().displayImage("http://img.carshop.example/Uploads/" + list.get(position), im, options);
		return convertView;
	}
}
