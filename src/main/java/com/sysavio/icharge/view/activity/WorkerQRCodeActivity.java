/*
 * Scans QR codes through the camera scanning base activity and hands the first decoded string back
 * to the caller. onCreate makes the window draw under a transparent status bar, sets the layout,
 * binds the preview and runs the scan setup, then wires the back icon and the torch button. The
 * camera is started in onStart only while the CAMERA permission is held; otherwise a permission
 * request is made at most once every 24 hours, and onRequestPermissionsResult starts the camera
 * once it is granted. onStop releases the scanner, so each return to the foreground starts the
 * camera again. A separate routine looks up a charging pole by code on a background thread and
 * stores the response in a shared holder.
 */
package com.sysavio.icharge.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.king.mlkit.vision.camera.AnalyzeResult;
import com.king.mlkit.vision.camera.CameraScan;
import com.king.wechat.qrcode.scanning.WeChatCameraScanActivity;
import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.PolesInfoRequest;
import com.sysavio.icharge.service.response.PolesResponse;
import com.sysavio.icharge.utils.ObjectUtils;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;

import java.util.List;

public class WorkerQRCodeActivity extends WeChatCameraScanActivity implements View.OnClickListener {

    private TextView textView_title;
    private ImageView imageView_left;
    private Button btnLightControl;

    private Handler handlerPop = new Handler();
    private Uri cropImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        // Laying out fullscreen and stable lets the content draw behind the status bar, which the
        // next two lines then make transparent.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // The layout must be set before initUI and initView, because both look up their views in
        // it.
        setContentView(R.layout.activity_worker_qrcode);
        initUI();
        initView();
    }

    @Override
    public void initUI() {
        // previewView is the base class's field, so it must be assigned before initCameraScan runs
        // the scan setup.
        previewView = findViewById(R.id.previewView);
        initCameraScan();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_qrcode;
    }

    @Override
    public int getPreviewViewId() {
        return R.id.previewView;
    }

    private void initView() {
        textView_title = findViewById(R.id.textView_title);
        imageView_left = findViewById(R.id.imageView_left);
        imageView_left.setOnClickListener(this);
        btnLightControl = findViewById(R.id.btn_light_control);
        btnLightControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner can be null before setup, so the torch is only toggled when it
                // exists.
                CameraScan<List<String>> cameraScan = getCameraScan();
                if (cameraScan != null) {
                    boolean flag = cameraScan.isTorchEnabled();
                    cameraScan.enableTorch(!flag);
                    // flag holds the state before the toggle: if the torch was on it is now off
                    // and gets the _n icon; if it was off it is now on and gets the _h icon.
                    if (flag) {
                        btnLightControl.setBackgroundResource(R.drawable.btn_photo_light_n);
                    } else {
                        btnLightControl.setBackgroundResource(R.drawable.btn_photo_light_h);
                    }
                }
            }
        });
    }

    protected boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the rationale flag from ActivityCompat unchanged.
     */
    protected boolean shouldShowRationale(String permission) {
        boolean should = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        if (!should) {
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.d("requestCode:" + requestCode);
        switch (requestCode) {
            // Request code 1 is the one passed to requestPermissions in onStart.
            case 1:
                // The permission is checked again instead of reading grantResults. When it is
                // still missing, a toast tells the user the camera permission is off and suggests
                // enabling it in settings.
                if (lacksPermission(Manifest.permission.CAMERA)) {
                    ToastUtil.show("未开启手机摄像头权限，建议在设置中打开");
                } else {
                    startCamera();
                }
                break;
        }
    }

    @Override
    public void onScanResultCallback(AnalyzeResult<List<String>> result) {
        // Analysis is stopped so that no further results arrive while the activity is finishing.
        getCameraScan().setAnalyzeImage(false);//停止解析
        Intent intent = new Intent();
        // Only the first decoded string is returned, under the extra key "result".
        intent.putExtra("result", result.getResult().get(0));
        // The result code is 300 and not RESULT_OK, so the caller must test for 300.
        setResult(300, intent);
        WorkerQRCodeActivity.this.finish();
    }

    @Override
    public void onScanResultFailure() {
        super.onScanResultFailure();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (lacksPermission(Manifest.permission.CAMERA)) {
            // ask for the camera permission at most once a day
            long intervalTime = (Long) SharedPreferencesUtil.get("IntervalCameraTime", 0L);
            long currentTime = System.currentTimeMillis();
            // 24 * 60 * 60 * 1000 = 86,400,000 ms. The default of 0 means the first check always
            // asks. If the last request was 23 hours ago, nothing is requested and the camera is
            // not started.
            if (currentTime - intervalTime >= 24 * 60 * 60 * 1000) {
                // The time is saved before the request, so a denied or dismissed request also
                // starts the 24-hour wait.
                SharedPreferencesUtil.save("IntervalCameraTime", System.currentTimeMillis());
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            }
        } else {
            LogUtils.d("onstart----------");
            startCamera();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releasing here pairs with startCamera in onStart.
        if (getCameraScan() != null) {
            getCameraScan().release();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_left:
                this.finish();
                break;
        }
    }

    /**
     * An empty or null code shows a toast asking for the pole number. Otherwise the code is
     * trimmed, the "ishlht" preference is set to "poles", and the detail is fetched off the main
     * thread. On a normal response code, the response gets the trimmed code as qrCode and is
     * stored in the ObjectUtils singleton. Any other code shows the description mapped from the
     * response code.
     */
    private void checkPoleIsAble(final String id) {
        if (id == null || id.equals("")) {
            ToastUtil.show(this, "请输入充电桩桩号");
            return;
        }
        SharedPreferencesUtil.save("ishlht", "poles");
        final PolesInfoRequest polesRequest = new PolesInfoRequest();
        polesRequest.polesCode = id.trim();
        new AsyncTask<Void, Void, PolesResponse>() {

            @Override
            protected PolesResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getPolesDetail(polesRequest);
            }

            @Override
            protected void onPostExecute(PolesResponse result) {
                if (result == null) {
                    ToastUtil.show(WorkerQRCodeActivity.this, "服务器响应异常");
                    return;
                }
                String responsecode = result.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                    result.qrCode = polesRequest.polesCode;
                    ObjectUtils.getInstance().setObject(result);
                    Intent intent = new Intent();
                    WorkerQRCodeActivity.this.startActivity(intent);
                } else {
                    ToastUtil.show(WorkerQRCodeActivity.this, ResponseCodeType.getDescByCode(responsecode, result.getResponsedesc()));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
