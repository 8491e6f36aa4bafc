/*
 * Backs a grid of payment-proof photos held in a shared PhotoBean list and adds one trailing
 * add-picture cell while there are fewer than 15 photos. Local photos load from their file path
 * and uploaded ones from the server upload prefix. A cell's delete button removes its photo from
 * the list itself and refreshes the grid, so the owner sees the change in its own list.
 */
package com.auto.fabestcare.activities.loan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.loan.bean.PhotoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 付款凭证 grid capped at 15 photos; while below the cap an "add" cell follows the photos. Each
 * photo has a delete button.
 */
public class orderInfoAdapter extends BaseAdapter {
	private List<PhotoBean> photos;
	private Context context;
	private LayoutInflater mInflater;

	public orderInfoAdapter(List<PhotoBean> photos, Context context) {
		this.photos = photos;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Example: 3 photos give 4 cells, the last one being the add cell; 15 photos give 15 cells
		// and no add cell.
		return photos.size() < 15 ? photos.size() + 1 : photos.size();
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
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.apply_item_ly, parent, false);
			vh.im = (ImageView) convertView.findViewById(R.id.iv_picyure);
			vh.del = (ImageView) convertView.findViewById(R.id.del);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// A position equal to the list size can only be the add cell, which exists only below the
		// cap.
		if (position == photos.size()) {
			vh.del.setVisibility(View.GONE);
			vh.im.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_add_pic));
		} else {
			vh.del.setVisibility(View.VISIBLE);
			if (photos.get(position).isNativeFile) {
				ImageLoader.getInstance().displayImage("file://" + photos.get(position).filePath, vh.im);
			} else {
				ImageLoader.getInstance().displayImage("http://img.example/Uploads/" + photos.get(position).filePath, vh.im);
			}
		}
		// A new listener is set on every bind, so the position it captures matches the row a
		// recycled view now shows.
		vh.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing from the shared list and then notifying redraws the grid with one photo
				// fewer, and brings back the add cell if the count was at 15.
				photos.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView im;
		ImageView del;
	}
}
