/*
 * Builds a user-center screen from several AVCloud cloud functions: an advert banner, two unread
 * counters and a server-defined list of activity rows. onCreateView inflates the layout, shows a
 * default logo, then starts asynchronous requests whose callbacks fill the views. onResume repeats
 * the counter and activity requests, so these refresh each time the screen comes back. Activity
 * rows are built from the returned maps, and their funKey values are collected and sent in a
 * follow-up request whose reply reveals badge text on matching rows, found again by view tag.
 * Tapping a row either passes through a server permission check before question entry or opens a
 * web page in WebViewActivity.
 */
package com.uber.driver.bj.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.uber.driver.bj.R;
import com.uber.driver.bj.activity.MessageActivity;
import com.uber.driver.bj.activity.QuestionAddActivity;
import com.uber.driver.bj.activity.WebViewActivity;
import com.uber.driver.bj.model.Advertising;
import com.uber.driver.bj.util.Constants;
import com.uber.driver.bj.view.MyAdvertising;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterFragment extends BaseFragment {
    public static final String TAG = "UserCenterFragment";
    /**
     * Read once in onCreate and used by reportQuestion and submitQuestion, while the counter and
     * badge requests call AVUser.getCurrentUser() again each time.
     */
    AVUser user;
    private Typeface iconfont;
    /**
     * Set in onAttach, which runs before onCreate and onCreateView, so it is available for the
     * typeface, inflation, toasts and intents.
     */
    Context mContext;
    /**
     * Shared by both permission checks: shown only while the fragment is resumed, and dismissed in
     * the callback only while it is still added.
     */
    ParsecProgressDialog progressDialog;
    @ViewInject(R.id.unReadMsgTotalTextView)
    private TextView unReadMsgTotalTextView;
    @ViewInject(R.id.unReadReplyTotalTextView)
    private TextView unReadReplyTotalTextView;
    @ViewInject(R.id.activityListView)
    private LinearLayout activityListView;

    /**
     * Holds either the default logo or myAdvert, never both, because each swap starts with
     * removeAllViews.
     */
    FrameLayout advFrameLayout;

    MyAdvertising myAdvert;
    /**
     * Cleared and refilled on each successful advert reply; if it is still empty after a load, the
     * default logo is put back.
     */
    List<Advertising> advertisingList;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Letting an outside touch cancel the dialog means the user can dismiss it while a request
        // is still pending.
        progressDialog = new ParsecProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(true);
        user = AVUser.getCurrentUser();
        advertisingList = new ArrayList<Advertising>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.user_center, container, false);
        // Row icons are glyphs from this font, so text taken from string resources is drawn as an
        // icon once a row's TextView uses it.
        iconfont = Typeface.createFromAsset(mContext.getAssets(), "icomoon.ttf");
        // Inflated without a parent; it only enters the layout once an advert reply arrives.
        myAdvert = (MyAdvertising) inflater.inflate(R.layout.cv_advertising, null);

        advFrameLayout = (FrameLayout) root.findViewById(R.id.first_advertising_container);
        // The logo goes in first so the banner area is not empty while the advert request is in
        // flight.
        addDefaultAdv();
        loadAdvItems();
        // advFrameLayout is looked up by hand, so the advert calls above can run before injection;
        // the requests below write to injected views and must come after this.
        ViewUtils.inject(this, root); //注入view和事件
        getUnReadMsgTotal();
        getUnReadReplyTotal();
        loadActivityItem();
        return root;
    }

    /**
     * Asks the mobile_adv_list cloud function for adverts and, on success, shows them in myAdvert
     * inside the banner container.
     */
    public void loadAdvItems() {
        Map<String, Object> params = new HashMap<String, Object>();
        AVCloud.callFunctionInBackground("mobile_adv_list", params, new FunctionCallback<ArrayList<Object>>() {
            @Override
            public void done(ArrayList<Object> objs, AVException e) {

                // The isAdded check keeps a late reply from touching views or getFragmentManager
                // after the fragment has been detached.
                if (e == null && isAdded()) {
                    advFrameLayout.removeAllViews();
                    advFrameLayout.addView(myAdvert);
                    advFrameLayout.invalidate();
                    advertisingList.clear();
                    if (objs != null) {
                        for (Object obj : objs) {
                            try {
                                // Each element arrives as a map; it is turned into JSON text so
                                // Advertising.getInstanceFromJSON can parse it, and an element
                                // that fails is logged and skipped while the rest still load.
                                JSONObject json = new JSONObject((HashMap<String, String>) obj);
                                Advertising adv = Advertising.getInstanceFromJSON(json.toString());
                                if (adv != null) advertisingList.add(adv);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    myAdvert.dataChange(advertisingList, getFragmentManager(), true);
                }

                // This also runs after an error, when the list keeps its earlier contents.
                // Example: a reply of two maps that both fail to parse leaves size 0, so the logo
                // replaces the empty banner.
                if (isAdded() && advertisingList.size() == 0) {
                    addDefaultAdv();
                }
            }
        });
    }

    /**
     * Replaces whatever the container holds with the bundled logo, centered and scaled to fit.
     */
    private void addDefaultAdv() {
        advFrameLayout.removeAllViews();
        ImageView imageView = new ImageView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(R.drawable.logo_uc);
        advFrameLayout.addView(imageView);
    }


    /**
     * Called from both onCreateView and onResume, so the rows are fetched again and rebuilt on
     * every return to the screen.
     */
    public void loadActivityItem() {
        Map<String, Object> params = new HashMap<String, Object>();
        AVCloud.callFunctionInBackground("mobile_act_activityItemList", params, new FunctionCallback<ArrayList<Object>>() {
            @Override
            public void done(ArrayList<Object> obj, AVException e) {

                if (e == null && isAdded()) {
                    try {
                        showActivityItem(obj);
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the rows in reply order; each map supplies funKey, icon, iconColor, name and
     * actionType, and String.valueOf turns a missing key into the text "null".
     */
    public void showActivityItem(ArrayList<Object> itemList) throws JSONException {
        activityListView.removeAllViews();

        Iterator<Object> iterator = itemList.iterator();
        int funKeyIndex = 0;
        // Sized to the reply, so index i holds the funKey of row i.
        String[] funKeyArr = new String[itemList.size()];
        while (iterator.hasNext()) {
            final HashMap<String, Object> map = (HashMap<String, Object>) iterator.next();
            funKeyArr[funKeyIndex] = String.valueOf(map.get("funKey"));
            funKeyIndex++;
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.ic_list_item, null);
            TextView iconView = (TextView) itemView.findViewById(R.id.itemIconTextView);
            iconView.setTypeface(iconfont);

            String icon = String.valueOf(map.get("icon"));
            String iconColor = String.valueOf(map.get("iconColor"));
            if (icon != null) {
                // A positive id means a string resource named after icon exists and supplies the
                // glyph; otherwise the gift glyph is used.
                int iconRstId = getResourceId(icon, "string", mContext.getPackageName());
                if (iconRstId > 0) {
                    iconView.setText(getString(iconRstId));
                } else {
                    iconView.setText(getString(R.string.icon_gift));
                }

                // The color is sent without a leading '#', so "ff6600" becomes "#ff6600"; an empty
                // or missing value ("null") keeps the layout's default color.
                if (!TextUtils.isEmpty(iconColor) && !iconColor.equals("null")) {
                    iconView.setTextColor(Color.parseColor("#" + iconColor));
                }
            } else {
                iconView.setText(getString(R.string.icon_gift));
            }



            TextView itemLabelTextView = (TextView) itemView.findViewById(R.id.itemLabelTextView);
            itemLabelTextView.setText(String.valueOf(map.get("name")));

            LinearLayout itemButton = (LinearLayout) itemView.findViewById(R.id.itemButton);
            // Captured as final so the click listener can read this row's target page or URL.
            final String itemActionType = String.valueOf(map.get("actionType"));
            itemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String itemClickUrl = itemActionType;


                    // Checked in order: question-list pages go through the permission check with
                    // the URL, tip pages through the same check with a fixed type, and other http
                    // URLs open in WebViewActivity; any other value does nothing.
                    if (!TextUtils.isEmpty(itemClickUrl) && itemClickUrl.contains("questionLists.html")) {
                        submitQuestion(itemClickUrl);
                    } else if (!TextUtils.isEmpty(itemActionType) && itemActionType.contains("tip.html")) {
                         reportQuestion("tip.html");

                    } else if (itemActionType.indexOf("http://") >= 0) {
                        // Only the app's own pages get the session token.
                        if (itemActionType.startsWith(Constants.DEFAULT_URL)) {
                            // For example, DEFAULT_URL + "a.html" becomes DEFAULT_URL +
                            // "a.html?sessionToken=" plus the current token, while a URL that
                            // already has a query gets the token appended after its existing
                            // parameters.
                            if (itemActionType.indexOf("?") >= 0) {
                                itemClickUrl += "&&sessionToken=" + AVUser.getCurrentUser().getSessionToken();
                            } else {
                                itemClickUrl += "?sessionToken=" + AVUser.getCurrentUser().getSessionToken();
                            }
                        }
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("url", itemClickUrl);
                        startActivity(intent);
                    }

                }
            });

            TextView hitTextView = (TextView) itemView.findViewById(R.id.hitTextView);
            // showFunUpdate later finds this badge through findViewWithTag using the row's funKey.
            hitTextView.setTag(map.get("funKey"));
            activityListView.addView(itemView);

        }
        // Sent once, after every row exists, so the badge reply can find each row's tagged view.
        getFunUpdate(funKeyArr);
    }


    /**
     * Asks isAllowSubmitProblem, with isContinue set to 0, whether the user may submit. Status 0
     * opens QuestionAddActivity with the given type; any other status shows the server's msg, and
     * a failed call shows the exception message.
     */
    private void reportQuestion(final String type) {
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
                if (e == null) {
                    if (stringObjectHashMap != null && isAdded()) {
                        Integer status = (Integer) stringObjectHashMap.get("status");

                        if (status.intValue() == 0) {
                            Intent intent = new Intent(mContext,
                                    QuestionAddActivity.class);
                            intent.putExtra("type", type);
                            Constants.log(TAG, "start WebViewActivity:" + type);
                            startActivity(intent);
                        } else {
                            Toast.makeText(mContext, (String) stringObjectHashMap.get("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Dismissal runs on every path, including a null reply, provided the fragment is
                // still added.
                if (isAdded()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Bound to the button by ViewUtils.inject through the OnClick annotation.
     */
    @OnClick(R.id.unReadMsgButton)
    private void unReadMsgButtonClick(View view) {
        Intent intent = new Intent(mContext, MessageActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.unReadReplyButton)
    private void unReadReplyButtonClick(View view) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        // The reply page is chosen by the current username passed as a query parameter.
        intent.putExtra("url", Constants.DEFAULT_URL + "showquestion.html?username="
                + AVUser.getCurrentUser().getUsername());
        startActivity(intent);
    }

    /**
     * Shows the count from mobile_getMsgNum as text; a reply without count shows "null".
     */
    private void getUnReadMsgTotal() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", AVUser.getCurrentUser().getUsername());
        AVCloud.callFunctionInBackground("mobile_getMsgNum", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap hashMap, AVException e) {
                if (e == null) {
                    unReadMsgTotalTextView.setText(String.valueOf(hashMap.get("count")));
                }
            }
        });
    }

    private void getUnReadReplyTotal() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", AVUser.getCurrentUser().getUsername());
        AVCloud.callFunctionInBackground("mobile_getProNum", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap hashMap, AVException e) {
                if (e == null) {
                    unReadReplyTotalTextView.setText(String.valueOf(hashMap.get("count")));
                }
            }
        });
    }

    /**
     * Sends the username and every row's funKey to mobile_actnum; the reply is a list of maps
     * carrying funKey, num and funKeyMsg.
     */
    private void getFunUpdate(String[] funKeyArray) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", AVUser.getCurrentUser().getUsername());
        params.put("funKeys", funKeyArray);
        AVCloud.callFunctionInBackground("mobile_actnum", params, new FunctionCallback<ArrayList<Object>>() {
            @Override
            public void done(ArrayList<Object> obj, AVException e) {
                if (e == null) {
                    showFunUpdate(obj);
                }
            }
        });
    }

    /**
     * Only entries with num greater than zero change anything. For example, {funKey: "a", num: 3,
     * funKeyMsg: "3 new"} puts "3 new" into row a's badge and makes it visible, while num 0 leaves
     * the badge as the layout defines it.
     */
    private void showFunUpdate(ArrayList<Object> arrayList) {
        Iterator<Object> iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            Map<String, Object> map = (Map<String, Object>) iterator.next();
            String funKey = String.valueOf(map.get("funKey"));
            int updateNum = (Integer) map.get("num");
            String updateMsg = String.valueOf(map.get("funKeyMsg"));
            if (updateNum > 0) {
                TextView funHitView = (TextView) activityListView.findViewWithTag(funKey);
                funHitView.setText(updateMsg);
                funHitView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs the same permission check as reportQuestion, but passes the clicked page URL to
     * QuestionAddActivity instead of a type.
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
                if (e == null) {
                    if (stringObjectHashMap != null && isAdded()) {
                        Integer status = (Integer) stringObjectHashMap.get("status");

                        if (status.intValue() == 0) {
                            Intent intent = new Intent(mContext,
                                    QuestionAddActivity.class);
                            intent.putExtra("url", url);
                            Constants.log(TAG, "start WebViewActivity:" + url);
                            startActivity(intent);
                        } else {
                            Toast.makeText(mContext, (String) stringObjectHashMap.get("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                if (isAdded()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * On the first show this runs right after onCreateView, so these three requests go out twice;
     * on later returns it is what refreshes the counters and rows.
     */
    @Override
    public void onResume() {
        getUnReadMsgTotal();
        getUnReadReplyTotal();
        loadActivityItem();
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept because onCreateView and the async callbacks need a Context and this is the first
        // lifecycle step that provides the activity.
        mContext = activity;
    }

}
