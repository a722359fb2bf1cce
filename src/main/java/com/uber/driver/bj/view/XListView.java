/*
 * List with pull-to-refresh and tap-to-load-more. onTouchEvent tracks vertical finger movement and
 * grows the zero-height header row through setHeaderHeight, which also picks the label. Releasing
 * beyond refreshHeight sets refreshing and calls the listener's onRefresh, and the header stays
 * open until stopRefresh. Tapping the footer text calls onLoadMore. Every touch still reaches
 * ListView, so normal scrolling keeps working.
 */
package com.uber.driver.bj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a refresh header row, which counts in each row's position, and a load-more
 * footer. Pulling the header down past REFRESH_HEIGHT_DP and releasing refreshes;
 * tapping the footer loads more.
 */
public class XListView extends ListView {
    private static final int REFRESH_HEIGHT_DP = 60;
    /**
     * REFRESH_HEIGHT_DP converted to pixels; at density 2.0 it is 120 px.
     */
    private final int refreshHeight;
    private final TextView headerView;
    private final TextView footerView;
    private IXListViewListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean refreshing;
    /**
     * Shown under the header label. setRefreshTime only stores it, so it appears on the next
     * height change.
     */
    private String refreshTime = "";
    /**
     * Raw screen Y of the previous event, used to measure each move's step.
     */
    private float lastY;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (REFRESH_HEIGHT_DP * getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        LinearLayout header = new LinearLayout(context);
        // Height 0 keeps the header hidden until a pull. It sits inside a LinearLayout row, so its
        // layout params are LinearLayout ones and can be resized.
        header.addView(headerView, LinearLayout.LayoutParams.MATCH_PARENT, 0);
        // Marked not selectable, so taps on the header row do nothing.
        addHeaderView(header, null, false);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        // A quarter of refreshHeight above and below, which is 15 dp each.
        footerView.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
        footerView.setText("查看更多");
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLoadMore();
                }
            }
        });
        LinearLayout footer = new LinearLayout(context);
        footer.addView(footerView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addFooterView(footer, null, false);
    }

    private void setHeaderHeight(int height) {
        // Negative heights from an upward move are clamped to 0.
        headerView.getLayoutParams().height = Math.max(0, height);
        // Label priority: refreshing first, then past the threshold (release to refresh), else
        // still pulling; refreshTime goes on a second line.
        headerView.setText((refreshing ? "正在刷新..." : height > refreshHeight ? "松开刷新" : "下拉刷新")
                + "\n上次更新：" + refreshTime);
        headerView.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Read before this event is applied, so the release check below uses the height the last
        // move left.
        int height = headerView.getLayoutParams().height;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Grows only at the top of the list and not while refreshing. A pull must start
                // with a downward move, but once open the header follows moves either way. Each
                // step is halved, so at density 2.0 the finger must travel more than 240 px to
                // pass the 120 px threshold.
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
                    setHeaderHeight(height + (int) (deltaY / 2));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullRefreshEnabled && !refreshing && height > refreshHeight) {
                    // Set before the resize, so the label already reads as refreshing.
                    refreshing = true;
                    // Snaps to exactly the threshold height and holds there while refreshing.
                    setHeaderHeight(refreshHeight);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                break;
        }
        // Always passed on, so the list scrolls and clicks as usual even while the header moves.
        return super.onTouchEvent(ev);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        // Ignored when no refresh is running, so extra calls leave an idle header closed.
        if (refreshing) {
            refreshing = false;
            setHeaderHeight(0);
        }
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        // A running refresh keeps its header open until stopRefresh.
        if (!enable && !refreshing) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        // Hides only the text view; the footer row itself stays in the list.
        footerView.setVisibility(enable ? VISIBLE : GONE);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnXScrollListener extends AbsListView.OnScrollListener {
        void onXScrolling(View view);
    }
}
