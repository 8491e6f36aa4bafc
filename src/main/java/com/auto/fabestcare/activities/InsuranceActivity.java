/*
 * Shows one fixed web page in a WebView and keeps all navigation inside it. One address acts as an
 * exit signal: loading it steps back in the WebView history, or closes the activity when there is
 * no history. The hardware back key likewise walks the history before leaving.
 */
package com.auto.fabestcare.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.auto.fabestcare.R;

public class InsuranceActivity extends Activity {
	private WebView webView;
	 private String url="http://shop.example/carloans/kcrz";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance);
		webView = (WebView) findViewById(R.id.web);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		// Password and form-data saving are turned off; JavaScript and the wide viewport are
		// turned on.
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		try {
			// Built-in pinch zoom is enabled with the on-screen zoom buttons hidden, only above
			// API 11; any exception from these calls is swallowed.
			if (Build.VERSION.SDK_INT > 11) {
				webSettings.setDisplayZoomControls(false);
				webSettings.setBuiltInZoomControls(true);
			}
		} catch (Exception e) {
		}
		webView.setWebViewClient(new MyClienet());
		webView.loadUrl(url);
	}

	class MyClienet extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if ("http://shop.example/waps/".equals(url)) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			} else {
				view.loadUrl(url);
			}
			// Returning true means every address is handled here, either as the exit signal or by
			// loading it into this same WebView.
			return true;

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// With no history left, the key falls through to the default back handling of the
			// activity.
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
