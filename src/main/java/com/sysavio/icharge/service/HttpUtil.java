/*
 * Shows a cancelable loading dialog while the task runs and dismisses it when the task completes;
 * doInBackground does no work and returns null.
 */
package com.sysavio.icharge.service;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.sysavio.icharge.R;

public class HttpUtil extends AsyncTask {

    private Dialog progressDialog;
    private Context context;

    public HttpUtil(Context context, CallBack callBack) {
        this.context = context;
    }


    public static HttpUtil getInstance(Context context, CallBack callBack) {
        return new HttpUtil(context, callBack);
    }

    interface CallBack {
        void success();

        void fail();
    }

    @Override
    protected void onPreExecute() {
        // 创建dialog
        progressDialog = new Dialog(context, R.style.lorsalio_loading_dialog);
        progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
        // 设置返回键可用
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // Guarded so that a dialog already closed with the back key is not dismissed again.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return null;
    }
}
