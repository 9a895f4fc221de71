/*
 * A two-button dialog with a message. It is built fully in the constructor, so callers only need
 * to call show.
 */
package com.lorvifen.skam.plump.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorvifen.skam.plump.R;

/**
 * A confirm dialog with a negative and a positive button. Each button calls its listener and then
 * closes the dialog.
 */
public class AlertDialog extends Dialog {

    public AlertDialog(Context context, String msg, String negText, String posText,
                       View.OnClickListener negListener, View.OnClickListener posListener) {
        super(context, R.style.AlertDialogStyle);
        setContentView(R.layout.view_alertdialog);
        ((TextView) findViewById(R.id.txt_msg)).setText(msg);
        setButton(R.id.btn_neg, negText, negListener);
        setButton(R.id.btn_pos, posText, posListener);
    }

    private void setButton(int id, String text, final View.OnClickListener listener) {
        TextView button = (TextView) findViewById(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first and the dialog closes afterwards. Both
                // listeners must be non-null, because each one is called directly.
                listener.onClick(v);
                dismiss();
            }
        });
    }
}
