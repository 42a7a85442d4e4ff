/*
 * Holds the Dialog, its inflated view, and the title and message views that each builder-style
 * dialog configures. A subclass's builder calls centered or sheet, which inflate the layout and
 * create the Dialog; every other method uses view or dialog and so needs that call first. Setters
 * change visibility as well as content, and show methods read that visibility back through shown
 * to pick defaults. self lets the shared setters return the subclass type, so calls can be
 * chained.
 */
package com.sysavio.icharge.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.icharge.R;

/**
 * What the builder-style dialogs share. Their builder() calls centered() or sheet() first; the
 * setters return the dialog's own type T. txt_title and txt_msg are null where the layout has none.
 */
abstract class BuilderDialog<T extends BuilderDialog<T>> {
    final Context context;
    Dialog dialog;
    View view;
    TextView txt_title, txt_msg;

    BuilderDialog(Context context) {
        this.context = context;
    }

    /**
     * A dialog in AlertDialogStyle whose box (lLayout_bg) takes widthShare of the screen width.
     */
    void centered(int layout, double widthShare) {
        // The width share is cut to whole pixels, so 0.85 of a 1080 px wide screen gives 918 px;
        // the height wraps the content.
        create(layout, R.style.AlertDialogStyle);
        view.findViewById(R.id.lLayout_bg).setLayoutParams(
                new FrameLayout.LayoutParams((int) (screenWidth() * widthShare), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A sheet in ActionSheetDialogStyle across the screen, placed at gravity.
     */
    void sheet(int layout, int gravity) {
        create(layout, R.style.ActionSheetDialogStyle);
        Window window = dialog.getWindow();
        // The window, not the view, is placed and stretched, so the sheet sits at the screen edge
        // that gravity names.
        window.setGravity(gravity);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void create(int layout, int style) {
        // Inflated without a parent because the Dialog becomes its parent in setContentView.
        view = LayoutInflater.from(context).inflate(layout, null);
        txt_title = view.findViewById(R.id.txt_title);
        txt_msg = view.findViewById(R.id.txt_msg);
        dialog = new Dialog(context, style);
        dialog.setContentView(view);
    }

    int screenWidth() {
        // Width of the default display, in pixels.
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    void gone(int... ids) {
        for (int id : ids) {
            view.findViewById(id).setVisibility(View.GONE);
        }
    }

    boolean shown(int id) {
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @SuppressWarnings("unchecked")
    T self() {
        return (T) this;
    }

    /**
     * Shows the button with text, or def when text is empty (both null keep the layout's text).
     * A click runs the listener, then closes the dialog if dismiss.
     */
    T button(int id, String text, String def, View.OnClickListener listener, boolean dismiss) {
        View button = view.findViewById(id);
        // Empty text falls back to def, so setPositiveButton("", l) shows "确定", while null text
        // with a null def keeps the layout's label.
        String shown = TextUtils.isEmpty(text) ? def : text;
        if (shown != null) {
            ((TextView) button).setText(shown);
        }
        // The button becomes visible even when no text was set, which is how oneOrTwoButtons and
        // AlertDialog.show know a button was asked for.
        button.setVisibility(View.VISIBLE);
        // The listener runs first, while the dialog is still open.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            if (dismiss) {
                dialog.dismiss();
            }
        });
        return self();
    }

    /**
     * For a box whose buttons show once set: "确定" when none is, and the line only between two.
     */
    void oneOrTwoButtons() {
        if (!shown(R.id.btn_pos) && !shown(R.id.btn_neg)) {
            // Empty text makes button() use the default label.
            setPositiveButton("", null);
        }
        view.findViewById(R.id.img_line).setVisibility(shown(R.id.btn_pos) && shown(R.id.btn_neg) ? View.VISIBLE : View.GONE);
    }

    public T setIcon(int resId) {
        ImageView iv_icon = view.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(resId);
        iv_icon.setVisibility(View.VISIBLE);
        return self();
    }

    public T setTitle(String title) {
        txt_title.setText(title);
        txt_title.setVisibility(View.VISIBLE);
        return self();
    }

    public T setMsg(CharSequence msg) {
        txt_msg.setText(msg);
        txt_msg.setVisibility(View.VISIBLE);
        return self();
    }

    public T setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return self();
    }

    public T setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return self();
    }

    public T setPositiveButton(String text, View.OnClickListener listener) {
        return button(R.id.btn_pos, text, "确定", listener, true);
    }

    public T setNegativeButton(String text, View.OnClickListener listener) {
        return button(R.id.btn_neg, text, "取消", listener, true);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
