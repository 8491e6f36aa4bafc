/*
 * Second step of the loan order application: it collects up to fifteen purchase agreement photos
 * in a grid and posts them under the protocol apply type. When the launching intent carries an
 * order id, getData loads the saved protocol images into the shared photos_url list, and bindData
 * refreshes the grid and the counter. Grid taps either open the multi-photo picker, whose result
 * onActivityResult appends to photos_url, or open a preview of one photo. The submit button runs
 * canSubmit, which fills the inherited params field, and submit sends it only when at least one
 * photo exists.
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
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.PhotoPreviewActivity;
import com.auto.fabestcare.activities.loan.OrderApplyActivity;
import com.auto.fabestcare.activities.loan.adapter.ApplyTwoAdapter;
import com.auto.fabestcare.activities.loan.bean.PhotoBean;
import com.auto.fabestcare.util.CustomerHttpClient;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.auto.fabestcare.views.MyGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyTwoFragment extends BaseApplyFragment implements AdapterView.OnItemClickListener {

	private MyGridView add_img_gv;
	private TextView num_tag;
	private Button apply2_submit_btn;
	private OrderApplyActivity context;
	private ApplyTwoAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast requires the host to be OrderApplyActivity; the order id is read from its
		// intent.
		context = (OrderApplyActivity) getActivity();
		View v = View.inflate(context, R.layout.apply_two_fragment, null);
		initView(v);
		return v;
	}

	private void initView(View v) {
		add_img_gv = (MyGridView) v.findViewById(R.id.add_img_gv);
		num_tag = (TextView) v.findViewById(R.id.num_tag);
		
		apply2_submit_btn = (Button) v.findViewById(R.id.apply2_submit_btn);
		// The adapter works on the same photos_url list, so notifyDataSetChanged after adding
		// photos is enough to update the grid.
		adapter = new ApplyTwoAdapter(photos_url, context);
		add_img_gv.setAdapter(adapter);
		add_img_gv.setOnItemClickListener(this);
		
		apply2_submit_btn.setOnClickListener(this);
		
		// Saved photos are loaded only when an order id came with the intent.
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
					// Any code other than 1 leaves the grid unchanged without a message, while a
					// JSON parse error or a failed request shows a toast.
					if(json.optInt("code")==1){
						JSONObject content=json.optJSONObject("content");
						JSONArray protocolArray=content.optJSONArray("protocol");
						if(protocolArray!=null){
							for(int i=0;i<protocolArray.length();i++){
								// Server paths are stored with isNativeFile false, which later
								// selects the Uploads prefix for previews and the string fallback
								// on submit.
								photos_url.add(new PhotoBean(protocolArray.optString(i), false));
							}
						}
						bindData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast("获取照片失败", context);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				ToastUtil.showToast("获取照片失败", context);
			}
		});
	}

	protected void bindData() {
		adapter.notifyDataSetChanged();
		setNum(photos_url.size());
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A position equal to the list size is the cell past the last photo and opens the picker;
		// lower positions open a preview.
		if (position == photos_url.size()) {// 选择图片
			Intent intent = new Intent(context, PhotoSelectorActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(intent, 0);
		} else {// 查看大图
			Intent intent=new Intent(getActivity(),PhotoPreviewActivity.class);
			// Local files are previewed by raw path with type preview, while server images get the
			// Uploads prefix and type preview2.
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
			// Unlike the third step there is no photo_tag check, so every result is handled here
			// and none reaches the superclass.
			if (requestCode == 0 && resultCode == Activity.RESULT_OK
					&& data != null && data.getExtras() != null) {
				List<PhotoModel> photos = (List<PhotoModel>) data.getExtras()
						.getSerializable("photos");
				if (photos != null && !photos.isEmpty()) {
					for (PhotoModel photo : photos) {
						// Selections beyond fifteen are dropped silently; for example, fourteen
						// existing photos plus three picked gives only one added and a count of
						// 15/15.
						if (photos_url.size() < 15) {
							photos_url
									.add(new PhotoBean(photo.getOriginalPath(), true));
						}
					}
					adapter.notifyDataSetChanged();
					setNum(photos_url.size());
				}
			}
	}

	public void setNum(int num) {
		num_tag.setText("上传照片（" + num + "/15）");
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.apply2_submit_btn:
			if (canSubmit()) {
				submit(params,context);
			}
			break;
		}
		// The submit click is still forwarded to the superclass after it is handled here.
		super.onClick(v);
	}
	
	/** 判断能否提交 */
	private boolean canSubmit() {
		boolean canSubmit = false;
		
		// An empty grid blocks submission with a toast, and params is then not rebuilt.
		if (photos_url.size() != 0) {
			canSubmit = true;
			
			// This call comes before the loop reads beans.
			addSubmitBean();
			params = new RequestParams();
			params.put("user_name", UserUtil.getUserUtil(context).getPhone());
			params.put("applytype", "protocol");
			params.put("oid",context.getIntent().getStringExtra("id"));
			for (int i = 0; i < beans.size(); i++) {
				// Keys run from protocol0 upward, so two photos become protocol0 and protocol1.
				String key = "protocol" + i;
				try {
					params.put(key, new File(beans.get(i)));
				} catch (FileNotFoundException e) {
					// When no local file exists at the path, as with server paths from getData,
					// the path itself is sent as text.
					params.put(key, beans.get(i));
					e.printStackTrace();
				}
			}
		} else {
			canSubmit = false;
			ToastUtil.showToast("请上传代购协议照片", context);
		}
		return canSubmit;
	}
	
	@Override
	public String getFileName() {
		return "";
	}
}
