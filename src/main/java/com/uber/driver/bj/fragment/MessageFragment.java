/*
 * Shows a paged list of messages fetched from the cloud function mobile_msg_getNewList, filtered
 * by the user's cached groups and loaded ten per page. Pull-to-refresh and every resume reset to
 * page 1, while load-more advances pageNo until a page comes back with fewer than ten items. Each
 * answer becomes Message objects in dataList, which the MessageListAdapter displays. On view
 * creation it also calls mobile_updateUserReadTime for the current user, or sends the user to
 * LoginActivity and finishes the host when nobody is logged in.
 */
package com.uber.driver.bj.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.uber.driver.bj.R;
import com.uber.driver.bj.activity.LoginActivity;
import com.uber.driver.bj.activity.WebViewActivity;
import com.uber.driver.bj.adapter.MessageListAdapter;
import com.uber.driver.bj.config.UrlAddress;
import com.uber.driver.bj.listener.XListListener;
import com.uber.driver.bj.model.Message;
import com.uber.driver.bj.util.Constants;
import com.uber.driver.bj.util.LoginCacheUtil;
import com.uber.driver.bj.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint({"InflateParams", "SimpleDateFormat"})
public class MessageFragment extends BaseFragment {
    public static final String TAG = "MessageFragment";

    // The adapter wraps this same list, so each clear or add must be followed by
    // notifyDataSetChanged; it is cleared only when a page-1 answer arrives.
    private List<Message> dataList = new ArrayList<Message>();
    private AVUser mUser;
    private int pageNo = 1;
    private MessageListAdapter adapter;
    private XListListener mListListener;
    private LinearLayout mNodataView;
    // Filled in onCreateView by splitting the cached group string on commas, so "a,b" gives two
    // entries; sent as a list with every page request.
    private String[] userGroup = null;

