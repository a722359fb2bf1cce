/*
 * A ConfirmFragmentDialog whose layout's cancel button is shown or hidden by the constructor flag.
 * A cancel tap notifies the listener only if it implements this class's OnTipsConfirm, then always
 * closes the dialog.
 */
package com.uber.driver.bj.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.uber.driver.bj.R;

/**
 * ConfirmFragmentDialog with a cancel button too, shown when asked for.
 */
public class TipsFragmentDialog extends ConfirmFragmentDialog {
    private final boolean showCancel;

    public TipsFragmentDialog(boolean showCancel) {
        this.showCancel = showCancel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        View cancelButton = v.findViewById(R.id.cancel_button);
        // GONE rather than INVISIBLE, so a hidden button takes no room in the layout.
        cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onTipsConfirm comes from ConfirmFragmentDialog. A listener of the base interface
                // alone gets no cancel call, and a null one fails the instanceof test.
                if (onTipsConfirm instanceof OnTipsConfirm)
                    ((OnTipsConfirm) onTipsConfirm).onCancel();
                dismiss();
            }
        });
        return v;
    }

    public interface OnTipsConfirm extends ConfirmFragmentDialog.OnTipsConfirm {
        void onCancel();
    }
}
