/*
 * Lets the user replace the profile head image by taking a photo or picking one, cropping it to a
 * square and uploading it. One temporary file from creatDirOrFile serves as camera output, crop
 * output and upload source. The steps must therefore run in order: capture or pick, then crop,
 * then save. After a successful upload the new image name is stored both in UserUtil and in the
 * local DAO keyed by phone number, and the activity finishes with result code 2.
 */
package com.auto.fabestcare.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.db.DAO;
import com.auto.fabestcare.util.APPUtil;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.InitViewById;
import com.auto.fabestcare.util.PictureUtil;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UIUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.util.ViewUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HeadSetActivity extends BaseActivity {
	/**
	 * None of the annotated views are assigned anywhere else in this class; they rely on
	 * ViewUtil.autoInitView in onCreate, which has to run before any of them is used.
	 */
	@InitViewById(R.id.save)
	private TextView save;
	@InitViewById(R.id.lin_back)
	private LinearLayout back;
	@InitViewById(R.id.title_name)
	private TextView title_name;
	@InitViewById(R.id.gallery_rl)
	private RelativeLayout gallery_rl;
	@InitViewById(R.id.film_rl)
	private RelativeLayout film_rl;
	@InitViewById(R.id.head_set_im)
	private RoundedImageView head_set_im;
	// 临时文件名
	private String linshi_image = "headImg_linshi.png";
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_headset);
		ViewUtil.autoInitView(this);
		// Shows header_new if the current head image fails to load, caches in memory and on disk,
		// and uses RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888).
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(
						getResources().getDrawable(R.drawable.header_new))
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.build();
		// The stored head image value is a name appended to the upload base address.
		ImageLoader.getInstance().displayImage(
				"http://img.example/Uploads/"
						+ UserUtil.getUserUtil(this).getUserHeadImg(),
				head_set_im, options, null);
		save.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
		title_name.setText("修改头像");
		save.setText("修改");
		setClickListener();
	}

	@Override
	public void creatDirOrFile() {
		File f = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/KaoMiImgCache/temporary");
		if (!f.exists()) {
			f.mkdirs();
		}
		file = new File(f, linshi_image);
	}

	private void setClickListener() {
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		gallery_rl.setOnClickListener(this);
		film_rl.setOnClickListener(this);
	}

	private void startCrop(Uri uri) {
		// The crop writes its square result back into file, the same path the camera wrote to, so
		// the cropped image replaces its source.
		Crop.of(uri, Uri.fromFile(file)).asSquare().start(this);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 3023) {
				// The camera image is rotated by its EXIF degree and saved back under the same
				// name before cropping, so the crop starts from an upright picture. If saving
				// fails, the crop still runs on the unrotated file.
				Bitmap bitmap = APPUtil.getBitmapFromUrl(file.getAbsolutePath());
				int angle = UIUtil.readPictureDegree(file.getAbsolutePath());
				Bitmap bm = UIUtil.rotaingImageView(angle, bitmap);
				try {
					PictureUtil.saveBitmapToFile(
							bm,
							Environment.getExternalStorageDirectory().getPath()
									+ "/KaoMiImgCache/temporary",
							linshi_image);
				} catch (IOException e) {
					e.printStackTrace();
				}
				startCrop(Uri.fromFile(file));
			} else if (requestCode == 3022) {
				Uri uri = data.getData();
				startCrop(uri);
			} else if (requestCode == Crop.REQUEST_CROP) {
				ImageLoader.getInstance().displayImage(
						"file://" + file.getAbsolutePath(), head_set_im);
			}
		}
	}

	/**
	 * 设置头像
	 */
	@SuppressLint("NewApi")
	public void setHeadImage() {
		// Guards against tapping save before any image has been produced.
		if (file == null || !file.exists()) {
			ToastUtil.showToast("没找到要上传的头像，试试重新选择", this);
			return;
		}
		showDialog();
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("u_name", UserUtil.getUserUtil(this).getPhone());
		try {
			params.put("faceimg", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			cancleDialog();
			ToastUtil.showToast("没找到要上传的头像，试试重新选择", this);
			return;
		}
		client.post("http://shop.example/c_resource/faceImg", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseBody) {
						cancleDialog();
						try {
							JSONObject object = new JSONObject(responseBody);
							// Success is code 1; the content field is the new head image name,
							// stored through setUserHeadImg, the same value onCreate reads with
							// getUserHeadImg.
							if (object.optInt("code") == 1) {
								String hean_url = object.optString("content");
								UserUtil.getUserUtil(HeadSetActivity.this)
										.setUserHeadImg(hean_url);
								DAO dao = new DAO(HeadSetActivity.this);
								String phone = UserUtil
										.getUserUtil(HeadSetActivity.this)
										.getPhone();
								String url = dao.getHeadUrl(phone);
								// Inserts a row for this phone when the DAO has no head URL yet
								// and otherwise updates it, so one record per phone is kept.
								if (TextUtils.isEmpty(url)) {
									dao.insertUserHead(phone, hean_url);
								} else {
									dao.updataHeadUrl(phone, hean_url);
								}
								ToastUtil.showToast("头像修改成功",
										HeadSetActivity.this);
								deleteAllFilesOfDir(cacheFile);
								// Result code 2 tells the caller that the head image changed.
								setResult(2);
								finish();
							} else {
								ToastUtil.showToast("修改失败，请重试",
										HeadSetActivity.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable throwable) {
						cancleDialog();
						ToastUtil.showToast("头像上传失败，请重试",
								HeadSetActivity.this);
					}
				});
	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.gallery_rl:
			// Gallery passes 1 and camera passes 2 to cheakPermission, matching the codes used in
			// FirstUploadActivity.
			cheakPermission(1);
			break;
		case R.id.film_rl:
			cheakPermission(2);
			break;
		case R.id.save:
			setHeadImage();
			break;
		case R.id.lin_back:
			finish();
			break;
		default:
			break;
		}
	}
}
