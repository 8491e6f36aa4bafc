// Stand-in for the kankan wheel library's AbstractWheelTextAdapter: shows each item's text in a TextView.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	protected Context context;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setGravity(Gravity.CENTER);
		// This stub fixes the size at 18, whereas the library's adapter defaults to 24 and can be
		// changed.
		view.setTextSize(18);
		view.setPadding(0, 12, 0, 12);
		view.setText(getItemText(index));
		return view;
	}
}
