/*
 * Web page screen. The title and the address come from the "title" and "api_url" extras, and the
 * page loads in a WebView with JavaScript turned on.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ShouYe_WebView extends BaseActivity {

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.shouye_webview);
		__.setText(R.id.title, getIntent().getStringExtra("title"));
		__.get(R.id.left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webview = (WebView) __.get(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("api_url"));
	}

	@Override
	protected void _OnResume() {

	}
}
