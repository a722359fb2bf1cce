/*
 * Untitled dialog fragment that shows an optional message and a single submit button, using the
 * tips_fragment_dialog layout and MyDialogTheme. Callers set the content and the OnTipsConfirm
 * listener before showing it. The submit button calls onSubmit when a listener is set and then
 * dismisses in every case.
 */
package com.uber.driver.bj.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uber.driver.bj.R;

public class ConfirmFragmentDialog extends DialogFragment {

    public static final String TAG = "TipsFragmentDialog";
    TextView submitButton;
    TextView contentTextView;
    String content;

    OnTipsConfirm onTipsConfirm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setCancelable(true);

        View v = inflater.inflate(R.layout.tips_fragment_dialog, container,
                false);

        submitButton = (TextView) v.findViewById(R.id.submit_button);
        contentTextView = (TextView) v.findViewById(R.id.content_textview);

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onTipsConfirm != null)
                    onTipsConfirm.onSubmit();
                dismiss();
            }
        });
        // A null or empty content keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(content)) {
            contentTextView.setText(content);
        }
        return v;
    }

    public interface OnTipsConfirm {
        void onSubmit();

    }

    public void setOnTipsConfirm(OnTipsConfirm onTipsConfirm) {
        this.onTipsConfirm = onTipsConfirm;
    }

    /**
     * Read only in onCreateView, so it must be set before the view is created for the text to
     * appear.
     */
    public void setContent(String content) {
        this.content = content;
    }
}
