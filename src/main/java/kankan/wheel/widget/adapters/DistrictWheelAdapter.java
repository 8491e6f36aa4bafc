/*
 * Feeds a wheel from a list of DistrictModel and shows each district's name. The list is held by
 * reference, so its size is read afresh on each count.
 */
package kankan.wheel.widget.adapters;

import java.util.List;

import android.content.Context;

import com.auto.fabestcare.bean.DistrictModel;

public class DistrictWheelAdapter extends AbstractWheelTextAdapter {
	private List<DistrictModel> districts;

	public DistrictWheelAdapter(Context context, List<DistrictModel> districts) {
		super(context);
		this.districts = districts;
	}

	@Override
	public int getItemsCount() {
		return districts.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return districts.get(index).name;
	}
}
