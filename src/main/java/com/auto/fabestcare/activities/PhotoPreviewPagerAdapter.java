/*
 * Creates a PhotoView for each page when the pager asks for it, lets ImageLoader fill it from the
 * address at that position, and removes it when the pager drops the page.
 */
package com.auto.fabestcare.activities;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * One zoomable page per image address.
 */
class PhotoPreviewPagerAdapter extends PagerAdapter {
	private List<String> imgs;
	private Context context;

	PhotoPreviewPagerAdapter(List<String> imgs, Context context) {
		this.imgs = imgs;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count is read from the list each time, so a change to the list must be followed by
		// notifyDataSetChanged on this adapter.
		return imgs.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key returned by instantiateItem is the view itself, so comparing by identity is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(context);
		ImageLoader.getInstance().displayImage(imgs.get(position), photoView);
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
