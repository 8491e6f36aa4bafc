/*
 * Collects a payment amount and a voucher photo for the order named by the "order_sn" extra, then
 * posts them with the user's phone as one multipart request. Tapping the image opens a bottom
 * dialog whose buttons come back through mOnClick to camera, gallery, preview or cancel. Picked
 * images return through onActivityResult, which sets picturePath and shows the image; a gallery
 * pick first goes to PhotoPreviewActivity with request code 3 and is shown only when that returns
 * OK. When the server answers with code 0, the activity broadcasts a close action, clears
 * cacheFile and finishes.
 */
package com.auto.fabestcare.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ImagePathGetUtil;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherPayActivity extends BaseActivity {

	private EditText content_et;
	private ImageView iv_picture;
	private Dialog dialog;
	/**
	 * Set only in onActivityResult; until it is set and file exists, showMyDialog hides the
	 * preview row.
	 */
	private String picturePath = "";
	/**
	 * Name of the image that creatDirOrFile places in the temporary cache folder; camera results
	 * (request 3023) are read from that file.
	 */
	private String temporary_image = "temporary_voucher.png";

	private TextView title_tv, submit;
	private LinearLayout title_ll;

	private String order_sn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucher_pay);
		// Sent unchanged as the order_sn parameter in submit.
		order_sn =getIntent().getStringExtra("order_sn");
		initView();
	}

	private void initView() {
		title_tv = (TextView) findViewById(R.id.title_name);
		title_tv.setText("凭证支付");
		title_ll = (LinearLayout) findViewById(R.id.lin_back);
		title_ll.setVisibility(View.VISIBLE);
		submit = (TextView) findViewById(R.id.save);
		submit.setVisibility(View.VISIBLE);
		submit.setText("提交");
		content_et = (EditText) findViewById(R.id.content_et);
		iv_picture = (ImageView) findViewById(R.id.iv_picture);

		// The activity is the listener for all three views, and clicks are sorted by view id in
		// mOnClick.
		title_ll.setOnClickListener(this);
		submit.setOnClickListener(this);
		iv_picture.setOnClickListener(this);
	}

	@Override
	public void mOnClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.iv_picture:
			showMyDialog();
			break;
		// This button is reachable only when showMyDialog made the preview row visible; the
		// preview is opened without waiting for a result.
		case R.id.dialog_preview_btn:
			Intent intent = new Intent(VoucherPayActivity.this, PhotoPreviewActivity.class);
			intent.putExtra("photo_path", picturePath);
			intent.putExtra("type", "preview");
			startActivity(intent);
			// showMyDialog builds a new Dialog on every call, so each dialog button cancels the
			// current one after acting.
			dialog.cancel();
			break;
		case R.id.dialog_camera:
			// The camera button passes 2 and the gallery button passes 1.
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
		case R.id.save:
			submit();
			break;
		case R.id.lin_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in order: amount, then picture. Either failure returns with a toast before
	 * showDialog, so no progress dialog is left open.
	 */
	private void submit() {
		if (TextUtils.isEmpty(content_et.getText().toString())) {
			ToastUtil.showToast("请输入汇款金额", VoucherPayActivity.this);
			return;
		}

		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		
		params.put("price", content_et.getText().toString());
		params.put("order_sn", order_sn);
		params.put("u_name", UserUtil.getUserUtil(VoucherPayActivity.this).getPhone());
		try {
			// RequestParams rejects a file that does not exist with FileNotFoundException, which
			// here means no voucher photo has been chosen.
			params.put("pic", new File(picturePath));
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
			ToastUtil.showToast("请上传凭证照片", VoucherPayActivity.this);
			return;
		}

		// Each response callback calls cancleDialog first, so the progress dialog closes on every
		// outcome.
		showDialog();
		client.post("http://api.example/carzfpz/zfpz", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				cancleDialog();
				ToastUtil.showToast("访问失败，请重试", VoucherPayActivity.this);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				cancleDialog();
				try {
					JSONObject object = new JSONObject(arg2);
					int code = object.optInt("code");
					// optInt gives 0 when "code" is absent, so a JSON body without a code is also
					// taken as success.
					if (code == 0) {
						ToastUtil.showToast("提交成功", VoucherPayActivity.this);
						// The broadcast goes out before the cache folder is cleared and the
						// activity finishes.
						Intent intent = new Intent("com.auto400.weixin.coloseActivity");
						sendBroadcast(intent);
						deleteAllFilesOfDir(cacheFile);
						finishForToast();
					} else
						ToastUtil.showToast("数据提交失败，请重试", VoucherPayActivity.this);
				} catch (JSONException e) {
					// For a body that is not JSON, the dialog is already closed and the failure
					// toast is shown.
					e.printStackTrace();
					ToastUtil.showToast("数据提交失败，请重试", VoucherPayActivity.this);
				}

			}
		});

	}

	/**
	 * 显示图片上传对话框
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void showMyDialog() {
		// The field always points at the newest dialog, which is the one mOnClick cancels.
		dialog = new Dialog(this, R.style.upload_dialog);
		dialog.setContentView(R.layout.dialog_upload_img);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.mystyle); // 添加动画

		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The width is set after show(), at 95% of the display width; for example, 1080 px gives
		// 1026 px.
		lp.width = (int) (display.getWidth() * 0.95); // 设置宽度
		dialog.getWindow().setAttributes(lp);

		Button dialog_camera = (Button) dialog.findViewById(R.id.dialog_camera);
		Button dialog_gallery = (Button) dialog.findViewById(R.id.dialog_gallery);
		Button dialog_cancle = (Button) dialog.findViewById(R.id.dialog_cancle);
		Button dialog_preview_btn = (Button) dialog.findViewById(R.id.dialog_preview_btn);
		LinearLayout dialog_preview = (LinearLayout) dialog.findViewById(R.id.dialog_preview);
		// file stays null until creatDirOrFile runs, so the preview row stays hidden until then,
		// and also while no picture has been chosen.
		if (file == null || picturePath.isEmpty()) {
			dialog_preview.setVisibility(View.GONE);
		} else {
			dialog_preview.setVisibility(View.VISIBLE);
		}
		dialog_camera.setOnClickListener(this);
		dialog_gallery.setOnClickListener(this);
		dialog_cancle.setOnClickListener(this);
		dialog_preview_btn.setOnClickListener(this);
	}

	@Override
	public void creatDirOrFile() {
		// 创建文件夹
		File file = new File(Environment.getExternalStorageDirectory().getPath() + "/KaoMiImgCache/temporary");
		// 判断是否存在
		if (!file.exists())
			file.mkdirs();
		// The local directory hides the field here, so this.file is needed to store the image path
		// inside that directory.
		this.file = new File(file, temporary_image);
	}

	@Override
	protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
		super.onActivityResult(paramInt1, paramInt2, paramIntent);
		if (paramInt2 == RESULT_OK) {
			if (paramInt1 == 3023) {
				picturePath = file.getAbsolutePath();
				ImageLoader.getInstance().displayImage("file://" + picturePath, iv_picture);
			} else if (paramInt1 == 3022 && paramIntent != null) {
				Uri uri = paramIntent.getData();
				picturePath = ImagePathGetUtil.getImageAbsolutePath(this, uri);
				Intent intent = new Intent(this, PhotoPreviewActivity.class);
				intent.putExtra("photo_path", picturePath);
				startActivityForResult(intent, 3);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			} else if (paramInt1 == 3)
				ImageLoader.getInstance().displayImage("file://" + picturePath, iv_picture);
		}

	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
}
