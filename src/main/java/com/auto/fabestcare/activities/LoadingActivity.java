/*
 * Splash screen that shows an image whose address arrives through nextActivity, counts down four
 * seconds, then opens the guide screen on first launch or the main tab screen otherwise. onCreate
 * builds the image options, wires the skip link and calls getUpdataInfor on the base class.
 * nextActivity loads the image and starts the countdown through jumpActivity whether loading
 * succeeds or fails. The shared timer is cancelled by the skip link, by the image click and in
 * onDestroy.
 */
package com.auto.fabestcare.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.circle.base.BaseUpdataActivity;
import com.auto.fabestcare.util.UserUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class LoadingActivity extends BaseUpdataActivity {
	ImageView imageView;
	/**
	 * Assigned only in jumpActivity, so it stays null until an image load has finished or failed.
	 */
	CountDownTimer timer;
	private TextView tv, turn_go;
	private LinearLayout ll;
	private DisplayImageOptions options;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Failed loads fall back to the loading drawable; images are cached on disk and decoded as
		// RGB_565, which takes two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.loading).resetViewBeforeLoading(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)

				.considerExifParams(true)

				.build();

		setContentView(R.layout.fragment_guide);
		PushAgent.getInstance(this).onAppStart();
		MobclickAgent.openActivityDurationTrack(false);
		imageView = (ImageView) findViewById(R.id.imgContent);
		tv = (TextView) findViewById(R.id.time_d_tv);
		turn_go = (TextView) findViewById(R.id.turn_go);
		ll = (LinearLayout) findViewById(R.id.ll);
		Button updateBtn = (Button) findViewById(R.id.btnBottom);
		updateBtn.setVisibility(View.GONE);
		cheakPermission();
		getUpdataInfor(true);
		turn_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops the countdown first so its onFinish cannot open a second copy of the next
				// screen after this click has already navigated.
				timer.cancel();
				Intent intent;
				String isfirst = UserUtil.getUserUtil(LoadingActivity.this)
						.geFirstLoad();
				if ("true".equals(isfirst)) {
					intent = new Intent();
					intent.setClass(LoadingActivity.this, GuideActivity.class);
					startActivity(intent);
					finish();

				} else {
					intent = new Intent();
					intent.setClass(LoadingActivity.this, MainTabActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	@Override
	public void nextActivity(String imgUrl, final String turnUrl) {
		super.nextActivity(imgUrl, turnUrl);
		// An empty address is swapped for a fixed non-empty string before it is handed to the
		// loader.
		ImageLoader.getInstance().displayImage(imgUrl.isEmpty() ? "a" : imgUrl,
				imageView, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
												  Bitmap loadedImage) {
						// On success the countdown bar becomes visible, and tapping the image
						// opens FocusActivity with the redirect address and this class's simple
						// name.
						ll.setVisibility(View.VISIBLE);
						jumpActivity();
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("url", turnUrl);
								intent.putExtra("name", LoadingActivity.this.getClass().getSimpleName());
								intent.setClass(LoadingActivity.this, FocusActivity.class);
								startActivity(intent);
								LoadingActivity.this.finish();
								timer.cancel();
							}

						});
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {
						// On failure the countdown bar stays hidden, but the countdown still runs,
						// so the app moves on after the same delay.
						ll.setVisibility(View.GONE);
						jumpActivity();
					}

				});

	}

	/**
	 * Counts countdown ticks to choose the label: the first tick shows 3 seconds, the second 2,
	 * and every later tick 1.
	 */
	int timeTag = 0;

	public void jumpActivity() {
		// Four seconds in total with a tick every second; onFinish picks the next screen.
		timer = new CountDownTimer(4000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (timeTag == 0) {
					tv.setText("倒计时：3秒");
				} else if (timeTag == 1) {
					tv.setText("倒计时：2秒");
				} else {
					tv.setText("倒计时：1秒");
				}
				timeTag++;
			}

			@Override
			public void onFinish() {
				Intent intent;
				String isfirst = UserUtil.getUserUtil(LoadingActivity.this)
						.geFirstLoad();
				// Only the exact stored string "true" counts as a first launch and opens the
				// guide; any other value, including null, goes to MainTabActivity.
				if ("true".equals(isfirst)) {
					intent = new Intent();
					intent.setClass(LoadingActivity.this, GuideActivity.class);
					startActivity(intent);
					finish();

				} else {
					intent = new Intent();
					intent.setClass(LoadingActivity.this, MainTabActivity.class);
					startActivity(intent);
					finish();
				}
			}

		}.start();
	}

	/**
	 * On API 23 and later, asks at runtime for external storage write access with request code 1
	 * when it is not yet granted.
	 */
	public void cheakPermission() {
		if (Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat
					.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat
						.requestPermissions(
								this,
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								1);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	public void onDestroy() {
		// Cancelling here keeps onFinish from starting another activity after this one is
		// destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
