// Stand-in for Baidu map SDK's UiSettings: the map's gesture switches (nothing to switch here).
package com.baidu.mapapi.map;

public class UiSettings {
	UiSettings() {
	}

	public void setZoomGesturesEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}
}
