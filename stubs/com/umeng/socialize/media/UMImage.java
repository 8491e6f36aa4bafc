// Stand-in for Umeng share's UMImage: an image to share, named by its drawable.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {
	final int resourceId;

	public UMImage(Context context, int resourceId) {
		this.resourceId = resourceId;
	}
}
