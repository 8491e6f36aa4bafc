/*
 * Lets the user add a new shipping address or edit an existing one, and returns the saved address
 * to the calling screen. The int extra "code" picks the mode: 1047 means edit, with the old
 * Address passed under "edit", and 1046 (also the default) means add. On start the activity
 * downloads the region tree into mCountryInfo. A popup with three linked wheels then fills
 * mProvinceModel, mCityModel and mDistrictModel. Save validates the fields and sends one GET
 * request. When the reply parses to an Address, region names are attached, the address goes back
 * with result code 1045 and the activity finishes.
 */
package com.auto.fabestcare.activities.shop;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.MainBaseActivity;
import com.auto.fabestcare.bean.Address;
import com.auto.fabestcare.bean.CityModel;
import com.auto.fabestcare.bean.CountryInfo;
import com.auto.fabestcare.bean.DistrictModel;
import com.auto.fabestcare.bean.ProvinceModel;
import com.auto.fabestcare.netservice.DataParser;
import com.auto.fabestcare.util.SystemUtils;
import com.auto.fabestcare.util.ToastUtil;
import com.auto.fabestcare.util.UserUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.CityWheelAdapter;
import kankan.wheel.widget.adapters.DistrictWheelAdapter;
import kankan.wheel.widget.adapters.ProvinceWheelAdapter;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AddAddressActivity extends MainBaseActivity implements
		MainBaseActivity.NavigationBarListener, OnWheelChangedListener {

	private EditText mName;
	private EditText mPhone;
	private TextView mAddress;
	private RelativeLayout mCheck;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private EditText mParticularAddress;
	private EditText mCode;
	private Button mSave;
	/**
	 * Stays null until the region download succeeds, and the click handler checks for that before
	 * opening the picker.
	 */
	private CountryInfo mCountryInfo;
	/**
	 * These three hold the current wheel selection, and a null mDistrictModel means no region has
	 * been picked yet. In edit mode that null is what makes the code keep the original address's
	 * region ids and names.
	 */
	private ProvinceModel mProvinceModel;
	private CityModel mCityModel;
	private DistrictModel mDistrictModel;
	private PopupWindow mPopupWindow;
	private boolean mIsFrist = true;
	/**
	 * 1046 means add, 1047 means edit, and any other value matches neither branch in initDatas,
	 * getHttpUrl or the success callback.
	 */
	private int intentCode;
	/**
	 * Only set in edit mode, and getHttpUrl and editAddress read it in that mode.
	 */
	private Address mEditAddress;
	@Override
	public void initLayout() {
		intentCode = getIntent().getIntExtra("code", 1046);
		if(intentCode==1047){
			mEditAddress = (Address) getIntent().getSerializableExtra("edit");
		}
		setContent(R.layout.activity_addaddress_new, SCROLLVIEW);

	}

	@Override
	public void initViews() {
		if(intentCode==1047){
			setTitle("修改收货地址");
		}else{
			setTitle("新增收货地址");
		}
		setBack(0);
		setNavigationBarListener(this);
		mName = (EditText) findViewById(R.id.activity_addaddress_name);
		mPhone = (EditText) findViewById(R.id.activity_addaddress_phone);
		mAddress = (TextView) findViewById(R.id.activity_addaddress_address);
		mCheck = (RelativeLayout) findViewById(R.id.activity_addaddress_checkCity);
		mCheck.setOnClickListener(this);
		mParticularAddress = (EditText) findViewById(R.id.activity_addaddress_editText);
		mCode = (EditText) findViewById(R.id.activity_addaddress_code);
		mSave = (Button) findViewById(R.id.activity_addaddress_save);
		mSave.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		// The popup and its wheels are built here, before any click, so showPopWindow and
		// onChanged find the wheel fields already assigned.
		initPopWindow();
		//1047修改地址 1046新增地址   //1045是返回参数
		if(intentCode==1047){
			mName.setText(mEditAddress.getConsignee());
			mPhone.setText(mEditAddress.getContact_phone());
			// Shows the stored region as province, city and district names joined by hyphens, the
			// same format the wheel picker writes.
			mAddress.setText(mEditAddress.getP_name()+"-"+mEditAddress.getC_name()+"-"+mEditAddress.getD_name());
			mParticularAddress.setText(mEditAddress.getAddress());
			mCode.setText(mEditAddress.getZip_code());
		}else if(intentCode==1046){
			mName.setText(UserUtil.getUserUtil(this).getName());
			mPhone.setText(UserUtil.getUserUtil(this).getPhone());
		}
		// The download runs asynchronously, so mCountryInfo may still be null when the user first
		// taps the region row.
		getDatas();
	}

	@Override
	public void onClickBack() {
		finish();
	}

	@Override
	public void onClickHome() {

	}

	@Override
	public void OnClickListener(View v) {
		switch (v.getId()) {
		case R.id.activity_addaddress_checkCity:
			// Region data is missing if the download is still running or has failed, since
			// onFailure leaves the field null. In that case tapping starts another download
			// instead of opening the picker.
			if (mCountryInfo == null) {
				ToastUtil.showToast("正在加载城市信息", this);
				getDatas();
			} else {
				SystemUtils.hint(this, mName.getWindowToken());
				SystemUtils.hint(this, mPhone.getWindowToken());
				SystemUtils.hint(this, mParticularAddress.getWindowToken());
				SystemUtils.hint(this, mCode.getWindowToken());
				showPopWindow();
			}

			break;
		case R.id.activity_addaddress_save:
			String name = mName.getText().toString();
			String phone = mPhone.getText().toString();
			String particularAddressString = mParticularAddress.getText()
					.toString();
			// The zip code is not validated and may be sent empty.
			String code = mCode.getText().toString();
			if (TextUtils.isEmpty(name)) {
				ToastUtil.showToast("请输入收货人姓名", this);
			} else if (TextUtils.isEmpty(phone)) {
				ToastUtil.showToast("请输入收货人电话号码", this);
			} else if (!phone.matches("^1[3578]\\d{9}")) {
				ToastUtil.showToast("请输入正确的手机号", this);
			} else if (intentCode==1046&&mDistrictModel==null) {
				ToastUtil.showToast("请选择所在的省市区", this);
				
			} else if (TextUtils.isEmpty(particularAddressString)) {
				ToastUtil.showToast("请输入详细地址", this);
			} else {

				getDatas(name, phone, particularAddressString, code);
			}

			break;
		}
	}


	public void getDatas(String name,String phone,String particularAddressString,String code){
		// The progress dialog is cancelled on the error-string path and on failure; on success
		// addAddress or editAddress cancel it.
		showDialog(true, null);
		mAsyncHttpClient.get(this,
				getHttpUrl(name,phone,particularAddressString,code), new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						// The parser returns a String holding an error message to show, or
						// otherwise an Address.
						Object object = DataParser.getAddPersonAddress(arg2);
						if(object instanceof String){
							cancleDialog();
							ToastUtil.showToast((String)object, AddAddressActivity.this);
						}else{
							if(intentCode==1046){
								addAddress((Address)object);
							}
							if(intentCode==1047){
								editAddress((Address)object);
							}

						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						cancleDialog();
						ToastUtil.showToast("添加失败", AddAddressActivity.this);
					}
				});
	}
	
	/**
	 * UTF-8 is a charset every Java platform must support, so the checked exception is only
	 * rethrown as unchecked to satisfy the compiler.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Add and edit share one endpoint, and edit appends the address id. Each field is URL-encoded
	 * first, so a detail like "Room 5" is sent as "Room+5" and non-ASCII text as UTF-8 percent
	 * escapes.
	 */
	public String getHttpUrl(String name,String phone,String particularAddressString,String code){
		String url = null;
		name = encodeParam(name);
		phone = encodeParam(phone);
		particularAddressString = encodeParam(particularAddressString);
		code = encodeParam(code);
		if(intentCode==1046){
			// Validation has already ensured mDistrictModel is set here, and the update chain sets
			// the province and city models before it.
			url = "http://shop.example/appsnew/address_edit?"+"user_id="+UserUtil.getUserUtil(this).getId()+"&&consignee="+name+"&&province="+mProvinceModel.id+"&&city="+mCityModel.id+"&&district="+mDistrictModel.id+"&&address="+particularAddressString+"&&contact_phone="+phone+"&&zip_code="+code;
		}
		if(intentCode==1047){
			// If the user never touched the picker during an edit, the original province, city and
			// district ids are resent unchanged.
			if(mDistrictModel==null){
				url = "http://shop.example/appsnew/address_edit?"+"user_id="+UserUtil.getUserUtil(this).getId()+"&&consignee="+name+"&&province="+mEditAddress.getProvince()+"&&city="+mEditAddress.getCity()+"&&district="+mEditAddress.getDistrict()+"&&address="+particularAddressString+"&&contact_phone="+phone+"&&zip_code="+code+"&&id="+mEditAddress.getId();

			}else{
				url = "http://shop.example/appsnew/address_edit?"+"user_id="+UserUtil.getUserUtil(this).getId()+"&&consignee="+name+"&&province="+mProvinceModel.id+"&&city="+mCityModel.id+"&&district="+mDistrictModel.id+"&&address="+particularAddressString+"&&contact_phone="+phone+"&&zip_code="+code+"&&id="+mEditAddress.getId();
			}
			
		}
		return url;
	}
	
	/**
	 * The returned Address gets its display names from the current wheel selection before it goes
	 * back under "add".
	 */
	public void addAddress(Address address){
		Intent intent = new Intent();
		address.setP_name(mProvinceModel.name);
		address.setC_name(mCityModel.name);
		address.setD_name(mDistrictModel.name);
		intent.putExtra("add", address);
		cancleDialog();
		// 1045 is the result code the caller uses for both add and edit, with the extra key ("add"
		// or "edit") telling them apart.
		setResult(1045, intent);
		finish();
	}
	public void editAddress(Address address){
		Intent intent = new Intent();
		// This mirrors getHttpUrl, so the names come from the same source as the ids that were
		// sent.
		if(mDistrictModel==null){
			address.setP_name(mEditAddress.getP_name());
			address.setC_name(mEditAddress.getC_name());
			address.setD_name(mEditAddress.getD_name());
		}else{
			address.setP_name(mProvinceModel.name);
			address.setC_name(mCityModel.name);
			address.setD_name(mDistrictModel.name);
		}
		intent.putExtra("edit", address);
		cancleDialog();
		setResult(1045, intent);
		finish();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Changes cascade downward: a new province reloads its cities and then districts, a new
		// city reloads districts, and only a district change reads newValue directly.
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			// Districts are keyed by city name, and cities by province name.
			mDistrictModel = mCountryInfo.districts.get(mCityModel.name).get(
					newValue);
			mAddress.setText(mProvinceModel.name + "-" + mCityModel.name + "-"
					+ mDistrictModel.name);
		}
	}

	public void initPopWindow() {
		View popView = LayoutInflater.from(this).inflate(
				R.layout.popwindow_addaddress_new, null);
		mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		// ARGB colour with alpha 0xb0 (176 of 255), which gives a mostly opaque black backdrop.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		mViewProvince = (WheelView) popView.findViewById(R.id.id_province);
		mViewCity = (WheelView) popView.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) popView.findViewById(R.id.id_district);
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Undoes the 0.4 dimming that showPopWindow applied to the activity window.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * 新的地址选择
	 */
	public void showPopWindow() {
		if (mPopupWindow == null) {
			initPopWindow();
		}
		// Anchored to the base activity's title view and pinned to the bottom of the screen.
		mPopupWindow.showAtLocation(
				mTitle,
				Gravity.BOTTOM, 0, 0);
		mViewProvince.setViewAdapter(new ProvinceWheelAdapter(this,
				mCountryInfo.provinces));
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		// Each wheel shows five rows.
		int curtain = 5;
		mViewProvince.setVisibleItems(curtain);
		mViewCity.setVisibleItems(curtain);
		mViewDistrict.setVisibleItems(curtain);
		updateCities();
		updateAreas();
	}

	/**
	 * 根据当前的市，更新区
	 */
	private void updateAreas() {
		try {
			// Reads the selected city index within the current province's list, then loads that
			// city's districts and resets the district wheel to its first row.
			int pCurrent = mViewCity.getCurrentItem();
			mCityModel = mCountryInfo.citys.get(mProvinceModel.name).get(
					pCurrent);
			mViewDistrict.setViewAdapter(new DistrictWheelAdapter(this,
					mCountryInfo.districts.get(mCityModel.name)));
			mViewDistrict.setCurrentItem(0);
			updateDistrict();
		} catch (Exception e) {
		}
	}

	/**
	 * 根据当前的省，更新市
	 */
	private void updateCities() {
		try {
			// Resets the city wheel to the first city of the chosen province, and updateAreas then
			// cascades down to the districts.
			int pCurrent = mViewProvince.getCurrentItem();
			mProvinceModel = mCountryInfo.provinces.get(pCurrent);
			mViewCity.setViewAdapter(new CityWheelAdapter(this,
					mCountryInfo.citys.get(mProvinceModel.name)));
			mViewCity.setCurrentItem(0);
			updateAreas();
		} catch (Exception e) {
		}
	}

	private void updateDistrict() {
		try {
			// Picking a province or city also selects the first district by default, so any use of
			// the picker sets mDistrictModel.
			mDistrictModel = mCountryInfo.districts.get(mCityModel.name).get(0);
			mAddress.setText(mProvinceModel.name + "-" + mCityModel.name + "-"
					+ mDistrictModel.name);
		} catch (Exception e) {
		}
	}

	public void getDatas() {
		// A failed download is ignored and mCountryInfo stays null, so the next tap on the region
		// row retries it.
		mAsyncHttpClient.get(this,
				"http://shop.example/appsnew/get_region",
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						mCountryInfo = DataParser.parseCountryInfo(arg2);
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		if (mAsyncHttpClient != null) {
			// Cancels pending requests tied to this activity, and true lets requests already
			// running be interrupted, so no callback runs after destruction.
			mAsyncHttpClient.cancelRequests(this,true);
		}
		super.onDestroy();
	}
}
