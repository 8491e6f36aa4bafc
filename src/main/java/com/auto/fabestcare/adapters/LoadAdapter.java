/*
 * Backs an ExpandableListView of car series. Each SeriesBean is a group labelled with its name,
 * and its types list, when present, supplies the child rows. updateChild swaps in a new series
 * list and redraws, so types filled in after construction appear once it runs.
 */
package com.auto.fabestcare.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.SeriesBean;

import java.util.List;

/**
 * 车系抽屉: one group per series, its loaded types as children. A series whose types are not
 * loaded yet has no children.
 */
public class LoadAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;
	private List<SeriesBean> list;

	public LoadAdapter(Context context, List<SeriesBean> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	public void updateChild(List<SeriesBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null types list counts as no children. getChild and getChildView read types without a
		// null check, so they rely on being asked only for indices below this count.
		return list.get(groupPosition).types == null ? 0 : list.get(groupPosition).types.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).types.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids here are plain positions that can point at different series after a list swap, and false
	 * reports them as not stable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// No holder is kept; the name view is looked up again on every bind, recycled or not.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_load, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_load_name)).setText(list.get(groupPosition).name);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_load_child, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_load_child_name))
				.setText(list.get(groupPosition).types.get(childPosition).name);
		return convertView;
	}

	/**
	 * Returning true lets child rows be selected and clicked.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
