/*
 * Tests the user-centre page, reached through the main screen's menu item tagged "4". It checks
 * the unread message and reply counts, the activity items with their icons, colours and badges,
 * and the ad banner. It also checks where each item and button leads, and that the logo shows when
 * the data has no ads. The last case swaps the data file through the leancloud.data system
 * property, initialises the SDK again and restores the property afterwards.
 */
package com.uber.driver.bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.uber.driver.bj.activity.MessageActivity;
import com.uber.driver.bj.activity.QuestionAddActivity;
import com.uber.driver.bj.activity.WebViewActivity;
import com.uber.driver.bj.activity.slidemenu.LeftDrawerActvity;
import com.uber.driver.bj.view.MyAdvertising;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {
    static LeftDrawerActvity userCenter() {
        LeftDrawerActvity main = LeftDrawerActvityTest.mainScreen(App.USER);
        LeftDrawerActvityTest.select(main, "4");
        return main;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCountsItemsTheirBadgesAndTheAdBanner() {
        LeftDrawerActvity main = userCenter();
        // The counts come from the cloud count functions for this user: messages sent after the
        // user's read time, and replied questions whose reply is not yet marked read.
        assertEquals("12", text(main.getWindow().getDecorView(), R.id.unReadMsgTotalTextView));
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.unReadReplyTotalTextView));
        ViewGroup items = (ViewGroup) main.findViewById(R.id.activityListView);
        assertEquals(4, items.getChildCount());
        View ranking = items.getChildAt(0);
        assertEquals("奖励排行", text(ranking, R.id.itemLabelTextView));
        assertEquals(main.getString(R.string.icon_gift), text(ranking, R.id.itemIconTextView));
        // The icon colour comes from the item's iconColor string, parsed as a colour.
        assertEquals(Color.parseColor("#E65100"), ((TextView) ranking.findViewById(R.id.itemIconTextView)).getCurrentTextColor());
        // Only items with a positive num come back from the badge lookup. The first item's badge
        // shows its count and message, while the second item's badge is gone.
        assertEquals(View.VISIBLE, ranking.findViewById(R.id.hitTextView).getVisibility());
        assertEquals("2条新", text(ranking, R.id.hitTextView));
        assertEquals(main.getString(R.string.icon_gift), text(items.getChildAt(1), R.id.itemIconTextView));
        assertEquals(View.GONE, items.getChildAt(1).findViewById(R.id.hitTextView).getVisibility());

        MyAdvertising banner = (MyAdvertising) ((ViewGroup) main.findViewById(R.id.first_advertising_container)).getChildAt(0);
        // The banner must hold two ad pages, and tapping the first must open its link in the web
        // page screen.
        assertEquals(2, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        assertEquals("http://localhost:8080/ad/newdriver.html",
                App.next(main, WebViewActivity.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void itemsAndButtonsGoByTheirAction() {
        LeftDrawerActvity main = userCenter();
        ViewGroup items = (ViewGroup) main.findViewById(R.id.activityListView);
        // The items lead to different places. The first opens a web page with the session token
        // appended. The second and third open the question form with a url or a type extra, after
        // the looper runs. The fourth starts a screen with its url extra directly.
        items.getChildAt(0).performClick();
        assertEquals("http://localhost:8080/driver_rewards_ranklist.html?sessionToken=" + AVUser.getCurrentUser().getSessionToken(),
                App.next(main, WebViewActivity.class).getIntent().getStringExtra("url"));
        items.getChildAt(1).performClick();
        App.idle();
        assertEquals("http://localhost:8080/questionLists.html", App.next(main, QuestionAddActivity.class).getIntent().getStringExtra("url"));
        // The second item must have started only the one form.
        assertNull(shadowOf(main).getNextStartedActivity());
        items.getChildAt(2).performClick();
        App.idle();
        assertEquals("tip.html", App.next(main, QuestionAddActivity.class).getIntent().getStringExtra("type"));
        items.getChildAt(3).performClick();
        // Only the url extra is checked here, not which component was started.
        assertEquals("http://ubercd.sojump.com/m/5365709.aspx", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        main.findViewById(R.id.unReadReplyButton).performClick();
        assertEquals("http://localhost:8080/showquestion.html?username=13800000001",
                App.next(main, WebViewActivity.class).getIntent().getStringExtra("url"));

        main.findViewById(R.id.unReadMsgButton).performClick();
        App.next(main, MessageActivity.class);
        // Calling onResume on the fragment in the content frame plays the return to the page after
        // the messages screen was opened. The unread count must then read 0.
        main.getSupportFragmentManager().findFragmentById(R.id.content_frame).onResume();
        App.idle();
        assertEquals("0", text(main.getWindow().getDecorView(), R.id.unReadMsgTotalTextView));
    }

    @Test
    public void withoutAdsItShowsTheLogo() throws Exception {
        File data = File.createTempFile("leancloud", ".json");
        // The data holds one user and no ads, so the banner container must get the logo image.
        Files.write(data.toPath(), ("{\"users\": [{\"username\": \"13800000001\", \"password\": \"123456\","
                + " \"userGroup\": \"all\"}]}").getBytes("UTF-8"));
        String sample = System.getProperty("leancloud.data");
        System.setProperty("leancloud.data", data.getPath());
        try {
            // The property is changed only around initialize and is put back in finally, so later
            // tests see the usual value even if initialising throws.
            AVOSCloud.initialize(org.robolectric.RuntimeEnvironment.getApplication(), "", "");
        } finally {
            System.setProperty("leancloud.data", sample);
        }
        ImageView logo = (ImageView) ((ViewGroup) userCenter().findViewById(R.id.first_advertising_container)).getChildAt(0);
        assertEquals(R.drawable.logo_uc, shadowOf(logo.getDrawable()).getCreatedFromResId());
        // The temp file is removed at the end, and the assert fails if the delete did not succeed.
        assertTrue(data.delete());
    }
}
