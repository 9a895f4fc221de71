/*
 * Shows a message in a dialog styled by AlertDialogStyle, with one button that closes it.
 */
package com.lorvifen.skam.plump.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorvifen.skam.plump.R;

/**
 * A message dialog with a single OK button that closes it.
 */
public class XAlertDialog extends Dialog {

    public XAlertDialog(Context context, String msg) {
        super(context, R.style.AlertDialogStyle);
        // The layout must be set before the lookups below, which find tv_msg and btn_pos inside
        // it.
        setContentView(R.layout.view_x_alert_dialog);
        ((TextView) findViewById(R.id.tv_msg)).setText(msg);
        findViewById(R.id.btn_pos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
