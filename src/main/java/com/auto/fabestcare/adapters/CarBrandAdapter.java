/*
 * Feeds a sticky-header list of car brands. Each row shows a brand logo loaded through the shared
 * ImageLoader and the brand name, and each header shows the first letter of the brand's pinyin.
 * The header id is that letter's char code, so adjacent rows with the same letter share one
 * header; the list therefore has to be ordered by pinyin for each letter to form one group.
 * updateListView swaps in another list, such as a filtered one, and redraws.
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
import com.auto.fabestcare.bean.BrandBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 品牌列表: logo and name, grouped under the first pinyin letter. The list must be sorted by
 * pinyin.
 */
public class CarBrandAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private List<BrandBean> list;
	private Context context;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;

	public CarBrandAdapter(List<BrandBean> list, Context context) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// The placeholder covers loading, empty and failed logos, and resetViewBeforeLoading
		// clears a recycled row, so it never shows the previous brand's logo while the new one
		// loads.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.header_new)
				.showImageForEmptyUri(R.drawable.header_new)
				.showImageOnFail(R.drawable.header_new).resetViewBeforeLoading(true)
				.cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Replaces the list reference rather than copying it, then redraws both the rows and the
	 * headers.
	 */
	public void updateListView(List<BrandBean> list) {
		this.list = list;
		notifyDataSetChanged();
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
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_car_brand, parent, false);
			vh.icon = (ImageView) convertView.findViewById(R.id.item_car_brand_icon);
			vh.name = (TextView) convertView.findViewById(R.id.item_car_brand_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.name.setText(list.get(position).name);
		// logo_url is used as a complete URI, without the upload prefix the other picture adapters
		// add.
		ImageLoader.getInstance().displayImage(list.get(position).logo_url, vh.icon, options, null);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Example: any pinyin starting with 'a' gives id 97, so those rows share one header. Case
		// matters: 'A' gives 65 and would form a separate group. An empty pinyin throws
		// StringIndexOutOfBoundsException.
		return list.get(position).pinyin.charAt(0);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder mHeaderHolder;
		if (convertView == null) {
			mHeaderHolder = new HeaderViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.car_brand_layout_header_new, parent, false);
			mHeaderHolder.mTextView = (TextView) convertView.findViewById(R.id.tv_header);
			convertView.setTag(mHeaderHolder);
		} else {
			mHeaderHolder = (HeaderViewHolder) convertView.getTag();
		}
		// Shows the same char the header id comes from, so the header text always matches its
		// group.
		mHeaderHolder.mTextView.setText(String.valueOf(list.get(position).pinyin.charAt(0)));
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
	}

	/**
	 * Caches the header's text view and is stored as the header view's tag.
	 */
	static class HeaderViewHolder {
		TextView mTextView;
	}
}
