/*
 * Progress dialog with a custom layout and an undimmed background, whose text label is shown or
 * hidden by a flag given at construction. The constructors without the flag leave it false, so the
 * label is hidden.
 */
package com.uber.driver.bj.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.uber.driver.bj.R;

public class ParsecProgressDialog extends ProgressDialog {
    public final static int DialogID_NoTitleProgress = 0x1234;
    private boolean showText;

    public ParsecProgressDialog(Context context) {
        super(context);

    }

    public ParsecProgressDialog(Context context, boolean showText) {
        super(context);

        this.showText = showText;
    }

    public ParsecProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public ParsecProgressDialog(Context context, int theme, boolean showText) {
        super(context, theme);

        this.showText = showText;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_parsec_progressbar);


        TextView text = (TextView) findViewById(R.id.progress_textview);
        WindowManager.LayoutParams wmlp = getWindow()
                .getAttributes();

        // A dim amount of 0 keeps the content behind the dialog fully visible; the changed
        // attributes take effect once written back with setAttributes below.
        wmlp.dimAmount = 0.00f;
        if (showText) {
            text.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            text.setVisibility(View.INVISIBLE);
        }

        getWindow().setAttributes(wmlp);
    }
}
