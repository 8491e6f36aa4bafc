/*
 * Shows a picked photo inside a given layout and uploads it at once. The constructor binds the
 * layout's image, progress bar, success mark and failure text, previews the local file, then calls
 * getImgUrl. getImgUrl posts the file with the order and user ids, and its response callbacks
 * drive those same views. The caller's photos map is shared state: an entry for this tag is
 * written only when the server answers with error "0", so it records the uploads that succeeded.
 */
package com.auto.fabestcare.bean;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.HorizontalProgressBarWithNumber;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 照片
 */
public class PhotoBean {
	private ImageView photo_im;
	private HorizontalProgressBarWithNumber mProgressBar;//进度条
	private  ImageView success_im;
	private String key;
	private String order_id;
	private Map<Integer, String> photos;
	private int tag;
	private TextView fail_tv;
	private Context context;
	private UserUtil userUtil;
	public PhotoBean(LinearLayout photo_fl,String key,final File file,String order_id,Map<Integer, String> photos,int tag,Context context){
		this.order_id=order_id;
		// Used as the multipart field name for the file; a null key throws here before any upload
		// starts.
		this.key=key.trim();
		this.context=context;
		this.photos=photos;
		this.tag=tag;
		userUtil=UserUtil.getUserUtil(context);
		photo_im = (ImageView)photo_fl.findViewById(R.id.photo_im);
		success_im = (ImageView)photo_fl.findViewById(R.id.success_im);
		mProgressBar = (HorizontalProgressBarWithNumber)photo_fl.findViewById(R.id.pro);
		fail_tv=(TextView)photo_fl.findViewById(R.id.fail_tv);
		ImageLoader.getInstance().displayImage("file://"+file.getPath(), photo_im);
		// Must come after the findViewById calls, since the upload resets and later updates those
		// views.
		getImgUrl(file);
	}
	/**
	 * 上传图片
	 */
	public void getImgUrl(final File file){
		AsyncHttpClient ahc = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		try {
			params.put(key, file);
		} catch (FileNotFoundException e) {
		}
		params.put("id", order_id);
		params.put("yw_id", userUtil.getId());
		// Resets the views so a repeated call starts from an empty bar with neither the success
		// mark nor the failure text shown.
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.setProgress(0);
		fail_tv.setVisibility(View.GONE);
		success_im.setVisibility(View.GONE);
		ahc.post("http://upload.example/appsnew/uploadimg", params, new TextHttpResponseHandler(){
			@Override
			public void onSuccess(int arg0, Header[] arg1, String result) {
				mProgressBar.setVisibility(View.GONE);
				try {
					JSONObject json=new JSONObject(result);
					String error=json.optString("error");
					json.optString("messages");
					// A response without an error field gives an empty string from optString and
					// so takes the failure branch.
					if("0".equals(error)){
						success_im.setVisibility(View.VISIBLE);
						// Keyed by tag, so a second success for the same tag replaces the earlier
						// path.
						photos.put(tag, file.getPath());
					}else{
						fail_tv.setVisibility(View.VISIBLE);
						fail_tv.setTextColor(Color.RED);
						fail_tv.setText("失败");
						photo_im.setImageResource(R.drawable.icon_add_pic);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					fail_tv.setVisibility(View.VISIBLE);
					fail_tv.setTextColor(Color.RED);
					fail_tv.setText("失败");
					photo_im.setImageResource(R.drawable.icon_add_pic);
				}
				
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
				mProgressBar.setVisibility(View.GONE);
				fail_tv.setVisibility(View.VISIBLE);
				fail_tv.setTextColor(Color.RED);
				fail_tv.setText("失败");
				photo_im.setImageResource(R.drawable.icon_add_pic);
				ToastUtil.showToast("网络连接失败，请重试",context);
			}
			@Override
			public void onProgress(long current, long total) {
				super.onProgress(current, total);
				// Percent of bytes sent, truncated: 512 of 2048 gives 0.25 * 100 = 25.
				int progress = (int) ((current*1.0/total)*100);
                mProgressBar.setProgress(progress);
			}
		});
    }
}
