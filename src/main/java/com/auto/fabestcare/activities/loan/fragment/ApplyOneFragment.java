/*
 * Runs the first step of a loan application, where the user supplies six photos. The photos are
 * held in the inherited photos map under keys 1 to 6 and shown in photo_ims at indexes 0 to 5.
 * Each image click stores its key in photo_tag before opening the inherited dialog, and the
 * preview button later reads that key back. If the activity carries an id extra, getData loads the
 * saved photo names from the server and bindData shows them. The submit button calls canSubmit,
 * which checks all six photos and builds params, and only then passes params to submit.
 */
package com.auto.fabestcare.activities.loan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.PhotoPreviewActivity;
import com.auto.fabestcare.activities.loan.OrderApplyActivity;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyOneFragment extends BaseApplyFragment{
	/**
	 * Set in onCreateView by a cast, so the fragment works only inside OrderApplyActivity; any
	 * other host throws ClassCastException.
	 */
	private OrderApplyActivity context;
	private ImageView submit_im1, submit_im2, submit_im3, submit_im4, submit_im5, submit_im6;
    private Button apply1_submit_btn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = (OrderApplyActivity) getActivity();
		View v = View.inflate(context, R.layout.apply_one_fragment, null);
		initView(v);
		return v;
	}

	private void initView(View v) {
		submit_im1 = (ImageView)v.findViewById(R.id.submit_im1);
		submit_im2 = (ImageView)v.findViewById(R.id.submit_im2);
		submit_im3 = (ImageView)v.findViewById(R.id.submit_im3);
		submit_im4 = (ImageView)v.findViewById(R.id.submit_im4);
		submit_im5 = (ImageView)v.findViewById(R.id.submit_im5);
		submit_im6 = (ImageView)v.findViewById(R.id.submit_im6);

		// The order of these adds matters: photo_ims index n - 1 holds the view for photos key n,
		// and bindData relies on that.
		photo_ims.add(submit_im1);
		photo_ims.add(submit_im2);
		photo_ims.add(submit_im3);
		photo_ims.add(submit_im4);
		photo_ims.add(submit_im5);
		photo_ims.add(submit_im6);

        apply1_submit_btn = (Button)v.findViewById(R.id.apply1_submit_btn);

		submit_im1.setOnClickListener(this);
		submit_im2.setOnClickListener(this);
		submit_im3.setOnClickListener(this);
		submit_im4.setOnClickListener(this);
		submit_im5.setOnClickListener(this);
		submit_im6.setOnClickListener(this);

        apply1_submit_btn.setOnClickListener(this);

        if(!TextUtils.isEmpty(context.getIntent().getStringExtra("id"))){
            //若是从修改申请单而来
            getData();
        }

	}

    /**
     * Posts user_name and oid to the apply-info endpoint. The handler runs asynchronously, so
     * photos is filled in only after initView has returned.
     */
    private void getData() {
        AsyncHttpClient client = CustomerHttpClient.getInstance();
        RequestParams params = new RequestParams();
        params.put("user_name", UserUtil.getUserUtil(context).getPhone());
        params.put("oid", context.getIntent().getStringExtra("id"));
        client.post("http://shop.carloan.example/call_carloan/get_applyInfo", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                try {
                    JSONObject o = new JSONObject(arg2);
                    // Only code 1 fills the photos. Any other code is dropped with no message, and
                    // a JSON parse failure is only logged.
                    if(o.optInt("code") == 1){
                        JSONObject content = o.optJSONObject("content");
                        // A value is stored only when it is neither empty nor the text null, which
                        // optString returns for a JSON null. A field that is absent leaves its
                        // photos entry unchanged.
                        if(!TextUtils.isEmpty(content.optString("client_licence")) && !"null".equals(content.optString("client_licence"))){
                            photos.put(1, content.optString("client_licence"));
                        }
                        if(!TextUtils.isEmpty(content.optString("source_licence")) && !"null".equals(content.optString("source_licence"))){
                            photos.put(2, content.optString("source_licence"));
                        }
                        if(!TextUtils.isEmpty(content.optString("card_positive")) && !"null".equals(content.optString("card_positive"))){
                            photos.put(3, content.optString("card_positive"));
                        }
                        if(!TextUtils.isEmpty(content.optString("card_negative")) && !"null".equals(content.optString("card_negative"))){
                            photos.put(4, content.optString("card_negative"));
                        }
                        if(!TextUtils.isEmpty(content.optString("door_photo")) && !"null".equals(content.optString("door_photo"))){
                            photos.put(5, content.optString("door_photo"));
                        }
                        if(!TextUtils.isEmpty(content.optString("office_photo")) && !"null".equals(content.optString("office_photo"))){
                            photos.put(6, content.optString("office_photo"));
                        }
                        bindData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) {
                ToastUtil.showToast("获取申请资料失败，请检查网络", context);
            }
        });
    }

    //数据绑定到视图上
    protected void bindData(){
        // The server sends relative names, so each one is joined to the upload base URL; photo_ims
        // slot n - 1 shows key n.
        ImageLoader.getInstance().displayImage("http://img.carloan.example/Uploads/" + photos.get(1), photo_ims.get(0));
        ImageLoader.getInstance().displayImage("http://img.carloan.example/Uploads/" + photos.get(2), photo_ims.get(1));
        ImageLoader.getInstance().displayImage("http://img.carloan.example/Uploads/" + photos.get(3), photo_ims.get(2));
        ImageLoader.getInstance().displayImage("http://img.carloan.example/Uploads/" + photos.get(4), photo_ims.get(3));
        ImageLoader.getInstance().displayImage("http://img.carloan.example/Uploads/" + photos.get(5), photo_ims.get(4));
        ImageLoader.getInstance().displayImage("http://img.carloan.example/Uploads/" + photos.get(6), photo_ims.get(5));
    }

	public String temporary_image = "apply1_cd_temporary.png";
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_im1:
			// Records which of the six keys the dialog acts on; the preview case below reads it
			// back.
			photo_tag = 1;
			showMyDialog();
			break;
		case R.id.submit_im2:
			photo_tag = 2;
			showMyDialog();
			break;
		case R.id.submit_im3:
			photo_tag = 3;
			showMyDialog();
			break;
		case R.id.submit_im4:
			photo_tag = 4;
			showMyDialog();
			break;
		case R.id.submit_im5:
			photo_tag = 5;
			showMyDialog();
			break;
		case R.id.submit_im6:
			photo_tag = 6;
			showMyDialog();
			break;
        case R.id.apply1_submit_btn:
            // canSubmit both validates and builds params, so submit is reached only after it
            // returns true.
            if (canSubmit()) {
                submit(params,context);
            }
            break;
		case R.id.dialog_preview_btn:
			Intent intent = new Intent(getActivity(),PhotoPreviewActivity.class);
			// A value containing shopimgs/ is treated as a server name and is previewed through
			// the upload base URL with type preview2. Any other value is passed as a local path
			// with type preview.
			if(photos.get(photo_tag).contains("shopimgs/")) {
				intent.putExtra("photo_path", "http://img.carloan.example/Uploads/" + photos.get(photo_tag));
				intent.putExtra("type","preview2");
			}else{
				intent.putExtra("photo_path",photos.get(photo_tag));
				intent.putExtra("type","preview");
			}
			startActivity(intent);
			dialog.cancel();
			break;
		}
		// Every click, including the cases handled above, is also passed on to the base class
		// handler.
		super.onClick(v);
	}

	/**
	 * Checks keys 1 to 6 in order and shows a toast only for the first one that is missing. For
	 * example, with keys 1 and 2 set and key 3 empty, it asks for the ID front photo and returns
	 * false without touching params.
	 */
	private boolean canSubmit() {
		if (TextUtils.isEmpty(photos.get(1))) {
			ToastUtil.showToast("请上传客户营业执照", context);
		} else if (TextUtils.isEmpty(photos.get(2))) {
			ToastUtil.showToast("请上传车源方营业执照", context);
		} else if (TextUtils.isEmpty(photos.get(3))) {
			ToastUtil.showToast("请上传身份证正面手持照", context);
		} else if (TextUtils.isEmpty(photos.get(4))) {
			ToastUtil.showToast("请上传身份证反面手持照", context);
		} else if (TextUtils.isEmpty(photos.get(5))) {
			ToastUtil.showToast("请上传门头照", context);
		} else if (TextUtils.isEmpty(photos.get(6))) {
			ToastUtil.showToast("请上传办公区照片", context);
		} else{
            // Each successful check builds a new RequestParams that replaces the earlier one.
            params = new RequestParams();
            params.put("user_name", UserUtil.getUserUtil(context).getPhone());
            params.put("applytype", "datum");
            // oid is added only when the activity has an id extra, the same value getData sends.
            if(!TextUtils.isEmpty(context.getIntent().getStringExtra("id"))){
                params.put("oid",context.getIntent().getStringExtra("id"));
            }

            // RequestParams throws FileNotFoundException when the path is not a readable file. In
            // that case the value is sent as a plain text field instead. For example, a newly
            // taken local photo uploads as a file, while a name loaded by getData goes as a
            // string.
            try {
                params.put("client_licence", new File(photos.get(1)));
            } catch (FileNotFoundException e) {
                params.put("client_licence", photos.get(1));
                e.printStackTrace();
            }
            try {
                params.put("source_licence", new File(photos.get(2)));
            } catch (FileNotFoundException e) {
                params.put("source_licence", photos.get(2));
                e.printStackTrace();
            }
            try {
                params.put("card_positive", new File(photos.get(3)));
            } catch (FileNotFoundException e) {
                params.put("card_positive", photos.get(3));
                e.printStackTrace();
            }
            try {
                params.put("card_negative", new File(photos.get(4)));
            } catch (FileNotFoundException e) {
                params.put("card_negative", photos.get(4));
                e.printStackTrace();
            }
            try {
                params.put("door_photo", new File(photos.get(5)));
            } catch (FileNotFoundException e) {
                params.put("door_photo", photos.get(5));
                e.printStackTrace();
            }
            try {
                params.put("office_photo", new File(photos.get(6)));
            } catch (FileNotFoundException e) {
                params.put("office_photo", photos.get(6));
                e.printStackTrace();
            }

			// Reaching this line means params holds user_name, applytype and all six photo fields.
			return true;
		}
		return false;
	}
	@Override
	public String getFileName(){
		return temporary_image;
	}


}
