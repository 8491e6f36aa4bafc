/*
 * Base for loan-application form screens that collect photos and then post the form. A subclass
 * sets photo_tag and calls showMyDialog. The dialog's buttons reach onClick, which calls
 * cheakPermission; that either asks for runtime permission or opens the camera or gallery. A
 * camera result goes straight to doResultPicture. A gallery pick first passes through
 * PhotoPreviewActivity and reaches doResultPicture when PREVIEW returns. doResultPicture saves a
 * scaled copy, records its path in photos and shows it in photo_ims. The fields file and
 * picturePath carry state between the launch and the result callbacks, so each launch must come
 * before its matching result.
 */
package com.auto.fabestcare.activities.loan.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.PhotoPreviewActivity;
import com.auto.fabestcare.activities.loan.bean.PhotoBean;
import com.auto.fabestcare.util.APPUtil;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ImagePathGetUtil;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.views.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseApplyFragment extends Fragment implements View.OnClickListener {

    /**
     * Activity request codes. onActivityResult tells the camera (3023), gallery (3022) and preview
     * (30003) results apart only by these values, so they must stay distinct.
     */
    public static final int CAMERA_WITH_DATA = 3023;
    public static final int GALLERY_WITH_DATA = 3022;
    /**
     * Permission request codes. The same values are passed to cheakPermission as checkCode to
     * choose between the gallery (1) and the camera (2).
     */
    public static final int WRITE_EXTERNAL_STORAGE_CODE = 1;
    public static final int CAMERA_CODE = 2;
    public static final int PREVIEW = 30003;
    public Dialog dialog;
    /**
     * Holds the file path resolved from the gallery pick until the PREVIEW result comes back and
     * hands it to doResultPicture.
     */
    public String picturePath;
    /**
     * Camera output target. creatDirOrFile replaces it just before each camera or gallery launch,
     * and the CAMERA_WITH_DATA result reads its path.
     */
    public File file;
    /**
     * Maps a photo slot number (photo_tag) to the path of its saved, scaled image. Storing the
     * same slot again overwrites the earlier path.
     */
    public Map<Integer, String> photos = new HashMap<Integer, String>();
    /**
     * Slot the next picked photo belongs to. Slot n is shown in photo_ims at index n - 1, so slot
     * 1 uses the first view.
     */
    public int photo_tag = 0;
    public List<ImageView> photo_ims = new ArrayList<ImageView>();
    private AsyncHttpClient client = CustomerHttpClient.getInstance();
    /**
     * addSubmitBean rebuilds beans from this list, one path string per entry, in the same order.
     */
    public List<PhotoBean> photos_url = new ArrayList<PhotoBean>();
    public List<String> beans = new ArrayList<String>();
    public RequestParams params;

    /**
     * Posts the form, with a progress dialog shown on the host activity while the request runs.
     * The context must be a BaseActivity, because the code casts it for the dialog, the cache
     * cleanup and the finish.
     */
    public void submit(RequestParams params, final Context context) {

        ((BaseActivity) context).showDialog();
        // Both callbacks cancel the progress dialog first, so it closes whether the request fails
        // or succeeds.
        client.post("http://api.example/call_carloan/apply_order", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                ((BaseActivity) context).cancleDialog();
                ToastUtil.showToast("网络请求失败，请重试", context);

            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                ((BaseActivity) context).cancleDialog();

                try {
                    JSONObject object = new JSONObject(arg2);
                    // Only code 1 counts as success. Any other code, or a body that is not JSON,
                    // shows the failure toast and leaves the screen open.
                    if (object.optInt("code") == 1) {
                        ToastUtil.showToast("资料上传成功", context);

                        ((BaseActivity) context).deleteAllFilesOfDir(((BaseActivity) context).cacheFile);
                        ((BaseActivity) context).finishForToast();
                    } else {
                        ToastUtil.showToast("资料上传失败，请重试", context);
                    }
                } catch (JSONException e) {
                    ToastUtil.showToast("资料上传失败，请重试", context);
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Builds the bottom-anchored chooser dialog and stores it in the dialog field, so onClick can
     * cancel it later.
     */
    public void showMyDialog() {
        dialog = new Dialog(getActivity(), R.style.upload_dialog);
        dialog.setContentView(R.layout.dialog_upload_img);
        Window window = dialog.getWindow();
        // 设置显示位置和动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);

        dialog.show();

        WindowManager manager = getActivity().getWindowManager();
        Display display = manager.getDefaultDisplay();

        // The width is changed after show() and written back with setAttributes.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (1f * display.getWidth());
        // The dialog is 95% of the screen width. For example, a 1080 px display gives 1080 × 0.95
        // = 1026 px.
        lp.width = (int) (0.95 * lp.width);
        dialog.getWindow().setAttributes(lp);

        Button dialog_camera = (Button) dialog.findViewById(R.id.dialog_camera);
        Button dialog_gallery = (Button) dialog.findViewById(R.id.dialog_gallery);
        Button dialog_cancle = (Button) dialog.findViewById(R.id.dialog_cancle);
        TextView line = (TextView) dialog.findViewById(R.id.line);
        TextView linePreview = (TextView) dialog.findViewById(R.id.line_preview);
        Button dialog_preview_btn = (Button) dialog.findViewById(R.id.dialog_preview_btn);
        LinearLayout dialog_preview = (LinearLayout) dialog.findViewById(R.id.dialog_preview);
        // The preview row appears only when the current slot already has a non-empty saved path.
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

    /**
     * Opens the system image picker. The chosen image arrives in onActivityResult under
     * GALLERY_WITH_DATA.
     */
    public void goToXC() {
        creatDirOrFile();
        Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickIntent, GALLERY_WITH_DATA);
    }

    /**
     * The camera writes the full image into file through EXTRA_OUTPUT, so the CAMERA_WITH_DATA
     * result uses file rather than the returned Intent.
     */
    public void goToXj() {
        creatDirOrFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    public void creatDirOrFile() {
        // Temporary images go in a fixed folder under external storage. The folders are created on
        // first use.
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/KaoMiImgCache" + "/temporary");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is the current time in milliseconds followed by the subclass suffix. For
        // example, 1234 and "_a.jpg" give "1234_a.jpg".
        file = new File(dir, System.currentTimeMillis() + getFileName());
    }

    /**
     * Suffix that subclasses add after the timestamp in temporary file names.
     */
    public abstract String getFileName();

    /**
     * Below API 23, permissions are not checked here and the camera or gallery opens at once. From
     * API 23 on, a missing permission is requested, and the launch then depends on
     * onRequestPermissionsResult.
     */
    public void cheakPermission(int checkCode) {
        if (Build.VERSION.SDK_INT >= 23) {// 当设备版本不低于23时，需要动态权限获取
            if (checkCode == WRITE_EXTERNAL_STORAGE_CODE) {
                if (ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_CODE);
                } else {
                    goToXC();
                }
            } else if (checkCode == CAMERA_CODE) {
                if (ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_CODE);
                } else {
                    // The camera path needs storage permission as well. It is requested under
                    // CAMERA_CODE, so the result handler can continue on to the camera.
                    if (ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_CODE);
                    } else {
                        goToXj();
                    }

                }
            }
        } else {
            if (checkCode == WRITE_EXTERNAL_STORAGE_CODE) {
                goToXC();
            } else if (checkCode == CAMERA_CODE) {
                goToXj();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Each request here asks for one permission only, so only the first entry of grantResults
        // is read.
        if (Build.VERSION.SDK_INT >= 23 && grantResults.length > 0) {
            switch (requestCode) {
                case WRITE_EXTERNAL_STORAGE_CODE:
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        //表示用户拒绝了我们的权限申请，并且选择了以后不再询问。告诉用户如何手动开启
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(getActivity(), "无法读取存储空间，请前往设置手动开启权限", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "拒绝权限，应用无法读取相册图片", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        goToXC();
                    }
                    break;
                case CAMERA_CODE:
                    //宿主进行拍照权限过和内存读写的申请
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED && permissions[0].equals(Manifest.permission.CAMERA)) {
                        //表示用户拒绝了我们的权限申请，并且选择了以后不再询问。告诉用户如何手动开启
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                            Toast.makeText(getActivity(), "无法调起相机权限，请前往设置手动开启权限", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "拒绝权限，应用无法调用相机", Toast.LENGTH_SHORT).show();
                        }
                    } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(getActivity(), "无法读取存储空间，请前往设置手动开启权限", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "拒绝权限，应用无法将拍摄照片存放到内存卡中", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //当既可以调用相机时在检测内存读写权限
                        if (ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_CODE);
                        } else {
                            goToXj();
                        }

                    }
                    break;

                default:
                    break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity a = getActivity();
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAMERA_WITH_DATA) {
                // The image is already in file, written by the camera app.
                doResultPicture(file.getAbsolutePath());

            } else if (requestCode == GALLERY_WITH_DATA) { // 如果是直接从相册获取
                if (data != null) {
                    Uri selectedImage = data.getData();
                    // A gallery pick is not stored right away. It is resolved to a file path and
                    // shown in PhotoPreviewActivity, and only a RESULT_OK from that preview leads
                    // to doResultPicture.
                    picturePath = ImagePathGetUtil.getImageAbsolutePath(getActivity(), selectedImage);
                    Intent intent = new Intent(getActivity(), PhotoPreviewActivity.class);
                    intent.putExtra("photo_path", picturePath);
                    startActivityForResult(intent, PREVIEW);
                }

            } else if (requestCode == PREVIEW) {

                // This uses the picturePath kept from the earlier gallery result.
                doResultPicture(picturePath);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 缩放保存返回的图片并显示
    public void doResultPicture(String stringPatch) {
        try {
            Bitmap bitmap = APPUtil.getBitmapFromUrl(stringPatch);
            String path = APPUtil.saveScalePhoto(bitmap);
            if (TextUtils.isEmpty(path)) {
                ToastUtil.showToast("图片保存失败", getActivity());
            } else {
                photos.put(photo_tag, path);
                ImageLoader.getInstance().displayImage("file://" + path, photo_ims.get(photo_tag - 1));
            }
        } catch (Exception e) {
            ToastUtil.showToast("图片无法使用，请换一张重试", getActivity());
            e.printStackTrace();
        }
    }

    /**
     * Runs synchronously on the calling thread. Each local file is decoded and saved again as a
     * scaled copy. Remote entries keep their filePath unchanged.
     */
    public void addSubmitBean() {
        beans.clear();
        for (PhotoBean bean : photos_url) {
            if (bean.isNativeFile) {
                Bitmap b = APPUtil.getBitmapFromUrl(bean.filePath);
                String path = APPUtil.saveScalePhoto(b);
                beans.add(path);
            } else {
                beans.add(bean.filePath);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_camera:

                cheakPermission(CAMERA_CODE);

                // The permission request or the launch has already started before the chooser
                // dialog is cancelled.
                dialog.cancel();
                break;
            case R.id.dialog_gallery:
                cheakPermission(WRITE_EXTERNAL_STORAGE_CODE);

                dialog.cancel();
                break;
            case R.id.dialog_cancle:

                dialog.cancel();
                break;
        }
    }

}
