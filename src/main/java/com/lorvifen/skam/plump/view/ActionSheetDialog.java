/*
 * Builds a bottom-anchored dialog of text rows. builder creates the window with the title hidden,
 * addSheetItem queues rows, and show turns the queue into views and displays them. Each row
 * reports its position to its own listener and then closes the sheet, while the cancel row only
 * closes it.
 */
package com.lorvifen.skam.plump.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvifen.skam.plump.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet with an optional title, a list of items and a cancel button. Call builder()
 * before any other method.
 */
public class ActionSheetDialog {

    private Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private LinearLayout lLayoutContent;
    /**
     * Read only by show, which adds a view for every entry. Calling show twice therefore adds
     * every row a second time.
     */
    private List<SheetItem> sheetItems = new ArrayList<SheetItem>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(R.layout.view_actionsheet);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtTitle = (TextView) dialog.findViewById(R.id.txt_title);
        // Hidden until setTitle is called, so a sheet without a title shows no empty header.
        txtTitle.setVisibility(View.GONE);
        lLayoutContent = (LinearLayout) dialog.findViewById(R.id.lLayout_content);
        dialog.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        txtTitle.setText(title);
        txtTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItems.add(new SheetItem(text, color, listener));
        return this;
    }

    /** Adds one row per item (numbered from 1) and shows the dialog. */
    public void show() {
        // Rows are 48 dp high, which is 144 pixels on a density 3.0 screen.
        int height = (int) (48 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < sheetItems.size(); i++) {
            // The final copies let each click listener capture its own item and position.
            final SheetItem item = sheetItems.get(i);
            final int which = i + 1;
            TextView textView = new TextView(context);
            textView.setText(item.text);
            // The text colour comes from the colour resource of the item's enum entry.
            textView.setTextColor(context.getResources().getColor(item.color.getColorId()));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the sheet is dismissed.
                    item.listener.onClick(which);
                    dialog.dismiss();
                }
            });
            lLayoutContent.addView(textView);
        }
        dialog.show();
    }

    private static class SheetItem {
        String text;
        SheetItemColor color;
        OnSheetItemClickListener listener;

        SheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
            this.text = text;
            this.color = color;
            this.listener = listener;
        }
    }

    public enum SheetItemColor {
        /**
         * Red is the only entry, and it maps to the sheet's red colour resource.
         */
        Red(R.color.actionsheet_red);

        private int colorId;

        SheetItemColor(int colorId) {
            this.colorId = colorId;
        }

        public int getColorId() {
            return colorId;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }
}
