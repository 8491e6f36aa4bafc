/*
 * Pages through goods pictures without end. getCount reports Integer.MAX_VALUE pages, and
 * instantiateItem maps each page to a picture by the remainder of position over the list size. It
 * inflates a fresh ImageView for every page, and destroyItem removes it again.
 */
package com.auto.fabestcare.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.auto.fabestcare.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品轮播: endless pages cycling through the goods pictures.
 */
public class GoodsInfoAdapter extends PagerAdapter {
	private List<String> imgs;
	private LayoutInflater inflater;

	public GoodsInfoAdapter(Context context, List<String> imgs, LayoutInflater inflater) {
		this.imgs = imgs;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		// Returning zero pages for an empty list keeps instantiateItem from taking a remainder by
		// zero.
		return imgs.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = (ImageView) inflater.inflate(R.layout.item_goods_info, container, false);
		// With three pictures, page 7 shows picture 7 % 3 = 1.
		ImageLoader.getInstance().displayImage(imgs.get(position % imgs.size()), imageView);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
