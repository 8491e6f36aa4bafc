/*
 * Lists progress entries as a vertical timeline with one row per string in schedule. Row 0 is
 * styled as the current step: orange text, the yuan_r dot, no line above it, and the remark
 * underneath when there is one. Every later row uses the black text colour, shows the top line,
 * restores the dot's original background and hides the remark.
 */
package com.auto.fabestcare.activities.loan.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.auto.fabestcare.R;

import java.util.List;

public class JDAdapter extends BaseAdapter {
	
	private Context context;
	private List<String> schedule;
	private LayoutInflater mInflater;
	private String remark;
	
	/**
	 * Both colours are resolved once in the constructor instead of on every bind.
	 */
	private int orange;
	private int black;

	public JDAdapter(Context context,List<String> schedule,String remark) {
		this.context = context;
		this.schedule = schedule;
		this.remark = remark;
		mInflater = LayoutInflater.from(context);
		orange = context.getResources().getColor(R.color.text_color_FB8325);
		black = context.getResources().getColor(R.color.text_tag_color);
	}

	
	@Override
	public int getCount() {
		return schedule.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.auth_bopass_item, parent, false);
			vh.top_line = (ImageView) convertView.findViewById(R.id.top_line);
			vh.yuan = (ImageView) convertView.findViewById(R.id.yuan);
			// The dot's inflated background is saved per holder so that a recycled view that was
			// once row 0 can get it back in the else branch.
			vh.yuan_bg = vh.yuan.getBackground();
			vh.result_tv = (TextView) convertView.findViewById(R.id.result_tv);
			vh.status_tv = (TextView) convertView.findViewById(R.id.status_tv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		if(position==0){
			vh.status_tv.setTextColor(orange);
			vh.top_line.setVisibility(View.INVISIBLE);
			vh.yuan.setBackgroundResource(R.drawable.yuan_r);
			// The remark shows only when it is non-empty and not the literal "null"; a remark of
			// "" always hides it.
			if(!TextUtils.isEmpty(remark)&&!"null".equals(remark)){
				vh.result_tv.setVisibility(View.VISIBLE);
				vh.result_tv.setText(remark);
			}else{
				vh.result_tv.setVisibility(View.GONE);
			}
		}else{
			// Every property changed for row 0 is reset here, because a recycled view may have
			// been row 0 before.
			vh.status_tv.setTextColor(black);
			vh.top_line.setVisibility(View.VISIBLE);
			vh.yuan.setBackgroundDrawable(vh.yuan_bg);
			vh.result_tv.setVisibility(View.GONE);
		}
		vh.status_tv.setText(schedule.get(position));
		return convertView;
	}
	
	public static class ViewHolder {
		public ImageView top_line;
		public ImageView yuan;
		public Drawable yuan_bg;
		public TextView result_tv;
		public TextView status_tv;
	}
}
