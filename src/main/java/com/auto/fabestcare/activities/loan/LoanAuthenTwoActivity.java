/*
 * Runs the second step of a loan identity check: the user gives a region, chooses legal person
 * (法人) or agent (代理人) and supplies up to five photos, which are then posted as one form. The
 * intent extras fill the screen: an AuthBean, a CallCarAuthBean of shared data, a submit bean
 * holding earlier-step fields, and a pass code. The shared field photo_tag records which photo
 * slot was tapped last, and the source dialog, creatDirOrFile, onActivityResult and
 * doResultPicture all read it, so the result lands in that slot. The submit path is canJump, which
 * checks each field and copies it into submitBean, and then submitAuth, which sends the form.
 */
package com.auto.fabestcare.activities.loan;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.PhotoPreviewActivity;
import com.auto.fabestcare.activities.UILApplication;
import com.auto.fabestcare.activities.loan.bean.CallCarAuthBean;
import com.auto.fabestcare.bean.AuthBean;
import com.auto.fabestcare.bean.CountryInfo;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.APPUtil;
import com.auto.fabestcare.util.AddressDialog;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes its clicks through mOnClick and its camera file and cache directory from BaseActivity, and
 * implements that class's dialog and file hooks.
 */
public class LoanAuthenTwoActivity extends BaseActivity {

	private TextView auth_address, auth_identity;
	private TextView title_tv, proxy_title_tag;
	private LinearLayout title_ll, proxy_ll;
	private TextView file_download;
	private ImageView eg_1, eg_2, eg_3, eg_4;
	private ImageView auth_card, identity_card, identity_card_f,proxy_prove,work_prove;
	private RelativeLayout auth_address_rl, auth_identity_rl;
	private Dialog dialog, identity_dialog;
	private CountryInfo mCountryInfo;
	private String picturePath;
	private AddressDialog company_address_dialog;
	private AsyncHttpClient client;
	private Button auth_submit_btn;
	private UserUtil userUtil;
	private AuthBean bean;
	private CallCarAuthBean callCarBean,submitBean;
	/**
	 * Request code for the preview screen that sits between picking a gallery image and using it.
	 */
	private static final int PREVIEW = 30003;

