/*
 * Robolectric tests of the main screen, reached through a real sign-in. They cover the menu's
 * sliding and entry mapping, how home page links are routed, the home reload flag, and the
 * password form. Tags are passed as strings because the menu parses each entry's tag as a number.
 */
package com.uber.driver.bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.uber.driver.bj.activity.QuestionAddActivity;
import com.uber.driver.bj.activity.WebViewActivity;
import com.uber.driver.bj.activity.slidemenu.LeftDrawerActvity;
import com.uber.driver.bj.fragment.NewsFragment;
import com.uber.driver.bj.fragment.PremiumCalculatorFragment;
import com.uber.driver.bj.fragment.UserCenterFragment;
import com.uber.driver.bj.fragment.WebFunctionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeftDrawerActvityTest {
    /**
     * Home page address the first entry is expected to load for App.USER.
     */
    static final String HOME = "http://localhost:8080/index.html?username=13800000001&version=1&state=1";

    static LeftDrawerActvity mainScreen(String username) {
        // Signs in with the shared test password and follows on to the main screen. The null
        // intent carries no type extra, so the main screen opens rather than messages.
        return App.next(App.signIn(username, "123456", null), LeftDrawerActvity.class);
    }

    static void select(LeftDrawerActvity main, String index) {
        // Opens the menu first, as a user would, before clicking the entry found by its tag.
        main.findViewById(R.id.menu_button).performClick();
        main.findViewById(R.id.left_menu).findViewWithTag(index).performClick();
        App.idle();
    }

    static boolean followLink(LeftDrawerActvity main, String url) {
        WebView webView = App.webView(main);
        // Hands the address to the web view's current client as if a link were tapped; true means
        // the app took the link over instead of loading it in place.
        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        App.idle();
        return handled;
    }

    @Test
    public void theMenuSlidesAndEachEntryFillsTheContent() {
        LeftDrawerActvity main = mainScreen(App.USER);
        View menu = main.findViewById(R.id.left_menu);
        assertEquals(WebFunctionFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
        assertEquals(HOME, shadowOf(App.webView(main)).getLastLoadedUrl());
        main.findViewById(R.id.menu_button).performClick();
        // The button toggles: the first click shows the menu and the second hides it.
        assertEquals(View.VISIBLE, menu.getVisibility());
        main.findViewById(R.id.menu_button).performClick();
        assertEquals(View.GONE, menu.getVisibility());

        select(main, "2");
        assertEquals(PremiumCalculatorFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
        // The calculator page gets the user's name through PARAMS_REG.
        assertEquals("http://localhost:8080/cale.html?username=13800000001",
                shadowOf(App.webView(main)).getLastLoadedUrl());
        select(main, "3");
        assertEquals(NewsFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
        assertEquals("http://localhost:8080/index.html?username=13800000001&state=1",
                shadowOf(App.webView(main)).getLastLoadedUrl());
        // On the news entry a page link is intercepted and opened in its own WebViewActivity, with
        // the address as the url extra.
        assertTrue(followLink(main, "http://localhost:8080/news/1.html"));
        assertEquals("http://localhost:8080/news/1.html",
                App.next(main, WebViewActivity.class).getIntent().getStringExtra("url"));
        select(main, "4");
        assertEquals(UserCenterFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
        // Entry 1 puts no fragment in the frame; it starts the query page and still leaves the
        // menu closed.
        select(main, "1");
        assertEquals(View.GONE, menu.getVisibility());
        WebViewActivity page = App.next(main, WebViewActivity.class);
        assertEquals("http://localhost:8080/querydata.html?username=13800000001",
                shadowOf(App.webView(page)).getLastLoadedUrl());
    }

    @Test
    public void homeLinksGoByTheirPage() {
        LeftDrawerActvity main = mainScreen(App.USER);
        assertTrue(followLink(main, "http://localhost:8080/questionAdd.html?t=1"));
        assertEquals("http://localhost:8080/questionAdd.html?t=1",
                App.next(main, QuestionAddActivity.class).getIntent().getStringExtra("url"));
        assertFalse(followLink(main, "http://localhost:8080/questionLists.html"));
        assertEquals("http://localhost:8080/questionLists.html",
                shadowOf(App.webView(main)).getLastLoadedUrl());
        assertTrue(followLink(main, "http://localhost:8080/querydata.html"));
        App.next(main, WebViewActivity.class);
        assertTrue(followLink(main, "http://localhost:8080/other.html"));
        WebViewActivity page = App.next(main, WebViewActivity.class);
        WebView pageView = App.webView(page);
        assertEquals("http://localhost:8080/other.html", shadowOf(pageView).getLastLoadedUrl());
        WebViewClient inside = shadowOf(pageView).getWebViewClient();
        assertFalse(inside.shouldOverrideUrlLoading(pageView, "http://localhost:8080/next.html"));
    }

    @Test
    public void homeReloadsOnResumeOnlyWhenAsked() {
        LeftDrawerActvity main = mainScreen(App.USER);
        WebView webView = App.webView(main);
        followLink(main, "http://localhost:8080/questionLists.html?x=1");
        // Calling onResume directly mimics returning to the screen; without the flag, the page
        // followed before stays loaded.
        main.getSupportFragmentManager().findFragmentById(R.id.content_frame).onResume();
        assertEquals("http://localhost:8080/questionLists.html?x=1", shadowOf(webView).getLastLoadedUrl());
        UberApplication application = (UberApplication) main.getApplication();
        application.setRefreshMyHome(true);
        main.getSupportFragmentManager().findFragmentById(R.id.content_frame).onResume();
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
        // The reload clears the flag, so only the first resume after a question is added reloads.
        assertFalse(application.isRefreshMyHome());
    }

    @Test
    public void changePasswordChecksTheFieldsAndTheOldPassword() {
        LeftDrawerActvity main = mainScreen(App.USER);
        // Entry 8 is the password form.
        select(main, "8");
        // Rows of four: old password, new, repeat, expected toast. The first row fails on the
        // empty field and the second on the mismatch. The third reaches the server, which rejects
        // the old password, and the fourth succeeds.
        String[] cases = {"", "654321", "654321", "请填写原密码、新密码和确认密码",
                "123456", "654321", "654320", "两次输入的新密码不一致",
                "111111", "654321", "654321", "原密码错误",
                "123456", "654321", "654321", "密码修改成功"};
        // Steps by four to take one row per pass; idle lets the server reply arrive before the
        // latest toast is read.
        for (int i = 0; i < cases.length; i += 4) {
            ((EditText) main.findViewById(R.id.old_password)).setText(cases[i]);
            ((EditText) main.findViewById(R.id.new_password)).setText(cases[i + 1]);
            ((EditText) main.findViewById(R.id.repeat_password)).setText(cases[i + 2]);
            main.findViewById(R.id.reset_password_button).performClick();
            App.idle();
            assertEquals(cases[i + 3], ShadowToast.getTextOfLatestToast());
        }
    }
}
