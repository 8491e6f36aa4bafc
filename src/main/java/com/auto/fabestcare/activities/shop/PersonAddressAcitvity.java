/*
 * Shows the user's shipping address list, loaded from the server by user id, and lets the user
 * add, edit, delete or mark a default address. Each network reply updates the in-memory
 * PersonAddressBean list, and the adapter is then refreshed through upData. Adding and editing go
 * through AddAddressActivity with request codes 1046 and 1047, and the returned Address is merged
 * into the list in onActivityResult. When started with code 1052 the screen acts as a picker: a
 * row tap, the back arrow or the back key hands back an address with result 1053, or 1055 when the
 * list is empty.
 */
package com.auto.fabestcare.activities.shop;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.MainBaseActivity;
import com.auto.fabestcare.adapters.PersonAdderssAdapter;
import com.auto.fabestcare.bean.Address;
import com.auto.fabestcare.bean.PersonAddressBean;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @Description 设置收货地址
 *
 */

public class PersonAddressAcitvity extends MainBaseActivity implements MainBaseActivity.NavigationBarListener,AdapterView.OnItemClickListener {
	private RelativeLayout mAdd;
	private PersonAddressBean mPersonAddress;
	private PersonAdderssAdapter mAdapter;
	private ListView mListView;
	/**
	 * Stays -1 while no edit is running; it is set when the edit screen opens and reset after the
	 * edited address is merged back.
	 */
	private int mEditPostion = -1;//编辑地址是那个地址
	/**
	 * Read from the launching intent's "code" extra, and -1 when absent; only the value 1052 turns
	 * on the picker behaviour in onItemClick, onClickBack and onKeyDown.
	 */
	private int code = -1;
	@Override
	public void initLayout() {
		code = getIntent().getIntExtra("code", -1);
		setContent(R.layout.activity_address_new, LINEARLAYOUT);
		// The content stays hidden until the first load succeeds and initEstimate shows it.
		setContentVisibility(View.GONE);
		
		
	}

	@Override
	public void initViews() {
		mListView = (ListView) findViewById(R.id.activity_address_listView);
		mListView.setOnItemClickListener(this);
		addFootView();
		
	}

	@Override
	public void initDatas() {
		setBack(0);
		setTitle("收货地址");
		setNavigationBarListener(this);
		showDialog(true, null);
		// The load is asynchronous, and both of its callbacks close the dialog opened just above.
		getDatas();
		
	}

	/**
	 * Runs only after a successful load has set mPersonAddress. An empty list hides the ListView
	 * and leaves mAdapter null, which is why onActivityResult builds the adapter on the first add.
	 */
	public void initEstimate() {
		setOnFile(View.GONE);
		setContentVisibility(View.VISIBLE);
		
		if (mPersonAddress.getData().size() == 0) {
			mListView.setVisibility(View.GONE);
		}else{
			mAdapter = new PersonAdderssAdapter(this, mPersonAddress.getData(), this);
			mListView.setAdapter(mAdapter);
			mListView.setVisibility(View.VISIBLE);
		}
			
	}
	
	public void addFootView(){
		mAdd = (RelativeLayout) findViewById(R.id.activity_address_addLin);
		mAdd.setOnClickListener(this);
	}

	
	
