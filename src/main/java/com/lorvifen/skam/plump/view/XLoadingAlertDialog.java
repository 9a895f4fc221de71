package com.lorvifen.skam.plump.view;

import android.app.Dialog;
import android.content.Context;

/** A plain loading dialog; its only caller just dismisses it. */
public class XLoadingAlertDialog extends Dialog {

    public XLoadingAlertDialog(Context context) {
        super(context);
    }
}
