package com.syvovik.i2_watch.service.xblue;

import android.content.Context;

import com.laputa.blue.util.BondedDeviceUtil;

public class XBlueUtils {

    /**
     * The address bound in slot 1, "" when none is bound.
     */
    public static String getBlue(Context context) {
        return BondedDeviceUtil.get(1, context);
    }
}
