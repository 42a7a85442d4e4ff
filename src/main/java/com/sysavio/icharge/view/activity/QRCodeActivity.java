/*
 * Camera scanner that turns a scanned pile code into a pile-detail lookup. onScanResultCallback
 * pauses analysis and sends the code, with the logged-in user's ID, to the server on a background
 * thread. On a normal reply it stores the reply in the ObjectUtils holder, opens
 * PolesDetailActivity and closes itself. On a null or error reply it shows a toast and resumes
 * scanning.
 */
package com.sysavio.icharge.view.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.king.mlkit.vision.camera.AnalyzeResult;
import com.king.wechat.qrcode.scanning.WeChatCameraScanActivity;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.PolesInfoRequest;
import com.sysavio.icharge.service.response.PolesResponse;
import com.sysavio.icharge.utils.ObjectUtils;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;

import java.util.List;

/**
 * The old pile scanner that MainActivity opens: a scanned pile code is looked up and its detail
 * shown on PolesDetailActivity, which reads the reply from the ObjectUtils holder.
 */
public class QRCodeActivity extends WeChatCameraScanActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_qrcode;
    }

    @Override
    public int getPreviewViewId() {
        return R.id.previewView;
    }

    @Override
    public void onScanResultCallback(AnalyzeResult<List<String>> result) {
        // Pauses frame analysis so more scans can't start more lookups while this one runs. Every
        // path that keeps this screen open turns analysis back on.
        getCameraScan().setAnalyzeImage(false);
        final PolesInfoRequest poles = new PolesInfoRequest();
        // Only the first decoded code is used, with surrounding spaces trimmed.
        poles.polesCode = result.getResult().get(0).trim();
        poles.userID = App.getContext().getUser_2().userID;
        new AsyncTask<Void, Void, PolesResponse>() {
            @Override
            protected PolesResponse doInBackground(Void... voids) {
                // Runs off the main thread. A null result is reported as a server fault in
                // onPostExecute.
                return DelegateFactory.getSvrInstance().getPolesDetail(poles);
            }

            @Override
            protected void onPostExecute(PolesResponse response) {
                if (response == null) {
                    ToastUtil.show(QRCodeActivity.this, "服务器响应异常");
                } else if (ResponseCodeType.Normal.getCode().equals(response.responsecode)) {
                    // The scanned code is added to the reply before it goes into the holder, so
                    // the detail screen gets it with the rest.
                    response.qrCode = poles.polesCode;
                    ObjectUtils.getInstance().setObject(response);
                    startActivity(new Intent(QRCodeActivity.this, PolesDetailActivity.class));
                    finish();
                    // Returns before analysis is re-enabled, since this screen is closing.
                    return;
                } else {
                    // The message comes from the response code, with the server's msg passed in as
                    // well.
                    ToastUtil.show(QRCodeActivity.this, ResponseCodeType.getDescByCode(response.responsecode, response.msg));
                }
                // Reached after both error toasts, so the user can scan again.
                getCameraScan().setAnalyzeImage(true);
            }
        }.execute();
    }
}
