/*
 * Feeds a wheel from a list of ProvinceModel and shows each province's name. The list is held by
 * reference, so its size is read afresh on each count.
 */
package kankan.wheel.widget.adapters;

import java.util.List;

import android.content.Context;

import com.auto.fabestcare.bean.ProvinceModel;

public class ProvinceWheelAdapter extends AbstractWheelTextAdapter {
	private List<ProvinceModel> provinces;

	public ProvinceWheelAdapter(Context context, List<ProvinceModel> provinces) {
		super(context);
		this.provinces = provinces;
	}

	@Override
	public int getItemsCount() {
		return provinces.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return provinces.get(index).name;
	}
}
