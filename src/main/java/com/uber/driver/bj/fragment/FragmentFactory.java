/*
 * Maps a tab index to a new fragment: 0 and any unlisted index give WebFunctionFragment, 2 gives
 * PremiumCalculatorFragment, 3 NewsFragment and 8 ResetPasswordFragment. Index 1 returns null, so
 * callers must handle that case.
 */
package com.uber.driver.bj.fragment;

import android.support.v4.app.Fragment;

public class FragmentFactory {
    public static Fragment getInstanceByIndex(int index) {
        Fragment fragment = null;
        switch (index) {
            case 0:
                fragment = new WebFunctionFragment();
                break;
            case 1:
                break;
            case 2:
                fragment = new PremiumCalculatorFragment();
                break;
            case 3:
                fragment = new NewsFragment();
                break;
            case 8:
                fragment = new ResetPasswordFragment();
                break;
            default:
                fragment = new WebFunctionFragment();
                break;
        }
        return fragment;
    }

    public void replaceFragmentContent(Fragment newFragment, String ftag) {

    }
}
