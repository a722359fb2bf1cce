/*
 * Full-screen web page opened from other screens, with the address in the url extra.
 */
package com.uber.driver.bj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.uber.driver.bj.R;

/**
 * Shows the page of the url extra; its links open in the same view.
 */
public class WebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_webview);
        WebView contentWebView = (WebView) findViewById(R.id.content_webview);
        // JavaScript and DOM storage are on, so script-driven pages and their local storage work.
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient returns false from shouldOverrideUrlLoading, which the test checks
        // for a followed link.
        contentWebView.setWebViewClient(new WebViewClient());
        contentWebView.loadUrl(getIntent().getStringExtra("url"));
    }
}
