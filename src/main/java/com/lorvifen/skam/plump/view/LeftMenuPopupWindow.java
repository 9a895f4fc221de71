/*
 * Wraps a PopupWindow holding five text-view menu entries and forwards taps on them to a single
 * callback interface. Callers must run builder() before initListener(), showAsDropDown() or
 * dismiss(), since builder() inflates the layout and creates the popup and entry views that the
 * other methods use. Each entry tap notifies the listener, if one is set, and then dismisses the
 * popup.
 */
package com.lorvifen.skam.plump.view;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvifen.skam.plump.R;

public class LeftMenuPopupWindow {

    /**
     * Used only to get a LayoutInflater in builder().
     */
    private Context context;
    private PopupWindow pop;
    private TextView tvMenu0, tvMenu1, tvMenu2, tvMenu3, tvMenu4;
    /**
     * Read at click time rather than captured at registration, so setOnMenuClickListener can
     * replace or clear it after initListener().
     */
    private OnMenuClickListener mOnMenuClickListener;

    public LeftMenuPopupWindow(Context context) {
        this.context = context;
    }

    public LeftMenuPopupWindow builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_pop, null);
        tvMenu0 = (TextView) view.findViewById(R.id.tv_menu_0);
        tvMenu1 = (TextView) view.findViewById(R.id.tv_menu_1);
        tvMenu2 = (TextView) view.findViewById(R.id.tv_menu_2);
        tvMenu3 = (TextView) view.findViewById(R.id.tv_menu_3);
        tvMenu4 = (TextView) view.findViewById(R.id.tv_menu_4);
        // Size wraps the inflated content; the false focus argument is overridden by
        // setFocusable(true) below.
        pop = new PopupWindow(view,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT, false);
        // 动画效果
        pop.setAnimationStyle(R.style.LeftMenuPopAnimation);
        pop.setTouchable(true);
        // A focusable popup receives key events, so the back key can dismiss it.
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new ShapeDrawable());
        pop.setOutsideTouchable(false);
        return this;
    }

    /**
     * Stores the listener and wires every entry to its matching callback; it returns this so it
     * can be chained after builder().
     */
    public LeftMenuPopupWindow initListener(OnMenuClickListener onMenuClickListener) {
        setOnMenuClickListener(onMenuClickListener);
        tvMenu0.setClickable(true);
        tvMenu1.setClickable(true);
        tvMenu2.setClickable(true);
        tvMenu3.setClickable(true);
        tvMenu4.setClickable(true);

        tvMenu0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.OnMenu0Click();
                }
                // Dismissal runs even with no listener set, so any entry tap closes the menu.
                pop.dismiss();
            }
        });
        tvMenu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.OnMenu1Click();
                }
                pop.dismiss();
            }
        });
        tvMenu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.OnMenu2Click();
                }
                pop.dismiss();
            }
        });
        tvMenu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.OnMenu3Click();
                }
                pop.dismiss();
            }
        });
        tvMenu4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.OnMenu4Click();
                }
                pop.dismiss();
            }
        });
        return this;
    }

    /**
     * Anchors the popup below the given view, shifted by xOff and yOff pixels.
     */
    public void showAsDropDown(View view, int xOff, int yOff) {
        pop.showAsDropDown(view, xOff, yOff);
    }

    public void dismiss() {
        pop.dismiss();
    }

    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        this.mOnMenuClickListener = onMenuClickListener;
    }

    /**
     * One method per menu entry, matched by index to tv_menu_0 through tv_menu_4.
     */
    public interface OnMenuClickListener {
        public void OnMenu0Click();

        public void OnMenu1Click();

        public void OnMenu2Click();

        public void OnMenu3Click();

        public void OnMenu4Click();
    }

}
