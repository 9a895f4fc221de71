// A small stand-in written for this project for an outside library (the Laputa Bluetooth
// library), with only the members the app calls.
package com.laputa.blue.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Keeps the address bound to each slot in one SharedPreferences file, one key per slot. An empty
 * address means the slot is free.
 */
public class BondedDeviceUtil {
    private static final String PREFS_NAME = "laputa_bonded_devices";
    private static final String KEY_PREFIX = "slot_";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores address in slot; saving "" clears the slot. Written with commit, so a following get
     * sees the new value at once.
     */
    public static void save(int slot, String address, Context context) {
        prefs(context).edit().putString(KEY_PREFIX + slot, address).commit();
    }

    /**
     * The address in slot, "" when none is stored.
     */
    public static String get(int slot, Context context) {
        return prefs(context).getString(KEY_PREFIX + slot, "");
    }

    /**
     * The number of slots holding a non-empty address.
     */
    public static int getPreferenceCount(Context context) {
        int count = 0;
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            Object value = entry.getValue();
            if (entry.getKey().startsWith(KEY_PREFIX) && value instanceof String
                    && ((String) value).length() > 0) {
                count++;
            }
        }
        return count;
    }
}
