/*
 * List adapter for PoiInfo results that shows each one's name over its address in the two-line
 * system row. update swaps the list whole and then asks the attached list to redraw. A null list
 * counts as empty.
 */
package map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * 周边地点列表，每行显示名称和地址
 */
public class PoiAdapter extends BaseAdapter {
	private Context context;
	private List<PoiInfo> pois;

	public PoiAdapter(Context context, List<PoiInfo> pois) {
		this.context = context;
		this.pois = pois;
	}

	/**
	 * Shows a new answer; where is the list the answer came from (0: the search around the map).
	 */
	public void update(List<PoiInfo> pois, int where) {
		// Stores the caller's list itself, so later changes to that list show after the next
		// notify.
		this.pois = pois;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pois == null ? 0 : pois.size();
	}

	@Override
	public Object getItem(int position) {
		return pois.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated only when no recycled view comes in. In the two-line system
			// layout, text1 holds the name and text2 the address.
			convertView = View.inflate(context, android.R.layout.simple_list_item_2, null);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(pois.get(position).name);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(pois.get(position).address);
		return convertView;
	}
}
