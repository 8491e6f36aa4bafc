/*
 * Works like a plain tab strip tied to a ViewPager, and also scrolls its own RecyclerView toward
 * one end depending on which way the selection moved. setClickPosition appends each index it is
 * given to ps. Every bind compares clickPosition with the entry two from the end of ps to choose a
 * scroll to item 8 or to item 0. The selected row gets orange text and an orange line; the other
 * rows get black text and a white line. Tapping a row selects it, pages the ViewPager and rebinds
 * all rows.
 */
package com.auto.fabestcare.activities.loan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;

import java.util.ArrayList;
import java.util.List;

public class YWTabAdapter extends RecyclerView.Adapter<YWTabAdapter.ViewHolder> {
	private Context context;
	/**
	 * Holds every index passed to setClickPosition. It only grows, by one entry per call.
	 */
	private List<Integer> ps = new ArrayList<Integer>();
	private int clickPosition;// 点击的条目
	private List<String> names;
	private LayoutInflater inflater;
	private int orange, black;
	private ViewPager vp;
	private RecyclerView tab_lv;

	public YWTabAdapter(Context context, List<String> names, RecyclerView tab_lv, ViewPager vp) {
		super();
		this.context = context;
		this.tab_lv = tab_lv;
		this.vp = vp;
		orange = context.getResources().getColor(R.color.text_color_FB8325);
		black = context.getResources().getColor(R.color.text_color_333333);

		this.names = names;
		inflater = LayoutInflater.from(context);
		// 预置两个值，保证 ps.size() - 2 始终有效
		ps.add(0);
		ps.add(0);
	}

	public void setClickPosition(int clickPosition) {
		this.clickPosition = clickPosition;
		// After this add, the last entry equals clickPosition, so ps.size() - 2 points at the
		// index that was set before it.
		ps.add(clickPosition);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View v = inflater.inflate(R.layout.tab_item_yw, viewGroup, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		viewHolder.tab_name.setText(names.get(position));
		// Moving to a higher index that is 4 or more scrolls to item 8; otherwise an index of 4 or
		// less scrolls to 0. Example: ps [0,0], then setClickPosition(5) gives [0,0,5], 5 > 0 and
		// 5 >= 4, so it scrolls to 8. Then setClickPosition(2) gives [0,0,5,2], 2 > 5 fails and 2
		// <= 4, so it scrolls to 0. The check runs once for each bound row.
		if (clickPosition > ps.get(ps.size() - 2)) {
			if(clickPosition>=4){
				tab_lv.smoothScrollToPosition(8);
			}
		} else {
			if(clickPosition<=4){
				tab_lv.smoothScrollToPosition(0);
			}
		}
		// 如果点击的条目，就让条目上的线可见
		if (position == clickPosition) {
			viewHolder.tab_name.setTextColor(orange);
			viewHolder.tab_line.setBackgroundColor(orange);
		} else {
			viewHolder.tab_name.setTextColor(black);
			viewHolder.tab_line.setBackgroundColor(Color.WHITE);
		}
		viewHolder.tab_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap changes clickPosition without adding to ps, so later binds still compare
				// against the indexes recorded by setClickPosition.
				clickPosition = position;
				vp.setCurrentItem(position, true);
				notifyDataSetChanged();
			}
		});
	};

	@Override
	public int getItemCount() {
		return names.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		public TextView tab_name;
		public ImageView tab_line;
		public RelativeLayout tab_lay;

		public ViewHolder(View v) {
			super(v);
			tab_name = (TextView) v.findViewById(R.id.tab_name);
			tab_line = (ImageView) v.findViewById(R.id.tab_line);
			tab_lay = (RelativeLayout) v.findViewById(R.id.tab_lay);
		}
	}
}
