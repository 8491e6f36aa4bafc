/*
 * Builds one address row from the shopitemaddress layout and fills it from an Address bean. The
 * caller creates the row with the constructor, puts getView() into its list, and must call
 * initDatas before the edit text can be tapped, because the click handler reads every field from
 * the stored address. Tapping edit starts AddAddressActivity for a result with request code 1042.
 */
package com.auto.fabestcare.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.shop.AddAddressActivity;
import com.auto.fabestcare.bean.Address;

public class ShopItemAddress {
	private Context mContext;
	private View mView;
	private TextView mContent,mEditor,mCheck;
	private LinearLayout mLCheck;
	private Address mAddress;
	
	private int mPostion;

	/**
	 * The context must be an Activity, because the edit handler casts it to start the edit screen
	 * for a result.
	 */
	public ShopItemAddress(Context context) {
		super();
		mView = LayoutInflater.from(context).inflate(R.layout.shopitemaddress, null);
		mContent = (TextView) mView.findViewById(R.id.shopitemaddress_content);
		mEditor = (TextView) mView.findViewById(R.id.shopitemaddress_editer);
		mCheck = (TextView) mView.findViewById(R.id.shopitemaddress_check);
		mLCheck = (LinearLayout) mView.findViewById(R.id.shopitemaddress_checkLin);
		mContext = context;
		mEditor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, AddAddressActivity.class);
				intent.putExtra("code", 1);// 标记从编辑按钮参入
				
				// Each extra copies one Address field, so the edit screen opens with the id and
				// with both the codes and the display names of province, city and district.
				intent.putExtra("name", mAddress.getConsignee());
				intent.putExtra("province", mAddress.getProvince());
				intent.putExtra("city", mAddress.getCity());
				intent.putExtra("district", mAddress.getDistrict());
				intent.putExtra("address", mAddress.getAddress());
				intent.putExtra("contact_phone", mAddress.getContact_phone());
				intent.putExtra("zip_code", mAddress.getZip_code());
				intent.putExtra("id", mAddress.getId());
				intent.putExtra("p_name", mAddress.getP_name());
				intent.putExtra("c_name", mAddress.getC_name());
				intent.putExtra("d_name", mAddress.getD_name());
				((Activity)mContext).startActivityForResult(intent, 1042);
			}
		});
	}
	
	public View getView() {
		return mView;
	}
	
	public void initDatas(Address map) {
		this.mAddress = map;
		// Row text joins consignee, street address and phone with hyphens: consignee A, address B
		// and phone C show as "A-B-C".
		mContent.setText(map.getConsignee() + "-"+map.getAddress() + "-"+map.getContact_phone());
		// Only the background drawable reflects the checked flag; no listener on the check view is
		// set here.
		if(map.isCheck()){
			mCheck.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.check_che));
		}else{
			mCheck.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.check_nor));
		}
	}
	
}
