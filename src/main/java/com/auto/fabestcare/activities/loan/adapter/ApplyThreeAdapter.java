package com.auto.fabestcare.activities.loan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.loan.OrderApplyActivity;
import com.auto.fabestcare.activities.loan.bean.PhotoBean;
import com.auto.fabestcare.activities.loan.fragment.ApplyThreeFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ApplyThreeAdapter extends BaseAdapter{

	/**
	 * The caller's list is kept by reference, so removals made here are visible to the caller as
	 * well.
	 */
	private List<PhotoBean> photos;
	private Context context;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	
	public ApplyThreeAdapter(List<PhotoBean> photos,Context context) {
		this.photos = photos;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.header_new).resetViewBeforeLoading(false)
		.cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	@Override
	public int getCount() {
		// For example, 3 photos give 4 cells, with index 3 as the add cell, while 8 photos give
		// exactly 8 cells.
		return photos.size()<8?photos.size()+1:photos.size();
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
		ViewHolder vh = null;
		// Rows are recycled through the ViewHolder tag, so every branch below sets del's
		// visibility and the image again.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.apply_item_ly, parent, false);
			vh.im = (ImageView) convertView.findViewById(R.id.iv_picyure);
			vh.del = (ImageView) convertView.findViewById(R.id.del);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		if(photos.size()<8){
			// The position equal to the list size is the trailing add cell; its delete icon is
			// hidden so it can never remove anything.
			if(position == photos.size()){
				vh.del.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage("drawable://2130837749", vh.im);  
				vh.im.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_add_pic));
			}else{
				vh.del.setVisibility(View.VISIBLE);
				if(photos.get(position).isNativeFile){
					ImageLoader.getInstance().displayImage("file://"+photos.get(position).filePath, vh.im);  
				}else{
					ImageLoader.getInstance().displayImage("http://img.example/Uploads/"+photos.get(position).filePath, vh.im);
				}
			}
		}else{
			// At 8 photos every position maps to a real photo, so there is no add-cell check.
			vh.del.setVisibility(View.VISIBLE);
			if(photos.get(position).isNativeFile){
				ImageLoader.getInstance().displayImage("file://"+photos.get(position).filePath, vh.im);  
			}else{
				ImageLoader.getInstance().displayImage("http://img.example/Uploads/"+photos.get(position).filePath, vh.im);
			}
		}
		// position is captured at bind time; notifyDataSetChanged after the removal rebinds every
		// row, so each listener gets its new index.
		vh.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				photos.remove(position);
				OrderApplyActivity mOrderAopplyActivity = (OrderApplyActivity)context;
				// Index 2 of mFragments must hold an ApplyThreeFragment, or this cast throws
				// ClassCastException.
				ApplyThreeFragment mThreeFragment = (ApplyThreeFragment)mOrderAopplyActivity.mFragments[2];
				mThreeFragment.setNum(photos.size());
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	public static class ViewHolder {
		public ImageView im;
		public ImageView del;
	}

}
