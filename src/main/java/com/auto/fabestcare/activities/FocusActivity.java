/*
 * Hosts a single WebView with JavaScript, pinch zoom and a wide viewport, and with saving of
 * passwords and form data turned off. Links clicked in the page load in the same view through
 * MyClienet, so the back key first walks the page history and only then closes. close() is the one
 * exit used by both the back arrow and the back key.
 */
package com.auto.fabestcare.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;

/**
 * 网页界面：加载 "url"，标题取 "title"，没有时用网页标题。"name" 为 LoadingActivity 时启动页已关闭，返回时进入主界面
 */
public class FocusActivity extends Activity {
	private WebView webView;
	private TextView title_tv;
	private LinearLayout lin_back;
	private String name;
	private String title;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_focus);
		name = getIntent().getStringExtra("name");
		title = getIntent().getStringExtra("title");
		title_tv = (TextView) findViewById(R.id.title_name);
		// A null title leaves the bar empty until onPageFinished fills it from the page.
		title_tv.setText(title);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setVisibility(View.VISIBLE);
		lin_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		webView = (WebView) findViewById(R.id.focus_webview);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		try {
			// Only SDK_INT 12 and above hide the on-screen zoom buttons while keeping pinch zoom;
			// any exception from these calls is ignored and loading goes on.
			if (Build.VERSION.SDK_INT > 11) {
				webSettings.setDisplayZoomControls(false);
				webSettings.setBuiltInZoomControls(true);
			}
		} catch (Exception e) {
		}
		webView.setWebViewClient(new MyClienet());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	class MyClienet extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps every link inside this WebView instead
			// of handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Only when no title extra came in does each finished page, later pages included,
			// replace the bar text.
			if (title == null) {
				title_tv.setText(view.getTitle());
			}
		}
	}

	private void close() {
		if ("LoadingActivity".equals(name)) {
			startActivity(new Intent(this, MainTabActivity.class));
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back-key press-down is consumed in both branches, so the default back handling never
		// runs for it.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				close();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
