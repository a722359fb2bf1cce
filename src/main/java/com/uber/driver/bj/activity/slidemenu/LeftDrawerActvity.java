/*
 * Main screen after sign-in: one content frame plus a left menu that slides over it. A click on an
 * entry parses the entry's tag and passes the number to selectMenu. selectMenu either swaps the
 * content fragment or, when no fragment exists for the index, opens the query page in
 * WebViewActivity. Either way it then closes the menu.
 */
package com.uber.driver.bj.activity.slidemenu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.avos.avoscloud.AVUser;
import com.uber.driver.bj.R;
import com.uber.driver.bj.activity.WebViewActivity;
import com.uber.driver.bj.fragment.FragmentFactory;
import com.uber.driver.bj.fragment.UserCenterFragment;
import com.uber.driver.bj.util.Constants;

/**
 * The main screen: a title bar whose button slides the left menu in and out over the content.
 * Each menu entry's tag is its index.
 */
public class LeftDrawerActvity extends FragmentActivity {
    /**
     * FragmentFactory has no index for the user center.
     */
    private static final int USER_CENTER = 4;
    private View leftMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_left_drawer);
        leftMenu = findViewById(R.id.left_menu);
        findViewById(R.id.menu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles: a hidden menu opens and a visible one closes.
                showMenu(leftMenu.getVisibility() != View.VISIBLE);
            }
        });
        // The menu view must be a ViewGroup whose direct children are the entries, and each
        // child's tag must be a decimal string, or parseInt throws on click.
        ViewGroup entries = (ViewGroup) leftMenu;
        for (int i = 0; i < entries.getChildCount(); i++) {
            entries.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectMenu(Integer.parseInt((String) v.getTag()));
                }
            });
        }
        // On recreation the fragment manager restores the current content, so the first entry is
        // loaded only on a fresh start.
        if (savedInstanceState == null) {
            selectMenu(0);
        }
    }

    /**
     * Public so other code can jump to entry 1, the same as tapping it.
     */
    public void clickQueryDataMenu() {
        selectMenu(1);
    }

    private void selectMenu(int index) {
        // Index 4 is handled here and any other index goes to FragmentFactory; a null result means
        // the entry opens a page of its own rather than content.
        Fragment fragment = index == USER_CENTER ? new UserCenterFragment() : FragmentFactory.getInstanceByIndex(index);
        if (fragment == null) {
            Intent intent = new Intent(this, WebViewActivity.class);
            // The query page address is the base address plus querydata.html, with the signed-in
            // user's name as the username parameter, so a current user is required.
            intent.putExtra("url", Constants.DEFAULT_URL + "querydata.html?username="
                    + AVUser.getCurrentUser().getUsername());
            startActivity(intent);
        } else {
            // replace drops the previous content fragment, so the frame holds one at a time.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
        // Runs after either branch, so choosing an entry always hides the menu.
        showMenu(false);
    }

    private void showMenu(boolean show) {
        // Asking for the state already shown does nothing, so no animation plays twice.
        if (show == (leftMenu.getVisibility() == View.VISIBLE)) {
            return;
        }
        // Offsets are fractions of the menu's own width. Showing slides it from one width to the
        // left (-1) to its place (0); hiding does the reverse.
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, show ? -1 : 0,
                Animation.RELATIVE_TO_SELF, show ? 0 : -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        slide.setDuration(250);
        leftMenu.startAnimation(slide);
        // Visibility changes at once while the animation plays, so the next toggle's check sees
        // the new state.
        leftMenu.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
