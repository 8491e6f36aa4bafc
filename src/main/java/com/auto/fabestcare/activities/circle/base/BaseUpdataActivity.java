/*
 * Checks a version endpoint, compares the server's version code with the installed one, and offers
 * an update that downloads the APK to one fixed path. Before launching the installer the file must
 * carry this app's package name and the same signature set. getUpdataInfor(isLogo) runs the full
 * flow and, on the splash path, moves on through nextActivity whenever no install follows.
 * getUpdataInfor() only fills the bean and calls the setNewShow hook. All handlers share state
 * through bean.
 */
package com.auto.fabestcare.activities.circle.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;

import com.auto.fabestcare.bean.UpdataBean;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.VersionUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseUpdataActivity extends Activity {

    /**
     * Filled by the version response and read later by the dialog and download; fsize serves both
     * as the expected file length and as the progress denominator.
     */
    public UpdataBean bean = new UpdataBean();

    /**
     * One path is used as the download target, the reuse check and the stale-file cleanup alike.
     */
    public String dir = Environment.getExternalStorageDirectory().getPath() + "/KaoMiImgCache/apk/fabestcare.apk";

    /**
     * start is taken when the splash-path request begins; end is taken each time that path moves
     * on.
     */
    private long start, end;

    private ProgressDialog mProgress;

    /**
     * Reached on every splash path that ends without an install: request failure, no newer
     * version, bad JSON, or a declined optional update. Here it only clears a cached APK that is
     * no newer than the installed app.
     */
    public void nextActivity(String imgUrl, String turnUrl) {
        long time = end - start;
        deleteOldApk();
    }

    /**
     * 删除旧的APK文件
     */
    private void deleteOldApk() {
        PackageManager pm = getPackageManager();
        // getPackageArchiveInfo returns null when the file is absent or cannot be parsed, so
        // nothing is deleted in that case.
        PackageInfo info = pm.getPackageArchiveInfo(dir, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo applicationInfo = info.applicationInfo;
            int versionCode = info.versionCode;
            int localVersion = VersionUtil.getVersionCode(this);
            // Equal versions are deleted too, since installing them would not upgrade. For
            // example, with installed version 12, a cached 12 is deleted and a cached 13 is kept
            // for reuse by the dialog.
            if (versionCode <= localVersion) {
                File apkFile = new File(dir);
                apkFile.delete();
            }
        }
    }

    @SuppressLint("NewApi")
    private void updataDialog(final boolean isLogo) {
        final File file = new File(dir);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage("发现最新版本，是否进行更新").setCancelable(true)
                .setTitle("提示").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // The download is skipped only if the cached file exists, its byte length
                        // equals the server's fsize and its signers match; otherwise the file at
                        // dir is downloaded again.
                        if (file.exists() && file.length() == bean.fsize && isApkFromSameSigner(file)) {
                            openApk();
                        } else {
                            updataApp();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // A forced update declined on the splash path closes the activity. Outside
                        // the splash path, declining only closes the dialog, whatever constraint
                        // says.
                        if (bean.constraint && isLogo) { // 需要强制升级
                            finish();
                        } else {
                            if (isLogo) {
                                end = System.currentTimeMillis();
                                nextActivity(bean.img, bean.turnUrl);
                            }
                        }
                    }
                });
        builder.create();
        // This later call overrides the setCancelable(true) above, so back cannot dismiss the
        // dialog and one of the two buttons must be chosen.
        builder.setCancelable(false);
        builder.show();
    }

    private void updataApp() {
        // The progress dialog cannot be cancelled, so the user waits until the download succeeds
        // or fails. A failure only closes it, with no retry.
        mProgress = new ProgressDialog(this);
        mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgress.setCancelable(false);
        mProgress.show();
        final File file = new File(dir);
        AsyncHttpClient client = CustomerHttpClient.getInstance();
        client.get(bean.downurl, new FileAsyncHttpResponseHandler(file) {

            @Override
            public void onSuccess(int arg0, Header[] headers, File response) {
                mProgress.cancel();
                openApk();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, Throwable arg2,
                    File arg3) {
                mProgress.cancel();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Progress uses the server's fsize rather than totalSize; for example, 3,000,000
                // bytes written of an fsize of 12,000,000 gives 25.0, shown as 25.
                double i = (double) bytesWritten / bean.fsize * 100;
                int j = (int) i;
                mProgress.setProgress(j);
            }

        });
    }

    /**
     * 打开APK
     */
    private void openApk() {
        File apkFile = new File(dir);
        // The check runs again here because a freshly downloaded file has not been verified yet.
        // Deleting a rejected file forces a fresh download on the next attempt.
        if (!isApkFromSameSigner(apkFile)) {
            apkFile.delete();
            ToastUtil.showToast("安装包校验失败", BaseUpdataActivity.this);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 检查APK的包名与签名是否与当前应用一致
     */
    private boolean isApkFromSameSigner(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        // An unparseable archive, an archive without signatures, or a different package name is
        // rejected before the installed signatures are read.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Compared as sets, so signing order does not matter and only identical signer sets
            // pass.
            return installed.signatures != null
                    && new HashSet<Signature>(Arrays.asList(installed.signatures))
                            .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * start is recorded here; the handlers decide between the update dialog, moving on via
     * nextActivity (splash) and a "latest version" toast (otherwise).
     */
    public void getUpdataInfor(final boolean isLogo) {
        start = System.currentTimeMillis();
        AsyncHttpClient client = CustomerHttpClient.getInstance();
        client.get("http://api.example/c_resource/version", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                // A network failure never blocks the splash: it proceeds as if no update existed.
                if (isLogo) {
                    end = System.currentTimeMillis();
                    nextActivity(bean.img, bean.turnUrl);
                }
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                try {
                    JSONObject object = new JSONObject(arg2);
                    // optInt gives 0 for a missing version, which never exceeds an installed code,
                    // so a response without it counts as up to date.
                    bean.version = object.optInt("version");
                    bean.constraint = object.optBoolean("constraint");
                    bean.downurl = object.optString("downurl");
                    bean.fsize = object.optLong("fsize");
                    bean.img = object.optString("img");
                    bean.turnUrl = object.optString("turnUrl_a");
                    // Only a strictly greater code triggers the dialog: server 15 against
                    // installed 14 prompts, while 14 against 14 counts as latest.
                    if (bean.version > VersionUtil.getVersionCode(BaseUpdataActivity.this)) {
                        updataDialog(isLogo);
                    } else {
                        if (isLogo) {
                            end = System.currentTimeMillis();
                            nextActivity(bean.img, bean.turnUrl);
                        } else {
                            ToastUtil.showToast("已是最新版本", BaseUpdataActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON still lets the splash proceed; outside the splash nothing is
                    // shown.
                    if (isLogo) {
                        end = System.currentTimeMillis();
                        nextActivity(bean.img, bean.turnUrl);
                    }
                }
            }
        });
    }

    //版本更新
    public void getUpdataInfor() {
        // A silent check: it fills only the fields the download needs, not img or turnUrl, shows
        // no dialog or toast, and ignores failures.
        AsyncHttpClient client = CustomerHttpClient.getInstance();
        client.get("http://api.example/c_resource/version", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                try {
                    JSONObject object = new JSONObject(arg2);
                    bean.version = object.optInt("version");
                    bean.constraint = object.optBoolean("constraint");
                    bean.downurl = object.optString("downurl");
                    bean.fsize = object.optLong("fsize");
                    if (bean.version > VersionUtil.getVersionCode(BaseUpdataActivity.this)) {
                        setNewShow();
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * Empty here; subclasses override it to react when a newer version exists.
     */
    public void setNewShow() {
    }
}
