/*
 * Starts QueryTask with the car's city, plate code, engine number and classno, in that order. The
 * handler cancels the list's loading dialog on any message it receives.
 */
package com.auto.fabestcare.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.auto.fabestcare.bean.IllegalQueryEntity;
import com.auto.fabestcare.views.LoadingDialog;

import java.util.ArrayList;

import task.QueryTask;

/**
 * A saved car is queried again with the query form's request, and its records open; the list's
 * loading dialog shows meanwhile.
 */
class IllegalCarItemClickListener implements AdapterView.OnItemClickListener {
	final IllegalCarListActivity activity;
	final ArrayList<IllegalQueryEntity> items;

	IllegalCarItemClickListener(IllegalCarListActivity activity, ArrayList<IllegalQueryEntity> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		IllegalQueryEntity car = items.get(position);
		// The same timestamp is stored in LoadingDialog's static requestTime and passed to the
		// task.
		LoadingDialog.requestTime = System.currentTimeMillis();
		new QueryTask(activity, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				activity.loadingDialog.cancel();
			}
		}, LoadingDialog.requestTime).execute(car.getCity(), car.getCar_code(), car.getEngineno(), car.classno);
		// The handler is created on the main thread, so no message can run before this show call
		// returns.
		activity.loadingDialog.show();
	}
}
