// A small stand-in written for this project for an outside library (the Zrc pull-to-refresh
// list), with only the members the app calls.
package zrc.widget;

import android.content.Context;

/**
 * The row shown below the list while more items are being loaded in the background; it looks and
 * works like the header.
 */
public class SimpleFooter extends SimpleHeader {

    public SimpleFooter(Context context) {
        super(context);
    }
}