	/**
	 * Keys 1 to 5 are business card, ID front, ID back, agent authorization and employment proof,
	 * and key N shows in photo_ims at index N-1. Values are network addresses taken from the
	 * shared data or local paths of scaled copies.
	 */
	public Map<Integer, String> photos = new HashMap<Integer, String>();
	/**
	 * Combined with photo_tag to give one camera file per slot, e.g. tag 2 gives
	 * "2auth_cd_temporary.png".
	 */
	private String temporary_image = "auth_cd_temporary.png";
	/**
	 * Stays 0 until a photo slot is tapped and is then set to 1 to 5 by mOnClick.
	 */
	private int photo_tag = 0;
	private List<ImageView> photo_ims = new ArrayList<ImageView>();
	/**
	 * A value of "1" or "3" turns the screen into preview only; any other value, or a missing
	 * extra, leaves it editable.
	 */
	private String passCode="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loanauthentwo);
		client = CustomerHttpClient.getInstance();
		userUtil = UserUtil.getUserUtil(this);
		// A missing extra gives null, and bindData chooses its branch from which of the two source
		// beans are null.
		bean = (AuthBean) getIntent().getSerializableExtra("bean");
		callCarBean = (CallCarAuthBean) getIntent().getSerializableExtra(
				"callCarBean");
		submitBean = (CallCarAuthBean) getIntent().getSerializableExtra("submitBean");
		passCode = getIntent().getStringExtra("codes");
		initVIew();
		// Runs after initView, so the address dialog is only built once the region request comes
		// back.
		getDatas();
	}

	private void initVIew() {
		title_tv = (TextView) findViewById(R.id.title_name);
		title_ll = (LinearLayout) findViewById(R.id.lin_back);
		title_tv.setText("信息认证");
		title_ll.setVisibility(View.VISIBLE);
		auth_address_rl = (RelativeLayout) findViewById(R.id.auth_address_rl);
		auth_identity_rl = (RelativeLayout) findViewById(R.id.auth_identity_rl);
		proxy_ll = (LinearLayout) findViewById(R.id.proxy_ll);
		proxy_title_tag = (TextView) findViewById(R.id.proxy_title_tag);
		auth_address = (TextView) findViewById(R.id.auth_address);
		auth_identity = (TextView) findViewById(R.id.auth_identity);

		file_download = (TextView) findViewById(R.id.file_download);
		eg_1 = (ImageView) findViewById(R.id.eg_1);
		eg_2 = (ImageView) findViewById(R.id.eg_2);
		eg_3 = (ImageView) findViewById(R.id.eg_3);
		eg_4 = (ImageView) findViewById(R.id.eg_4);
		auth_card = (ImageView) findViewById(R.id.auth_card);
		identity_card = (ImageView) findViewById(R.id.identity_card);
		identity_card_f = (ImageView) findViewById(R.id.identity_card_f);
		proxy_prove=(ImageView) findViewById(R.id.proxy_prove);
		work_prove=(ImageView) findViewById(R.id.work_prove);
		
		// The order added here defines the slot mapping: photo_tag N updates photo_ims.get(N - 1).
		photo_ims.add(auth_card);
		photo_ims.add(identity_card);
		photo_ims.add(identity_card_f);
		photo_ims.add(proxy_prove);
		photo_ims.add(work_prove);
		auth_submit_btn = (Button) findViewById(R.id.auth_submit_btn);

		title_ll.setOnClickListener(this);
		auth_address_rl.setOnClickListener(this);
		auth_identity_rl.setOnClickListener(this);
		file_download.setOnClickListener(this);
		auth_card.setOnClickListener(this);
		identity_card.setOnClickListener(this);
		identity_card_f.setOnClickListener(this);
		proxy_prove.setOnClickListener(this);
		work_prove.setOnClickListener(this);
		
		auth_submit_btn.setOnClickListener(this);
		eg_1.setOnClickListener(this);
		eg_2.setOnClickListener(this);
		eg_3.setOnClickListener(this);
		eg_4.setOnClickListener(this);

		// Fills the views from the beans, so every view must already be found and wired above.
		bindData();
	}

	private void bindData() {
		// When both beans are present, bean is not read at all. The address row is made
		// unclickable so the region cannot be changed here, but the identity row stays selectable.
		if (callCarBean != null && bean != null) {
			// 两份资料都存在时，优先展示电话分享资料
			
			auth_address.setText(callCarBean.addr_str);
			auth_address_rl.setClickable(false);
			// user_type "1" means legal person, and the agent authorization section is shown only
			// for any other value, matching how canJump writes user_type back.
			if ("1".equals(callCarBean.user_type)) {
				auth_identity.setText("法人");
				showProxyUpload(false);
			} else {
				auth_identity.setText("代理人");
				showProxyUpload(true);
			}
			// Loads all five slots from the shared data, so these entries hold network addresses
			// rather than local files.
			photos.put(1, callCarBean.img_card);
			ImageLoader.getInstance().displayImage(callCarBean.img_card,
					photo_ims.get(0));
			photos.put(2, callCarBean.card_positive);
			ImageLoader.getInstance().displayImage(callCarBean.card_positive,
					photo_ims.get(1));
			photos.put(3, callCarBean.card_negative);
			ImageLoader.getInstance().displayImage(callCarBean.card_negative,
					photo_ims.get(2));
			photos.put(4, callCarBean.proxy);
			ImageLoader.getInstance().displayImage(callCarBean.proxy,
					photo_ims.get(3));
			photos.put(5, callCarBean.job_prove);
			ImageLoader.getInstance().displayImage(callCarBean.job_prove,
					photo_ims.get(4));
		} else if (callCarBean == null && bean != null) {
			// 仅展示名片和地址，其他资料需要用户自己上传
			// 1.用户名片 2.身份证正面 3.身份证反面 4.代理资质（需要自己填) 5.雇佣证明（需要自己填写）
			auth_address.setText(bean.shop_address);
			auth_address_rl.setClickable(false);
			photos.put(1, bean.img_card);
			ImageLoader.getInstance().displayImage(bean.img_card,
					photo_ims.get(0));
			
		} else if (callCarBean != null && bean == null) {
			// 只有电话分享资料时，加载电话分享资料
			// 1.用户名片 2.身份证正面 3.身份证反面 4.代理资质（有需要加载） 5.雇佣证明
			auth_address.setText(callCarBean.addr_str);
			if ("1".equals(callCarBean.user_type)) {
				auth_identity.setText("法人");
				showProxyUpload(false);
			} else {
				auth_identity.setText("代理人");
				showProxyUpload(true);
			}
			photos.put(1, callCarBean.img_card);
			ImageLoader.getInstance().displayImage(callCarBean.img_card,
					photo_ims.get(0));
			photos.put(2, callCarBean.card_positive);
			ImageLoader.getInstance().displayImage(callCarBean.card_positive,
					photo_ims.get(1));
			photos.put(3, callCarBean.card_negative);
			ImageLoader.getInstance().displayImage(callCarBean.card_negative,
					photo_ims.get(2));
			photos.put(4, callCarBean.proxy);
			ImageLoader.getInstance().displayImage(callCarBean.proxy,
					photo_ims.get(3));
			photos.put(5, callCarBean.job_prove);
			ImageLoader.getInstance().displayImage(callCarBean.job_prove,
					photo_ims.get(4));
			
		}
		// Applied after the branches so it overrides their clickability and also hides the submit
		// button.
		if("1".equals(passCode)||"3".equals(passCode)){
			//若passCode为 1 || 3 时，不允许修改任何资料，仅仅可以预览
			auth_address_rl.setClickable(false);
			auth_identity_rl.setClickable(false);
			auth_submit_btn.setVisibility(View.GONE);
		}
	}

	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			finish();
			break;
		case R.id.auth_address_rl:
			// mCountryInfo is null until the region request succeeds, so a tap before then, or
			// after a failed request, starts the request again.
			if (mCountryInfo == null) {
				ToastUtil.showToast("正在加载城市信息", this);
				getDatas();
			} else {
				company_address_dialog.showMyDialog(true);
			}
			break;
		case R.id.auth_submit_btn:
			if (canJump()) {
				submitAuth();
			}
			break;
		case R.id.auth_card:
			photo_tag = 1;
			// Read-only mode opens the stored image directly in preview, while editable mode
			// offers camera, gallery or preview through the source dialog.
			if("1".equals(passCode)||"3".equals(passCode)){
				//若passCode为 1 || 3 时，不允许修改任何资料，仅仅可以预览
				Intent intent1 = new Intent(this,PhotoPreviewActivity.class);
				intent1.putExtra("photo_path", photos.get(photo_tag));
				intent1.putExtra("type", "preview2");
				startActivity(intent1);
			}else{
				showMyDialog();
			}
			break;
		case R.id.auth_identity_rl:
			showIdentityDialog();
			break;
		case R.id.identity_card:
			photo_tag = 2;
			if("1".equals(passCode)||"3".equals(passCode)){
				//若passCode为 1 || 3 时，不允许修改任何资料，仅仅可以预览
				Intent intent2 = new Intent(this,PhotoPreviewActivity.class);
				intent2.putExtra("photo_path", photos.get(photo_tag));
				intent2.putExtra("type", "preview2");
				startActivity(intent2);
			}else{
				showMyDialog();
			}
			break;
		case R.id.eg_1:
			Intent intent1 = new Intent(this, PhotoPreviewActivity.class);
			// Sample pictures are opened through the image loader's drawable scheme with a fixed
			// resource number.
			intent1.putExtra("photo_path", "drawable://2130837664");
			intent1.putExtra("type", "preview2");
			startActivity(intent1);
			break;
		case R.id.identity_card_f:
			photo_tag = 3;
			if("1".equals(passCode)||"3".equals(passCode)){
				//若passCode为 1 || 3 时，不允许修改任何资料，仅仅可以预览
				Intent intent3 = new Intent(this,PhotoPreviewActivity.class);
				intent3.putExtra("photo_path", photos.get(photo_tag));
				intent3.putExtra("type", "preview2");
				startActivity(intent3);
			}else{
				showMyDialog();
			}
			break;
		case R.id.eg_2:
			Intent intent2 = new Intent(this, PhotoPreviewActivity.class);
			intent2.putExtra("photo_path", "drawable://2130837665");
			intent2.putExtra("type", "preview2");
			startActivity(intent2);
			break;
		case R.id.proxy_prove:
			photo_tag = 4;
			if("1".equals(passCode)||"3".equals(passCode)){
				//若passCode为 1 || 3 时，不允许修改任何资料，仅仅可以预览
				Intent intent4 = new Intent(this,PhotoPreviewActivity.class);
				intent4.putExtra("photo_path", photos.get(photo_tag));
				intent4.putExtra("type", "preview2");
				startActivity(intent4);
			}else{
				showMyDialog();
			}
			break;
		case R.id.eg_3:
			Intent intent3 = new Intent(this, PhotoPreviewActivity.class);
			intent3.putExtra("photo_path", "drawable://2130837663");
			intent3.putExtra("type", "preview2");
			startActivity(intent3);
			break;
		case R.id.work_prove:
			photo_tag = 5;
			if("1".equals(passCode)||"3".equals(passCode)){
				//若passCode为 1 || 3 时，不允许修改任何资料，仅仅可以预览
				Intent intent5 = new Intent(this,PhotoPreviewActivity.class);
				intent5.putExtra("photo_path", photos.get(photo_tag));
				intent5.putExtra("type", "preview2");
				startActivity(intent5);
			}else{
				showMyDialog();
			}
			break;
		case R.id.eg_4:
			Intent intent4 = new Intent(this, PhotoPreviewActivity.class);
			intent4.putExtra("photo_path", "drawable://2130837666");
			intent4.putExtra("type", "preview2");
			startActivity(intent4);
			break;
		case R.id.file_download:
			Intent intent5=new Intent(this,FIleDownloadActivity.class);
			startActivity(intent5);
			break;
		// Both identity choices set the label text, which canJump later turns into user_type and
		// submitAuth uses to decide whether to send the authorization.
		case R.id.type_second_shop:
			auth_identity.setText("法人");
			showProxyUpload(false);
			identity_dialog.cancel();
			break;
		case R.id.type_4s:
			auth_identity.setText("代理人");
			showProxyUpload(true);
			identity_dialog.cancel();
			break;
		case R.id.dialog_preview_btn:
			/**
			 *  1.电话分享过来的图片是网络地址，直接访问图片地址进行预览  (photos.get(photo_tag).contains("http://")
			 *  2.正常拍摄或者选择的图片 得到的是本地图片地址，适用于本地预览
			 *  3.photos里的数据是本地还是网络地址请参考 bindData 方法
			 */
			Intent intent = new Intent(this, PhotoPreviewActivity.class);
			if(callCarBean==null){
				intent.putExtra("photo_path", photos.get(photo_tag));
				intent.putExtra("type", "preview");
			}else if(callCarBean!=null&&photos.get(photo_tag).contains("http://")){
				intent.putExtra("photo_path", photos.get(photo_tag));
				intent.putExtra("type", "preview2");
			}else{
				intent.putExtra("photo_path", photos.get(photo_tag));
				intent.putExtra("type", "preview");
			}
			
			startActivity(intent);
			dialog.cancel();
			break;

		// The argument chooses the source, 2 for camera and 1 for gallery. The dialog is closed
		// either way.
		case R.id.dialog_camera:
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
		default:
			break;
		}
	}

	// 提交数据
	private void submitAuth() {

		showDialog();
		// Gets the same singleton as the field, held here in a local variable.
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("user_name", userUtil.getPhone());
		params.put("name", submitBean.name);
		params.put("id_number", submitBean.id_number);
		params.put("shop_name",submitBean.shop_name);
		params.put("type", submitBean.type);
		params.put("account_name", submitBean.account_name);
		params.put("account_number", submitBean.account_number);
		params.put("account_bank", submitBean.account_bank);
		params.put("addr_str", submitBean.addr_str);
		params.put("province", submitBean.province);
		params.put("city", submitBean.city);
		params.put("district", submitBean.district);
		// A path that is not an existing file makes the File put throw FileNotFoundException, so a
		// network address from shared data falls back to being sent as a plain string field.
		try {
			params.put("img_card", new File(submitBean.img_card));
		} catch (FileNotFoundException e) {
			params.put("img_card", submitBean.img_card);
			e.printStackTrace();
		}
		params.put("user_type", submitBean.user_type);
		try {
			params.put("card_positive", new File(submitBean.card_positive));
		} catch (FileNotFoundException e) {
			params.put("card_positive", submitBean.card_positive);
			e.printStackTrace();
		}
		try {
			params.put("card_negative", new File(submitBean.card_negative));
		} catch (FileNotFoundException e) {
			params.put("card_negative", submitBean.card_negative);
			e.printStackTrace();
		}
		// The authorization is sent only when the label reads agent, even though canJump copied
		// slot 4 into the bean either way.
		if ("代理人".equals(auth_identity.getText().toString())) {
			try {
				params.put("proxy", new File(submitBean.proxy));
			} catch (FileNotFoundException e) {
				params.put("proxy", submitBean.proxy);
				e.printStackTrace();
			}
		}
		try {
			params.put("job_prove", new File(submitBean.job_prove));
		} catch (FileNotFoundException e) {
			params.put("job_prove", submitBean.job_prove);
			e.printStackTrace();
		}

		client.post("http://service.example/call_carloan/register", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						cancleDialog();
						try {
							JSONObject json = new JSONObject(arg2);
							int code = json.optInt("code");
							// code 1 means accepted. Every activity tracked by the application is
							// finished and the list cleared, then the cached image directory is
							// deleted before this screen closes.
							if (code == 1) {
								int size = ((UILApplication) getApplication()).activitys
										.size();
								for (int i = 0; i < size; i++) {
									((UILApplication) getApplication()).activitys
											.get(i).finish();
								}
								((UILApplication) getApplication()).activitys
										.clear();
								deleteAllFilesOfDir(cacheFile);
								finish();
							} else {
								ToastUtil.showToast("提交失败，请重试", LoanAuthenTwoActivity.this);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						// 网络请求失败
						cancleDialog();
						ToastUtil.showToast("网络请求失败，请重试",
								LoanAuthenTwoActivity.this);
					}
				});

	}

	// 校验填写的资料，并写入待提交的数据
	private boolean canJump() {
		// Checks run in screen order and stop at the first gap with a toast. Fields that passed
		// have already been written into submitBean, so a failed check leaves the bean partly
		// updated.
		if (TextUtils.isEmpty(auth_address.getText().toString())) {
			ToastUtil.showToast("请选择所在城市", LoanAuthenTwoActivity.this);
			return false;
		} else {
			submitBean.addr_str = auth_address.getText().toString();
			// If the address dialog was never built or nothing was picked in it, the region ids
			// are copied from the shared data first and otherwise from bean. If neither bean
			// exists, the old values stay.
			if (company_address_dialog == null
					|| company_address_dialog.getmProvinceModel() == null) {
				if (callCarBean != null) {
					submitBean.province = callCarBean.province;
					submitBean.city = callCarBean.city;
					submitBean.district = callCarBean.district;
				} else if (bean != null) {
					submitBean.province = bean.province;
					submitBean.city = bean.city;
					submitBean.district = bean.district;
				}

			} else {
				submitBean.province = company_address_dialog
						.getmProvinceModel().id;
				submitBean.city = company_address_dialog.getmCityModel().id;
				submitBean.district = company_address_dialog.getmDistrictModel().id;
			}
		}
		if (TextUtils.isEmpty(photos.get(1))) {
			ToastUtil.showToast("请上传名片", LoanAuthenTwoActivity.this);
			return false;
		} else {
			submitBean.img_card = photos.get(1);
		}
		if (TextUtils.isEmpty(auth_identity.getText().toString())) {
			ToastUtil.showToast("请选择身份", LoanAuthenTwoActivity.this);
			return false;
		} else {
			// Any label other than legal person, including agent, maps to "2".
			if ("法人".equals(auth_identity.getText().toString())) {
				submitBean.user_type = "1";
			} else {
				submitBean.user_type = "2";
			}
		}
		if (TextUtils.isEmpty(photos.get(2))) {
			ToastUtil.showToast("请上传身份证正面手持照", LoanAuthenTwoActivity.this);
			return false;
		} else {
			submitBean.card_positive = photos.get(2);
		}
		if (TextUtils.isEmpty(photos.get(3))) {
			ToastUtil.showToast("请上传身份证反面手持照", LoanAuthenTwoActivity.this);
			return false;
		} else {
			submitBean.card_negative = photos.get(3);
		}
		// The authorization is required only for agents, and the else branch also runs for a legal
		// person, copying slot 4 even if it is empty.
		if ("代理人".equals(auth_identity.getText().toString())
				&& TextUtils.isEmpty(photos.get(4))) {
			ToastUtil.showToast("请上传代理人授权书", LoanAuthenTwoActivity.this);
			return false;
		} else {
			submitBean.proxy = photos.get(4);
		}
		if (TextUtils.isEmpty(photos.get(5))) {
			ToastUtil.showToast("请上传在职证明", LoanAuthenTwoActivity.this);
			return false;
		} else {
			submitBean.job_prove = photos.get(5);
		}

		return true;
	}

	// 选择图片来源的弹框
	@Override
	public void showMyDialog() {
		// Builds a new dialog on each call, and the dialog field is replaced so later cancel calls
		// close the newest one.
		dialog = new Dialog(this, R.style.upload_dialog);
		dialog.setContentView(R.layout.dialog_upload_img);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		dialog.show();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		// The dialog takes 95% of the display width, e.g. a 1080 px screen gives 1026 px.
		p.width = (int) (d.getWidth() * 0.95); // 宽度为屏幕宽度的95%
		dialog.getWindow().setAttributes(p);

		Button dialog_camera = (Button) dialog
				.findViewById(R.id.dialog_camera);
		Button dialog_gallery = (Button) dialog
				.findViewById(R.id.dialog_gallery);
		Button dialog_cancle = (Button) dialog.findViewById(R.id.dialog_cancle);
		TextView line = (TextView) dialog.findViewById(R.id.line);
		TextView linePreview = (TextView) dialog
				.findViewById(R.id.line_preview);
		Button dialog_preview_btn = (Button) dialog
				.findViewById(R.id.dialog_preview_btn);
		LinearLayout dialog_preview = (LinearLayout) dialog
				.findViewById(R.id.dialog_preview);
		// The preview option appears only when the current slot already holds an image.
		if (photos.get(photo_tag) == null || photos.get(photo_tag).isEmpty()) {
			dialog_preview.setVisibility(View.GONE);
		} else {
			dialog_preview.setVisibility(View.VISIBLE);
		}

		dialog_camera.setOnClickListener(this);
		dialog_gallery.setOnClickListener(this);
		dialog_cancle.setOnClickListener(this);
		dialog_preview_btn.setOnClickListener(this);

	}

	// 选择是否需要上传 代理人授权书 根据账户主体类型
	public void showProxyUpload(boolean isShow) {
		if (isShow) {
			proxy_ll.setVisibility(View.VISIBLE);
			proxy_title_tag.setVisibility(View.VISIBLE);
			
		} else {
			proxy_ll.setVisibility(View.GONE);
			proxy_title_tag.setVisibility(View.GONE);
			
		}
	}

	// 选择身份信息的弹框
	public void showIdentityDialog() {
		// Reuses a four-option type layout, hides two options and relabels the other two as legal
		// person and agent.
		identity_dialog = new Dialog(this, R.style.upload_dialog);
		identity_dialog.setContentView(R.layout.dialog_type);
		Window window = identity_dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		identity_dialog.show();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = identity_dialog
				.getWindow().getAttributes(); // 获取对话框当前的参数值
		// Full display width, because the factor is 1.
		p.width = (int) (d.getWidth() * 1); // 宽度为屏幕宽度的100%
		identity_dialog.getWindow().setAttributes(p);
		RelativeLayout type_4s = (RelativeLayout) identity_dialog
				.findViewById(R.id.type_4s);
		RelativeLayout type_second_shop = (RelativeLayout) identity_dialog
				.findViewById(R.id.type_second_shop);
		RelativeLayout type_staff = (RelativeLayout) identity_dialog
				.findViewById(R.id.type_staff);
		RelativeLayout type_4S_staff = (RelativeLayout) identity_dialog
				.findViewById(R.id.type_4S_staff);
		TextView title_name = (TextView) identity_dialog
				.findViewById(R.id.title_name);
		TextView name1 = (TextView) identity_dialog.findViewById(R.id.name1);
		TextView name2 = (TextView) identity_dialog.findViewById(R.id.name2);
		title_name.setText("选择身份");
		name1.setText("法人");
		name2.setText("代理人");
		type_staff.setVisibility(View.GONE);
		type_4S_staff.setVisibility(View.GONE);
		type_4s.setOnClickListener(this);
		type_second_shop.setOnClickListener(this);
	}

	@Override
	public void creatDirOrFile() {
		// Camera captures go under external storage in a temporary folder that is created on first
		// use.
		File dir = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/KaoMiImgCache" + "/temporary");
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// Sets the inherited file field to the current slot's file, so onActivityResult reads the
		// image taken for the slot active at capture time.
		file = new File(dir, photo_tag + "" + temporary_image);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Code 3023 is the camera result: the image is read back from the file prepared in
			// creatDirOrFile.
			if (requestCode == 3023) {
				// 将保存在本地的图片取出并缩小后显示在界面上
				doResultPicture(file.getAbsolutePath());

			} else if (requestCode == 3022) {
				// 从相册选择图片后，先进入预览界面
				if (data != null) {
					Uri uri = data.getData();
					picturePath = ImagePathGetUtil.getImageAbsolutePath(this,
							uri);
					Intent intent = new Intent(this,
							PhotoPreviewActivity.class);
					intent.putExtra("photo_path", picturePath);
					startActivityForResult(intent, PREVIEW);
				}
			} else if (requestCode == PREVIEW) {
				doResultPicture(picturePath);
			}
		}
	}

	/**
	 * Loads the image, saves a scaled copy and stores that copy's path in photos under photo_tag,
	 * e.g. tag 3 updates key 3 and identity_card_f at index 2. An empty save result or any
	 * exception only shows a toast, and the slot keeps its old image.
	 */
	public void doResultPicture(String stringPatch) {
		try {
			Bitmap bitmap = APPUtil.getBitmapFromUrl(stringPatch);
			String result = APPUtil.saveScalePhoto(bitmap);
			if (TextUtils.isEmpty(result)) {
				ToastUtil.showToast("图片保存失败", LoanAuthenTwoActivity.this);
			} else {
				photos.put(photo_tag, result);
				ImageLoader.getInstance().displayImage("file://" + result,
						photo_ims.get(photo_tag - 1));
			}
		} catch (Exception e) {
			ToastUtil.showToast("图片无法使用，请换一张重试",
					LoanAuthenTwoActivity.this);
			e.printStackTrace();
		}
	}

	public void getDatas() {
		// On success, parses the regions and builds the address dialog, giving it auth_address.
		// canJump later reads the province, city and district ids chosen in it.
		client.get(this, "http://service.example/appsnew/get_region", new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						mCountryInfo = DataParser.parseCountryInfo(arg2);
						company_address_dialog = new AddressDialog(
								LoanAuthenTwoActivity.this, auth_address,
								mCountryInfo);
					}

					// Failure is ignored here. The next tap on the address row retries through
					// mOnClick.
					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {

					}
				});
	}

}