	@Override
	public void OnClickListener(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.activity_address_addLin://添加地址
			intent.setClass(this, AddAddressActivity.class);
			intent.putExtra("code", 1046);
			startActivityForResult(intent, 1046);
			break;
		case R.id.activity_address_defaultLin://设为默认地址
			// The view tag is read as the row's list position. Is_default "2" marks the default
			// entry, so no request is sent for an address that is already default.
			if (!mPersonAddress.getData().get((Integer)v.getTag()).getIs_default().equals("2")) {
				setDefaultAddress((Integer)v.getTag());
			}
			break;
		case R.id.activity_address_edit://编辑地址
			// The position is kept so that the 1047 result in onActivityResult knows which entry
			// to replace.
			mEditPostion = (Integer) v.getTag();
			intent.setClass(this, AddAddressActivity.class);
			intent.putExtra("code", 1047);
			intent.putExtra("edit", (Serializable)mPersonAddress.getData().get(mEditPostion));
			startActivityForResult(intent, 1047);
			
			break;
		case R.id.activity_address_delete://删除地址
			deleteAddress((Integer)v.getTag());
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.zoom_out_again);
	}
	
	
	
	private void getDatas(){
		// DataParser.getPersonAddress returns either a String message, shown as a toast, or a
		// PersonAddressBean, which fills the screen.
		mAsyncHttpClient.get(this, "http://shop.example/appsnew/address_list?user_id="+UserUtil.getUserUtil(this).getId(), new TextHttpResponseHandler(){
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Object object = DataParser.getPersonAddress(arg2);
				if (object instanceof String) {
					ToastUtil.showToast((String)object, PersonAddressAcitvity.this);
				}
				if(object instanceof PersonAddressBean){
					mPersonAddress = (PersonAddressBean) object;
					initEstimate();
				}
					// The dialog closes for either parse outcome, including when the parser
					// returns neither type.
					cancleDialog();
				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				// On network failure the content is hidden and the failure view is shown; its
				// button reruns the load through OnClickFailButton.
				setContentVisibility(View.GONE);
				setOnFile(View.VISIBLE);
				cancleDialog();
				ToastUtil.showToast("数据加载失败", PersonAddressAcitvity.this);
				
			}
			
			
		});
		
	}


	@Override
	public void onClickBack() {
		// In picker mode the address whose id equals the "id" extra is returned, otherwise the
		// first one. With ids a, b, c and extra "b" it returns b; with extra "z" it returns a. If
		// nothing was ever loaded, the screen finishes without setting a result.
		if (code == 1052) {
			if(mPersonAddress == null){
				finish();
				return;
			}
			if(mPersonAddress.getData().size() != 0){
				Intent data = new Intent();
				data.putExtra("address", (Serializable)mPersonAddress.getData().get(0));
				for (int i = 0; i < mPersonAddress.getData().size(); i++) {
					if (mPersonAddress.getData().get(i).getId().equals(getIntent().getStringExtra("id"))) {
						data.putExtra("address", (Serializable)mPersonAddress.getData().get(i));
						break;
					}
				}
				setResult(1053, data);
			}else{
				setResult(1055);
			}
			
		}
		overridePendingTransition(0, R.anim.zoom_out_again);
		finish();
	}

	@Override
	public void onClickHome() {
		
	}
	

	public void deleteAddress(int postion){
		// The id is captured before the request, so the callback removes the entry by id rather
		// than by a position that may have shifted.
		final String id = mPersonAddress.getData().get(postion).getId();
		showDialog(true, null);
		mAsyncHttpClient.get(this, "http://shop.example/appsnew/address_del?id="+id+"&&user_id="+UserUtil.getUserUtil(this).getId(), new TextHttpResponseHandler(){
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					JSONObject jsonObject = new JSONObject(arg2);
					int status = jsonObject.getInt("status");
					if (status == 0) {
						if(mPersonAddress.getData().size() != 0){
							// Removing through the iterator avoids
							// ConcurrentModificationException, and every entry with the matching
							// id is dropped.
							for (Iterator<Address> iterator = mPersonAddress.getData().iterator(); iterator.hasNext();) {
								Address address = iterator.next();
								if (address.getId().equals(id)) {
									iterator.remove();
								}
							}
							mAdapter.upData(mPersonAddress.getData());
						}
						ToastUtil.showToast(jsonObject.getString("msg"), PersonAddressAcitvity.this);
						// Deleting the last address hides the list, matching the empty state in
						// initEstimate.
						if (mPersonAddress.getData().size() == 0) {
							mListView.setVisibility(View.GONE);
						}
					}else{
						ToastUtil.showToast(jsonObject.getString("msg"), PersonAddressAcitvity.this);
					}
					cancleDialog();
				} catch (JSONException e) {
					e.printStackTrace();
					cancleDialog();
					ToastUtil.showToast("删除失败", PersonAddressAcitvity.this);
				}
				
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				cancleDialog();
				ToastUtil.showToast("删除失败", PersonAddressAcitvity.this);
			}
		});
	}
	
	public void setDefaultAddress(int postion) {
		final String id = mPersonAddress.getData().get(postion).getId();
		showDialog(true, null);
		mAsyncHttpClient.get(this, "http://shop.example/appsnew/address_default?id="+id+"&&user_id="+UserUtil.getUserUtil(this).getId(), new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(arg2);
					int status = jsonObject.getInt("status");
					if (status == 0) {
						if(mPersonAddress.getData().size() != 0){
							// After success exactly the chosen id is marked "2" and every other
							// entry "1", so only one default remains locally.
							for (Iterator<Address> iterator = mPersonAddress.getData().iterator(); iterator.hasNext();) {
								Address address = iterator.next();
								if (address.getId().equals(id)) {
									address.setIs_default("2");
								}else{
									address.setIs_default("1");
								}
							}
							mAdapter.upData(mPersonAddress.getData());
						}
						ToastUtil.showToast("设置成功", PersonAddressAcitvity.this);
					}else{
						ToastUtil.showToast(jsonObject.getString("msg"), PersonAddressAcitvity.this);
					}
					cancleDialog();
				} catch (JSONException e) {
					e.printStackTrace();
					cancleDialog();
					ToastUtil.showToast("设置失败", PersonAddressAcitvity.this);
				}
				
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				cancleDialog();
				ToastUtil.showToast("设置失败", PersonAddressAcitvity.this);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1045 carries the new Address under "add", which is appended at the end. The
		// adapter is created here if the initial list was empty.
		if (requestCode == 1046 && resultCode == 1045) {//增加了地址
			Address add = (Address) data.getSerializableExtra("add");
			mPersonAddress.getData().add(add);
			mPersonAddress.setData(mPersonAddress.getData());
			if(mAdapter == null){
				mAdapter = new PersonAdderssAdapter(this, mPersonAddress.getData(), this);
				mListView.setAdapter(mAdapter );
			}else{
				mAdapter.upData(mPersonAddress.getData());
			}
			mListView.setVisibility(View.VISIBLE);
			
		}
		if (requestCode == 1047 && resultCode == 1045) {//修改了地址
			if (mEditPostion != -1) {
				Address add = (Address) data.getSerializableExtra("edit");
				// The returned Address replaces the old one at the same position but takes over
				// the old is_default value, so editing never changes which entry is default.
				String defalt = mPersonAddress.getData().get(mEditPostion).getIs_default();
				mPersonAddress.getData().remove(mEditPostion);
				add.setIs_default(defalt);
				mPersonAddress.getData().add(mEditPostion, add);
				mAdapter.upData(mPersonAddress.getData());
				mEditPostion = -1;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row taps do something only in picker mode, where the tapped address is returned at once
		// with 1053.
		if (code == 1052) {
			Intent data = new Intent();
			data.putExtra("address", (Serializable)mPersonAddress.getData().get(position));
			setResult(1053, data);
			finish();
		}
		
	}
	/**
	 * Repeats the picker result logic of onClickBack for the hardware back key. When no data was
	 * loaded, it finishes and consumes the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(mPersonAddress == null){
				finish();
				return true;
			}
			
			if (code == 1052) {
				
				if(mPersonAddress.getData().size() != 0){
					Intent data = new Intent();
					data.putExtra("address", (Serializable)mPersonAddress.getData().get(0));
					for (int i = 0; i < mPersonAddress.getData().size(); i++) {
						if (mPersonAddress.getData().get(i).getId().equals(getIntent().getStringExtra("id"))) {
							data.putExtra("address", (Serializable)mPersonAddress.getData().get(i));
							break;
						}
					}
					setResult(1053, data);
				}else{
					setResult(1055);
				}
				
			}
			
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Pending requests are cancelled so their callbacks do not update views after the activity
		// is gone.
		if(mAsyncHttpClient != null)
			mAsyncHttpClient.cancelRequests(this, true);
		super.onDestroy();
	}
	@Override
	public void OnClickFailButton() {
		super.OnClickFailButton();
		// Any request still running is cancelled before the list is fetched again.
		mAsyncHttpClient.cancelRequests(this, true);
		getDatas();
	}
	
}
