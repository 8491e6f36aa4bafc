/*
 * Collects repayment proof images and one document image, then posts them with the amounts
 * received from RepaymentInfoActivity. onCreate reads the id, from value, amounts and, except for
 * 还款中, the car id list. initView seeds photos_url with server image paths and puts entrust_letter
 * into slot 1 of the inherited photos store. The grid holds up to 15 proof images: its trailing
 * cell opens PhotoSelectorActivity, other cells open a preview, and submit_im1 holds the slot-1
 * image chosen through the inherited dialog. photo_tag tells onActivityResult which flow returned.
 * On submit, canSubmit validates, addSubmitBean compresses local images into beans, and submit
 * uploads everything.
 */
package com.auto.fabestcare.activities.loan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.PhotoPreviewActivity;
import com.auto.fabestcare.activities.loan.adapter.orderInfoAdapter;
import com.auto.fabestcare.activities.loan.bean.PhotoBean;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPayZhengActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private TextView title_name;
	private LinearLayout lin_back;
	private MyGridView add_img_gv;
	private Button submit_btn;
	private ImageView submit_im1;
	private String id;
	private UserUtil us;
	/**
	 * The amounts arrive as strings and are sent unchanged; ids is the selected car id list.
	 */
	private String b_money, s_money, all_money, ids;
	private String fromPage;

	/**
	 * isNativeFile marks a device path. Entries without it are server-relative paths, which the
	 * preview prefixes with the Uploads base.
	 */
	public List<PhotoBean> photos_url = new ArrayList<PhotoBean>();
	/**
	 * Rebuilt by addSubmitBean right before each submit, so it always mirrors photos_url at that
	 * moment.
	 */
	public List<String> beans = new ArrayList<String>();// 可能为本地，可能是网络的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_zheng);
		id = getIntent().getStringExtra("id");// 此id是申请Id或还款Id
		fromPage = getIntent().getStringExtra("from");
		b_money = getIntent().getStringExtra("b_money");
		s_money = getIntent().getStringExtra("s_money");
		all_money = getIntent().getStringExtra("all_money");
		if (!"还款中".equals(fromPage)) {
			ids = getIntent().getStringExtra("ids");// car的ids
			// Drops the trailing comma the sender appends after every id, e.g. "7,9," becomes
			// "7,9".
			ids = ids.substring(0, ids.length() - 1);
		}
		us = UserUtil.getUserUtil(this);
		initView();
	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		title_name.setText("上传付款凭证");
		lin_back.setVisibility(View.VISIBLE);
		add_img_gv = (MyGridView) findViewById(R.id.add_img_gv);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_im1 = (ImageView) findViewById(R.id.submit_im1);
		adapter = new orderInfoAdapter(photos_url, this);
		add_img_gv.setAdapter(adapter);
		lin_back.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		submit_im1.setOnClickListener(this);
		add_img_gv.setOnItemClickListener(this);
		ArrayList<String> img_urls = getIntent().getStringArrayListExtra(
				"img_urls");
		if (img_urls != null)
			for (int i = 0; i < img_urls.size(); i++) {
				// false marks these as server paths, so preview and submit treat them as remote.
				photos_url.add(new PhotoBean(img_urls.get(i), false));
			}
		// Slot 1 holds the letter image. It keeps the passed server path, or null when the extra
		// is absent, until doResultPicture replaces it with a local file.
		photos.put(1, getIntent().getStringExtra("entrust_letter"));
		// Only 还款中 passes existing images and a letter path, so only then are the grid refreshed
		// and the letter loaded.
		if ("还款中".equals(fromPage))
			bindData();
	}

	private void bindData() {
		adapter.notifyDataSetChanged();
		ImageLoader.getInstance().displayImage(
				"http://img.example/Uploads/"
						+ photos.get(1), submit_im1);
	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			finish();
			break;
		case R.id.submit_btn:
			if (canSubmit())
				submit();
			break;
		case R.id.submit_im1:
			// photo_tag 1 routes the next dialog result to slot 1, while onItemClick sets -1 for
			// the grid flow.
			photo_tag = 1;
			showMyDialog();
			break;
		case R.id.dialog_gallery:
			cheakPermission(1);
			mydialog.cancel();
			break;
		case R.id.dialog_camera:
			cheakPermission(2);
			mydialog.cancel();
			break;
		case R.id.dialog_preview_btn:
			Intent intent = new Intent(this, PhotoPreviewActivity.class);
			// Paths containing shopimgs/ are treated as server-relative and previewed through the
			// Uploads base as preview2; other paths are treated as local files.
			if (photos.get(photo_tag).contains("shopimgs/")) {
				intent.putExtra("photo_path",
						"http://img.example/Uploads/"
								+ photos.get(photo_tag));
				intent.putExtra("type", "preview2");
			} else {
				intent.putExtra("photo_path", photos.get(photo_tag));
				intent.putExtra("type", "preview");
			}
			startActivity(intent);
			mydialog.cancel();
			break;
		case R.id.dialog_cancle:
			mydialog.cancel();
			break;
		}
	}

	private orderInfoAdapter adapter;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		photo_tag = -1;
		// A position equal to photos_url.size() is the cell after the last image and opens the
		// multi-picker; smaller positions preview that image.
		if (position == photos_url.size()) {
			Intent intent = new Intent(this, PhotoSelectorActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(intent, 0);
		} else {
			Intent intent = new Intent(this, PhotoPreviewActivity.class);
			if (photos_url.get(position).isNativeFile) {
				intent.putExtra("photo_path", photos_url.get(position).filePath);
				intent.putExtra("type", "preview");
			} else {
				intent.putExtra("photo_path",
						"http://img.example/Uploads/"
								+ photos_url.get(position).filePath);
				intent.putExtra("type", "preview2");
			}
			startActivity(intent);
		}
	}

	/**
	 * 创建临时文件目录
	 */
	@Override
	public void creatDirOrFile() {
		// Builds a timestamped png path under a cache folder on external storage and stores it in
		// the inherited file field, which onActivityResult reads for request 3023.
		File resultFile;
		// 这个是缓存的目录
		File domFile = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/KaoMiImgCache/temporary");
		if (!domFile.exists()) {
			domFile.mkdirs();
		}
		resultFile = new File(domFile, System.currentTimeMillis()
				+ "call_car_pay.png");
		file = resultFile;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// photo_tag -1 means the grid picker returned; any other value means the single-image
		// flow.
		if (photo_tag == -1) {
			if (requestCode == 0 && resultCode == RESULT_OK) {
				if (data == null || data.getExtras() == null) {
					return;
				}
				@SuppressWarnings("unchecked")
				List<PhotoModel> photos = (List<PhotoModel>) data.getExtras()
						.getSerializable("photos");
				if (photos == null || photos.isEmpty()) {
					return;
				}
				for (PhotoModel photo : photos) {
					// Caps the list at 15 and silently drops extra picks, e.g. 13 existing plus 4
					// picked keeps only 2.
					if (photos_url.size() < 15)
						photos_url.add(new PhotoBean(photo.getOriginalPath(),
								true));
				}
				adapter.notifyDataSetChanged();
			}
		} else if (resultCode == RESULT_OK) {
			// 3023 processes the path in file. 3022 resolves the returned Uri to picturePath and
			// opens a preview for 30003, which then processes that same picturePath.
			if (requestCode == 3023) {
				doResultPicture(file.getAbsolutePath());
			} else if (requestCode == 3022) {
				if (data != null) {
					Uri uri = data.getData();
					picturePath = ImagePathGetUtil.getImageAbsolutePath(this,
							uri);
					Intent intent = new Intent(this, PhotoPreviewActivity.class);
					intent.putExtra("photo_path", picturePath);
					startActivityForResult(intent, 30003);
				}
			} else if (requestCode == 30003) {
				doResultPicture(picturePath);
			}
		}
	}

	/**
	 * Loads and rescales the image into a saved file. An empty result or any exception leaves slot
	 * photo_tag unchanged and shows a toast.
	 */
	public void doResultPicture(String stringPatch) {
		try {
			Bitmap bitmap = APPUtil.getBitmapFromUrl(stringPatch);
			String result = APPUtil.saveScalePhoto(bitmap);
			if (TextUtils.isEmpty(result)) {
				ToastUtil.showToast("图片保存失败", UploadPayZhengActivity.this);
			} else {
				photos.put(photo_tag, result);
				ImageLoader.getInstance().displayImage("file://" + result,
						submit_im1);
			}
		} catch (Exception e) {
			ToastUtil.showToast("图片无法使用，请换一张重试", UploadPayZhengActivity.this);
			e.printStackTrace();
		}
	}

	private boolean canSubmit() {
		// An empty proof list is rejected first, then an empty or null slot 1.
		if (photos_url.size() == 0) {
			ToastUtil.showToast("请上传付款凭证照片", UploadPayZhengActivity.this);
			return false;
		} else if (TextUtils.isEmpty(photos.get(1))) {
			ToastUtil.showToast("请上传提车委托函/交车通知单", UploadPayZhengActivity.this);
			return false;
		} else {
			// Compression happens here, on the click, so a passing check has the side effect of
			// filling beans before submit builds the request.
			addSubmitBean();
			return true;
		}
	}

	/**
	 * 提交前将本地图片压缩保存，网络图片保留原路径
	 */
	public void addSubmitBean() {
		beans.clear();
		for (PhotoBean bean : photos_url) {
			// Local files are rescaled into new files; server paths pass through as they are.
			if (bean.isNativeFile) {
				Bitmap bitmap = APPUtil.getBitmapFromUrl(bean.filePath);
				String result = APPUtil.saveScalePhoto(bitmap);
				beans.add(result);
			} else
				beans.add(bean.filePath);
		}
	}

	private void submit() {
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("user_name", us.getPhone());
		// rid versus apply_id plus car_id mirrors the lookup in RepaymentInfoActivity.
		if ("还款中".equals(fromPage))
			params.put("rid", id);
		else {
			params.put("apply_id", id);
			params.put("car_id", ids);
		}
		params.put("repayment_fee", all_money);
		params.put("service_fee", s_money);
		params.put("corpus", b_money);
		// Images are sent as repayment0, repayment1 and so on. A path that is not an existing
		// file, such as a server path, raises FileNotFoundException and is sent as a plain string;
		// entrust_letter below follows the same rule.
		for (int i = 0; i < beans.size(); i++) {
			try {
				params.put("repayment" + i, new File(beans.get(i)));
			} catch (FileNotFoundException e) {
				params.put("repayment" + i, beans.get(i));
				e.printStackTrace();
			}
		}
		try {
			params.put("entrust_letter", new File(photos.get(1)));
		} catch (FileNotFoundException e) {
			params.put("entrust_letter", photos.get(1));
			e.printStackTrace();
		}
		showDialog();
		client.post("http://shop.example/call_carloan/sub_repayment", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				cancleDialog();
				try {
					JSONObject object = new JSONObject(responseString);
					// Only code 1 shows the completion toast and finishes. A JSONException here is
					// only logged, with no toast.
					if (object.optInt("code") == 1) {
						ToastUtil.showToast("提交完成", UploadPayZhengActivity.this);
						finishForToast();
					} else
						ToastUtil.showToast("数据获取失败，请重试",
								UploadPayZhengActivity.this);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				cancleDialog();
				ToastUtil.showToast("网络请求失败，请重试",
						UploadPayZhengActivity.this);
			}
		});
	}

}
