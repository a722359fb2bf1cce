/*
 * Hosts MessageFragment, under its tag, as the whole window content, with no layout of its own.
 */
package com.uber.driver.bj.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.uber.driver.bj.fragment.MessageFragment;

public class MessageActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MessageFragment(), MessageFragment.TAG).commit();
        }
    }
}
