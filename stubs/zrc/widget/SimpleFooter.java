// A small stand-in written for this project for an outside library (the Zrc pull-to-refresh
// list), with only the members the app calls.
package zrc.widget;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The row shown below the list while more items are being loaded in the background.
 * ZrcListView shows and hides it; a small round mark on its left tells that work is in progress.
 */
public class SimpleFooter extends TextView {
    private final ShapeDrawable circle = new ShapeDrawable(new OvalShape());

    public SimpleFooter(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int size = Math.round(12 * density);
        circle.setIntrinsicWidth(size);
        circle.setIntrinsicHeight(size);
        setGravity(Gravity.CENTER);
        setCompoundDrawablePadding(Math.round(8 * density));
        setPadding(Math.round(16 * density), Math.round(10 * density),
                Math.round(16 * density), Math.round(10 * density));
    }

    /**
     * The colour of the round progress mark.
     */
    public void setCircleColor(int color) {
        circle.getPaint().setColor(color);
        circle.invalidateSelf();
    }

    /**
     * Shows or hides the round mark as the left compound drawable.
     */
    void showCircle(boolean show) {
        setCompoundDrawablesWithIntrinsicBounds(show ? circle : null, null, null, null);
    }
}