    @ViewInject(R.id.message_list)
    private XListView messageList;
    // Becomes false once a page returns fewer than ten items, which stops load-more; only refresh
    // sets it back to true.
    private boolean hasNext = true;
    // Parses sendTime text in the Date.toString form (day name, month name, day, time, zone,
    // year); Locale.US keeps the English names parseable on any device language.
    private SimpleDateFormat sendTimeFormat = new SimpleDateFormat(
            "E MMM dd HH:mm:ss z yyyy", Locale.US);
    private SimpleDateFormat shownTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    XListListener.IRefresh refresh = new XListListener.IRefresh() {

        @Override
        public void onRefresh() {
            hasNext = true;
            pageNo = 1;
            loadDataList();
        }
    };
    XListListener.ILoadMore loadMore = new XListListener.ILoadMore() {

        @Override
        public void onLoadMore() {
            // When hasNext is false the request is skipped, so pageNo stops growing after the last
            // page.
            if (hasNext) {
                pageNo++;
                loadDataList();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.log(TAG, "onCreate()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Constants.log(TAG, "onCreateView()");

        View root = inflater.inflate(R.layout.fragment_message, container,
                false);
        ViewUtils.inject(this, root);

        // userGroup must be set before any load runs, since loadDataList passes it to
        // Arrays.asList.
        userGroup = LoginCacheUtil.getGroupAndTag(getActivity().getApplicationContext()).split(",");

        adapter = new MessageListAdapter(getActivity(), 0, dataList);
        messageList.setAdapter(adapter);

        // Inflated without a parent and used later as a non-selectable header when a first page is
        // empty or a request fails.
        mNodataView = (LinearLayout) inflater.inflate(
                R.layout.cv_no_data_tips, null);
        mListListener = new XListListener(getActivity(), refresh, loadMore);
        messageList.setXListViewListener(mListListener);
        messageList.setRecyclerListener(adapter);
        messageList.setOnScrollListener(adapter);
        messageList.setPullRefreshEnable(true);
        messageList.setPullLoadEnable(true);

        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getActivity(),
                        WebViewActivity.class);
                // position counts the list's header rows, so the data index is that many less. The
                // URL carries the message id, username and device token.
                String url = Constants.DEFAULT_URL
                        + UrlAddress.NEW_MSG_DETAIL
                        + dataList.get(position - messageList.getHeaderViewsCount()).getObjectId()
                        + "&username=" + AVUser.getCurrentUser().getUsername() +
                        "&sessionToken=" + LoginCacheUtil.getDevicetoken(getActivity());
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        // initData only records the read time or redirects to login; the list is first filled by
        // the refresh in onResume.
        initData();

        return root;
    }

    private void initData() {
        if (isCurrentUserAvailable()) {
            mUser = AVUser.getCurrentUser();
            //调用云函数，更新最后客户看消息时间
            Map<String, Object> parameters = new HashMap<>();

            parameters.put("user", mUser);
            try {
                // The callback only shows a failure toast when no result comes back or its status
                // is not "1"; nothing else waits on it.
                AVCloud.callFunctionInBackground("mobile_updateUserReadTime", parameters, new FunctionCallback<Map<String, Object>>() {
                    @Override
                    public void done(Map<String, Object> result, AVException avException) {
                        if (result == null || !result.get("status").toString().equals("1")) {
                            Toast.makeText(getActivity(), "清理请求失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Any "type" extra on the host's intent is passed on to the login screen, the
            // auto-login flags are saved, and the host is finished.
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            if (getActivity().getIntent() != null
                    && getActivity().getIntent().hasExtra("type")) {
                intent.putExtra("type", getActivity().getIntent().getStringExtra("type"));
            }
            LoginCacheUtil loginCacheUtil = new LoginCacheUtil(getActivity());
            loginCacheUtil.saveAutoLogin(true, false);
            startActivity(intent);
            getActivity().finish();
        }
    }

    public boolean isCurrentUserAvailable() {
        AVUser cachedCurrentUser = AVUser.getCurrentUser();
        if (cachedCurrentUser != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Every resume reloads from page 1, as a pull refresh does.
        refresh.onRefresh();
    }

    public void loadDataList() {
        Map<String, Object> parameters = new HashMap<>();
        // The answer is handled for the page it was asked for, even if pageNo has moved since.
        final int requestedPage = pageNo;
        // The threshold of 10 in the callback must match this pageSize, or the end of the list is
        // detected wrongly.
        parameters.put("pageNo", pageNo);
        parameters.put("pageSize", 10);
        parameters.put("userGroup", Arrays.asList(userGroup));
        try {
            AVCloud.callFunctionInBackground("mobile_msg_getNewList", parameters, new FunctionCallback<List<Map<String, Object>>>() {
                @Override
                public void done(List<Map<String, Object>> maps, AVException e) {
                    messageList.stopRefresh();
                    messageList.setRefreshTime(new Date().toLocaleString());
                    if (maps != null) {
                        // Only a page-1 answer replaces the list; later pages append to it.
                        if (requestedPage == 1) {
                            dataList.clear();
                        }
                        // An empty first page shows the no-data header; it is removed first so it
                        // is never added twice.
                        if (requestedPage == 1 && maps.size() == 0) {
                            messageList.removeHeaderView(mNodataView);
                            messageList.addHeaderView(mNodataView, null, false);
                            mNodataView.setVisibility(View.VISIBLE);
                        }
                        // A short page marks the end: with 7 items hasNext becomes false and
                        // load-more is disabled, while a full page of 10 keeps it enabled.
                        if (maps.size() < 10) {
                            hasNext = false;
                            messageList.setPullLoadEnable(false);
                        } else {
                            messageList.setPullLoadEnable(true);
                        }
                        for (Map<String, Object> map : maps) {
                            Message msg = new Message();
                            // String.valueOf turns a missing field into the text "null", so a
                            // message without topNews is not "0" and shows as pinned in the
                            // adapter.
                            msg.setIsTop(String.valueOf(map.get("topNews")));
                            msg.setTitle(String.valueOf(map.get("title")));
                            String sendTime = String.valueOf(map.get("sendTime"));
                            msg.setObjectId(String.valueOf(map.get("objectId")));
                            // A sendTime that fails to parse leaves the message without a send
                            // time instead of dropping it.
                            try {
                                Date d = sendTimeFormat.parse(sendTime);
                                msg.setSendTime("发送于" + shownTimeFormat.format(d));
                            } catch (Exception e2) {
                            }
                            dataList.add(msg);
                        }
                        adapter.notifyDataSetChanged();
                        if (!dataList.isEmpty()) {
                            messageList.removeHeaderView(mNodataView);
                        }
                    } else {
                        // A null answer shows the no-data header whatever page was asked for, and
                        // leaves dataList and hasNext unchanged.
                        messageList.removeHeaderView(mNodataView);
                        messageList.addHeaderView(mNodataView, null, false);
                        mNodataView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
