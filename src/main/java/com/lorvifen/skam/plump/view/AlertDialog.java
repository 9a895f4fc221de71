package com.lorvifen.skam.plump.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorvifen.skam.plump.R;

/**
 * A confirm dialog with a negative and a positive button. Each button calls its listener (when
 * not null) and then closes the dialog.
 */
public class AlertDialog extends Dialog {

    public AlertDialog(Context context, String msg, String negText, String posText,
                       final View.OnClickListener negListener, final View.OnClickListener posListener) {
        super(context, R.style.AlertDialogStyle);
        setContentView(R.layout.view_alertdialog);
        ((TextView) findViewById(R.id.txt_msg)).setText(msg);
        TextView btnNeg = (TextView) findViewById(R.id.btn_neg);
        TextView btnPos = (TextView) findViewById(R.id.btn_pos);
        btnNeg.setText(negText);
        btnPos.setText(posText);
        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negListener != null) {
                    negListener.onClick(v);
                }
                dismiss();
            }
        });
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (posListener != null) {
                    posListener.onClick(v);
                }
                dismiss();
            }
        });
    }
}
