/*
 * Groups static helpers for images and map navigation: decoding a large local image at reduced
 * size, saving a bitmap as JPEG on external storage, listing installed map apps from a fixed
 * package list into AppInfo objects, and launching driving navigation through a map app or a web
 * page.
 */
package com.auto.fabestcare.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import com.auto.fabestcare.bean.MerchantNewBean;
import com.baidu.mapapi.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class APPUtil {
	/** 可用来导航的地图app */
	private static final String[] MAP_PACKAGES = { "com.baidu.BaiduMap", "com.autonavi.minimap" };
	private static final int MAX_SIDE = 1280;

	public static class AppInfo {
		private String appName;
		private String packageName;
		private Drawable appIcon;

		public String getAppName() {
			return appName;
		}

		public void setAppName(String appName) {
			this.appName = appName;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public Drawable getAppIcon() {
			return appIcon;
		}

		public void setAppIcon(Drawable appIcon) {
			this.appIcon = appIcon;
		}
	}

	/**
	 * 读取本地图片，长边大于1280时按2的倍数缩小；读不出时为null
	 */
	public static Bitmap getBitmapFromUrl(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this pass returns no bitmap and only fills outWidth and
		// outHeight.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample until the long side fits; e.g. 4000x3000 gives 4000/2=2000 then
		// 4000/4=1000, so sample 4. An unreadable file leaves the sizes at -1, so the loop is
		// skipped and the second decode returns null.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 把图片压缩保存到 KaoMiImgCache 目录，返回文件路径；失败时返回""
	 */
	public static String saveScalePhoto(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/KaoMiImgCache");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Naming by the current millisecond gives each save its own file name.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 已安装的地图app
	 */
	public static List<AppInfo> getMapApps(Context context) {
		List<AppInfo> apps = new ArrayList<AppInfo>();
		PackageManager pm = context.getPackageManager();
		// A package that is not installed throws NameNotFoundException and is skipped, so the
		// result keeps the array's order and may be empty.
		for (String pak : MAP_PACKAGES) {
			try {
				ApplicationInfo info = pm.getApplicationInfo(pak, 0);
				AppInfo app = new AppInfo();
				app.setAppName(pm.getApplicationLabel(info).toString());
				app.setPackageName(pak);
				app.setAppIcon(pm.getApplicationIcon(info));
				apps.add(app);
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return apps;
	}

	/**
	 * 高德地图导航到商家
	 */
	public static void startNative_Gaode(MerchantNewBean bean, Context context, Double lat, Double lng) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication="
				+ context.getPackageName() + "&poiname=" + bean.name + "&lat=" + lat + "&lon=" + lng + "&dev=0&style=2"));
		// setPackage limits the intent to the Amap app; if it is missing, startActivity throws,
		// unlike the Baidu method below, which catches that.
		intent.setPackage("com.autonavi.minimap");
		// NEW_TASK lets a non-activity context start the map app.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 百度地图驾车导航，启动不了时返回false
	 */
	public static boolean startNativeBySDK_Baidu(Context context, LatLng start, LatLng end, String name) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?origin=latlng:"
				+ start.latitude + "," + start.longitude + "|name:我的位置&destination=latlng:" + end.latitude + ","
				+ end.longitude + "|name:" + name + "&mode=driving"));
		intent.setPackage("com.baidu.BaiduMap");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			// false lets the caller choose another way to navigate when the Baidu map app is
			// missing.
			return false;
		}
	}

	/**
	 * 用浏览器打开百度网页导航
	 */
	public static void starWeb(LatLng start, LatLng end, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.map.baidu.com/direction?origin=latlng:"
				+ start.latitude + "," + start.longitude + "|name:我的位置&destination=latlng:" + end.latitude + ","
				+ end.longitude + "|name:终点&mode=driving&output=html"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// No package is set, so any app that opens web links may show the route.
		context.startActivity(intent);
	}
}
