// Stand-in for Baidu map SDK's OverlayOptions (base of MarkerOptions).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
