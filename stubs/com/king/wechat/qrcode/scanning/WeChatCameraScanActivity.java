// Stand-in for WeChatQRCode's WeChatCameraScanActivity (com.king.wechat.qrcode.scanning, not served):
// the base of the app's scan screens. The camera is a device that is not here: startCamera shows
// nothing, and a scan result reaches onScanResultCallback only when a caller hands it in.
package com.king.wechat.qrcode.scanning;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.view.PreviewView;

import com.king.mlkit.vision.camera.CameraScan;

import java.util.List;

public abstract class WeChatCameraScanActivity extends AppCompatActivity
        implements CameraScan.OnScanResultCallback<List<String>> {

    protected PreviewView previewView;

    private CameraScan<List<String>> cameraScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        previewView = findViewById(getPreviewViewId());
        initUI();
    }

    public abstract int getLayoutId();

    public abstract int getPreviewViewId();

    public void initUI() {
        initCameraScan();
    }

    public void initCameraScan() {
        // Unlike the library's scan, this one is bound to no camera or previewView and is never
        // given this activity as its callback.
        cameraScan = new CameraScan<>();
    }

    public void startCamera() {
    }

    public CameraScan<List<String>> getCameraScan() {
        return cameraScan;
    }

    @Override
    public void onScanResultFailure() {
    }
}
