package com.auto.fabestcare.util;

import android.content.Context;

/**
 * Older name of AsyncTaskX. Subclasses override runInBackground and onResult, or the still older
 * doTask and onTaskResult, which the first pair falls back to.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTaskX<Params, Progress, Result> {

	public BaseAsyncTask(Context context) {
		super(context);
	}

	@Override
	protected Result doInBackgroundX(Params... params) throws Exception {
		return runInBackground(params);
	}

	@Override
	protected void onPostExecuteX(Result result) {
		onResult(result);
	}

	protected Result runInBackground(Params... params) throws Exception {
		return doTask(params);
	}

	protected void onResult(Result result) {
		onTaskResult(result);
	}

	protected Result doTask(Params... params) throws Exception {
		return null;
	}

	protected void onTaskResult(Result result) {
	}
}
