/*
 * Lets the user attach a photo to each of three slots for an order, then post a status change for
 * that order. Each slot layout stores its index as its view tag; tapping it copies that index into
 * tag and opens a bottom dialog offering camera, gallery, preview or cancel. The chosen source
 * comes back through onActivityResult, which passes the slot's layout, its key from keys, the
 * image file, the order id and the shared photos map to PhotoBean. Because creatDirOrFile,
 * showMyDialog, mOnClick and onActivityResult all index by tag, it must not change between opening
 * the dialog and receiving the result. The submit button asks for confirmation first, and a
 * successful post clears the cache, returns RESULT_OK and finishes.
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

/**
 * @todo 第四次资料上传
 */
public class ThirdUploadActivity extends BaseActivity {

	private TextView title_tv; // 页面标题
	private LinearLayout title_ll; // 返回按钮
	private Button submit_btn; // 确认跳转按钮
	private Dialog dialog;
	private UserUtil userUtil;
	private String order_id;
	/**
	 * Suffix of the cached image name; creatDirOrFile puts tag in front, so each slot gets its own
	 * file, e.g. tag 1 gives "1temporary.png".
	 */
	private String temporary_image = "temporary.png";
	/**
	 * Slot layouts in order; a slot's position here is its tag value and also indexes keys, so
	 * both arrays must keep the same length and order.
	 */
	private int ids[] = { R.id.photo1_ll, R.id.photo2_ll, R.id.photo4_ll };
	private List<LinearLayout> ls = new ArrayList<LinearLayout>();
	/**
	 * Field name for each slot's image, passed to PhotoBean with the slot at the same index.
	 */
	private String keys[] = { "bigbook", "driving1", "list" };
	/**
	 * Index of the slot being edited, 0 to 2, set by MyClickListener before the dialog opens.
	 */
	private int tag = 0;
	private MyClickListener listener = new MyClickListener();
	/**
	 * Slot index to image path; it is handed to PhotoBean and read here as the path to preview, so
	 * a non-empty entry means the slot already has an image.
	 */
	private Map<Integer, String> photos = new HashMap<Integer, String>();
	/**
	 * Gallery image path, kept from the 3022 result until PhotoPreviewActivity returns with
	 * request code 3.
	 */
	String picturePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thirdupload);
		initView();
	}

	private void initView() {
		userUtil = UserUtil.getUserUtil(ThirdUploadActivity.this);
		order_id = getIntent().getStringExtra("order_id");

		title_tv = (TextView) findViewById(R.id.title_name);
		title_tv.setText("第四次资料上传");
		title_ll = (LinearLayout) findViewById(R.id.lin_back);
		title_ll.setVisibility(View.VISIBLE);

		submit_btn = (Button) findViewById(R.id.submit_btn);

		title_ll.setOnClickListener(this);
		submit_btn.setOnClickListener(this);

		// 循环为上传按钮添加点击监听事件
		for (int i = 0; i < ids.length; i++) {
			LinearLayout photo_ll = (LinearLayout) findViewById(ids[i]);
			// The index is stored on the view so the single shared listener can tell which slot
			// was tapped.
			photo_ll.setTag(i);
			photo_ll.setOnClickListener(listener);
			ls.add(photo_ll);
		}
	}

	@Override
	public void creatDirOrFile() {
		// mkdirs also creates any missing parent directories of the cache folder.
		File f = new File(Environment.getExternalStorageDirectory().getPath() + "/KaoMiImgCache/temporary");
		if (!f.exists()) {
			f.mkdirs();
		}
		// Assigns the inherited file field; the 3023 result later reads this same field.
		file = new File(f, tag + temporary_image);
	}

	@Override
	public void showMyDialog() {
		dialog = new Dialog(ThirdUploadActivity.this, R.style.upload_dialog);
		dialog.setContentView(R.layout.dialog_upload_img);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		dialog.show();
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		// Dialog width is 95% of the display width, e.g. 1080 px gives 1026 px.
		p.width = (int) (display.getWidth() * 0.95);
		dialog.getWindow().setAttributes(p);
		Button dialog_camera = (Button) dialog.findViewById(R.id.dialog_camera);
		Button dialog_gallery = (Button) dialog.findViewById(R.id.dialog_gallery);
		Button dialog_cancle = (Button) dialog.findViewById(R.id.dialog_cancle);
		Button dialog_preview_btn = (Button) dialog.findViewById(R.id.dialog_preview_btn);
		LinearLayout dialog_preview = (LinearLayout) dialog.findViewById(R.id.dialog_preview);
		// The preview option appears only when the current slot already has a non-empty stored
		// path.
		if (photos.get(tag) != null && !photos.get(tag).isEmpty()) {
			dialog_preview.setVisibility(View.VISIBLE);
		} else {
			dialog_preview.setVisibility(View.GONE);
		}
		// These buttons are routed to mOnClick, which tells them apart by view id.
		dialog_camera.setOnClickListener(this);
		dialog_gallery.setOnClickListener(this);
		dialog_cancle.setOnClickListener(this);
		dialog_preview_btn.setOnClickListener(this);
	}

	class MyClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// tag的取值范围：0,1,2
			tag = (Integer) v.getTag();
			// tag must be set before the dialog opens, because the dialog and the later result
			// both read it.
			showMyDialog();
		}

	}

	private void submit() {

		showDialog();
		AsyncHttpClient httpClient = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("id", order_id);
		params.put("yw_id", userUtil.getId());
		params.put("order_status", 2);
		httpClient.post("http://shop.example/appsnew/savestatus", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						cancleDialog();
						try {
							JSONObject jsonObject = new JSONObject(arg2);
							String status = jsonObject.optString("error");
							String msg = jsonObject.optString("messages");
							// An "error" value of "0" means success; any other value shows the
							// server's "messages" text and keeps the screen open.
							if ("0".equals(status)) {
								ToastUtil.showToast("第四次资料提交成功",
										ThirdUploadActivity.this);
							// The cached images are removed only after a successful submission, so
							// a failed post keeps the photos.
							deleteAllFilesOfDir(cacheFile);
							setResult(RESULT_OK);	
							ThirdUploadActivity.this.finish();
							} else {
								ToastUtil.showToast(msg, ThirdUploadActivity.this);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showToast("数据提交失败，请重新提交", ThirdUploadActivity.this);
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						cancleDialog();
						ToastUtil.showToast("网络连接失败，请重新提交", ThirdUploadActivity.this);

					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// For 3023 the image is read from the file field; for 3022 the gallery URI is resolved
			// to a path and sent to PhotoPreviewActivity with request code 3.
			if (requestCode == 3023) {
				new PhotoBean(ls.get(tag), keys[tag], file, order_id, photos,
						tag, ThirdUploadActivity.this);
			} else if (requestCode == 3022) {
				if (data != null) {
					Uri imageFileUri = data.getData();
					picturePath = ImagePathGetUtil.getImageAbsolutePath(
							ThirdUploadActivity.this, imageFileUri);
					Intent intent = new Intent(ThirdUploadActivity.this,
							PhotoPreviewActivity.class);
					intent.putExtra("photo_path", picturePath);
					startActivityForResult(intent, 3);
				}

			} else if (requestCode == 3) {
				// Uses the path saved from the earlier 3022 result, so the slot must not have
				// changed in between.
				new PhotoBean(ls.get(tag), keys[tag], new File(picturePath),
						order_id, photos, tag, ThirdUploadActivity.this);
			}
		}
	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {

		// Submitting needs confirmation: the left dialog button posts, the right one just closes
		// the prompt.
		case R.id.submit_btn:
			showTSDialog();
			break;
		case R.id.dialog_right_btn:
			cancleTSDialog();
			break;
		case R.id.dialog_left_btn:
			// The post starts before the prompt closes; its response arrives later in the handler.
			submit();
			cancleTSDialog();
			break;
		case R.id.dialog_preview_btn:
			Intent intent = new Intent(ThirdUploadActivity.this,
					PhotoPreviewActivity.class);
			// Opens the current slot's stored path in preview mode only; nothing comes back to
			// this screen.
			intent.putExtra("photo_path", photos.get(tag));
			intent.putExtra("type", "preview");
			startActivity(intent);
			dialog.cancel();
			break;
		case R.id.dialog_camera:
			// The camera path asks with 2 and the gallery path with 1; the dialog closes right
			// after either request.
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
			ThirdUploadActivity.this.finish();
			break;
		default:

			break;
		}

	}

}
