/*
 * Renders a feed of posts, each with an author name, time, text, up to six images in two rows of
 * three, and up to three comments. getView sets row visibility from the image and comment counts
 * and colours commenter names through setCommentColor. It then calls showOrHiden to show as many
 * image slots as there are images, and has the shared ImageLoader fetch each image by prefixing
 * its stored path with a fixed upload base address. The display options are built once in the
 * constructor and reused for every image request.
 */
package com.auto.fabestcare.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.FabestcareSayBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class FabestCareCircleAdapter extends BaseAdapter {
	private Context context;
	private List<FabestcareSayBean> beans;
	/**
	 * Image display options shared by all rows; they do not vary per post, so they are built a
	 * single time.
	 */
	private DisplayImageOptions options;

	public FabestCareCircleAdapter(Context context, List<FabestcareSayBean> beans) {
		this.context = context;
		this.beans = beans;
		// Empty URIs and loads in progress show the placeholder, and failed loads show img_fail.
		// resetViewBeforeLoading clears a recycled ImageView so it does not briefly show a
		// previous post's picture. Results are cached in memory and on disk, decoded as RGB_565 at
		// the exact view size, and faded in over 100 ms.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.placeholder_picture).showImageOnLoading(R.drawable.placeholder_picture).showImageOnFail(R.drawable.img_fail).resetViewBeforeLoading(true).cacheOnDisk(true).considerExifParams(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(100)).build();

	}

	@Override
	public int getCount() {
		// beans must be non-null, and every post's imgs and comments lists must be non-null too,
		// since getView calls size() on them.
		return beans.size();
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
		// A fresh row inflates fabestcare_circle_item and stores its child views in a ViewHolder
		// tag; a recycled row reuses that holder. Every visibility set below therefore has to
		// cover all cases, or a reused row keeps an earlier post's layout.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.fabestcare_circle_item, null);
			vh.img_header = (ImageView) convertView.findViewById(R.id.img_header);
			vh.name = (TextView) convertView.findViewById(R.id.name);
			vh.time = (TextView) convertView.findViewById(R.id.time);
			vh.content = (TextView) convertView.findViewById(R.id.content);
			vh.img_layout = (LinearLayout) convertView.findViewById(R.id.img_layout);
			vh.img_one = (LinearLayout) convertView.findViewById(R.id.img_one);
			vh.img_1 = (ImageView) convertView.findViewById(R.id.img_1);
			vh.img_2 = (ImageView) convertView.findViewById(R.id.img_2);
			vh.img_3 = (ImageView) convertView.findViewById(R.id.img_3);
			vh.img_two = (LinearLayout) convertView.findViewById(R.id.img_two);
			vh.img_4 = (ImageView) convertView.findViewById(R.id.img_4);
			vh.img_5 = (ImageView) convertView.findViewById(R.id.img_5);
			vh.img_6 = (ImageView) convertView.findViewById(R.id.img_6);

			vh.comment_ll = (LinearLayout) convertView.findViewById(R.id.comment_ll);

			vh.comment_layout_1 = (LinearLayout) convertView.findViewById(R.id.comment_layout_1);
			vh.comment_name1 = (TextView) convertView.findViewById(R.id.comment_name1);
			vh.comment_content1 = (TextView) convertView.findViewById(R.id.comment_content1);

			vh.comment_layout_2 = (LinearLayout) convertView.findViewById(R.id.comment_layout_2);
			vh.comment_name2 = (TextView) convertView.findViewById(R.id.comment_name2);
			vh.comment_content2 = (TextView) convertView.findViewById(R.id.comment_content2);

			vh.comment_layout_3 = (LinearLayout) convertView.findViewById(R.id.comment_layout_3);
			vh.comment_name3 = (TextView) convertView.findViewById(R.id.comment_name3);
			vh.comment_content3 = (TextView) convertView.findViewById(R.id.comment_content3);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.name.setText(beans.get(position).staff_name);
		vh.time.setText(beans.get(position).ctime);
		vh.content.setText(beans.get(position).contents);

		// Row containers depend on the image count. No images hides the whole image block, one to
		// three shows only the first row, and four or more also shows the second row. Individual
		// slots inside the rows are set later by showOrHiden.
		if (beans.get(position).imgs.size() == 0) {
			vh.img_layout.setVisibility(View.GONE);
		} else if (beans.get(position).imgs.size() > 0 && beans.get(position).imgs.size() <= 3) {
			vh.img_layout.setVisibility(View.VISIBLE);
			vh.img_one.setVisibility(View.VISIBLE);
			vh.img_two.setVisibility(View.GONE);
		} else {
			vh.img_layout.setVisibility(View.VISIBLE);
			vh.img_one.setVisibility(View.VISIBLE);
			vh.img_two.setVisibility(View.VISIBLE);
		}

		// Only comment counts 0 to 3 are handled. Zero hides the comment block. Otherwise the
		// first n comment rows are shown and the remaining rows are set GONE, so a recycled view
		// drops comments from an earlier post.
		if (beans.get(position).comments.size() == 0) {
			vh.comment_ll.setVisibility(View.GONE);
		} else if (beans.get(position).comments.size() == 1) {
			vh.comment_ll.setVisibility(View.VISIBLE);
			vh.comment_layout_1.setVisibility(View.VISIBLE);
			// A to_id of "0" is rendered as "name：" with isReply false. Any other to_id is
			// rendered as "name回复to_name：" with isReply true, so setCommentColor knows to colour
			// two names.
			if (beans.get(position).comments.get(0).to_id.equals("0")) {
				setCommentColor(vh.comment_name1, beans.get(position).comments.get(0).staff_name + "：", false);
				vh.comment_content1.setText(beans.get(position).comments.get(0).contents);
			} else {
				setCommentColor(vh.comment_name1, beans.get(position).comments.get(0).staff_name + "回复" + beans.get(position).comments.get(0).to_name + "：", true);
				vh.comment_content1.setText(beans.get(position).comments.get(0).contents);
			}
			vh.comment_layout_2.setVisibility(View.GONE);
			vh.comment_layout_3.setVisibility(View.GONE);
		} else if (beans.get(position).comments.size() == 2) {
			vh.comment_ll.setVisibility(View.VISIBLE);
			vh.comment_layout_1.setVisibility(View.VISIBLE);
			vh.comment_layout_2.setVisibility(View.VISIBLE);
			vh.comment_layout_3.setVisibility(View.GONE);
			if (beans.get(position).comments.get(0).to_id.equals("0")) {
				setCommentColor(vh.comment_name1, beans.get(position).comments.get(0).staff_name + "：", false);
				vh.comment_content1.setText(beans.get(position).comments.get(0).contents);
			} else {
				setCommentColor(vh.comment_name1, beans.get(position).comments.get(0).staff_name + "回复" + beans.get(position).comments.get(0).to_name + "：", true);
				vh.comment_content1.setText(beans.get(position).comments.get(0).contents);
			}
			if (beans.get(position).comments.get(1).to_id.equals("0")) {
				setCommentColor(vh.comment_name2, beans.get(position).comments.get(1).staff_name + "：", false);
				vh.comment_content2.setText(beans.get(position).comments.get(1).contents);
			} else {
				setCommentColor(vh.comment_name2, beans.get(position).comments.get(1).staff_name + "回复" + beans.get(position).comments.get(1).to_name + "：", true);
				vh.comment_content2.setText(beans.get(position).comments.get(1).contents);
			}
		} else if (beans.get(position).comments.size() == 3) {
			vh.comment_ll.setVisibility(View.VISIBLE);
			vh.comment_layout_1.setVisibility(View.VISIBLE);
			vh.comment_layout_2.setVisibility(View.VISIBLE);
			vh.comment_layout_3.setVisibility(View.VISIBLE);
			if (beans.get(position).comments.get(0).to_id.equals("0")) {
				setCommentColor(vh.comment_name1, beans.get(position).comments.get(0).staff_name + "：", false);
				vh.comment_content1.setText(beans.get(position).comments.get(0).contents);
			} else {
				setCommentColor(vh.comment_name1, beans.get(position).comments.get(0).staff_name + "回复" + beans.get(position).comments.get(0).to_name + "：", true);
				vh.comment_content1.setText(beans.get(position).comments.get(0).contents);
			}
			if (beans.get(position).comments.get(1).to_id.equals("0")) {
				setCommentColor(vh.comment_name2, beans.get(position).comments.get(1).staff_name + "：", false);
				vh.comment_content2.setText(beans.get(position).comments.get(1).contents);
			} else {
				setCommentColor(vh.comment_name2, beans.get(position).comments.get(1).staff_name + "回复" + beans.get(position).comments.get(1).to_name + "：", true);
				vh.comment_content2.setText(beans.get(position).comments.get(1).contents);
			}
			if (beans.get(position).comments.get(2).to_id.equals("0")) {
				setCommentColor(vh.comment_name3, beans.get(position).comments.get(2).staff_name + "：", false);
				vh.comment_content3.setText(beans.get(position).comments.get(2).contents);
			} else {
				setCommentColor(vh.comment_name3, beans.get(position).comments.get(2).staff_name + "回复" + beans.get(position).comments.get(2).to_name + "：", true);
				vh.comment_content3.setText(beans.get(position).comments.get(2).contents);
			}
		}

		// showOrHiden must get the same count that the switch below uses, so the visible slots are
		// exactly the ImageViews that receive a load.
		showOrHiden(beans.get(position).imgs.size(), vh);

		// Each case loads images 0 to n-1 into img_1 to img_n in order. The (String) cast requires
		// each imgs entry to be a String at run time. For example, four images fill img_1 to
		// img_4, while showOrHiden has already made img_5 and img_6 invisible. Counts above six
		// match no case and load nothing.
		switch (beans.get(position).imgs.size()) {
			case 1 :
				ImageLoader.getInstance().displayImage("http://img.carsite.example/Uploads/" + (String) beans.get(position).imgs.get(0), vh.img_1, options);
				break;
			case 2 :
				ImageLoader.getInstance().displayImage("http://img.carsite.example/Uploads/" + (String) beans.get(position).imgs.get(0), vh.img_1, options);
				ImageLoader.getInstance().displayImage("http://img.carsite.example/Uploads/" + (String) beans.get(position).imgs.get(1), vh.img_2, options);
				break;
			case 3 :
				ImageLoader.getInstance().displayImage("http://img.carsite.example/Uploads/" + (String) beans.get(position).imgs.get(0), vh.img_1, options);
				ImageLoader.getInstance().displayImage("http://img.carsite.example/Uploads/" + (String) beans.get(position).imgs.get(1), vh.img_2, options);
				ImageLoader.getInstance().displayImage("http://img.carsite.example/Uploads/" + (String) beans.get(position).imgs.get(2), vh.img_3, options);
				break;
			case 4 :
				ImageLoader.getInstance().displayImage("http://img.carsite.example/Uploads/" + (String) beans.get(position).imgs.get(0), vh.img_1, options);
				ImageLoader.getInstance().displayImage("http://img.carsite.example/Uploads/" + (String) beans.get(position).imgs.get(1), vh.img_2, options);
				ImageLoader.getInstance().displayImage("http://img.carsite.example/Uploads/" + (String) beans.get(position).imgs.get(2), vh.img_3, options);
				ImageLoader.getInstance().displayImage("http://img.carsite.example/Uploads/" + (String) beans.get(position).imgs.get(3), vh.img_4, options);
				break;
			case 5 :
				ImageLoader.getInstance().displayImage("http://img.carsite.example/Uploads/" + (String) beans.get(position).imgs.get(0), vh.img_1, options);
				ImageLoader.getInstance().displayImage("http://img.carsite.example/Uploads/" + (String) beans.get(position).imgs.get(1), vh.img_2, options);
				ImageLoader.getInstance().displayImage("http://img.carsite.example/Uploads/" + (String) beans.get(position).imgs.get(2), vh.img_3, options);
				ImageLoader.getInstance().displayImage("http://img.carsite.example/Uploads/" + (String) beans.get(position).imgs.get(3), vh.img_4, options);
				ImageLoader.getInstance().displayImage("http://img.carsite.example/Uploads/" + (String) beans.get(position).imgs.get(4), vh.img_5, options);
				break;
			case 6 :
				ImageLoader.getInstance().displayImage("http://img.carsite.example/Uploads/" + (String) beans.get(position).imgs.get(0), vh.img_1, options);
				ImageLoader.getInstance().displayImage("http://img.carsite.example/Uploads/" + (String) beans.get(position).imgs.get(1), vh.img_2, options);
				ImageLoader.getInstance().displayImage("http://img.carsite.example/Uploads/" + (String) beans.get(position).imgs.get(2), vh.img_3, options);
				ImageLoader.getInstance().displayImage("http://img.carsite.example/Uploads/" + (String) beans.get(position).imgs.get(3), vh.img_4, options);
				ImageLoader.getInstance().displayImage("http://img.carsite.example/Uploads/" + (String) beans.get(position).imgs.get(4), vh.img_5, options);
				ImageLoader.getInstance().displayImage("http://img.carsite.example/Uploads/" + (String) beans.get(position).imgs.get(5), vh.img_6, options);
				break;
		}

		return convertView;
	}

	/**
	 * 
	 * @param tv
	 *            设置颜色的TextView
	 * @param content
	 *            设置颜色的内容
	 * @param isReply
	 *            是否有回复，true是有回复，false没有回复
	 */
	public void setCommentColor(TextView tv, String content, boolean isReply) {

		// Colours the names blue and leaves the linking word and the trailing full-width colon
		// uncoloured. For a reply such as "A回复B：" (length 5), the first span runs from 0 to
		// indexOf("回") = 1, covering "A". start then skips the two characters of "回复" to reach 3,
		// and end is length-1 = 4, so the second span covers "B". For a plain "A：" the single span
		// is [0, 1). The callers in getView always append "：", so content has at least one
		// character and end is not negative.
		SpannableString spannableString = new SpannableString(content);
		int start = 0;
		int end = 0;

		if (isReply) {
			end = content.indexOf("回");
			spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = end + 2;
			end = content.length() - 1;
			spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			start = 0;
			end = content.length() - 1;
			spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		tv.setText(spannableString);
	}

	/**
	 * Sets all six image slots from the count. For counts up to three, the slots up to num are
	 * VISIBLE and the rest are GONE. For four and five, the unused second-row slots become
	 * INVISIBLE instead of GONE, so they still occupy their space in that row. Counts outside 0 to
	 * 6 leave every slot as it was.
	 */
	public void showOrHiden(int num, ViewHolder vh) {

		switch (num) {
			case 0 :
				vh.img_1.setVisibility(View.GONE);
				vh.img_2.setVisibility(View.GONE);
				vh.img_3.setVisibility(View.GONE);
				vh.img_4.setVisibility(View.GONE);
				vh.img_5.setVisibility(View.GONE);
				vh.img_6.setVisibility(View.GONE);
				break;
			case 1 :
				vh.img_1.setVisibility(View.VISIBLE);
				vh.img_2.setVisibility(View.GONE);
				vh.img_3.setVisibility(View.GONE);
				vh.img_4.setVisibility(View.GONE);
				vh.img_5.setVisibility(View.GONE);
				vh.img_6.setVisibility(View.GONE);
				break;
			case 2 :
				vh.img_1.setVisibility(View.VISIBLE);
				vh.img_2.setVisibility(View.VISIBLE);
				vh.img_3.setVisibility(View.GONE);
				vh.img_4.setVisibility(View.GONE);
				vh.img_5.setVisibility(View.GONE);
				vh.img_6.setVisibility(View.GONE);
				break;
			case 3 :
				vh.img_1.setVisibility(View.VISIBLE);
				vh.img_2.setVisibility(View.VISIBLE);
				vh.img_3.setVisibility(View.VISIBLE);
				vh.img_4.setVisibility(View.GONE);
				vh.img_5.setVisibility(View.GONE);
				vh.img_6.setVisibility(View.GONE);
				break;
			case 4 :
				vh.img_1.setVisibility(View.VISIBLE);
				vh.img_2.setVisibility(View.VISIBLE);
				vh.img_3.setVisibility(View.VISIBLE);
				vh.img_4.setVisibility(View.VISIBLE);
				vh.img_5.setVisibility(View.INVISIBLE);
				vh.img_6.setVisibility(View.INVISIBLE);
				break;
			case 5 :
				vh.img_1.setVisibility(View.VISIBLE);
				vh.img_2.setVisibility(View.VISIBLE);
				vh.img_3.setVisibility(View.VISIBLE);
				vh.img_4.setVisibility(View.VISIBLE);
				vh.img_5.setVisibility(View.VISIBLE);
				vh.img_6.setVisibility(View.INVISIBLE);
				break;
			case 6 :
				vh.img_1.setVisibility(View.VISIBLE);
				vh.img_2.setVisibility(View.VISIBLE);
				vh.img_3.setVisibility(View.VISIBLE);
				vh.img_4.setVisibility(View.VISIBLE);
				vh.img_5.setVisibility(View.VISIBLE);
				vh.img_6.setVisibility(View.VISIBLE);
				break;
		}

	}

	/**
	 * Holds the child views of one inflated row. img_layout wraps both image rows, img_one and
	 * img_two hold three slots each, and comment_ll wraps the three comment rows.
	 */
	class ViewHolder {
		public ImageView img_header;
		public TextView name;
		public TextView time;
		public TextView content;
		// 第一排图
		public LinearLayout img_layout;
		public LinearLayout img_one;
		public ImageView img_1;
		public ImageView img_2;
		public ImageView img_3;

		// 第二排图
		public LinearLayout img_two;
		public ImageView img_4;
		public ImageView img_5;
		public ImageView img_6;
		// 评论
		public LinearLayout comment_ll;
		// 第一条评论
		public LinearLayout comment_layout_1;
		public TextView comment_name1;
		public TextView comment_content1;
		// 第二条评论
		public LinearLayout comment_layout_2;
		public TextView comment_name2;
		public TextView comment_content2;
		// 第三条评论
		public LinearLayout comment_layout_3;
		public TextView comment_name3;
		public TextView comment_content3;

	}

}
