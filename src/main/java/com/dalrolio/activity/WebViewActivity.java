/*
 * Shows a web page under a custom action bar whose title comes from the "title" extra, and the
 * back and close buttons both leave through destory(). When a "notice_id" extra is present, the
 * server is told in the background that the notice was read, and both outcomes are ignored, so the
 * page behaves the same whatever that call returns.
 */
package com.dalrolio.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrolio.R;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.widget.WebViewActionBar;

/**
 * In-app web page. Extras: title, url, and notice_id when opened from a notice (the notice is
 * then marked read on the server).
 */
public class WebViewActivity extends BaseActivity implements WebViewActionBar.OnBackListener {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		WebViewActionBar actionBar = (WebViewActionBar) findViewById(R.id.web_action_bar);
		actionBar.setTitle(getIntent().getStringExtra("title"));
		actionBar.setOnBackListener(this);

		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this WebView.
		mWebView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		// With no url the page stays empty, but the notice update below still runs.
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}

		String noticeId = getIntent().getStringExtra("notice_id");
		if (!TextUtils.isEmpty(noticeId)) {
			// Both callback bodies are empty, so neither success nor failure of the update changes
			// the screen or reaches the user.
			SoapNetworkManager.getInstance().updateNoticeStatus(this, noticeId, new NetworkCallback() {

				@Override
				public void onSuccess(String resultCode, BaseResponse response) {
				}

				@Override
				public void onFailed(String resultCode, BaseResponse response) {
				}
			});
		}
	}

	@Override
	public void onBackClick() {
		destory();
	}

	@Override
	public void onCloseClick() {
		destory();
	}

	/**
	 * The bar's other action does nothing on this screen.
	 */
	@Override
	public void onOtherClick() {
	}
}
