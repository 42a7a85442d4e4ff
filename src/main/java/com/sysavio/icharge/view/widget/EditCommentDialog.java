package com.sysavio.icharge.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import com.sysavio.icharge.R;

/**
 * Station review: a star rating (1-5) and a text. The submit button only runs its listener, which
 * closes the dialog once the review is sent; cancel runs its listener and closes it. Call
 * builder() first.
 */
public class EditCommentDialog {
    private Context context;
    private Dialog dialog;
    private RatingBar rating_bar;
    private EditText edit_comment;
    private Button btn_neg, btn_pos;

    public EditCommentDialog(Context context) {
        this.context = context;
    }

    public EditCommentDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_dialog_comment, null);
        rating_bar = view.findViewById(R.id.rating_bar);
        edit_comment = view.findViewById(R.id.edit_comment);
        btn_neg = view.findViewById(R.id.btn_neg);
        btn_pos = view.findViewById(R.id.btn_pos);
        setNegativeButton("", null);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        view.findViewById(R.id.lLayout_bg).setLayoutParams(
                new FrameLayout.LayoutParams((int) (width * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public String getText() {
        return edit_comment.getText().toString().trim();
    }

    public int getRating() {
        return (int) rating_bar.getRating();
    }

    public EditCommentDialog setPositiveButton(String text, final View.OnClickListener listener) {
        btn_pos.setText(TextUtils.isEmpty(text) ? "提交" : text);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public EditCommentDialog setNegativeButton(String text, final View.OnClickListener listener) {
        btn_neg.setText(TextUtils.isEmpty(text) ? "取消" : text);
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
