package com.sysavio.icharge.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysavio.icharge.R;

/**
 * Invoicing notes: a title, a scrolling text and one button that runs its listener and closes
 * the notes. builder(content) must come first; setContent replaces the text before each show.
 */
public class InvoiceRuleDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title, txt_msg;
    private Button btn_pos;

    public InvoiceRuleDialog(Context context) {
        this.context = context;
    }

    public InvoiceRuleDialog builder(String content) {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_dialog_alert, null);
        view.findViewById(R.id.iv_icon).setVisibility(View.GONE);
        view.findViewById(R.id.btn_neg).setVisibility(View.GONE);
        view.findViewById(R.id.img_line).setVisibility(View.GONE);
        txt_title = view.findViewById(R.id.txt_title);
        txt_msg = view.findViewById(R.id.txt_msg);
        txt_msg.setMaxLines(15);
        txt_msg.setMovementMethod(new ScrollingMovementMethod());
        txt_msg.setText(content);
        btn_pos = view.findViewById(R.id.btn_pos);
        setPositiveButton("", null);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        view.findViewById(R.id.lLayout_bg).setLayoutParams(
                new FrameLayout.LayoutParams((int) (width * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public InvoiceRuleDialog setTitle(String title) {
        txt_title.setText(title);
        return this;
    }

    public void setContent(String content) {
        txt_msg.setText(content);
        txt_msg.scrollTo(0, 0);
    }

    public void setPositiveButton(String text, final View.OnClickListener listener) {
        btn_pos.setText(TextUtils.isEmpty(text) ? "我知道了" : text);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }

    public void setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void show() {
        dialog.show();
    }
}
