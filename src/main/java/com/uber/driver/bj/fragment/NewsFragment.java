/*
 * Shows a web page in an embedded WebView, loading index.html under Constants.DEFAULT_URL with the
 * current user's mobile phone number and state=1. Navigation that the page starts is not followed
 * inside the WebView; it opens WebViewActivity with the new URL instead. The current AVUser is
 * stored in onCreate, but the URL reads getCurrentUser again; the other lifecycle methods only
 * log.
 */
package com.uber.driver.bj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.avos.avoscloud.AVUser;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.uber.driver.bj.R;
import com.uber.driver.bj.activity.WebViewActivity;
import com.uber.driver.bj.util.Constants;

public class NewsFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "NewsFragment";
    @ViewInject(R.id.content_webview)
    WebView contentWebView;
    AVUser user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.v(TAG, "onCreate()");
        user = AVUser.getCurrentUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.v(TAG, "onCreateView()");
        View root = inflater.inflate(R.layout.fragment_webview, container,
                false);
        ViewUtils.inject(this, root);

        // getCurrentUser must not be null when the view is created, as its phone number is read
        // directly.
        String mUrl = Constants.DEFAULT_URL + "index.html?username=" + AVUser.getCurrentUser().getMobilePhoneNumber() + "&state=1";
        contentWebView.getSettings().setJavaScriptEnabled(true);// 设置支持JavaScript
        contentWebView.getSettings().setLoadWithOverviewMode(true); // 是否使用预览比例加载页面
        contentWebView.getSettings().setDomStorageEnabled(true);// 启用DOM存储

        WebViewClient wvc = new WebViewClient() {
            // Returning true cancels the load in this WebView, so the page stays put while the
            // link opens in a new activity.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(getActivity(),
                        WebViewActivity.class);
                intent.putExtra("url", url);
                Log.v(TAG,"start WebViewActivity:"+url);
                startActivity(intent);
                return true;
            }
        };

        contentWebView.setWebViewClient(wvc);
        contentWebView.loadUrl(mUrl);


        return root;
    }

    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume()");
    }

    public void onPause() {
        super.onPause();
        Log.v(TAG, "onPause()");
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled; every click falls to the empty default.
        switch (v.getId()) {

            default:
                break;
        }

    }
}
