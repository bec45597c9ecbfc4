/*
 * Generic web screen, which My_Setting opens this way. It takes its title from the "title" extra
 * and loads the "url" extra in a WebView with JavaScript enabled.
 */
package com.zalvalio.HLMMD;

import Fast.Activity.BaseActivity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Web_View1 extends BaseActivity {

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.web_view1);
		__.get(R.id.left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		__.setText(R.id.title, this.getIntent().getStringExtra("title"));
		WebView webView = __.get(R.id.webview1);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this view instead of opening a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(this.getIntent().getStringExtra("url"));
	}

	@Override
	protected void _OnResume() {

	}
}
