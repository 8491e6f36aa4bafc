/*
 * Drives a shop's upgrade-certification form: the user picks a company type, answers two radio
 * questions and attaches the photos that type requires, then sends it all as one multipart POST.
 * Choosing a type in the bottom dialog sets bean.shop_type and shows either three or two photo
 * slots. Tapping a slot stores its number in photo_tag, and that shared field then decides the
 * camera's temporary file, the key under which the processed path goes into bean.photos and the
 * ImageView that shows it, so it must be set before the picker dialog opens. submit checks the
 * photos required for the chosen type, posts the form, and on a non-zero response code clears the
 * cache folder and closes the page.
 */
package com.auto.fabestcare.activities.circle.authentication;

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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.PhotoPreviewActivity;
import com.auto.fabestcare.bean.AuthBean;
import com.auto.fabestcare.util.APPUtil;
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
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopAuthenticationActivity extends BaseActivity{
	
	/**UI*/
	private TextView title_tv;
	private TextView submit; 
	private LinearLayout title_ll;
	
	private RadioGroup tc_rg;//尺寸
	private RadioGroup sh_rg;//售后
	
	private RelativeLayout auth_shopType_rl;//选择公司性质
	
	private TextView auth_shopType;//商家状态类型 1为4s店 2为综合经销商
	
	private TextView ttv;
	
	private ImageView company_license ;//营业执照
	private ImageView head_photo ;//门头照
	private ImageView authorized_photo ;//品牌授权证书
	
	private Dialog dialog;
	
	private Dialog typt_dialog;
	/**参数*/
	private AuthBean bean = new AuthBean();
	
	/**
	 * Joined with photo_tag to name the camera output, so each slot has its own temporary file,
	 * e.g. slot 2 writes "2auth_temporary.png".
	 */
	private String temporary_image = "auth_temporary.png";
	
	/**
	 * Slot being edited: 1 licence, 2 storefront, 3 brand certificate; 0 until a slot is tapped.
	 * It is the key into bean.photos and, minus one, the index into photo_ims.
	 */
	private int photo_tag = 0;
	
	/**
	 * Filled in slot order in initView so that index photo_tag-1 finds the ImageView for a slot.
	 */
	private List<ImageView> photo_ims =  new ArrayList<ImageView>();
	
	/**
	 * Sent as "ability"; 2 is also the default when the user never touches the group.
	 */
	private int tc_tag = 2;//大于5米 2  小于 1
	
	/**
	 * Sent as "service"; defaults to 1 without a user choice.
	 */
	private int sh_tag = 1;//是 1  否 2
	
	/**
	 * Kept in a field because the gallery path is chosen in one activity result and only processed
	 * later, when the PREVIEW result arrives.
	 */
	private String picturePath;
	
	/**
	 * Request code for the gallery preview step; it must differ from the camera (3023) and gallery
	 * (3022) codes checked in onActivityResult.
	 */
	private static final int PREVIEW = 30003;//大图预览
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_auth);
		initView();
	}

	private void initView() {
		
		title_tv = (TextView) findViewById(R.id.title_name);
		submit = (TextView) findViewById(R.id.save);
		submit.setVisibility(View.VISIBLE);
		title_ll = (LinearLayout) findViewById(R.id.lin_back);
		title_ll.setVisibility(View.VISIBLE);
		title_tv.setText("升级认证");
		
		submit.setText("提交");
		
		tc_rg = (RadioGroup) findViewById(R.id.tc_rg);
		
		// Each change overwrites tc_tag; ids not listed leave the previous value.
		tc_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_dy5:
					tc_tag = 2;
					break;
				case R.id.rb_xy5:
					tc_tag = 1;
					break;
					
				default:
					break;
				}
			}
		});
		
		sh_rg = (RadioGroup) findViewById(R.id.sh_rg);
		
		sh_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_yes:
					sh_tag = 1;
					break;
				case R.id.rb_no:
					sh_tag = 2;
					break;
					
				default:
					break;
				}
			}
		});
		
		auth_shopType_rl = (RelativeLayout) findViewById(R.id.auth_shopType_rl);
		auth_shopType = (TextView) findViewById(R.id.auth_shopType);

		ttv = (TextView) findViewById(R.id.ttv);
		company_license = (ImageView) findViewById(R.id.company_license);
		head_photo = (ImageView) findViewById(R.id.head_photo);
		authorized_photo = (ImageView) findViewById(R.id.authorized_photo);
		
		// The add order fixes the slot-to-view mapping used by doResultPicture; reordering these
		// lines would show photos in the wrong box.
		photo_ims.add(company_license);
		photo_ims.add(head_photo);
		photo_ims.add(authorized_photo);
		
		// Page clicks and both dialogs' buttons are all handled by mOnClick, which switches on the
		// view id.
		submit.setOnClickListener(this);
		title_ll.setOnClickListener(this);
		company_license.setOnClickListener(this);
		head_photo.setOnClickListener(this);
		authorized_photo.setOnClickListener(this);
		auth_shopType_rl.setOnClickListener(this);
	}
	
	@Override
	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.auth_shopType_rl:
			showTypeDialog();
			break;
		case R.id.company_license:
			// photo_tag is set before showMyDialog because the dialog reads it to decide whether a
			// preview exists for this slot.
			photo_tag = 1;
			showMyDialog();
			break;
		case R.id.head_photo:
			photo_tag = 2;
			showMyDialog();
			break;
		case R.id.authorized_photo:
			photo_tag = 3;
			showMyDialog();
			break;
		// The type rows come from typt_dialog, so that dialog exists by the time these cases run;
		// the choice also updates which photo slots are shown.
		case R.id.type_second_shop:
			auth_shopType.setText("综合经销商");
			bean.shop_type = 2;
			typt_dialog.cancel();
			configPhotoView();
			break;
		case R.id.type_4s:
			auth_shopType.setText("4S店商家");
			bean.shop_type = 1;
			typt_dialog.cancel();
			configPhotoView();
			break;
		case R.id.dialog_preview_btn:
			Intent intent = new Intent(this, PhotoPreviewActivity.class);
			// Previews the stored path for the slot that opened the dialog.
			intent.putExtra("photo_path", bean.photos.get(photo_tag));
			intent.putExtra("type", "preview");
			startActivity(intent);
			dialog.cancel();
			break;
		case R.id.dialog_camera:
			// The argument selects the source: 2 here for camera and 1 below for gallery.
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
	
	/**配置图片上传的控件*/
	private void configPhotoView(){
		// shop_type 0 (nothing chosen yet) falls to default and leaves the slots as they are.
		switch (bean.shop_type) {
		case 1:
			ttv.setText("营业执照、门头照、品牌授权照");;
			company_license.setVisibility(View.VISIBLE);
			head_photo.setVisibility(View.VISIBLE);
			authorized_photo.setVisibility(View.VISIBLE);
			break;
		case 2:
			ttv.setText("营业执照、门头照");
			company_license.setVisibility(View.VISIBLE);
			head_photo.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the slot's space in the layout; submit does not require slot 3 for
			// this type.
			authorized_photo.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}
	
	public void showTypeDialog() {
		typt_dialog = new Dialog(ShopAuthenticationActivity.this,R.style.upload_dialog);
		typt_dialog.setContentView(R.layout.dialog_type);// dialog的布局
		Window window = typt_dialog.getWindow();// 得到dialog的窗体
		window.setGravity(Gravity.BOTTOM);// 设置窗口在底部
		window.setWindowAnimations(R.style.mystyle);// 设置窗口弹出动画
		typt_dialog.show();// 开启dialog
		// 这段代码是使dialog的大小根据屏幕的大小发生改变
		WindowManager windowManager = ShopAuthenticationActivity.this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = typt_dialog.getWindow().getAttributes();
		// Width is the full screen width, e.g. 1080 px stays 1080.
		lp.width = (int) (display.getWidth() * 1); // 宽度为屏幕宽度
		typt_dialog.getWindow().setAttributes(lp);

		RelativeLayout type_4s = (RelativeLayout) typt_dialog
				.findViewById(R.id.type_4s);
		RelativeLayout type_second_shop = (RelativeLayout) typt_dialog
				.findViewById(R.id.type_second_shop);
		RelativeLayout type_staff = (RelativeLayout) typt_dialog
				.findViewById(R.id.type_staff);
		RelativeLayout type_4S_staff = (RelativeLayout) typt_dialog
				.findViewById(R.id.type_4S_staff);

		// Only the 4S and dealer rows are offered here; the two staff rows are hidden and get no
		// listener.
		type_staff.setVisibility(View.GONE);
		type_4S_staff.setVisibility(View.GONE);
        type_4s.setOnClickListener(this);
		type_second_shop.setOnClickListener(this);
	}
	
	/**
	 * 选择图片的弹窗
	 */
	@Override
	public void showMyDialog() {

		dialog = new Dialog(this, R.style.upload_dialog);
		dialog.setContentView(R.layout.dialog_upload_img);// dialog的布局
		Window window = dialog.getWindow();// 得到dialog的窗体
		window.setGravity(Gravity.BOTTOM);// 设置窗口在底部
		window.setWindowAnimations(R.style.mystyle);// 设置窗口弹出动画
		dialog.show();// 开启dialog
		// 这段代码是使dialog的大小根据屏幕的大小发生改变
		WindowManager windowManager = ShopAuthenticationActivity.this
				.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// For a 1080 px wide screen this gives (int)(1080*0.95) = 1026 px.
		lp.width = (int) (display.getWidth() * 0.95); // 宽度为屏幕95%
		dialog.getWindow().setAttributes(lp);

		Button dialog_camera = (Button) dialog.findViewById(R.id.dialog_camera);
		Button dialog_gallery = (Button) dialog
				.findViewById(R.id.dialog_gallery);
		Button dialog_cancle = (Button) dialog.findViewById(R.id.dialog_cancle);
		
		TextView line = (TextView) dialog.findViewById(R.id.line);
		TextView line_preview = (TextView) dialog.findViewById(R.id.line_preview);
		Button dialog_preview_btn = (Button) dialog
				.findViewById(R.id.dialog_preview_btn);
		
		LinearLayout dialog_preview = (LinearLayout) dialog.findViewById(R.id.dialog_preview);
		// The preview row appears only when this slot already holds a non-empty stored path.
		if (bean.photos.get(photo_tag)==null || bean.photos.get(photo_tag).isEmpty()) {
			dialog_preview.setVisibility(View.GONE);
		} else {
			dialog_preview.setVisibility(View.VISIBLE);
		}
		// When is_pass is "0" or "1", camera and gallery buttons and their dividers are hidden,
		// leaving at most preview and cancel.
		if ("0".equals(bean.is_pass) || "1".equals(bean.is_pass)) {
			dialog_camera.setVisibility(View.GONE);
			dialog_gallery.setVisibility(View.GONE);
			line_preview.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		} else {
			dialog_camera.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			line_preview.setVisibility(View.VISIBLE);
			dialog_gallery.setVisibility(View.VISIBLE);
		}
		dialog_camera.setOnClickListener(this);
		dialog_gallery.setOnClickListener(this);
		dialog_cancle.setOnClickListener(this);
		dialog_preview_btn.setOnClickListener(this);
	}
	
	@Override
	public void creatDirOrFile() {
		// mkdirs creates any missing parent folders; the result is not checked.
		File dir = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/KaoMiImgCache/temporary");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Overwrites the shared file field used by the camera result, so the name matches the slot
		// tapped last.
		file = new File(dir, photo_tag + temporary_image);
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick leaves bean.photos and the slot image unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 3023) {// 相机返回
			// The camera result is read from the file prepared in creatDirOrFile, not from the
			// returned intent.
			doResultPicture(file.getAbsolutePath());
		} else if (requestCode == 3022) {// 相册返回
			if (data != null) {
				Uri uri_photo = data.getData();
				picturePath = ImagePathGetUtil.getImageAbsolutePath(this, uri_photo);
				Intent intent = new Intent(this, PhotoPreviewActivity.class);
				intent.putExtra("photo_path", picturePath);
				// The gallery image is first shown in PhotoPreviewActivity; only a RESULT_OK from
				// it leads to the branch below.
				startActivityForResult(intent, PREVIEW);
			}
		} else if (requestCode == PREVIEW) {
			doResultPicture(picturePath);
		}
	}
	
	public void doResultPicture(String stringPatch) {
		try {
			// The picture is decoded and rescaled into a new file; the stored path is the scaled
			// copy, not the source.
			Bitmap bm = APPUtil.getBitmapFromUrl(stringPatch);
			String photoPath = APPUtil.saveScalePhoto(bm);
			if (TextUtils.isEmpty(photoPath)) {
				ToastUtil.showToast("图片保存失败", this);
			} else {
				// The map entry for the slot is replaced, so picking again for the same slot keeps
				// only the newest photo.
				bean.photos.put(photo_tag, photoPath);
				ImageLoader.getInstance().displayImage("file://" + photoPath,
						photo_ims.get(photo_tag-1));
			}
		} catch (Exception e) {
			ToastUtil.showToast("图片无法使用，请换一张重试", this);
			e.printStackTrace();
		}
	}
	
	private void submit(){
		// shop_type is 0 until a type is picked in the type dialog.
		if (bean.shop_type ==0) {
			ToastUtil.showToast("请选择公司性质", this);
		} else {
			// Checks stop at the first missing photo, so only one message shows per tap, in slot
			// order.
			if (bean.shop_type==1) {
				if (TextUtils.isEmpty(bean.photos.get(1))) {
					ToastUtil.showToast("请添加营业执照", this);
					return;
				}
				if (TextUtils.isEmpty(bean.photos.get(2))) {
					ToastUtil.showToast("请添加商家门头照", this);
					return;
				}
				if (TextUtils.isEmpty(bean.photos.get(3))) {
					ToastUtil.showToast("请添加品牌授权证书照", this);
					return;
				}
			} else if (bean.shop_type==2) {
				if (TextUtils.isEmpty(bean.photos.get(1))) {
					ToastUtil.showToast("请添加营业执照", this);
					return;
				}
				if (TextUtils.isEmpty(bean.photos.get(2))) {
					ToastUtil.showToast("请添加商家门头照", this);
					return;
				}
			}
			// showDialog is paired with cancleDialog in both callbacks below.
			showDialog();
			AsyncHttpClient client = CustomerHttpClient.getInstance();
			RequestParams params = new RequestParams();
			params.put("user_name", UserUtil.getUserUtil(this).getPhone());
			// The radio tags go out as ints while type is sent as a string.
			params.put("ability",tc_tag);
			params.put("service",sh_tag);
			params.put("uid", UserUtil.getUserUtil(this).getResStaffId());
			params.put("type", bean.shop_type+"");
			// Each image is added in its own try block, so an exception for one is only logged and
			// the request still goes out with the rest.
			try {
				params.put("img_licence", new File(bean.photos.get(1)));
			} catch (Exception e) {
				e .printStackTrace();
			}
			try {
				params.put("img_front", new File(bean.photos.get(2)));
			} catch (Exception e) {
				e .printStackTrace();
			}
			try {
				params.put("img_brand", new File(bean.photos.get(3)));
			} catch (Exception e) {
				e .printStackTrace();
			}
			// The callbacks touch views and toasts, and both success and failure close the
			// progress dialog first.
			client.post("http://shop.example/c_resource/register", params, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					cancleDialog();
					try {
						JSONObject object = new JSONObject(responseString);
						int code = object.optInt("code");
						String msg = object.optString("msg");
						// Code 0 is treated as a rejection: the server's msg is shown and the form
						// stays open for another try.
						if (code == 0) {
							ToastUtil.showToast(msg, ShopAuthenticationActivity.this); 
						} else {
							// Any other code counts as accepted: the cached image files are
							// deleted and the page closes.
							ToastUtil.showToast("认证信息已提交", ShopAuthenticationActivity.this);
							deleteAllFilesOfDir(cacheFile); //清除缓存文件
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showToast("提交失败，请重试", ShopAuthenticationActivity.this);
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					// Network or HTTP failures leave the chosen photos and answers in place so the
					// user can submit again.
					cancleDialog();
					ToastUtil.showToast("提交失败，请重试", ShopAuthenticationActivity.this);
				}
			});
		}
	}
    
}
