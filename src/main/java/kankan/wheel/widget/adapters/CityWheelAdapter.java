/*
 * Feeds a wheel from a list of CityModel and shows each city's name. The list is held by
 * reference, so its size is read afresh on each count.
 */
package kankan.wheel.widget.adapters;

import java.util.List;

import android.content.Context;

import com.auto.fabestcare.bean.CityModel;

public class CityWheelAdapter extends AbstractWheelTextAdapter {
	private List<CityModel> citys;

	public CityWheelAdapter(Context context, List<CityModel> citys) {
		super(context);
		this.citys = citys;
	}

	@Override
	public int getItemsCount() {
		return citys.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return citys.get(index).name;
	}
}
