package com.auto.fabestcare.util;

import android.content.Context;
import android.os.AsyncTask;

/**
 * An exception thrown by doInBackgroundX is printed and the task ends with a null result.
 */
public abstract class AsyncTaskX<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	protected Context context;

	public AsyncTaskX(Context context) {
		this.context = context;
	}

	@Override
	protected final Result doInBackground(Params... params) {
		try {
			return doInBackgroundX(params);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected final void onPostExecute(Result result) {
		onPostExecuteX(result);
	}

	protected abstract Result doInBackgroundX(Params... params) throws Exception;

	protected abstract void onPostExecuteX(Result result);
}
