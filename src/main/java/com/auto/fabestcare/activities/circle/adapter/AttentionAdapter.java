/*
 * Binds a list of AttentionBean entries to item_attention rows, each with a head picture loaded
 * through the shared ImageLoader plus name, address and count text. Rows are recycled through a
 * ViewHolder kept in the view tag, so findViewById runs only when a new row is inflated. The list
 * is kept by reference, so changes the caller makes to it show on the next redraw.
 */
package com.auto.fabestcare.activities.circle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.AttentionBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 关注列表: head picture, name, address and count of each followed dealer.
 */
public class AttentionAdapter extends BaseAdapter {
	private List<AttentionBean> beans;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;

	public AttentionAdapter(Context context, List<AttentionBean> beans) {
		this.beans = beans;
		mInflater = LayoutInflater.from(context);
		// The placeholder covers loading, an empty URI and a failed load. resetViewBeforeLoading
		// clears a recycled row's old picture, so a reused row never shows the previous dealer's
		// face while the new one loads. RGB_565 uses half the memory per pixel of ARGB_8888 but
		// drops alpha.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.header_new)
				.showImageForEmptyUri(R.drawable.header_new).showImageOnFail(R.drawable.header_new)
				.resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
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
		// The position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_attention, parent, false);
			vh.face = (ImageView) convertView.findViewById(R.id.item_attention_face);
			vh.name = (TextView) convertView.findViewById(R.id.item_attention_name);
			vh.addr = (TextView) convertView.findViewById(R.id.item_attention_addr);
			vh.sum = (TextView) convertView.findViewById(R.id.item_attention_sum);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		AttentionBean bean = beans.get(position);
		// face_url is a server-relative path appended to the upload prefix; the null listener
		// means no load callbacks are wanted.
		ImageLoader.getInstance().displayImage("http://img.carshop.example/Uploads/" + bean.face_url, vh.face, options, null);
		vh.name.setText(bean.name);
		vh.addr.setText(bean.addr_str);
		vh.sum.setText(bean.sum);
		return convertView;
	}

	/**
	 * Caches the four child views of one row and is stored as that row's tag.
	 */
	static class ViewHolder {
		ImageView face;
		TextView name;
		TextView addr;
		TextView sum;
	}
}
