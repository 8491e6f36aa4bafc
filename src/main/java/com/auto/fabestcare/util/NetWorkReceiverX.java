/*
 * Base broadcast receiver that forwards each broadcast to onReceive(Intent), but only when
 * NetworkUtils.isNetworkAvailable is true for the constructor's context.
 */
package com.auto.fabestcare.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class NetWorkReceiverX extends BroadcastReceiver {
	
	private Context context;
	
	public NetWorkReceiverX(Context context) {
		this.context = context;
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The check uses the context given to the constructor, not the one that arrives with the
		// broadcast.
		if(NetworkUtils.isNetworkAvailable(this.context)){
			if(this.context != null){
				onReceive(intent);
			}
		}
	}
	
	protected abstract void onReceive(Intent intent);

}
