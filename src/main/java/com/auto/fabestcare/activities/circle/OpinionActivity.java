/*
 * Collects a feedback text and up to nine pictures and posts them to the feedback endpoint. Grid
 * taps open either a picker dialog or a delete dialog; the picker's camera and gallery buttons
 * call cheakPermission. onActivityResult turns the returned image into a scaled copy via APPUtil
 * and appends that copy's path to mFilePath, the list PictureAdapter draws. Gallery picks first
 * pass through PhotoPreviewActivity, with picturePath carrying the chosen path between the two
 * results. submit sends the text, the user's phone and every file in mFilePath as one multipart
 * request.
 */
package com.auto.fabestcare.activities.circle;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.PhotoPreviewActivity;
import com.auto.fabestcare.activities.circle.adapter.PictureAdapter;
import com.auto.fabestcare.util.APPUtil;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ImagePathGetUtil;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.auto.fabestcare.views.MyGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OpinionActivity extends BaseActivity {
	private LinearLayout lin_back;
	private TextView release_tv, title_name;
	private EditText content_et;
	private MyGridView add_img_gv;
	private PictureAdapter mPictureAdapter;
	private Dialog selectDialog, mDeleteDialog;
	private String picturePath;
	private String temporary_image = "opinion_temporary.png";
	/**
	 * Paths of the scaled copies in display order; the delete dialog removes entries by index, and
	 * submit uploads them in this order.
	 */
	private List<String> mFilePath = new ArrayList<String>();
	private Button delete;
	/**
	 * Counter used by creatDirOrFile to give each new temporary file a distinct name.
	 */
	private int i = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinion);
		initView();
	}

	private void initView() {
		release_tv = (TextView) findViewById(R.id.save);
		release_tv.setVisibility(View.VISIBLE);
		release_tv.setText("提交");
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("意见反馈");
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setVisibility(View.VISIBLE);

		content_et = (EditText) findViewById(R.id.content_et);
		add_img_gv = (MyGridView) findViewById(R.id.add_img_gv);
		mPictureAdapter = new PictureAdapter(mFilePath, this);
		add_img_gv.setAdapter(mPictureAdapter);
		add_img_gv.setOnItemClickListener(mOnItemClickListener);
		add_img_gv.setLayoutAnimation(getAnimationController());

		lin_back.setOnClickListener(this);
		release_tv.setOnClickListener(this);
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Below nine pictures, the position equal to the picture count is treated as the add
			// cell. With 3 pictures, positions 0 to 2 offer deletion and position 3 opens the
			// picker; at nine pictures every position offers deletion.
			if (mFilePath.size() < 9) {
				if (position == mFilePath.size()) {
					showMyDialog();
				} else {
					showDeleteDialog(position);
				}
			} else {
				showDeleteDialog(position);
			}
		}
	};

	protected LayoutAnimationController getAnimationController() {
		int duration = 500;
		Animation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(duration);

		// Each grid child scales up from its centre over 500 ms, starting 0.1 of that duration (50
		// ms) after the previous child.
		LayoutAnimationController controller = new LayoutAnimationController(animation, 0.1f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return controller;
	}

	@Override
	public void showMyDialog() {// 显示Dialog
		// The dialog is built and wired once, then reused on later calls.
		if (selectDialog == null) {
			selectDialog = new Dialog(this, R.style.upload_dialog);
			selectDialog.setContentView(R.layout.dialog_upload_img);
			// 获得dialog的window窗口
			Window window = selectDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			// 设置窗口弹出动画
			window.setWindowAnimations(R.style.mystyle);
			selectDialog.show();
			WindowManager m = getWindowManager();
			Display d = m.getDefaultDisplay();
			android.view.WindowManager.LayoutParams p = selectDialog.getWindow().getAttributes();
			// Width is 95 percent of the display width, for example 1026 px on a 1080 px screen.
			p.width = (int) (d.getWidth() * 0.95);
			selectDialog.getWindow().setAttributes(p);

			Button dialog_camera = (Button) selectDialog.findViewById(R.id.dialog_camera);
			Button dialog_gallery = (Button) selectDialog.findViewById(R.id.dialog_gallery);
			Button dialog_cancle = (Button) selectDialog.findViewById(R.id.dialog_cancle);
			Button dialog_preview_btn = (Button) selectDialog.findViewById(R.id.dialog_preview_btn);
			LinearLayout dialog_preview = (LinearLayout) selectDialog.findViewById(R.id.dialog_preview);
			// The preview row is hidden, so only the camera, gallery and cancel buttons are
			// reachable.
			dialog_preview.setVisibility(View.GONE);
			dialog_camera.setOnClickListener(this);
			dialog_gallery.setOnClickListener(this);
			dialog_cancle.setOnClickListener(this);
			dialog_preview_btn.setOnClickListener(this);
		}
		selectDialog.show();
	}

	public void showDeleteDialog(int postion) {// 显示Dialog
		if (mDeleteDialog == null) {
			mDeleteDialog = new Dialog(this, R.style.upload_dialog);
			mDeleteDialog.setContentView(R.layout.dialog_checkimg);
			// 获得dialog的window窗口
			Window window = mDeleteDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			// 设置窗口弹出动画
			window.setWindowAnimations(R.style.mystyle);
			mDeleteDialog.show();
			WindowManager m = getWindowManager();
			Display d = m.getDefaultDisplay();
			android.view.WindowManager.LayoutParams p = mDeleteDialog.getWindow().getAttributes();
			p.width = (int) (d.getWidth() * 0.95);
			mDeleteDialog.getWindow().setAttributes(p);

			delete = (Button) mDeleteDialog.findViewById(R.id.dialog_delete);
			Button cancle = (Button) mDeleteDialog.findViewById(R.id.dialog_cancle_check);
			delete.setOnClickListener(this);
			cancle.setOnClickListener(this);
		}
		// Because the dialog is reused, the tag is reset on every call so the delete button
		// carries the position most recently tapped.
		delete.setTag(postion);
		mDeleteDialog.show();
	}

	/**
	 * Prepares the next numbered temporary image file in the cache directory.
	 */
	@Override
	public void creatDirOrFile() {
		// The directory is on external storage and is created on first use.
		File dirPath = new File(Environment.getExternalStorageDirectory().getPath() + "/KaoMiImgCache/temporary");
		if (!dirPath.exists()) {
			dirPath.mkdirs();
		}
		// The counter prefix gives names such as 0opinion_temporary.png and
		// 1opinion_temporary.png, so a new capture doesn't reuse the previous file.
		file = new File(dirPath, i + temporary_image);
		i++;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			// 相机照相回传的数据
			if (requestCode == 3023) {
				// The camera result is read from the inherited file field, which creatDirOrFile
				// points at the latest numbered temporary file.
				doResultPicture(file.getAbsolutePath());
			} else if (requestCode == 3022) {
				if (data != null) {
					Uri originalUri = data.getData(); // 获得图片的uri原图.
					picturePath = ImagePathGetUtil.getImageAbsolutePath(this, originalUri);
					Intent intent = new Intent(OpinionActivity.this, PhotoPreviewActivity.class);
					intent.putExtra("photo_path", picturePath);
					// The gallery path is kept in picturePath because the request-3 branch reads
					// that field rather than any data from the preview screen's result.
					startActivityForResult(intent, 3);
				}
			} else if (requestCode == 3) {
				doResultPicture(picturePath);
			}
		}
	}

	public void doResultPicture(String stringPatch) {
		try {
			// Any failure while loading or scaling the image lands in the catch and shows a toast;
			// an empty saved path means the copy could not be written.
			Bitmap bitmap = APPUtil.getBitmapFromUrl(stringPatch);
			String path = APPUtil.saveScalePhoto(bitmap);
			if (TextUtils.isEmpty(path)) {
				ToastUtil.showToast("图片保存失败", this);
			} else {
				mFilePath.add(path);
				mPictureAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			ToastUtil.showToast("图片无法使用，请换一张重试", this);
			e.printStackTrace();
		}
	}

	@Override
	public void mOnClick(View view) {
		switch (view.getId()) {
		case R.id.lin_back:
			finish();
			break;

		case R.id.save:
			submit();
			break;
		case R.id.dialog_camera:
			cheakPermission(2);
			selectDialog.cancel();
			break;
		case R.id.dialog_gallery:
		    cheakPermission(1);
			selectDialog.cancel();
			break;
		case R.id.dialog_cancle:
			selectDialog.cancel();
			break;
		case R.id.dialog_cancle_check:
			mDeleteDialog.cancel();
			break;
		case R.id.dialog_delete:
			// Unboxing to int makes remove use the index overload rather than remove(Object),
			// which would search a list of strings for an Integer.
			int postion = (Integer) view.getTag();
			try {
				mFilePath.remove(postion);
			} catch (Exception e) {
			}
			mDeleteDialog.cancel();
			mPictureAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交
	 */
	private void submit() {
		showDialog();
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("contents", content_et.getText().toString().trim());
		params.put("u_name", UserUtil.getUserUtil(this).getPhone());
		// Files go under keys imgs0, imgs1 and so on, matching their positions in mFilePath; a
		// file that can't be found is skipped and the rest are still sent.
		for (int i = 0; i < mFilePath.size(); i++) {
			File file = new File(mFilePath.get(i));
			try {
				params.put("imgs" + i, file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		client.post("http://api.example/c_resource/feedback", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				cancleDialog();
				try {
					JSONObject obj = new JSONObject(arg2);
					int code = obj.optInt("code");
					// Only code 1 counts as success; any other code or an unparsable body shows
					// the failure toast and keeps the form open.
					if (code == 1) {
						ToastUtil.showToast("感谢您的宝贵意见", OpinionActivity.this);
						finishForToast();
					} else {
						ToastUtil.showToast("提交失败，请重试", OpinionActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast("提交失败，请重试", OpinionActivity.this);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				cancleDialog();
				ToastUtil.showToast("数据提交失败，请重试", OpinionActivity.this);
			}
		});
	}

}
