/*
 * A dialog that lists up to five installed map apps plus a web navigation entry as icon rows.
 * Tapping a row starts navigation from mStart to the merchant's coordinates and then dismisses the
 * dialog. The constructor builds the app list and the rows once. setParams must be called before a
 * row is tapped, because the click handler reads mStart and mMerchantNewBean.
 */
package com.auto.fabestcare.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.bean.MerchantNewBean;
import com.auto.fabestcare.util.APPUtil;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

	public class NativeDialog extends Dialog {
	    private TextView negativeButton,positiveButton;
	    private EditText editText;
	    private List<APPUtil.AppInfo> apps;
	    private LinearLayout lay_apps;
	    private Context context;
	    private LatLng mStart;
	    private MerchantNewBean mMerchantNewBean;  
	    public NativeDialog(Context context) {
	        super(context, R.style.NativeDialog);
	        this.context=context;
	        initApps();
	        setMsgDialog();
	    }
	    
	    public void setParams(LatLng mStart,MerchantNewBean mMerchantNewBean){
	    	this.mStart=mStart;
	    	this.mMerchantNewBean=mMerchantNewBean;
	    	
	    	initApps();
	    }
	    
	    private void initApps(){
	    	apps=APPUtil.getMapApps(context);
	    	// The list is cut to five before the web entry is appended, so at most six rows
	    	// appear.
	    	if(apps!=null&&apps.size()>5){
	    		apps=apps.subList(0, 5);
	    	}
	    	APPUtil.AppInfo info=new APPUtil.AppInfo();
	    	info.setAppName("网页导航");
	    	// This package name is the tag the click handler matches for web navigation.
	    	info.setPackageName("com.web");
	    	Drawable drawable=context.getResources().getDrawable(R.drawable.icon);
	    	info.setAppIcon(drawable);
	    	apps.add(info);
	    }
	    
	    //关闭对话框
	    private View.OnClickListener deflistener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					dismiss();
			}
		};
	    
	    
	    //调手机导引api    	    
	     private View.OnClickListener applistener=new View.OnClickListener() {
	 			@Override
	 			public void onClick(View v) {
	 				// The end point takes wng as latitude and lng as longitude after spaces are
	 				// removed; a non-numeric value makes Double.valueOf throw.
	 				LatLng mEnd=new LatLng(Double.valueOf(mMerchantNewBean.wng.replaceAll(" ", "")),
	 				Double.valueOf(mMerchantNewBean.lng.replaceAll(" ", "")));
	 				// The tag holds the row's package name; a tag that matches no case only
	 				// dismisses.
	 				String pak=(String) v.getTag();
	 				switch (pak) {
						case "com.autonavi.minimap":
							APPUtil.startNative_Gaode(mMerchantNewBean, context, Double.valueOf(mMerchantNewBean.wng.replaceAll(" ", "")),
									Double.valueOf(mMerchantNewBean.lng.replaceAll(" ", "")) );
							
							break;
						case "com.baidu.BaiduMap":
							// When the Baidu SDK launch reports failure, web navigation is used
							// instead.
							if(!APPUtil.startNativeBySDK_Baidu(context, mStart, mEnd, mMerchantNewBean.name)){
								APPUtil.starWeb(mStart, mEnd, context);//百度地图启动失败时用网页导航
							}
							break;
						case "com.web":
							APPUtil.starWeb(mStart, mEnd, context);
							break;
					}
	 				
					dismiss();
	 			}
	     };
	    
	    
	   
	    private void setMsgDialog() {
	    	View mView=null;
	    	// With no app list, no view is inflated and null is passed as the content.
	    	if(apps!=null){
		        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_native, null);
		        negativeButton = (TextView) mView.findViewById(R.id.negativeButton);
		        negativeButton.setOnClickListener(deflistener);
		        lay_apps=(LinearLayout) mView.findViewById(R.id.lay_apps);
		        lay_apps.setOrientation(LinearLayout.HORIZONTAL);
		        
		        for (int i = 0; i < apps.size(); i++) {
		        	APPUtil.AppInfo app=apps.get(i);
		        	LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);   
		             // Each row gets 20 px side margins and is centred in the horizontal strip.
		             para.setMargins(20, 0, 20, 0);
		             para.gravity =Gravity.CENTER;
		             View v=LayoutInflater.from(context).inflate(R.layout.native_item, null);
		        	 TextView textView=(TextView) v.findViewById(R.id.native_item_tv);
		        	 ImageView mImageView=(ImageView) v.findViewById(R.id.native_item_im);
		        	 mImageView.setImageDrawable(app.getAppIcon());
		        	 textView.setText(app.getAppName());
		        	 textView.setLayoutParams(para);
		        	 // The package name stored here is what applistener switches on.
		        	 v.setTag(app.getPackageName());
		        	 v.setOnClickListener(applistener);
		        	 lay_apps.addView(v);
				}
	    	}
	        super.setContentView(mView);
	    }

	    @Override
	    public void show() {
	        // Width is applied after showing; for example, a 1080 px wide screen gives a 918 px
	        // dialog (85%).
	        super.show();
	        Window dialogWindow = getWindow();
	        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	        DisplayMetrics dm = new DisplayMetrics();
	        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	        wm.getDefaultDisplay().getMetrics(dm);
	        int screenWidth = dm.widthPixels;
	        lp.width = (int) (screenWidth * 0.85);
	        dialogWindow.setAttributes(lp);
	    }
}
