/*
 * Fills a ListView with Course_itemBean rows. getView inflates item_course only when no view is
 * recycled, caches its four child views in a ViewHolder tag, and then binds the picture through
 * the ImageLoader singleton. It sets the title, creation time and browse count as text. The list
 * is kept by reference and cannot be replaced here.
 */
package com.auto.fabestcare.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.Course_itemBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 课程列表: picture, title, date and reads of each course.
 */
public class CourseAdapter extends BaseAdapter {
	private Context context;
	private List<Course_itemBean> list;

	public CourseAdapter(Context context, List<Course_itemBean> list) {
		this.context = context;
		this.list = list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_course, parent, false);
			vh.img = (ImageView) convertView.findViewById(R.id.item_course_img);
			vh.title = (TextView) convertView.findViewById(R.id.item_course_title);
			vh.time = (TextView) convertView.findViewById(R.id.item_course_time);
			vh.browse = (TextView) convertView.findViewById(R.id.item_course_browse);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Course_itemBean item = list.get(position);
		// No display options are passed, so the loader's global defaults decide placeholders and
		// caching. The load runs asynchronously, and the row is returned before the picture
		// arrives.
		ImageLoader.getInstance().displayImage(item.img, vh.img);
		vh.title.setText(item.title);
		vh.time.setText(item.create_time);
		// A browse value of 120 shows as "浏览 120".
		vh.browse.setText("浏览 " + item.browse);
		return convertView;
	}

	/**
	 * Keeps the row's child views so a recycled convertView is rebound without searching the
	 * layout again.
	 */
	static class ViewHolder {
		ImageView img;
		TextView title;
		TextView time;
		TextView browse;
	}
}
