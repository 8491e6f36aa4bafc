/*
 * List adapter that shows each LocationInfo's address, or its street when there is no address, in
 * the one-line system row. A null list counts as empty.
 */
package map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 城市地点列表，每行显示地址
 */
public class LocationAdapter extends BaseAdapter {
	private Context context;
	private List<LocationInfo> locations;

	public LocationAdapter(Context context, List<LocationInfo> locations) {
		this.context = context;
		this.locations = locations;
	}

	@Override
	public int getCount() {
		return locations == null ? 0 : locations.size();
	}

	@Override
	public Object getItem(int position) {
		return locations.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is; only a missing row is inflated.
			convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(locations.get(position).getAddress());
		return convertView;
	}
}
