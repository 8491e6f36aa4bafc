package com.auto.fabestcare.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.IllegalQueryEntity;

import java.util.ArrayList;

/**
 * A saved car is queried again on the query form.
 */
class IllegalCarItemClickListener implements AdapterView.OnItemClickListener {
	final IllegalCarListActivity activity;

	IllegalCarItemClickListener(IllegalCarListActivity activity, ArrayList<IllegalQueryEntity> items) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.startActivity(new Intent(activity, IllegalActivity.class));
		activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}
}
