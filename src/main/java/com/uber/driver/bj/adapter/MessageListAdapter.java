/*
 * Binds Message items to rows of the message list, inflating list_item_message once per recycled
 * row and caching its two TextViews in a ViewHolder stored as the row's tag. Titles of items whose
 * top flag is anything other than "0" get a red bracketed prefix. The adapter also acts as the
 * list's scroll and recycler listener, but only onScrollStateChanged does anything: it tracks in
 * idle whether scrolling has stopped.
 */
package com.uber.driver.bj.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.uber.driver.bj.R;
import com.uber.driver.bj.model.Message;
import com.uber.driver.bj.view.XListView;

import java.util.List;

public class MessageListAdapter extends ArrayAdapter<Message> implements
        AbsListView.RecyclerListener, XListView.OnXScrollListener {
    /**
     * True after the list reports SCROLL_STATE_IDLE, false while touch-scrolling or flinging; only
     * onScrollStateChanged sets it.
     */
    boolean idle;

    public MessageListAdapter(Context context, int textViewResourceId,
                              List<Message> objects) {
        super(context, textViewResourceId, objects);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        Message obj = getItem(position);

        // A new row is inflated and its views looked up once; a recycled convertView reuses the
        // holder from its tag, so the tag must always be set in this branch.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.list_item_message, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.msg_title);
            holder.sendTime = (TextView) convertView
                    .findViewById(R.id.msg_sendTime);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The flag is compared as a string, so only the exact value "0" gives a plain title and
        // any other value takes the pinned branch.
        if (obj.getIsTop().equals("0")) {
            holder.title.setText(obj.getTitle());
        } else {

            SpannableStringBuilder builder = new SpannableStringBuilder("【置顶】"
                    + obj.getTitle());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                    Color.RED);
            // The span covers indexes 0 to 4, exactly the four characters of the prefix, so the
            // title text after it keeps the default color.
            builder.setSpan(foregroundColorSpan, 0, 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.title.setText(builder);
        }
        holder.sendTime.setText(obj.getSendTime());

        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView sendTime;
    }

    @Override
    public void onXScrolling(View view) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                idle = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                idle = false;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                idle = false;
                break;
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onMovedToScrapHeap(View view) {
    }

}
