/*
 * Shows download progress in a dialog built by builder(). The caller sends percentages through
 * setProgress_download, which moves the bar and enables the install button at 100. The button is
 * disabled and dimmed from builder() until then.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.sysavio.icharge.R;

/**
 * Download progress of an app update: a title, a bar with the downloaded size under it, and a
 * button ("安装" unless named) that is enabled once the bar reaches 100. The button only runs its
 * listener; the caller closes the dialog. Call builder() first.
 */
public class ProgressDialog extends BuilderDialog<ProgressDialog> {
    private ProgressBar progress_download;
    private View btn_pos;

    public ProgressDialog(Context context) {
        super(context);
    }

    public ProgressDialog builder() {
        centered(R.layout.widget_dialog_progress, 0.8);
        progress_download = view.findViewById(R.id.progress_download);
        // A maximum of 100 makes the progress value a plain percentage.
        progress_download.setMax(100);
        btn_pos = view.findViewById(R.id.btn_pos);
        setInstallEnabled(false);
        return this;
    }

    public void setProgress_download(int progress) {
        progress_download.setProgress(progress);
        // Any value of 100 or more enables the button. For example, 99 leaves it dimmed and 100
        // lights it.
        setInstallEnabled(progress >= 100);
    }

    private void setInstallEnabled(boolean enabled) {
        btn_pos.setEnabled(enabled);
        // Dimmed until the download is complete.
        btn_pos.setAlpha(enabled ? 1f : 0.4f);
    }

    @Override
    public ProgressDialog setPositiveButton(String text, View.OnClickListener listener) {
        // false keeps the dialog open after the click, so the caller can close it when
        // installation begins.
        return button(R.id.btn_pos, text, "安装", listener, false);
    }
}
