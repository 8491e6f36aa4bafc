/*
 * Shows one forum content page in a WebView inside a fragment. The URL comes from the hosting
 * BbsActivity, and its host is remembered. Links on that same host then open inside the WebView,
 * and any other link goes to an external app. loadContentIfOnline shows a no-network panel instead
 * of loading when offline. goBack lets the host consume back presses through WebView history. Page
 * script can reach a JsBridge object, which posts a reload through this fragment's handler.
 */
package com.auto.fabestcare.fragments;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auto.fabestcare.R;
import com.auto.fabestcare.activities.BbsActivity;
import com.auto.fabestcare.util.NetworkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class BbsContentFragment extends Fragment {

	private Context context;
	private PullToRefreshListView listView;
	private TextView titleView;
	private LinearLayout backButton;
	private ImageView imageView;
	public WebView webView;
	/**
	 * Created at field initialisation, so posted runnables run on the thread that constructs the
	 * fragment.
	 */
	private Handler handler = new ContentHandler(this);
	private RelativeLayout noNetworkLayout;
	private Button retryButton;
	private String contentHost;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so container layout parameters are not applied to the root.
		View fragment = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_content, null);
		context = fragment.getContext();
		Drawable drawable = getResources().getDrawable(R.color.white);
		fragment.setBackgroundDrawable(drawable);
		initViews(fragment);
		return fragment;
	}

	@SuppressLint({ "JavascriptInterface" })
	private void initViews(View fragment) {
		imageView = (ImageView) fragment.findViewById(R.id.imageView);
		imageView.setVisibility(View.VISIBLE);
		listView = (PullToRefreshListView) fragment
				.findViewById(R.id.course_listView);
		titleView = (TextView) fragment.findViewById(R.id.title_name);
		titleView.setText("内容链接");
		backButton = (LinearLayout) fragment.findViewById(R.id.back);
		webView = (WebView) fragment.findViewById(R.id.frgamnet_content_webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		// Page JavaScript sees this bridge under the global name "android".
		webView.addJavascriptInterface(new JsBridge(), "android");

		noNetworkLayout = (RelativeLayout) fragment
				.findViewById(R.id.default_noNetWork);
		retryButton = (Button) fragment.findViewById(R.id.default_btn);
		webView.setWebViewClient(new ContentWebViewClient());

		bindListeners();
	}

	private void bindListeners() {
		backButton.setOnClickListener(new BbsBackClickListener(this));
		retryButton.setOnClickListener(new BbsRetryClickListener(this));
		imageView.setOnClickListener(new ContentImageClickListener(this));
	}

	public void loadUrl() {
		// Requires the host activity to be a BbsActivity; the current tag is used directly as the
		// URL.
		String url = ((BbsActivity) getActivity()).getCurrentTag();
		// The host saved here decides in shouldOverrideUrlLoading which links stay in the WebView;
		// it stays null until loadUrl runs.
		contentHost = Uri.parse(url).getHost();
		webView.loadUrl(url);
	}

	class ContentWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			// Same-host links load in place. If contentHost is still null, every link takes the
			// external path.
			if (contentHost != null && contentHost.equals(uri.getHost())) {
				view.loadUrl(url);
				return true;
			}
			try {
				view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (ActivityNotFoundException e) {
				// No app can open this link; stay on the current page.
			}
			// Returns true on every path, so the WebView never handles a navigation on its own.
			return true;
		}
	}

	/**
	 * Needs onCreateView to have run, because it uses context and noNetworkLayout.
	 */
	public void loadContentIfOnline() {
		if (NetworkUtils.isNetworkAvailable(context)) {
			noNetworkLayout.setVisibility(View.GONE);
			loadUrl();
		} else {
			noNetworkLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A return of false tells the caller the WebView has no history left, so the back press is
	 * still its to handle.
	 */
	public boolean goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	final class JsBridge {
		public void postRefresh() {
			// The bridge posts to the fragment's handler instead of acting directly.
			handler.post(new ContentReloadRunnable(this));
		}

		void reload() {
			webView.reload();
		}
	}
}
