/*
 * Shows a number wheel in a dialog and hands the chosen number to a button listener. builder
 * inflates the layout, sets the range, and tracks the wheel's value in number through a change
 * listener, so number is current whenever a button is tapped. Both buttons pass number on and then
 * close the dialog.
 */
package com.lorvifen.skam.plump.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorvifen.skam.plump.R;

/**
 * A number picker dialog around a WheelView. Call builder() before any other method.
 */
public class WheelDialog {

    private Context context;
    private Dialog dialog;
    private WheelView wheelView;
    private TextView tvPositive;
    private TextView tvNegative;
    private int number;
    private OnButtonClickListener mOnButtonClickListener;

    public WheelDialog(Context context) {
        this.context = context;
    }

    public WheelDialog builder(int min, int max) {
        // Inflated with a null parent because the view is handed to the dialog afterwards as its
        // whole content.
        View view = LayoutInflater.from(context).inflate(R.layout.view_wheel, null);
        wheelView = (WheelView) view.findViewById(R.id.wv);
        tvPositive = (TextView) view.findViewById(R.id.tv_positive);
        tvNegative = (TextView) view.findViewById(R.id.tv_negative);
        wheelView.setRange(min, max);
        // Seeds number with the wheel's clamped starting value, so a button tapped before any
        // scroll still reports a number inside the range. For example, a range of 1 to 30 and the
        // wheel's initial 0 give 1.
        number = wheelView.getValue();
        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                number = newValue;
            }
        });
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional. Without one, a button only closes the dialog.
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onPositiveClick(v, wheelView, number);
                }
                dismiss();
            }
        });
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onNegativeClick(v, wheelView, number);
                }
                dismiss();
            }
        });
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    /** Moves the wheel to number; number is kept as the clamped value the wheel shows. */
    public WheelDialog setNumber(int number) {
        wheelView.setValue(number);
        this.number = wheelView.getValue();
        return this;
    }

    /**
     * The dialog is created in builder, so builder must run before this.
     */
    public WheelDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public WheelDialog setOnButtonClickListener(OnButtonClickListener l) {
        this.mOnButtonClickListener = l;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnButtonClickListener {
        void onPositiveClick(View view, WheelView data, int number);

        void onNegativeClick(View view, WheelView data, int number);
    }
}
