/*
 * Base screen that subclasses extend to share dialogs, permission handling, photo picking, social
 * sharing and transition animations. Every dialog button wired here calls this activity's onClick,
 * which forwards to mOnClick, so a subclass tells buttons apart by view id. For photos,
 * cheakPermission asks for the runtime permissions it needs, onRequestPermissionsResult resumes
 * the flow, and goToXC or goToXj start the gallery or camera with the GALLERY_WITH_DATA or
 * CAMERA_WITH_DATA request code. For sharing, initShare must run before setShareContent because it
 * assigns mController, and onActivityResult passes results to the share SSO handler. startActivity
 * and finish are overridden so each screen change plays the zoom animations.
 */
package com.auto.fabestcare.views;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.MyDialog;
import com.auto.fabestcare.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract, so each screen is a subclass that overrides mOnClick to react to the dialog buttons
 * created here.
 */
@SuppressLint("NewApi")
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

		/**
		 * Permission request codes checked in onRequestPermissionsResult. The camera flow uses
		 * CAMERA_CODE for both its camera request and its storage request, so the handler tells
		 * them apart by permissions[0].
		 */
		public static final int		CAMERA_CODE					= 2;
		public static final int		WRITE_EXTERNAL_STORAGE_CODE	= 1;
		/**
		 * Activity request codes for the gallery picker and the camera. The onActivityResult below
		 * does not look at them; it only passes the request code to the share SSO lookup.
		 */
		public static final int		GALLERY_WITH_DATA			= 3022;
		public static final int		CAMERA_WITH_DATA			= 3023;
		public static final int		PREVIEW						= 30003;

		/**
		 * Null until initShare runs. configPlatforms and setShareContent both dereference it.
		 */
		public UMSocialService		mController;

		/**
		 * Passed to the camera as EXTRA_OUTPUT in goToXj, so it must be assigned before that call.
		 */
		public File					file;
		/**
		 * Photo paths keyed by photo_tag. showMyDialog reads the entry for the current tag to
		 * decide whether to offer a preview.
		 */
		public Map<Integer, String>	photos						= new HashMap<>();

		public int					photo_tag					= 0;
		/**
		 * Path built once at construction from the external storage root, a folder name and a
		 * trailing separator. Nothing in this class creates the folder on disk.
		 */
		public File					cacheFile					= new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "KaoMiImgCache" + File.separator);

		public MyDialog				dialog;

		public Dialog				mydialog;

		public String				picturePath;

		/**
		 * Rebuilt on every onResume and null before the first resume, so image loading that uses
		 * it must happen after onResume.
		 */
		public DisplayImageOptions	options;

		/**
		 * Created lazily on first use and then reused by showDialog, showDialogFalse and
		 * showProgress, which only update its settings.
		 */
		public RoundProgressDialog	mRoundProgressDialog;

		public Dialog				infor_dialog;

		/**
		 * Builds a fresh bottom-anchored photo-source dialog on each call and stores it in
		 * mydialog, so an earlier instance is no longer referenced.
		 */
		public void showMyDialog() {
			mydialog = new Dialog(this, R.style.upload_dialog);
			mydialog.setContentView(R.layout.dialog_upload_img);

			// 设置布局参数在window中
			Window window = mydialog.getWindow();
			window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
			window.setWindowAnimations(R.style.mystyle); // 添加动画
			// The width is set after show() and then written back through the window attributes.
			// For example, a 1080 px wide display gives 1080 × 0.95 = 1026 px.
			mydialog.show();
			// 获取屏幕宽度
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			LayoutParams lp = mydialog.getWindow().getAttributes();
			lp.width = (int) (display.getWidth() * 0.95);
			mydialog.getWindow().setAttributes(lp);

			Button dialog_camera = (Button) mydialog.findViewById(R.id.dialog_camera);
			Button dialog_gallery = (Button) mydialog.findViewById(R.id.dialog_gallery);
			Button dialog_cancle = (Button) mydialog.findViewById(R.id.dialog_cancle);
			TextView line = (TextView) mydialog.findViewById(R.id.line);

			TextView line_preview = (TextView) mydialog.findViewById(R.id.line_preview);
			Button dialog_preview_btn = (Button) mydialog.findViewById(R.id.dialog_preview_btn);
			LinearLayout dialog_preview = (LinearLayout) mydialog.findViewById(R.id.dialog_preview);

			// The preview row shows only if a non-empty path is stored for photo_tag. With photos
			// {0:"a.jpg"}, tag 0 shows it, while tag 1 (null) or an empty string hides it.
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

		@Override
		protected void onResume() {
			super.onResume();

			// Failed loads show the header_new drawable. RGB_565 uses 2 bytes per pixel instead of
			// ARGB_8888's 4, and EXIF orientation is applied when decoding.
			options = new DisplayImageOptions.Builder()// 使用链式编程配置各种属性
					.showImageOnFail(getResources().getDrawable(R.drawable.header_new)) // 加载图片失败要显示的图片
					.resetViewBeforeLoading(true)
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY) // 设置图片的缩放方式
					.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
					.considerExifParams(true) // 设置TRUE,就是支持发布的相片方向旋转
					.build();// 构建完成
		}

		// 初始化分享相关
		protected void initShare() {
			// The same descriptor string is used in onActivityResult to fetch the service again
			// for SSO callbacks.
			mController = UMServiceFactory.getUMSocialService("com.umeng.share");
			// 配置需要分享的相关平台
			configPlatforms();
		}

		// 配置相关分享平台
		protected void configPlatforms() {
			// Removes these two platforms from the share config before the QQ and WeChat handlers
			// are registered.
			mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT, SHARE_MEDIA.QZONE);
			// 添加QQ支持, 并且设置QQ分享内容的target url
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
			qqSsoHandler.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.auto.fabestcare");
			qqSsoHandler.addToSocialSDK();
			// 添加微信、微信朋友圈
			String appId = "YOUR_WECHAT_APP_ID";
			String appSecret = "YOUR_WECHAT_APP_SECRET";
			// 添加微信平台

			UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
			wxHandler.addToSocialSDK();
			// 支持微信朋友圈
			UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();
		}

		/**
		 * Sets the fallback text and image on mController, then one content object per platform
		 * with the same title, icon image and target URL. Each setShareMedia call registers one of
		 * these content types. Requires initShare to have run first.
		 */
		protected void setShareContent(String title, String text) {
			UMImage urlImage = new UMImage(this, R.drawable.icon);
			String targetUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.auto.fabestcare";

			// 设置分享的文字
			mController.setShareContent(text);
			// 设置分享的图片，参2为图片资源id
			mController.setShareMedia(new UMImage(this, R.drawable.icon));

			/** 开始 QQ Share */
			QQShareContent qqShareContent = new QQShareContent();
			// 设置分享文字
			qqShareContent.setShareContent(text);
			// 设置分享title
			qqShareContent.setTitle(title);
			// 设置分享图片
			qqShareContent.setShareMedia(urlImage);
			// 设置点击分享内容的跳转链接
			qqShareContent.setTargetUrl(targetUrl);
			mController.setShareMedia(qqShareContent);

			/** 设置微信分享内容( 新接口)* */
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			// 设置title和分享文字
			weixinContent.setTitle(title);
			weixinContent.setShareContent(text);
			// 设置分享图片内容
			weixinContent.setShareMedia(urlImage);
			weixinContent.setTargetUrl(targetUrl);
			mController.setShareMedia(weixinContent);

			/** 设置微信朋友圈分享内容 ( 新接口) */
			CircleShareContent circleMedia = new CircleShareContent();
			// 设置分享文字
			circleMedia.setShareContent(text);
			// 设置标题
			circleMedia.setTitle(title);
			// 设置分享图片
			circleMedia.setShareMedia(urlImage);
			// 设置分享内容点击跳转链接
			circleMedia.setTargetUrl(targetUrl);
			mController.setShareMedia(circleMedia);

			// 新浪微博
			SinaShareContent sinaContent = new SinaShareContent();
			// This target gets the link appended to the text. For example, text "Hi" becomes "Hi"
			// followed directly by the URL, with no separator.
			sinaContent.setShareContent(text + targetUrl);
			sinaContent.setTitle(title);
			sinaContent.setShareMedia(urlImage);
			sinaContent.setTargetUrl(targetUrl);
			mController.setShareMedia(sinaContent);
		}

		@SuppressLint("NewApi")
		public void showTSDialog() {
			// Builds the full-screen submit confirmation on each call. The left button is
			// relabelled as submit, both buttons go to mOnClick, and tapping the background layout
			// cancels the dialog.
			dialog = new MyDialog(this, R.style.add_dialog);

			View view = View.inflate(this, R.layout.exit_dialog, null);

			dialog.setDialogView(view);
			dialog.show();
			// 获取屏幕大小
			WindowManager windowManager = getWindowManager();
			windowManager.getDefaultDisplay();
			// 获取对话框属性
			LayoutParams lp = dialog.getWindow().getAttributes();

			// Filling the whole screen makes dialog_main_rl cover the area around the content, so
			// a tap outside the message reaches its cancel listener.
			lp.height = LayoutParams.MATCH_PARENT;
			lp.width = LayoutParams.MATCH_PARENT;

			// 设置新的属性值到对话框中
			dialog.getWindow().setAttributes(lp);

			TextView dialog_title_tv = (TextView) dialog.findViewById(R.id.dialog_title_tv);
			TextView dialog_content_tv = (TextView) dialog.findViewById(R.id.dialog_content_tv);

			dialog_title_tv.setText("提示");
			dialog_content_tv.setText("提交前，请确认审核信息填写正确");

			Button exit = (Button) dialog.findViewById(R.id.dialog_left_btn);
			exit.setText("提交");
			Button cancle = (Button) dialog.findViewById(R.id.dialog_right_btn);

			RelativeLayout dialog_main_rl = (RelativeLayout) dialog.findViewById(R.id.dialog_main_rl);

			dialog_main_rl.setOnClickListener(new View.OnClickListener() {

					// 点击空白处退出提示框
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
			});

			exit.setOnClickListener(this);
			cancle.setOnClickListener(this);
		}

		/**
		 * Uses the field set by showTSDialog, which is null until that method has run once.
		 */
		public void cancleTSDialog() {
			dialog.cancel();
		}

		/**
		 * Empty for the older screens that handle onClick themselves.
		 */
		public void mOnClick(View v) {
		}

		/**
		 * Does nothing if no progress dialog has been created or if it is already hidden.
		 */
		public void cancleDialog() {
			if (mRoundProgressDialog != null && mRoundProgressDialog.isShowing()) {
				mRoundProgressDialog.cancel();
			}
		}

		/**
		 * When the dialog already exists, only the message is reset. The cancelable flag keeps
		 * whatever value an earlier call set, so after showDialogFalse this dialog stays
		 * non-cancelable.
		 */
		public void showDialog() {
			if (mRoundProgressDialog == null) {
				mRoundProgressDialog = RoundProgressDialog.getInstance(this, "加载中", true, null);
				mRoundProgressDialog.setCanceledOnTouchOutside(false);
			} else {
				mRoundProgressDialog.setMessage("加载中");

			}
			if (!mRoundProgressDialog.isShowing()) {
				mRoundProgressDialog.show();
			}

		}

		public void showDialogFalse() {
			if (mRoundProgressDialog == null) {
				mRoundProgressDialog = RoundProgressDialog.getInstance(this, "请稍等", false, null);
				mRoundProgressDialog.setCanceledOnTouchOutside(false);
			} else {
				mRoundProgressDialog.setMessage("请稍等");
				mRoundProgressDialog.setCancelable(false);

			}
			if (!mRoundProgressDialog.isShowing()) {
				mRoundProgressDialog.show();
			}

		}

		/**
		 * Unlike showDialog, reuse also resets cancelable and the cancel listener, so each call
		 * fully applies its arguments. A null listener replaces any previous one.
		 */
		public void showProgress(boolean cancle, DialogInterface.OnCancelListener mOnCancelListener) {
			if (mRoundProgressDialog == null) {
				mRoundProgressDialog = RoundProgressDialog.getInstance(this, "请稍等", cancle, mOnCancelListener);
				mRoundProgressDialog.setCanceledOnTouchOutside(false);
			} else {
				mRoundProgressDialog.setMessage("请稍等");
				mRoundProgressDialog.setCancelable(cancle);
				mRoundProgressDialog.setOnCancelListener(mOnCancelListener);
			}
			if (!mRoundProgressDialog.isShowing()) {
				mRoundProgressDialog.show();
			}
		}

		public void dismissProgress() {
			cancleDialog();
		}

		@Override
		// 处理点击事件
		public void onClick(View v) {
			// Central click entry for every listener registered with `this` in this class;
			// subclasses receive the clicks through mOnClick.
			mOnClick(v);
		}

		// 跳转动画
		@Override
		public void startActivity(Intent intent) {
			super.startActivity(intent);
			// The transition override must come right after the start call to replace the default
			// animation.
			this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		}

		@SuppressLint("NewApi")
		@Override
		public void startActivityForResult(Intent intent, int requestCode) {
			super.startActivityForResult(intent, requestCode);
			this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

		}

		/**
		 * Calls super.finish directly, which skips this class's finish, so a visible toast is not
		 * cancelled while the exit animation still plays.
		 */
		public void finishForToast() {
			super.finish();
			this.overridePendingTransition(0, R.anim.zoom_out_again);
		}

		/**
		 * Cancels any toast but does not override the transition, so the system default animation
		 * is used.
		 */
		public void finishNoAnim() {
			super.finish();
			ToastUtil.cancleToast();
		}

		@Override
		// 回退动画
		public void finish() {
			super.finish();
			ToastUtil.cancleToast();
			overridePendingTransition(0, R.anim.zoom_out_again);
		}

		@SuppressLint("NewApi")
		public void call(String beizhu, final String phone) {
			// The dialer is launched through this class's startActivity, so the zoom animation
			// plays. ACTION_DIAL only fills in the number and does not place the call.
			AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
			builder.setMessage(beizhu + "\n" + phone).setCancelable(true).setTitle("提示").setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse("tel:" + phone);
						Intent call = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(call);
						dialog.cancel();
					}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
			});
			builder.create();
			builder.show();
		}

		/**
		 * With showbtn true there are two buttons labelled "否" and "是". With showbtn false the
		 * call button is hidden and the other reads "确定". The buttons only reach mOnClick and do
		 * not dismiss infor_dialog themselves.
		 */
		public void showInforDialog(String beizhu, boolean showbtn) {
			// 提示对话框
			infor_dialog = new Dialog(this, R.style.upload_dialog);
			infor_dialog.setContentView(R.layout.dialog_showinfor);
			infor_dialog.show();
			// 获取屏幕宽度
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			LayoutParams lp = infor_dialog.getWindow().getAttributes();
			lp.width = (int) (display.getWidth() * 0.95);
			infor_dialog.getWindow().setAttributes(lp);

			TextView dialog_name = (TextView) infor_dialog.findViewById(R.id.dialog_name);
			TextView dialog_content = (TextView) infor_dialog.findViewById(R.id.dialog_content);

			dialog_name.setText("提示");
			dialog_content.setText(beizhu);

			Button cancle = (Button) infor_dialog.findViewById(R.id.cancle);
			Button call = (Button) infor_dialog.findViewById(R.id.call);

			LinearLayout btn_ll = (LinearLayout) infor_dialog.findViewById(R.id.btn_ll);

			if (showbtn) {
				cancle.setText("否");
				call.setText("是");

			} else {
				call.setVisibility(View.GONE);
				cancle.setText("确定");
			}

			cancle.setOnClickListener(this);
			call.setOnClickListener(this);
		}

		/**
		 * Calls creatDirOrFile first, which is empty in this class, then opens the media-store
		 * picker. The result arrives with GALLERY_WITH_DATA.
		 */
		public void goToXC() {
			// 检查文件夹是否存在
			creatDirOrFile();
			Intent intent2 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent2, GALLERY_WITH_DATA);
		}

		/**
		 * The camera writes the photo to `file` instead of returning a thumbnail, so `file` must
		 * point to a writable location before this call.
		 */
		public void goToXj() {
			// 检查文件夹是否存在
			creatDirOrFile();
			// 先激活相机
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 设置系统相机拍照后的输出路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		}

		public void creatDirOrFile() {

		}

		/**
		 * Flag 1 selects the gallery and flag 2 the camera; any other flag does nothing. Below API
		 * 23, permissions are granted at install, so the picker or camera starts immediately.
		 */
		public void cheakPermission(int flag) {
			if (android.os.Build.VERSION.SDK_INT >= 23) {
				if (flag == 1) {
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, WRITE_EXTERNAL_STORAGE_CODE);
					} else {
						goToXC();
					}
				} else if (flag == 2) {
					// The camera flow asks for one permission at a time: camera first, then
					// storage. Each grant comes back through onRequestPermissionsResult, which
					// continues the chain.
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, CAMERA_CODE);
					} else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, CAMERA_CODE);
					} else {
						goToXj();
					}
				}
			} else {
				if (flag == 1) {
					goToXC();
				} else if (flag == 2) {
					// 有相机和存储卡权限
					goToXj();
				}
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			// An empty grantResults, which happens when the request is interrupted, is ignored, so
			// the flow simply stops.
			if (android.os.Build.VERSION.SDK_INT >= 23 && grantResults.length > 0) {
				switch (requestCode) {
					case WRITE_EXTERNAL_STORAGE_CODE:
						if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
							// A false return after a denial means the user chose not to be asked
							// again, so the toast points them to system settings instead.
							if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								Toast.makeText(this, "拒绝权限，应用无法读取相册图片", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(this, "无法读取存储空间，请前往设置手动开启权限", Toast.LENGTH_SHORT).show();
							}
						} else {
							goToXC();
						}
						break;

					case CAMERA_CODE:
						if (grantResults[0] != PackageManager.PERMISSION_GRANTED && permissions[0].equals(Manifest.permission.CAMERA)) {
							if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
								Toast.makeText(this, "拒绝权限，应用无法调用相机", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(this, "无法调起相机权限，请前往设置手动开启权限", Toast.LENGTH_SHORT).show();
							}
						} else if (grantResults[0] != PackageManager.PERMISSION_GRANTED && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								Toast.makeText(this, "拒绝权限，应用无法将拍摄照片存放到内存卡中", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(this, "无法读取存储空间，请前往设置手动开启权限", Toast.LENGTH_SHORT).show();
							}
						} else {
							// Reached when permissions[0] was granted. It rechecks storage so that
							// a granted camera request chains a second storage request with the
							// same code before goToXj runs.
							if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
								ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, CAMERA_CODE);
							} else {
								goToXj();
							}
						}
						break;
					default:
						break;
				}
			}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			// Lets share-login activities complete their authorization. When no SSO handler
			// matches the request code, such as the photo codes, nothing else happens here.
			UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share").getConfig().getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}

		// 递归删除目录下的所有文件及子目录下所有文件
		public void deleteAllFilesOfDir(File path) {
			// A missing path returns at once. Files are deleted directly. A directory's children
			// are deleted first because File.delete does not remove a non-empty directory. The
			// results of the delete calls are ignored.
			if (!path.exists())
				return;
			if (path.isFile()) {
				path.delete();
				return;
			}
			File[] files = path.listFiles();
			for (int i = 0; i < files.length; i++) {
				deleteAllFilesOfDir(files[i]);
			}
			path.delete();
		}
}
