// A small stand-in written for this project for an outside library (the Laputa Bluetooth
// library), with only the members the app calls.
package com.laputa.blue.broadcast;

import android.content.IntentFilter;

/**
 * Names the broadcasts the Bluetooth service sends about found devices and connection state.
 */
public class LaputaBroadcast {

    /**
     * A filter matching "ACTION_LAPUTA_DEVICE_FOUND" and "ACTION_LAPUTA_STATE". Each call returns a
     * new filter.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_LAPUTA_DEVICE_FOUND");
        filter.addAction("ACTION_LAPUTA_STATE");
        return filter;
    }
}
