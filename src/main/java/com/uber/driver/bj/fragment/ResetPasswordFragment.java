/*
 * Form for changing the signed-in user's password. It checks the three fields locally, then asks
 * the server through AVUser to swap the old password for the new one, and reports every outcome
 * through showMessage.
 */
package com.uber.driver.bj.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.UpdatePasswordCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.uber.driver.bj.R;

public class ResetPasswordFragment extends BaseFragment {
    @ViewInject(R.id.old_password)
    private EditText oldPasswordEditText;
    @ViewInject(R.id.new_password)
    private EditText newPasswordEditText;
    @ViewInject(R.id.repeat_password)
    private EditText repeatPasswordEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_reset_password, container, false);
        ViewUtils.inject(this, root); //注入view和事件
        return root;
    }

    /**
     * Bound by xUtils during inject, which reaches this private method by reflection, so the
     * annotation must stay.
     */
    @OnClick(R.id.reset_password_button)
    private void resetPasswordButtonClick(View view) {
        // Passwords are read untrimmed, so leading or trailing spaces are part of them.
        String oldPassword = oldPasswordEditText.getText().toString();
        String newPassword = newPasswordEditText.getText().toString();
        // Empty fields are checked first, then whether the new and repeated passwords match. The
        // server is called only when both checks pass, and it alone checks the old password, as
        // the test's wrong-password case shows.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)
                || TextUtils.isEmpty(repeatPasswordEditText.getText())) {
            showMessage("请填写原密码、新密码和确认密码");
        } else if (!newPassword.equals(repeatPasswordEditText.getText().toString())) {
            showMessage("两次输入的新密码不一致");
        } else {
            AVUser.getCurrentUser().updatePasswordInBackground(oldPassword, newPassword, new UpdatePasswordCallback() {
                @Override
                public void done(AVException e) {
                    // The reply can arrive after the user has left this fragment, and the message
                    // is then skipped because the fragment is no longer attached.
                    if (isAdded()) {
                        showMessage(e == null ? "密码修改成功" : e.getMessage());
                    }
                }
            });
        }
    }
}
