/*
 * Collects up to 21 document photos for one order, then marks the order's first submission on the
 * server. Each photo row is tied by its position index to a layout id in ids and an upload key in
 * keys. Tapping a row stores that index in tag, and every later step reads it: the temp file name,
 * the chooser dialog and the activity results. Camera results go straight to PhotoBean, while
 * gallery picks pass through PhotoPreviewActivity first and come back under request code 3.
 * Submitting needs a level from the radio group and sends only order fields, not images.
 */
package com.auto.fabestcare.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.PhotoBean;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ImagePathGetUtil;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstUploadActivity extends BaseActivity {
	/**
	 * Absolute path of the last gallery pick, kept in a field because it is needed again when the
	 * preview activity returns with request code 3.
	 */
	String picturePath;
	private String order_id;
	private RadioGroup first_type_rb;
	private Button submit_btn;
	private LinearLayout title_ll;
	private TextView title_tv;
	private UserUtil userUtil;
	private String temporary_image = "temporary.png";
	/**
	 * Parallel to keys: entry i of ids and entry i of keys describe the same photo slot, so both
	 * arrays must keep the same order and length (21 entries each).
	 */
	private int[] ids = { R.id.photo1_ll, R.id.photo2_ll, R.id.photo3_ll,
			R.id.photo4_ll, R.id.photo5_ll, R.id.photo7_ll, R.id.photo13_ll,
			R.id.photo14_ll, R.id.photo8_ll, R.id.photo10_ll, R.id.photo11_ll,
			R.id.photo12_ll, R.id.photo15_ll, R.id.photo16_ll,
			R.id.photo17_ll, R.id.photo18_ll, R.id.photo19_ll,
			R.id.photo20_ll, R.id.photo21_ll, R.id.photo22_ll,
			R.id.photo23_ll };
	private List<LinearLayout> ls = new ArrayList<LinearLayout>();
	private String[] keys = { "idimg1", "idimg2", "idimg3", "idimg4",
			"driver1", "book1", "book2", "book3", "credit_book", "loan_form",
			"credit_card", "sign_photo", "repayment1", "repayment2", "single",
			"income", "estate", "transaction1", "transaction2", "transaction3",
			"transaction4" };
	private Dialog dialog;
	/**
	 * Index of the photo slot the user last tapped; it selects the entry in ls, keys and photos
	 * for the chooser dialog and for incoming results.
	 */
	private int tag = 0;
	private MyClickListener listener = new MyClickListener();
	/**
	 * 0 means no radio button has been chosen yet and blocks submit; the radio group sets it to 1
	 * or 2.
	 */
	private int level = 0;
	/**
	 * Paths keyed by slot index, handed to PhotoBean together with that index; a non-empty entry
	 * makes the preview option appear in the chooser.
	 */
	private Map<Integer, String> photos = new HashMap<Integer, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firstupload);
		userUtil = UserUtil.getUserUtil(this);
		order_id = getIntent().getStringExtra("order_id");
		title_tv = (TextView) findViewById(R.id.title_name);
		title_tv.setText("第一次资料上传");
		title_ll = (LinearLayout) findViewById(R.id.lin_back);
		title_ll.setVisibility(View.VISIBLE);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		first_type_rb = (RadioGroup) findViewById(R.id.first_type_rb);
		first_type_rb
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_4s:
							level = 1;
							break;
						case R.id.rb_second:
							level = 2;
							break;
						}
					}
				});
		title_ll.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		// The view tag is the slot index boxed as an Integer, which MyClickListener casts back; ls
		// ends up in the same order as ids.
		for (int i = 0; i < ids.length; i++) {
			LinearLayout photo_ll = (LinearLayout) findViewById(ids[i]);
			photo_ll.setTag(i);
			photo_ll.setOnClickListener(listener);
			ls.add(photo_ll);
		}
	}

	/**
	 * 提交第一次资料
	 */
	private void submit() {
		if (level == 0) {
			ToastUtil.showToast("请选择4S或者二级代理", this);
		} else {
			showDialog();
			AsyncHttpClient client = CustomerHttpClient.getInstance();
			RequestParams params = new RequestParams();
			// The request carries only the order id, the user id, the level and a fixed
			// order_status of 0; no photos are part of this post.
			params.put("id", order_id);
			params.put("yw_id", userUtil.getId());
			params.put("level", level);
			params.put("order_status", 0);
			client.post("http://shop.example/appsnew/savestatus",
					params, new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseBody) {
							cancleDialog();
							try {
								JSONObject object = new JSONObject(
										responseBody);
								String error = object.optString("error");
								String msg = object.optString("messages");
								// Only an error field equal to "0" counts as success; any other
								// value, including a missing field (optString gives ""), shows the
								// server's messages text instead.
								if ("0".equals(error)) {
									ToastUtil.showToast("第一次资料提交成功",
											FirstUploadActivity.this);
									// Clears the cached image directory held by BaseActivity
									// before returning RESULT_OK to the caller.
									deleteAllFilesOfDir(cacheFile);
									setResult(RESULT_OK);
									finish();
								} else {
									ToastUtil.showToast(msg,
											FirstUploadActivity.this);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.showToast("数据提交失败，请重新提交",
										FirstUploadActivity.this);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseBody, Throwable throwable) {
							cancleDialog();
							ToastUtil.showToast("网络连接失败，请重新提交",
									FirstUploadActivity.this);
						}
					});
		}
	}

	@Override
	public void creatDirOrFile() {
		File f = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/KaoMiImgCache/temporary");
		if (!f.exists()) {
			f.mkdirs();
		}
		// The file name is prefixed with the slot index, e.g. tag 3 gives "3temporary.png", so
		// each slot writes its own temporary file.
		file = new File(f, tag + temporary_image);
	}

	/**
	 * 选择拍照或者相册的对话框
	 */
	@Override
	public void showMyDialog() {
		dialog = new Dialog(FirstUploadActivity.this, R.style.upload_dialog);
		dialog.setContentView(R.layout.dialog_upload_img);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.mystyle);
		dialog.show();
		WindowManager wm = this.getWindowManager();
		Display d = wm.getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// Width becomes 95% of the display width, e.g. 1080 px gives 1026 px; the attributes are
		// read and applied after show().
		p.width = (int) (d.getWidth() * 0.95); // 宽度设置为屏幕的0.95
		dialog.getWindow().setAttributes(p); // 设置生效
		Button dialog_camera = (Button) dialog.findViewById(R.id.dialog_camera);
		Button dialog_gallery = (Button) dialog
				.findViewById(R.id.dialog_gallery);
		Button dialog_cancle = (Button) dialog.findViewById(R.id.dialog_cancle);
		Button dialog_preview_btn = (Button) dialog
				.findViewById(R.id.dialog_preview_btn);
		LinearLayout dialog_preview = (LinearLayout) dialog
				.findViewById(R.id.dialog_preview);
		// The preview row is shown only when the current slot already has a non-empty stored path.
		if (photos.get(tag) != null && !photos.get(tag).isEmpty()) {
			dialog_preview.setVisibility(View.VISIBLE);
		} else {
			dialog_preview.setVisibility(View.GONE);
		}
		dialog_camera.setOnClickListener(this);
		dialog_gallery.setOnClickListener(this);
		dialog_cancle.setOnClickListener(this);
		dialog_preview_btn.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Results other than RESULT_OK are ignored. The 3023 branch hands the photo already
			// written into file to PhotoBean for the current slot.
			if (requestCode == 3023) {
				// 相机取得照片
				new PhotoBean(ls.get(tag), keys[tag],
						file, order_id, photos, tag, this);
			} else if (requestCode == 3022) {
				if (data != null) {
					// 来自网络或者文件
					Uri uri = data.getData();
					// Resolves the picked Uri to a file path and opens it in PhotoPreviewActivity;
					// the slot only receives the photo when that activity returns OK under request
					// code 3.
					picturePath = ImagePathGetUtil.getImageAbsolutePath(this,
							uri);
					Intent intent = new Intent(FirstUploadActivity.this,
							PhotoPreviewActivity.class);
					intent.putExtra("photo_path", picturePath);
					startActivityForResult(intent, 3);
					overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

				}

			} else if (requestCode == 3 && picturePath != null) {
				// 相册获取照片
				File photo = new File(picturePath);
				new PhotoBean(ls.get(tag), keys[tag],
						photo, order_id, photos, tag, this);
			}
		}
	}

	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Must be set before showMyDialog, because the dialog's preview check and every later
			// result depend on tag.
			tag = (Integer) v.getTag();
			showMyDialog();
		}

	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			// The submit button only opens a confirmation dialog; that dialog's left button runs
			// submit(), and its right button just closes it.
			showTSDialog();
			break;
		case R.id.dialog_right_btn:
			cancleTSDialog();
			break;
		case R.id.dialog_left_btn:
			submit();
			cancleTSDialog();
			break;
		case R.id.dialog_preview_btn:
			Intent intent3 = new Intent(FirstUploadActivity.this,
					PhotoPreviewActivity.class);
			intent3.putExtra("photo_path", photos.get(tag));
			intent3.putExtra("type", "preview");
			startActivity(intent3);
			// Preview opens the stored path for the current slot and expects no result back.
			dialog.cancel();
			break;
		case R.id.dialog_camera:
			// The camera button passes 2 and the gallery button passes 1 to cheakPermission; the
			// chooser closes in both cases.
			cheakPermission(2);
			dialog.cancel();
			break;
		case R.id.dialog_gallery:
			cheakPermission(1);
			dialog.cancel();
			break;
		case R.id.dialog_cancle:
			dialog.cancel();
			break;
		case R.id.lin_back:
			ToastUtil.cancleToast();
			finish();
			overridePendingTransition(0, R.anim.zoom_out_again);
			break;
		}
	}

}
