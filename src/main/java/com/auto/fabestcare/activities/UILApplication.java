package com.auto.fabestcare.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.auto.fabestcare.bean.MerchantNewBean;
import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：初始化图片加载器，保存最近一次定位、商家列表，以及需要一起关闭的界面
 */
public class UILApplication extends Application {

	/**
	 * Screens of one flow add themselves here, so the last step can finish them all at once.
	 */
	public List<Activity> activitys = new ArrayList<Activity>();

	private BDLocation mBDlotion;

	private List<MerchantNewBean> shopsBean;

	@Override
	public void onCreate() {
		super.onCreate();
		initImageLoader(getApplicationContext());
	}

	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	public BDLocation getmBDlotion() {
		return mBDlotion;
	}

	public void setmBDlotion(BDLocation mBDlotion) {
		this.mBDlotion = mBDlotion;
	}

	/**
	 * The same last fix as getmBDlotion, under the name the map screens use.
	 */
	public BDLocation getLocation() {
		return mBDlotion;
	}

	/**
	 * Null until a list is cached; ShopsActivity then loads the shops itself.
	 */
	public List<MerchantNewBean> getShopsBean() {
		return shopsBean;
	}
}
