/*
 * Base fragment holding helpers for subclasses: popping the back stack, hiding or toggling the
 * soft keyboard, showing a short toast and looking up a resource id by name. onCreate builds a
 * BitmapUtils from the activity's base context, so the fragment must already be attached when it
 * runs. Several hooks are left empty for subclasses to override.
 */
package com.uber.driver.bj.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;

public class BaseFragment extends Fragment {
    BitmapUtils bitmapUtils;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getView();


        bitmapUtils = new BitmapUtils(getActivity().getBaseContext());
    }

    public void clickLeftButton(View v) {
        closeInputKeyboard(v);

        getFragmentManager().popBackStack();
    }

    public void clickRightButton(View v) {
    }

    public void addFragment(Fragment fragment, String ftag) {

    }

    public void closeInputKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard is hidden only while the input method is active; a NullPointerException,
        // such as from a null v, is printed and ignored.
        if (imm.isActive()) {
            try {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
        }
    }

    public void openInputKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // toggleSoftInput flips the current state, so the keyboard opens only if it is
            // currently hidden.
            imm.toggleSoftInput(
                    0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    public void replaceFragmentContent(Fragment newFragment, String ftag) {

    }

    public void showMessage(String showMessage) {
        Toast.makeText(getActivity(), showMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * 根据变量名称获取资源ID
     */
    public int getResourceId(String pVariableName, String pResourcename,
                             String pPackageName) {
        // Stays -1 only if the lookup throws; getIdentifier itself returns 0 when no resource
        // matches.
        int variableId = -1;

        try {
            variableId = this.getResources().getIdentifier(pVariableName,
                    pResourcename, pPackageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return variableId;
    }
}
