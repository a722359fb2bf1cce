/*
 * Drives the login screen through Robolectric against local LeanCloud data. A good password must
 * finish the screen, cache the group and tag string and the session token, and move on. A blank
 * field or a wrong password must leave only a toast, and no user may be signed in afterwards.
 */
package com.uber.driver.bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.avos.avoscloud.AVUser;
import com.uber.driver.bj.activity.LoginActivity;
import com.uber.driver.bj.activity.MessageActivity;
import com.uber.driver.bj.activity.slidemenu.LeftDrawerActvity;
import com.uber.driver.bj.util.LoginCacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Test
    public void signInSavesTheSessionAndOpensTheMainScreen() {
        LoginActivity login = App.signIn(App.USER, "123456", null);
        assertTrue(login.isFinishing());
        assertEquals("all,bj", LoginCacheUtil.getGroupAndTag(login));
        assertEquals(AVUser.getCurrentUser().getSessionToken(), LoginCacheUtil.getDevicetoken(login));
        App.next(login, LeftDrawerActvity.class);

        // The user from the first sign-in is still current, so a new login screen must skip the
        // form, finish at once and open the main screen.
        LoginActivity again = App.start(LoginActivity.class, null);
        assertTrue(again.isFinishing());
        App.next(again, LeftDrawerActvity.class);
    }

    @Test
    public void aTypeHandsOnToTheMessages() {
        // A "type" extra given to the login screen must be passed on, so the user lands on the
        // messages screen with the same extra instead of on the main screen.
        LoginActivity login = App.signIn(App.USER, "123456", new Intent().putExtra("type", "msg"));
        assertEquals("msg", App.next(login, MessageActivity.class).getIntent().getStringExtra("type"));
    }

    @Test
    public void emptyFieldOrWrongPasswordStaysWithAToast() {
        LoginActivity login = App.signIn(App.USER, "", null);
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
        // The second sign-in replaces login, so the null checks below concern the wrong-password
        // attempt.
        login = App.signIn(App.USER, "654321", null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(AVUser.getCurrentUser());
    }
}
