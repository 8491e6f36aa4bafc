/*
 * Shows product detail web content inside the page. onCreateView finds the web view and configures
 * it through initWebView, then the host calls initView with a URL. Only the first successful
 * initView call loads a page, and links clicked afterwards open in the same view.
 */
package com.auto.fabestcare.activities.shop;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.auto.fabestcare.R;
import com.auto.fabestcare.views.CustWebView;

public class GoodWebViewFrgament extends Fragment {
	
	private CustWebView mWebView;
	private View progressBar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_goodsweb, null);
		mWebView=(CustWebView) view.findViewById(R.id.fragment3_webview);
		progressBar = view.findViewById(R.id.progressbar);
		initWebView();
		return view;
	}
	
	
	/**
	 * 初期化ｗｅｂｖｉｅｗ 
	 */
	@SuppressLint({ "JavascriptInterface", "NewApi" })
	public void initWebView(){
	    mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	    WebSettings webSettings = mWebView.getSettings();
	    // Turns off saving of passwords and form data in the web view.
	    webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setSupportZoom(true);
	    webSettings.setUseWideViewPort(true);
		try {
	    	// Display zoom controls need API 11, so pinch zoom stays enabled without on-screen
	    	// buttons; any exception here is ignored.
	    	if (Build.VERSION.SDK_INT >= 11) {  
				webSettings.setDisplayZoomControls(false);  
				webSettings.setBuiltInZoomControls(true);
			}
		} catch (Exception e) { }
	    mWebView.setVerticalScrollBarEnabled(false); 
	    mWebView.setHorizontalScrollBarEnabled(false);
	    mWebView.setWebViewClient(new MyClienet());
	}
	
	
	private boolean hasInited = false;
	/**
	 * Calls made before onCreateView are ignored without setting hasInited, so a later call still
	 * loads the page. The progress bar is hidden when loading starts, not when the page finishes.
	 */
	public void initView(String url){
		if(mWebView!=null){
			if(!hasInited){
				hasInited=true;
				progressBar.setVisibility(View.GONE);
				mWebView.loadUrl(url);
			}
		}
	}
	
	/**
	 * ＷＥＢＶＩＥＷ相应回调事件
	 */
	class MyClienet extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads the clicked link in this same view, and returning true keeps the navigation
			// from being handed to another app.
			view.loadUrl(url);
			return true;
		}
	}

}
