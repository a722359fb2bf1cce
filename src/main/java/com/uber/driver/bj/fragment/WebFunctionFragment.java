/*
 * Hosts one WebView that shows either the URL passed in the "url" argument or a default home page
 * built from the current user's phone number and the app version code. A WebViewClient routes link
 * taps: question-add links go through the isAllowSubmitProblem check, question lists and one fixed
 * survey page load in place, querydata links switch the host activity's menu, and all others open
 * WebViewActivity. One progress dialog covers page loads and the permission request. onResume
 * reloads the page when it is a question list or when an application-wide refresh flag is set.
 */
package com.uber.driver.bj.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.uber.driver.bj.R;
import com.uber.driver.bj.UberApplication;
import com.uber.driver.bj.activity.QuestionAddActivity;
import com.uber.driver.bj.activity.WebViewActivity;
import com.uber.driver.bj.activity.slidemenu.LeftDrawerActvity;
import com.uber.driver.bj.util.AppUtil;
import com.uber.driver.bj.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class WebFunctionFragment extends BaseFragment implements View.OnClickListener{
	public static final String TAG = "WebFunctionFragment";
	@ViewInject(R.id.content_webview)
	WebView contentWebView;
	/**
	 * Holds the current page; onResume reads it, so it must be set by onCreateView or loadUrl
	 * first.
	 */
	String mUrl;
	ParsecProgressDialog progressDialog;

	AVUser user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Constants.log(TAG, "onCreate()");
		user = AVUser.getCurrentUser();
		progressDialog = new ParsecProgressDialog(getActivity());
		progressDialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Constants.log(TAG, "onCreateView()");
		View root = inflater
				.inflate(R.layout.fragment_webview, container, false);
		ViewUtils.inject(this, root); //注入view和事件


		if (getArguments() != null
				&& getArguments().containsKey("url")) {
			mUrl = getArguments().getString("url");
		}
		// With no argument, the home page uses the phone number as the username, for example
		// DEFAULT_URL + "index.html?username=<phone>&version=<code>&state=1".
		if (TextUtils.isEmpty(mUrl)) {
			mUrl = Constants.DEFAULT_URL + "index.html?username="
					+ AVUser.getCurrentUser().getMobilePhoneNumber() + "&version="+ AppUtil.getVersionCode(getActivity())
					+ "&state=1";
		}

		contentWebView.getSettings().setJavaScriptEnabled(true);
		contentWebView.getSettings().setUseWideViewPort(true); // 设置加载进来的页面自适应手机屏幕
		contentWebView.getSettings().setLoadWithOverviewMode(true);
		contentWebView.getSettings().setDomStorageEnabled(true);
		WebViewClient webViewClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView's own navigation after the tap is handled here;
				// the two in-place cases call loadUrl themselves and return false.
				if (url.contains("questionAdd.html")) {
					submitQuestion(url);
				} else if (url.contains("questionLists.html")) {
					view.loadUrl(url);
					return false;
				} else if (url.contains("querydata.html")) {
					//jump query data table menu
					((LeftDrawerActvity)getActivity()).clickQueryDataMenu();
				} else if (url.contains("ubercd.sojump.com/m/5365709.aspx")) {
					view.loadUrl(url);
					return false;
				} else {
					Intent intent = new Intent(getActivity(),
							WebViewActivity.class);
					intent.putExtra("url", url);
					Constants.log(TAG, "start WebViewActivity:" + url);
					startActivity(intent);
				}

				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (isResumed()) {
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
				}

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (isAdded()) {
					progressDialog.dismiss();
				}
			}
		};
		contentWebView.setWebViewClient(webViewClient);
		contentWebView.loadUrl(mUrl);
		Constants.log(TAG, mUrl);

		// Shown right away so the first load shows progress even before onPageStarted;
		// onPageFinished dismisses it.
		progressDialog.show();
		return root;
	}

	/**
	 * Storing the URL means later resume reloads use this page rather than the first one.
	 */
	public void loadUrl(String url){
		this.mUrl = url;
		contentWebView.loadUrl(url);
	}

	@Override
	public void onResume() {
		super.onResume();
		//自动刷新
		if (mUrl.contains("questionLists.html")){
			contentWebView.loadUrl(mUrl);
		}
		boolean refresh = ((UberApplication) getActivity().getApplication())
				.isRefreshMyHome();
		// The flag is cleared after reloading, so each set of the flag causes exactly one reload
		// here.
		if (refresh){
			loadUrl(mUrl);
			((UberApplication) getActivity().getApplication())
					.setRefreshMyHome(false);
		}
		Constants.log(TAG, "onResume()");
	}

	@Override
	public void onPause() {
		super.onPause();
		Constants.log(TAG, "onPause()");
	}

	@Override
	public void onClick(View view) {
	}

	/**
	 * Asks isAllowSubmitProblem whether the user may submit; status 0 opens QuestionAddActivity
	 * with the link URL, otherwise the server's msg or the error message is shown.
	 */
	private void submitQuestion(final String url) {
		if (isResumed()) {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", user.getUsername());
		params.put("isContinue", 0);
		AVCloud.callFunctionInBackground("isAllowSubmitProblem", params, new FunctionCallback<HashMap<String, Object>>() {
			@Override
			public void done(HashMap<String, Object> stringObjectHashMap, AVException e) {
				// Returning early once detached keeps toasts, intents and the dialog from using
				// getActivity(), which is null at that point.
				if (!isAdded()) {
					return;
				}
				if (e == null) {
					if (stringObjectHashMap != null) {
						Integer status = (Integer) stringObjectHashMap.get("status");

						if (status.intValue() == 0) {
							Intent intent = new Intent(getActivity(),
									QuestionAddActivity.class);
							intent.putExtra("url", url);
							Constants.log(TAG, "start WebViewActivity:" + url);
							startActivity(intent);
						} else {
							Toast.makeText(getActivity(), (String) stringObjectHashMap.get("msg"), Toast.LENGTH_SHORT).show();
						}


					}
				} else {
					Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
				}
				progressDialog.dismiss();
			}
		});
	}
	
}
