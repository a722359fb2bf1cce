/*
 * Sign-in screen with two paths. When a remembered session exists, it skips straight ahead.
 * Otherwise it takes a name and password, signs in through AVUser, and stores the login state in
 * LoginCacheUtil. Both paths end in goOn, which picks the next screen from the launching intent
 * and closes this one.
 */
package com.uber.driver.bj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.uber.driver.bj.R;
import com.uber.driver.bj.activity.slidemenu.LeftDrawerActvity;
import com.uber.driver.bj.util.LoginCacheUtil;

public class LoginActivity extends Activity {
    private LoginCacheUtil loginCacheUtil;
    private EditText usernameEditText;
    private EditText passwordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginCacheUtil = new LoginCacheUtil(this);
        // Both stored flags and a live AVUser session are needed; if either is missing, the form
        // is shown. Returning early skips inflating a layout that goOn's finish would throw away.
        if (loginCacheUtil.isAutoLoginAndLogined() && AVUser.getCurrentUser() != null) {
            goOn();
            return;
        }
        setContentView(R.layout.activity_login);
        usernameEditText = (EditText) findViewById(R.id.username);
        passwordEditText = (EditText) findViewById(R.id.password);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The name is trimmed but the password is kept as typed, so spaces in or around it count.
        String username = usernameEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入用户名和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        AVUser.logInInBackground(username, password, new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser user, AVException e) {
                // A failed sign-in shows the server's message and leaves the form as it is for
                // another try.
                if (e != null) {
                    Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The values are saved before goOn, so the next screen finds them in place.
                // saveAutoLogin(true, true) is what lets the next launch skip this form.
                loginCacheUtil.saveGroupAndTag(user.getString("userGroup"));
                loginCacheUtil.saveDevicetoken(user.getSessionToken());
                loginCacheUtil.saveAutoLogin(true, true);
                goOn();
            }
        });
    }

    /**
     * Opens the messages when a notification's type came along, else the main screen.
     */
    private void goOn() {
        Intent intent;
        // A type extra, as from a notification, is passed on unchanged to MessageActivity; without
        // it the main screen opens.
        if (getIntent().hasExtra("type")) {
            intent = new Intent(this, MessageActivity.class);
            intent.putExtra("type", getIntent().getStringExtra("type"));
        } else {
            intent = new Intent(this, LeftDrawerActvity.class);
        }
        startActivity(intent);
        // Finishing takes the login screen off the back stack, so Back from the next screen does
        // not return here.
        finish();
    }
}
