/*
 * Third step of a loan order application: it collects up to eight deposit payment voucher photos
 * in a grid, plus two single images stored in the photos map under keys 1 and 2, and posts them
 * with the order id. When the launching intent carries an id, getData fetches the saved images
 * into photos_url and photos, and bindData then refreshes the grid, the two image views and the
 * counter. A grid tap either opens the multi-photo picker, whose result onActivityResult appends
 * to photos_url, or previews one photo. A tap on either image view sets photo_tag before the
 * inherited dialog opens. The submit button runs canSubmit, which builds params from the collected
 * photos before submit sends them.
 */
package com.auto.fabestcare.activities.loan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.PhotoPreviewActivity;
import com.auto.fabestcare.activities.loan.OrderApplyActivity;
import com.auto.fabestcare.activities.loan.adapter.ApplyThreeAdapter;
import com.auto.fabestcare.activities.loan.bean.PhotoBean;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.MyGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyThreeFragment extends BaseApplyFragment implements AdapterView.OnItemClickListener {

	private MyGridView add_img_gv;
	private TextView num_tag;
	private Button apply3_submit_btn;
	private OrderApplyActivity context;
	private ApplyThreeAdapter adapter;

	private ImageView submit_im1;
	private ImageView submit_im2;

	/**
	 * Returned by getFileName; it is the only value this class gives for that method.
	 */
	public String temporary_image = "apply3_cd_temporary.png";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast fails if the fragment is hosted by any activity other than OrderApplyActivity,
		// and the intent extras read later come from that activity.
		context = (OrderApplyActivity) getActivity();
		View v = View.inflate(context, R.layout.apply_three_fragment, null);
		initView(v);
		return v;
	}

	private void initView(View v) {
		add_img_gv = (MyGridView) v.findViewById(R.id.add_img_gv);
		num_tag = (TextView) v.findViewById(R.id.num_tag);
		
		apply3_submit_btn = (Button) v.findViewById(R.id.apply3_submit_btn);
		submit_im1 = (ImageView) v.findViewById(R.id.submit_im1);
		submit_im2 = (ImageView) v.findViewById(R.id.submit_im2);
		// The order matters: bindData shows slot 1 in index 0 and slot 2 in index 1 of photo_ims.
		photo_ims.add(submit_im1);
		photo_ims.add(submit_im2);
		
		// The adapter shares the photos_url list, so adding to that list followed by
		// notifyDataSetChanged is enough to refresh the grid.
		adapter = new ApplyThreeAdapter(photos_url, context);
		add_img_gv.setAdapter(adapter);
		add_img_gv.setOnItemClickListener(this);
		
		apply3_submit_btn.setOnClickListener(this);
		submit_im1.setOnClickListener(this);
		submit_im2.setOnClickListener(this);
		
		// Saved photos are only fetched when editing an order whose id came with the intent; a new
		// application starts with an empty grid.
		if(!TextUtils.isEmpty(context.getIntent().getStringExtra("id"))){
			getData();
		}
	}
	
	private void getData() {
		AsyncHttpClient client = CustomerHttpClient.getInstance();
		RequestParams params = new RequestParams();
		params.put("user_name",UserUtil.getUserUtil(context).getPhone());
		params.put("oid",context.getIntent().getStringExtra("id"));
		client.post("http://shop.example/call_carloan/get_applyInfo", params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					JSONObject json=new JSONObject(responseString);
					// Only code 1 is handled; any other code, or a failed request, leaves the grid
					// empty without telling the user.
					if(json.optInt("code")==1){
						JSONObject content=json.optJSONObject("content");
						JSONArray payArray=content.optJSONArray("pay_voucher");
						if(payArray!=null){
							for(int i=0;i<payArray.length();i++){
								// Server images are stored with isNativeFile false, so previews
								// add the Uploads prefix and canSubmit's File lookup falls back to
								// the plain string.
								photos_url.add(new PhotoBean(payArray.optString(i), false));
							}
						}
						// For a JSON null, optString gives the text "null", so both that and an
						// empty value are skipped and the slot stays unset.
						if(!TextUtils.isEmpty(content.optString("exemption_agreement"))&&!"null".equals(content.optString("exemption_agreement")))
							photos.put(1,content.optString("exemption_agreement"));
						if(!TextUtils.isEmpty(content.optString("proof_payment"))&&!"null".equals(content.optString("proof_payment")))
							photos.put(2,content.optString("proof_payment"));
						bindData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			}
		});
	}

	protected void bindData() {
		ImageLoader.getInstance().displayImage("http://img.example/Uploads/"+photos.get(1), photo_ims.get(0));
		ImageLoader.getInstance().displayImage("http://img.example/Uploads/"+photos.get(2), photo_ims.get(1));
		adapter.notifyDataSetChanged();
		// Example: three vouchers returned from the server make the label read 3/8.
		setNum(photos_url.size());
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Resetting to -1 marks that the next activity result belongs to the grid picker rather
		// than to an image slot.
		photo_tag=-1;
		// A position equal to the list size lies just past the last photo and opens the picker;
		// any lower position previews that photo.
		if (position == photos_url.size()) {// 选择图片
			Intent intent = new Intent(context, PhotoSelectorActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(intent, 0);
		} else {// 查看大图
			Intent intent=new Intent(getActivity(),PhotoPreviewActivity.class);
			if(photos_url.get(position).isNativeFile){
				intent.putExtra("photo_path", photos_url.get(position).filePath);
				intent.putExtra("type","preview");
			}else{
				intent.putExtra("photo_path", "http://img.example/Uploads/"+photos_url.get(position).filePath);
				intent.putExtra("type", "preview2");
			}
			startActivity(intent);
		}
	}

	/**
	 * 照片添加后回调
	 * */
	@SuppressWarnings("unchecked")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result whose photo_tag is 1 or 2 came from an image-slot dialog, so it is handed to
		// the superclass instead of being treated as grid photos.
		if (photo_tag == -1) {
			if (requestCode == 0 && resultCode == Activity.RESULT_OK
					&& data != null && data.getExtras() != null) {
				List<PhotoModel> photos = (List<PhotoModel>) data.getExtras()
						.getSerializable("photos");
				if (photos != null && !photos.isEmpty()) {
					for (PhotoModel photo : photos) {
						// Photos beyond the limit of eight are dropped silently; for example, six
						// existing photos plus four selected gives only two added and a count of
						// 8/8.
						if (photos_url.size() < 8) {
							photos_url
									.add(new PhotoBean(photo.getOriginalPath(), true));
						}
					}
					adapter.notifyDataSetChanged();
					setNum(photos_url.size());
				}
			}
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void setNum(int num) {
		num_tag.setText("保证金付款凭证（" + num + "/8）");
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.submit_im1:
			photo_tag=1;
			showMyDialog();
			break;
		case R.id.submit_im2:
			photo_tag=2;
			showMyDialog();
			break;
		case R.id.apply3_submit_btn:
			if (canSubmit()) {
				submit(params,context);
			}
			break;
		case R.id.dialog_preview_btn:
			Intent intent=new Intent(getActivity(),PhotoPreviewActivity.class);
			// A stored value containing shopimgs/ is treated as a server path and gets the Uploads
			// prefix; anything else is previewed as a local file.
			if(photos.get(photo_tag).contains("shopimgs/")){
				intent.putExtra("photo_path", "http://img.example/Uploads/"+photos.get(photo_tag));
				intent.putExtra("type", "preview2");
			}else{
				intent.putExtra("photo_path", photos.get(photo_tag));
				intent.putExtra("type", "preview");
			}
			startActivity(intent);
			dialog.cancel();
			break;
		}
		// Every click, including the cases handled above, is also passed to the superclass
		// handler.
		super.onClick(v);
	}
	
	/** 判断能否提交 */
	private boolean canSubmit() {
		// Besides returning the verdict, this method rebuilds the shared params field that onClick
		// passes to submit.
		boolean canSubmit = false;
		
		if (photos_url.size() != 0) {
			canSubmit = true;
			
			// This is called before beans is read below.
			addSubmitBean();
			params = new RequestParams();
			params.put("user_name", UserUtil.getUserUtil(context).getPhone());
			params.put("applytype", "pay_voucher");
			params.put("oid",context.getIntent().getStringExtra("id"));
			for (int i = 0; i < beans.size(); i++) {
				// Keys are numbered from zero, so three photos are sent as pay_voucher0,
				// pay_voucher1 and pay_voucher2.
				String key = "pay_voucher" + i;
				try {
					params.put(key, new File(beans.get(i)));
				} catch (FileNotFoundException e) {
					// A path that is not a local file, such as a server path loaded by getData, is
					// sent as plain text instead.
					params.put(key, beans.get(i));
					e.printStackTrace();
				}
			}
			// TextUtils.isEmpty is true for null, so an unset slot is left out of the request
			// entirely.
			if(!TextUtils.isEmpty(photos.get(1))){
				try {
					params.put("exemption_agreement", new File(photos.get(1)));
				} catch (FileNotFoundException e) {
					params.put("exemption_agreement", photos.get(1));
					e.printStackTrace();
				}
			}
			if(!TextUtils.isEmpty(photos.get(2))){
				try {
					params.put("proof_payment", new File(photos.get(2)));
				} catch (FileNotFoundException e) {
					params.put("proof_payment", photos.get(2));
					e.printStackTrace();
				}
			}
			
		} else {
			canSubmit = false;
			// Only the voucher grid is required; the two single images are optional.
			ToastUtil.showToast("请上传保证金付款凭证照片", context);
		}
		return canSubmit;
	}
	
	@Override
	public String getFileName() {
		return temporary_image;
	}
}
