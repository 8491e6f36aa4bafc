/*
 * Shows one image full screen in a zoomable PhotoView and tells the caller whether the user
 * confirmed it. onCreate reads the photo_path and type extras. initView then sets the title and
 * the upload button's visibility, and picks the loader: bindData for local paths, bindData2 for
 * type preview2. On every exit any toast is cancelled and the activity closes with the zoom-out
 * animation. The upload button sets RESULT_OK and the other exits set RESULT_CANCELED.
 */
package com.auto.fabestcare.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoView;

public class PhotoPreviewActivity extends Activity implements View.OnClickListener {
	private PhotoView photo_proview;
	private String photo_path;
	private TextView title_tv, sure_btn;
	private LinearLayout title_ll;
	/**
	 * preview:查看本地图片 preview2:远程图片 其他：本地上传预览
	 */
	private String type;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_proview);
		photo_path = getIntent().getStringExtra("photo_path");
		type = getIntent().getStringExtra("type");
		initView();
	}

	private void initView() {
		photo_proview = (PhotoView) findViewById(R.id.photo_proview);
		title_tv = (TextView) findViewById(R.id.title_name);
		sure_btn = (TextView) findViewById(R.id.save);
		sure_btn.setText("上传");
		title_ll = (LinearLayout) findViewById(R.id.lin_back);
		title_ll.setVisibility(View.VISIBLE);
		// A null or unknown type falls into the last branch, so the upload button is visible only
		// when type is neither preview nor preview2.
		if ("preview".equals(type)) {
			title_tv.setText("查看");
			sure_btn.setVisibility(View.GONE);
			bindData();
		} else if ("preview2".equals(type)) {
			sure_btn.setVisibility(View.GONE);
			title_tv.setText("查看");
			bindData2();
		} else {
			title_tv.setText("上传预览");
			sure_btn.setVisibility(View.VISIBLE);
			bindData();
		}

		title_ll.setOnClickListener(this);
		sure_btn.setOnClickListener(this);
	}

	private void bindData() {
		ImageLoader.getInstance().displayImage("file://" + photo_path, photo_proview,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					}
				});
	}

	private void bindData2() {
		// The path is passed unchanged, so it must already be a full URI the loader can fetch.
		ImageLoader.getInstance().displayImage(photo_path, photo_proview, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			// 上传
			ToastUtil.cancleToast();
			// RESULT_OK tells the launching activity that the user chose to upload this image.
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(0, R.anim.zoom_out_again);
			break;
		case R.id.lin_back:
			// 返回
			ToastUtil.cancleToast();
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(0, R.anim.zoom_out_again);
			break;
		}

	}

	@Override
	public void onBackPressed() {
		ToastUtil.cancleToast();
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(0, R.anim.zoom_out_again);
		super.onBackPressed();
	}
}
