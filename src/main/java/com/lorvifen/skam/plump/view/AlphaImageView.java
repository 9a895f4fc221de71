/*
 * Gives an image press feedback, without separate drawables, by changing the view's alpha.
 */
package com.lorvifen.skam.plump.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn at half alpha while pressed.
 */
public class AlphaImageView extends ImageView {

    public AlphaImageView(Context context) {
        super(context);
    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // This runs whenever the pressed state changes, so releasing the press restores full
        // alpha.
        setAlpha(isPressed() ? 0.5f : 1f);
    }
}
