package com.lorvifen.skam.plump.view;

import android.content.Context;
import android.view.View;

/** An empty view; SevenCircleView only constructs it. */
public class FreshCircleView extends View {

    public FreshCircleView(Context context) {
        super(context);
    }
}
