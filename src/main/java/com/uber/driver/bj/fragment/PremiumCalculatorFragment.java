/*
 * Web page fragment for the premium calculator. onCreate sets mUrl to the base address, the
 * calculator path, and PARAMS_REG with {username} replaced by the current user's name.
 */
package com.uber.driver.bj.fragment;

import android.os.Bundle;

import com.uber.driver.bj.config.UrlAddress;
import com.uber.driver.bj.util.Constants;

/**
 * The premium calculator page, with the user's name filled into the address.
 */
public class PremiumCalculatorFragment extends WebFunctionFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = Constants.DEFAULT_URL + UrlAddress.UBER_PREMIUM_CAL
                + UrlAddress.PARAMS_REG.replace("{username}", user.getUsername());
    }
}
