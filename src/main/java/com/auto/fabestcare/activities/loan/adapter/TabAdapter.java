/*
 * Shows a row of tab labels in a RecyclerView and keeps it in step with a ViewPager. The selected
 * index is held in clickPosition. onBindViewHolder gives that row orange text with its underline
 * shown, and gives every other row black text with the underline gone. Tapping a row stores its
 * index, pages the ViewPager to the same index with animation and rebinds all rows, so tab index
 * and page index must match one to one. setClickPosition only changes the stored index and does
 * not rebind the list.
 */
package com.auto.fabestcare.activities.loan.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;

import java.util.List;

public class TabAdapter extends RecyclerView.Adapter<TabAdapter.ViewHolder> {
	private Context context;
	/**
	 * Starts at 0, so the first tab is highlighted before any click or setClickPosition call.
	 */
	private int clickPosition;// 点击的条目
	private List<String> names;
	private LayoutInflater inflater;
	/**
	 * Colour ints are resolved once in the constructor, so binding does not look up resources for
	 * every row.
	 */
	private int orange, black;
	private ViewPager vp;

	public void setClickPosition(int clickPosition) {
		this.clickPosition = clickPosition;
	}

	public TabAdapter(Context context, List<String> names, ViewPager vp) {
		super();
		this.context = context;
		this.vp = vp;
		orange = context.getResources().getColor(R.color.text_color_FB8325);
		black = context.getResources().getColor(R.color.text_color_333333);

		this.names = names;
		inflater = LayoutInflater.from(context);
	}

	// 创建新View，被LayoutManager所调用
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View v = inflater.inflate(R.layout.tab_item, viewGroup, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	// 将数据与界面进行绑定的操作
	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		viewHolder.tab_name.setText(names.get(position));
		// 如果点击的条目，就让条目上的线可见
		if (position == clickPosition) {
			viewHolder.tab_name.setTextColor(orange);
			viewHolder.tab_line.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tab_name.setTextColor(black);
			viewHolder.tab_line.setVisibility(View.GONE);
		}
		viewHolder.tab_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every row must be rebound after the change, because the row that was highlighted
				// before would otherwise keep its orange text and visible underline.
				clickPosition = position;
				vp.setCurrentItem(position, true);
				notifyDataSetChanged();
			}
		});
	};

	// 获取数据的数量
	@Override
	public int getItemCount() {
		return names.size();
	}

	// 自定义的ViewHolder，持有每个Item的的所有界面元素
	class ViewHolder extends RecyclerView.ViewHolder {
		public TextView tab_name;
		public ImageView tab_line;
		public LinearLayout tab_lay;

		public ViewHolder(View v) {
			super(v);
			tab_name = (TextView) v.findViewById(R.id.tab_name);
			tab_line = (ImageView) v.findViewById(R.id.tab_line);
			tab_lay = (LinearLayout) v.findViewById(R.id.tab_lay);
		}
	}
}
