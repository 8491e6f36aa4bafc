/*
 * Runs an endless pager over parallel lists: imgs decides the page count and, through the
 * remainder of the page position, the picture each page shows. urls gives the link at the same
 * index. Each page is a fresh ImageView with its own click listener, and it is removed again in
 * destroyItem.
 */
package com.auto.fabestcare.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.FocusActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页轮播: endless pages cycling through the focus images; a tap opens the image's link in
 * FocusActivity.
 */
public class HomeAdapter extends PagerAdapter {
	private Context context;
	private List<String> imgs;
	private List<String> urls;
	private LayoutInflater inflater;

	public HomeAdapter(Context context, List<String> imgs, List<String> urls, LayoutInflater inflater) {
		this.context = context;
		this.imgs = imgs;
		this.urls = urls;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return imgs.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// index is final so the click listener can capture it; with four images, page 10 maps to
		// index 2. urls must have an entry for every index of imgs, because the tap looks up the
		// same index.
		final int index = position % imgs.size();
		ImageView imageView = (ImageView) inflater.inflate(R.layout.item_home, container, false);
		ImageLoader.getInstance().displayImage(imgs.get(index), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty treats both null and "" as empty, so pages without a link
				// ignore taps.
				if (!TextUtils.isEmpty(urls.get(index))) {
					Intent intent = new Intent(context, FocusActivity.class);
					intent.putExtra("url", urls.get(index));
					intent.putExtra("name", "HomeFragment");
					context.startActivity(intent);
				}
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
