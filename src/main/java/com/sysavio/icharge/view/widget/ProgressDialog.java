package com.sysavio.icharge.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysavio.icharge.R;

/**
 * Download progress of an app update: a title, a bar with the downloaded size under it, and a
 * button ("安装" unless named) that is enabled once the bar reaches 100. The button only runs its
 * listener; the caller closes the dialog. Call builder() first.
 */
public class ProgressDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title, txt_msg;
    private ProgressBar progress_download;
    private Button btn_pos;

    public ProgressDialog(Context context) {
        this.context = context;
    }

    public ProgressDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_dialog_progress, null);
        txt_title = view.findViewById(R.id.txt_title);
        txt_msg = view.findViewById(R.id.txt_msg);
        progress_download = view.findViewById(R.id.progress_download);
        progress_download.setMax(100);
        btn_pos = view.findViewById(R.id.btn_pos);
        setInstallEnabled(false);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        view.findViewById(R.id.lLayout_bg).setLayoutParams(
                new FrameLayout.LayoutParams((int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public ProgressDialog setTitle(String title) {
        txt_title.setText(title);
        return this;
    }

    public void setMsg(String msg) {
        txt_msg.setText(msg);
    }

    public void setProgress_download(int progress) {
        progress_download.setProgress(progress);
        setInstallEnabled(progress >= 100);
    }

    private void setInstallEnabled(boolean enabled) {
        btn_pos.setEnabled(enabled);
        // Dimmed until the download is complete.
        btn_pos.setAlpha(enabled ? 1f : 0.4f);
    }

    public ProgressDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ProgressDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ProgressDialog setPositiveButton(String text, final View.OnClickListener listener) {
        btn_pos.setText(TextUtils.isEmpty(text) ? "安装" : text);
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

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
