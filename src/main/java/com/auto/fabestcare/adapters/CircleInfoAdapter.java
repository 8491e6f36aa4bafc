/*
 * Lists comments on a circle post, showing one placeholder row when there are none. Each row
 * colours the author name, and for replies also the target name, by placing colour spans at
 * offsets found in the composed label.
 */
package com.auto.fabestcare.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.CommentBean;

import java.util.List;

public class CircleInfoAdapter extends BaseAdapter {
	private List<CommentBean> comments;
	private Context context;

	public CircleInfoAdapter(Context context, List<CommentBean> comments) {
		super();
		this.context = context;
		this.comments = comments;
	}

	public void updataAdapter(List<CommentBean> comments) {
		this.comments = comments;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An empty list still reports one row so that getView can show the no-comment placeholder;
		// getView checks comments.size() again to tell this case apart from a real comment.
		return comments.size() == 0 ? 1 : comments.size();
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
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.circleinfo_item, null);
			vh.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			vh.comment_name = (TextView) convertView
					.findViewById(R.id.comment_name);
			vh.comment_content = (TextView) convertView
					.findViewById(R.id.comment_content);
			vh.no_comment = (TextView) convertView
					.findViewById(R.id.no_comment);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}


		if (comments.size() == 0) {
			vh.layout.setVisibility(View.GONE);
			vh.no_comment.setVisibility(View.VISIBLE);
		}else {
			vh.layout.setVisibility(View.VISIBLE);
			vh.no_comment.setVisibility(View.GONE);
			// A to_id of "0" marks a top-level comment, labelled "name："; any other value builds
			// "name回复target：" and colours both names.
			if (comments.get(position).to_id.equals("0")) {
				setCommentColor(vh.comment_name, comments.get(position).staff_name+"：", false);
				vh.comment_content.setText(comments.get(position).contents);
				
			} else {
				setCommentColor(vh.comment_name, comments.get(position).staff_name+ "回复"+comments.get(position).to_name+"：", true);
				vh.comment_content.setText(comments.get(position).contents);
				
			}
		}
		return convertView;
	}
	
	/**
	 * The colour span ends at length-1, so the trailing full-width colon stays uncoloured. For a
	 * reply such as "Ann回复Bob：" (9 chars), the span for "Ann" runs from 0 to indexOf("回")=3, and
	 * the span for "Bob" runs from 3+2=5, which skips the two-character marker, to 8.
	 */
	public void setCommentColor(TextView tv, String content, boolean isReply){
		SpannableString spannableString = new SpannableString(content);
		int color = Color.BLUE;
		int start;
		int end;
		if (isReply) {
			start = 0;
			end = content.indexOf("回");
			int start2 = end+2;
			int end2 = content.length()-1;
			spannableString.setSpan(new ForegroundColorSpan(color), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(color), start2, end2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else {
			start = 0;
			end = content.length()-1;
			spannableString.setSpan(new ForegroundColorSpan(color), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv.setText(spannableString);

	}

	class ViewHolder {
		public LinearLayout layout;
		public TextView comment_name;
		public TextView comment_content;
		public TextView no_comment;
	}

}
