/*
 * Tests the messages list screen. The helpers sign in, find the XListView, count its data rows and
 * reach the load-more button in the footer. They also feed the list raw MotionEvents so that a
 * pull on the header triggers a refresh. The cases check the first page's order and formatting,
 * and paging by the footer until the last page hides it. They also check that only a long enough
 * pull reloads page one, that a row opens its detail page and returning reloads the list, that an
 * empty list shows a single tip row, and that the screen redirects to login when nobody is signed
 * in.
 */
package com.uber.driver.bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.uber.driver.bj.activity.LoginActivity;
import com.uber.driver.bj.activity.MessageActivity;
import com.uber.driver.bj.activity.WebViewActivity;
import com.uber.driver.bj.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    static MessageActivity openMessages() {
        App.signIn(App.USER, "123456", null);
        return App.start(MessageActivity.class, null);
    }

    static XListView list(MessageActivity activity) {
        return (XListView) activity.findViewById(R.id.message_list);
    }

    /** The data rows' count, without the header and footer rows. */
    static int rows(XListView list) {
        return list.getAdapter().getCount() - 2;
    }

    static View footerButton(XListView list) {
        ListAdapter adapter = list.getAdapter();
        // The footer is the adapter's last position. Its view is a ViewGroup whose first child is
        // the button that loads the next page, and the button's visibility shows whether more
        // pages remain.
        return ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
    }

    static void touch(XListView list, int action, float y) {
        // The event sits at x 10 with the given y and goes straight to onTouchEvent, skipping
        // dispatch, so the list's drag handling sees exactly this sequence; recycle returns the
        // event to the pool.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
        list.onTouchEvent(event);
        event.recycle();
    }

    static void refresh(XListView list) {
        touch(list, MotionEvent.ACTION_DOWN, 0);
        // Moves in steps of 100 from 0 to 400 give the header a long pull. The 40-pixel drag in
        // the paging test must not be enough to reload.
        for (int y = 100; y <= 400; y += 100) {
            touch(list, MotionEvent.ACTION_MOVE, y);
        }
        touch(list, MotionEvent.ACTION_UP, 400);
        // The reload answers through a posted callback, so the looper must run before rows are
        // counted.
        App.idle();
    }

    @Test
    public void showsTheGroupsMessagesPinnedFirstAndPagesOnFooterTap() {
        XListView list = list(openMessages());
        // Page one holds 10 rows and a footer tap brings the total to 12, so page two holds 2.
        // After that the button hides, and a further tap adds nothing.
        assertEquals(10, rows(list));
        View first = list.getAdapter().getView(1, null, list);
        CharSequence title = ((TextView) first.findViewById(R.id.msg_title)).getText();
        assertEquals("【置顶】司机之家开放时间", title.toString());
        // The red colour span over the start of the title must end at index 4, covering exactly
        // the first four characters.
        ForegroundColorSpan red = ((Spanned) title).getSpans(0, 4, ForegroundColorSpan.class)[0];
        assertEquals(4, ((Spanned) title).getSpanEnd(red));
        assertEquals("发送于2026-11-06 09:15", ((TextView) first.findViewById(R.id.msg_sendTime)).getText().toString());
        assertEquals("交通管制通知", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.msg_title)).getText().toString());

        footerButton(list).performClick();
        App.idle();
        assertEquals(12, rows(list));
        assertEquals(View.GONE, footerButton(list).getVisibility());
        footerButton(list).performClick();
        App.idle();
        assertEquals(12, rows(list));
    }

    @Test
    public void pullingTheHeaderDownReloadsPageOne() {
        XListView list = list(openMessages());
        footerButton(list).performClick();
        App.idle();
        touch(list, MotionEvent.ACTION_DOWN, 0);
        touch(list, MotionEvent.ACTION_MOVE, 40);
        touch(list, MotionEvent.ACTION_UP, 40);
        App.idle();
        assertEquals(12, rows(list));
        refresh(list);
        assertEquals(10, rows(list));
        assertEquals(View.VISIBLE, footerButton(list).getVisibility());
    }

    @Test
    public void aRowOpensItsDetailPageAndTheListReloadsOnReturn() {
        App.signIn(App.USER, "123456", null);
        ActivityController<MessageActivity> screen = Robolectric.buildActivity(MessageActivity.class).setup();
        App.idle();
        XListView list = list(screen.get());
        footerButton(list).performClick();
        App.idle();
        // Position 2 is the second data row, because position 0 is the header. The detail URL must
        // carry the message id, the username and the current session token.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        String url = App.next(screen.get(), WebViewActivity.class).getIntent().getStringExtra("url");
        assertEquals("http://localhost:8080/msgdetail.html?v=3&msgid=msg12&username=13800000001&sessionToken="
                + AVUser.getCurrentUser().getSessionToken(), url);
        // Cycling through pause, stop, restart and resume plays the return from the detail page.
        // The list had 12 rows and must drop back to page one's 10.
        screen.pause().stop().restart().start().resume();
        App.idle();
        assertEquals(10, rows(list));
    }

    @Test
    public void withoutMessagesTheNoDataTipShowsOnce() {
        App.signIn("13800000003", "123456", null);
        XListView list = list(App.start(MessageActivity.class, null));
        refresh(list);
        // After a refresh, this user's empty list must still hold two header views and a single
        // row, so the no-data tip is not added again on each reload.
        assertEquals(2, list.getHeaderViewsCount());
        assertEquals(1, rows(list));
    }

    @Test
    public void withoutAUserItSendsToLoginWithTheType() {
        // Nothing signs in for this case, so there is no current user. The screen must finish and
        // hand its "type" extra on to the login screen.
        MessageActivity activity = App.start(MessageActivity.class, new Intent().putExtra("type", "msg"));
        assertTrue(activity.isFinishing());
        assertEquals("msg", App.next(activity, LoginActivity.class).getIntent().getStringExtra("type"));
    }
}
