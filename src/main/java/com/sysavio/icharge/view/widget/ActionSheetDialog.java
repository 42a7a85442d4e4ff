/*
 * Collects choices in a list while the caller chains addSheetItem calls, and turns them into views
 * only when show runs setSheetItems. builder must come first, because it inflates the sheet and
 * finds the containers the other methods use. It also wires the cancel button through
 * BuilderDialog.button, and that button only closes the sheet. Each choice becomes a TextView in a
 * scrolling LinearLayout, with one-pixel lines between rows.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sysavio.icharge.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of choices with an optional title and a "取消" button. Choices are numbered from 1
 * in the order added; tapping one closes the sheet and tells its listener that number. A choice
 * without listener cannot be picked. Call builder() first.
 */
public class ActionSheetDialog extends BuilderDialog<ActionSheetDialog> {
    /**
     * Text size in sp for choices added without an explicit size.
     */
    private static final int DEFAULT_TEXT_SIZE = 18;
    private static final int MAX_VISIBLE_ITEMS = 7;

    private LinearLayout lLayout_content;
    private ScrollView sLayout_content;
    private List<SheetItem> sheetItems = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        super(context);
    }

    public ActionSheetDialog builder() {
        sheet(R.layout.widget_dialog_action_sheet, Gravity.LEFT | Gravity.BOTTOM);
        view.setMinimumWidth(screenWidth());
        sLayout_content = view.findViewById(R.id.sLayout_content);
        lLayout_content = view.findViewById(R.id.lLayout_content);
        // The cancel button keeps the layout's own text and has no listener of its own.
        return button(R.id.txt_cancel, null, null, null, true);
    }

    @Override
    public ActionSheetDialog setTitle(String title) {
        // Clears any listener set by setTieleDefault, so a plain title is never tappable.
        txt_title.setOnClickListener(null);
        return super.setTitle(title);
    }

    /**
     * Title that leads somewhere: tapping it runs the listener.
     */
    public void setTieleDefault(String title, View.OnClickListener listener) {
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title + "  >");
        txt_title.setOnClickListener(listener);
    }

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        return addSheetItem(name, null, color, listener, DEFAULT_TEXT_SIZE);
    }

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener, int textSize) {
        return addSheetItem(name, null, color, listener, textSize);
    }

    /**
     * A choice with a smaller second line under its name; textSize is in sp.
     */
    public ActionSheetDialog addSheetItem(String name, String subName, SheetItemColor color,
                                          OnSheetItemClickListener listener, int textSize) {
        sheetItems.add(new SheetItem(name, subName, color, listener, textSize));
        return this;
    }

    private void setSheetItems() {
        // Rows are rebuilt from scratch, so showing the same sheet twice does not duplicate them.
        lLayout_content.removeAllViews();
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < sheetItems.size(); i++) {
            final int which = i + 1;
            final SheetItem item = sheetItems.get(i);
            // A divider goes before every row but the first, giving n-1 lines for n choices.
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(context.getResources().getColor(R.color.widget_line));
                lLayout_content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
            // 12 dp of padding converted to pixels; at density 2.0 that is 24 px on each side.
            int padding = (int) (12 * density);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextColor(item.color.color);
            if (item.subName == null) {
                textView.setText(item.name);
            } else {
                SpannableString text = new SpannableString(item.name + "\n" + item.subName);
                // Index just past the newline, so the spans cover only subName: with name "Pay"
                // and subName "now" they run from 4 to 7.
                int start = item.name.length() + 1;
                // The second line is 4 sp smaller than the name but never below 1 sp: size 18
                // gives 14, size 3 gives 1.
                text.setSpan(new AbsoluteSizeSpan(Math.max(1, item.textSize - 4), true), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new ForegroundColorSpan(SheetItemColor.Gray.color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(text);
            }
            if (item.listener != null) {
                // The listener runs before the sheet closes and gets the 1-based number held in
                // which.
                textView.setOnClickListener(v -> {
                    item.listener.onClick(which);
                    dialog.dismiss();
                });
            }
            lLayout_content.addView(textView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Seven or more choices cap the scroll area at half the screen height; with fewer, it
        // wraps its rows.
        if (sheetItems.size() >= MAX_VISIBLE_ITEMS) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sLayout_content.getLayoutParams();
            // Half the default display's height in pixels: on a 1920 px tall display the list
            // scrolls inside 960 px.
            params.height = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() / 2;
            sLayout_content.setLayoutParams(params);
        }
    }

    @Override
    public void show() {
        // Rows are built here rather than in addSheetItem, so every choice added before show
        // appears.
        setSheetItems();
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public enum SheetItemColor {
        /**
         * Colors are parsed once, when the enum loads; Gray also colors every subName line.
         */
        Blue("#037BFF"), Red("#FD4A2E"), Gray("#8F8F8F");

        private final int color;

        SheetItemColor(String color) {
            this.color = Color.parseColor(color);
        }
    }

    /**
     * Holds one choice's settings until setSheetItems turns it into a row.
     */
    private static class SheetItem {
        final String name;
        final String subName;
        final SheetItemColor color;
        final OnSheetItemClickListener listener;
        final int textSize;

        SheetItem(String name, String subName, SheetItemColor color, OnSheetItemClickListener listener, int textSize) {
            this.name = name;
            this.subName = subName;
            this.color = color;
            this.listener = listener;
            this.textSize = textSize;
        }
    }
}
