/*
 * Reads a charging-pole code from the camera, from a picked gallery image or from typed input,
 * asks the server whether that pole can be used, and opens a detail screen when it can. The camera
 * starts in onResume once login and the camera permission are in place, and each camera hit pauses
 * frame analysis and calls checkPoleIsAble. The gallery path runs pick (10011), then system crop
 * (10022), then Glide decoding into target, which runs the same detector and check. The caller's
 * type extra decides whether analytics are sent, whether login is required, which request fields
 * are set and which detail screen opens.
 */
package com.sysavio.icharge.view.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.king.mlkit.vision.camera.AnalyzeResult;
import com.king.mlkit.vision.camera.CameraScan;
import com.king.wechat.qrcode.WeChatQRCodeDetector;
import com.king.wechat.qrcode.scanning.WeChatCameraScanActivity;
import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointClickProcessor;
import com.sysavio.icharge.entity.model.GroupModel;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.PolesInfoRequest;
import com.sysavio.icharge.service.response.PolesResponse;
import com.sysavio.icharge.utils.ObjectUtils;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.SystemHelper;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.widget.AlertDialog;
import com.sysavio.icharge.view.widget.PermissionsPop;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Scanning is inherited: previewView, initCameraScan, getCameraScan, startCamera and the
 * onScanResult callbacks come from the base scan activity, and this class supplies the layout, the
 * result handling and the permission flow.
 */
public class NewQRCodeActivity extends WeChatCameraScanActivity implements View.OnClickListener{
    private EditText tvCharger_Num;
    private TextView textView_title;//标题
    private ImageView imageView_left;//关闭
    private Button submit_button;
    private Button btnLightControl;// 手电筒
    private Button btn_select_iamge;
    /**
     * Set by startCropImage just before the crop is launched, and read back when result 10022
     * arrives; it points at the fixed file crop_image.jpg in external storage.
     */
    private Uri cropImageUri;//图片裁剪Uri
    private PermissionsPop pop;//权限申请提示
    /**
     * Created when the activity is constructed, so poprun is posted to that thread's looper.
     */
    private Handler handlerPop = new Handler();//延迟显示权限申请提示
    private boolean isShow = false;
    /**
     * Caller-supplied mode. Empty means the plain user flow, which sends analytics and requires
     * login; "group" adds customer and user ids to the request; "group" and "worker" both open
     * PolesDetailGroupActivity.
     */
    private String type;
    /**
     * Shows the permission popup only when SystemHelper reports an empty foreground package or one
     * other than the app's own package name.
     */
    Runnable poprun = new Runnable() {
        @Override
        public void run() {
            String topPkgName = SystemHelper.getTopPkgName(NewQRCodeActivity.this);
            if (TextUtils.isEmpty(topPkgName) || !topPkgName.equals("com.sysavio.icharge")) {
                pop.showPopupwindow(previewView,0,0);
            }
        }
    };


    /**
     * true schedules poprun after 200 ms; false dismisses the popup and cancels any pending run,
     * so a permission result arriving within those 200 ms stops the popup from appearing
     * afterwards.
     */
    public void setPopShow(boolean b) {
        if (b) {
            handlerPop.postDelayed(poprun, 200);
        } else {
            pop.dismiss();
            handlerPop.removeCallbacks(poprun);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        View decorView = window.getDecorView();
        // Lets the layout extend under the status bar; with the transparent colour set below, the
        // camera preview shows through it.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(option);

        // 设置statusBar为透明
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_new_qrcode);
        // initUI goes first because it binds previewView and creates the camera scan, which the
        // torch button in initView and the scan callbacks reach through getCameraScan.
        initUI();
        initView();
        initData();
    }

    @Override
    public void initUI() {
        // previewView is set here, before initCameraScan, which uses it.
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




    /**
     * Glide delivers the decoded bitmap here on the main thread. The detector can return several
     * strings; only the first is checked, and a null result, an empty list or an empty first
     * string ends in a toast instead.
     */
    private SimpleTarget target = new SimpleTarget<Bitmap>() {


        @Override
        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
            LogUtils.d("aaaaaaaa");
            List<String> result = WeChatQRCodeDetector.detectAndDecode(bitmap);
            if(result != null && !result.isEmpty() && !TextUtils.isEmpty(result.get(0))){
                LogUtils.d(result.get(0));
                checkPoleIsAble(result.get(0));
            }else{
                ToastUtil.show("未能识别到桩编号");
            }
        }
    };

    private void initData() {
        type = getIntent().getStringExtra("type");
        // Analytics are sent only in the plain user flow, when no type was passed.
        if (TextUtils.isEmpty(type)){
            PointClickProcessor.getInstance().send("扫码充电","扫码");
        }
    }



    private void initView() {
        pop = new PermissionsPop(NewQRCodeActivity.this);
        textView_title = findViewById(R.id.textView_title);
        textView_title.setText("扫码充电");
        imageView_left = findViewById(R.id.imageView_left);
        imageView_left.setOnClickListener(this);
        tvCharger_Num = findViewById(R.id.tvCharger_Num);
        //手电筒
        btnLightControl = findViewById(R.id.btn_light_control);
        btnLightControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraScan<List<String>> cameraScan = getCameraScan();
                if (cameraScan != null) {
                    // Reads the current torch state, flips it, then shows the icon for the new
                    // state: a torch that was on is now off and gets the _n image, otherwise _h.
                    boolean isTorch = cameraScan.isTorchEnabled();
                    cameraScan.enableTorch(!isTorch);
                    if(isTorch){
                        btnLightControl.setBackgroundResource(R.drawable.btn_photo_light_n);
                    }else{
                        btnLightControl.setBackgroundResource(R.drawable.btn_photo_light_h);
                    }
                }
            }
        });

        //图片
        btn_select_iamge = findViewById(R.id.btn_select_iamge);
        btn_select_iamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // lacksPermission() returns true when the permission is missing. The request is throttled to
                // once per 24 h (1000*60*60*24 = 86,400,000 ms). The timestamp is saved before
                // asking, so a denial also starts the wait. Request code 5 is matched in
                // onRequestPermissionsResult.
                if(lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    //无权限
                    long polesetTime = (Long) SharedPreferencesUtil.get("IntervalWriteTime", 0L);
                    if (System.currentTimeMillis() - polesetTime >= 1000 * 60 * 60 * 24) {
                        SharedPreferencesUtil.save("IntervalWriteTime", System.currentTimeMillis());
                        ActivityCompat.requestPermissions(NewQRCodeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                        pop.setTv_title("相册授权提示");
                        pop.setTv_content("为了实现扫码充电、设置头像功能，保存图片功能，需要访问您的媒体权限，您如果拒绝开启将无法使用上述功能。");
                        setPopShow(true);
                    } else {

                        ToastUtil.show("未开启手机储存读取权限，建议在设置中打开");
                    }
                }else{

                    // Same rule as elsewhere: analytics only when type is empty.
                    if (TextUtils.isEmpty(type)){
                        PointClickProcessor.getInstance().send("扫码充电","扫码","手机相册访问");
                    }
                    Intent intent = new Intent();//调用相册
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    // Request code 10011 is matched in onActivityResult, which hands the picked
                    // Uri to the cropper.
                    startActivityForResult(intent,10011);
                }
            }
        });

        //完成
        submit_button = findViewById(R.id.submit_button);
        submit_button.setOnClickListener(this);

    }

    /**
     * True when the permission is not granted.
     */
    protected boolean lacksPermission(String permissionStr) {
        return ContextCompat.checkSelfPermission(this,
                permissionStr)
                != PackageManager.PERMISSION_GRANTED;
    }

    protected boolean shouldShowRationale(String permissionStr) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                permissionStr)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //requestcode 1 获取摄像头权限， 5 获取相册权限
        LogUtils.d("requestCode:" + requestCode);
        // The rationale popup is closed whatever the result, and any pending show is cancelled.
        setPopShow(false);
        // Code 1 comes from the camera request in onResume; the camera is started here once CAMERA
        // is granted.
        if (requestCode == 1) {
            if (lacksPermission(android.Manifest.permission.CAMERA)) {
                ToastUtil.show("未开启手机摄像头权限，建议在设置中打开");
            } else {
                startCamera();
            }
        } else if (requestCode == 5) {
            boolean checkSdcardWritePermission =
                    lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkSdcardWritePermission) {
                ToastUtil.show("未开启手机储存读取权限，建议在设置中打开");
            }
        }
    }

    @Override
    public void onScanResultCallback(@NonNull AnalyzeResult<List<String>> result) {
        //停止分析
        getCameraScan().setAnalyzeImage(false);
        // Only the first decoded string is used as the pole code.
        checkPoleIsAble(result.getResult().get(0));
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
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The check runs on every resume. The plain flow without login gets a non-cancelable
        // dialog whose button opens login and finishes this screen; otherwise a missing camera
        // permission is requested at most once per 24 h under the key IntervalCameraTime, and
        // within that window nothing starts; otherwise the camera starts.
        if (!App.getContext().isLogin()&&TextUtils.isEmpty(type)) {
            new AlertDialog(this).builder()
                    .setTitle("提示")
                    .setMsg("请您登录后再进行扫码操作")
                    .setPositiveButton("登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent();
                            intent.setClass(NewQRCodeActivity.this, NewLoginActivity.class);
                            startActivity(intent);
                            finish();

                        }
                    })
                    .setCancelable(false)
                    .show();
        } else if (lacksPermission(android.Manifest.permission.CAMERA)) {
            long polesetTime = (Long) SharedPreferencesUtil.get("IntervalCameraTime", 0L);
            if (System.currentTimeMillis() - polesetTime >= 1000 * 60 * 60 * 24) {
                SharedPreferencesUtil.save("IntervalCameraTime", System.currentTimeMillis());
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1);
                pop.setTv_title("相机信息授权提示");
                pop.setTv_content("为了实现扫码充电、设置头像功能，需要访问您的拍摄照片和录制权限，您如果拒绝开启将无法使用上述功能。");
                setPopShow(true);
            }
        } else {
            LogUtils.d("onstart----------");

            // Runs on each resume, so returning from the gallery, the crop screen or the
            // permission dialog restarts the preview that onStop released.
            startCamera();

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the camera whenever the screen stops; the matching restart is the startCamera
        // call in onResume.
        if (getCameraScan() != null) {
            getCameraScan().release();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("onActivityResult:::::" + requestCode + ";" + resultCode);
        // A picked gallery image is sent on to cropping; a cancelled pick or crop does nothing.
        if (requestCode == 10011 && resultCode == RESULT_OK) {
            LogUtils.d("data:" + data.toString());
            LogUtils.d("crop::::" + data.getData());
            LogUtils.d("crop::::" + getRealFilePath(data.getData()));

            getRealFilePath(data.getData());
            startCropImage(data.getData());
        } else if (requestCode == 10022 && resultCode == RESULT_OK) {

            LogUtils.d("crop::::"+ cropImageUri);
            LogUtils.d("crop::::"+ getRealFilePath(cropImageUri));
            LogUtils.d("crop::::NONE3");
            Glide.with(this).asBitmap().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).
                    load(getRealFilePath(cropImageUri)).into(target);
        }
    }

    /**
     * Builds the system crop intent for the picked image, writing the output as JPEG to
     * crop_image.jpg and returning through request code 10022.
     */
    private void startCropImage(Uri uri) {
        //打开系统自带的裁剪图片的intent
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        if(Build.MANUFACTURER.contains("HUAWEI")) {
            intent.putExtra("aspectX", 9999);
            intent.putExtra("aspectY", 9998);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra("scale", true);
        // The old file is deleted and a new empty one created so that the crop writes into a fresh
        // file at the same path.
        File file = new File(Environment.getExternalStorageDirectory() + "/crop_image.jpg");
        //文件已存在则先删除，再重新创建
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //根据文件创建一个Uri
        cropImageUri = Uri.fromFile(file);
        //设置剪裁图片的输出路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
        //设置剪裁图片的输出格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        try {
            // If no activity handles the crop action, the uncropped picked image is decoded
            // directly into target, so recognition still runs.
            startActivityForResult(intent, 10022);
        } catch (ActivityNotFoundException e) {
            Glide.with(this).asBitmap().load(uri).into(target);
        }
    }

    /**
     * Resolves a Uri to a file path through the MediaStore DATA column. When the resolver returns
     * no cursor, or has no row or no DATA column, it falls back to uri.getPath(); for example, a
     * file Uri for /sdcard/crop_image.jpg yields /sdcard/crop_image.jpg.
     */
    private String getRealFilePath(Uri uri) {
        String result;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        if (cursor == null) {
            result = uri.getPath();
        } else {
            int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // moveToFirst is needed before reading; an empty cursor, or idx of -1 when the column
            // is absent, takes the getPath fallback.
            result = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : uri.getPath();
            cursor.close();
        }
        return result;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Back button: records analytics in the plain flow, then closes the screen.
            case R.id.imageView_left:
                if (TextUtils.isEmpty(type)){
                    PointClickProcessor.getInstance().send("扫码充电","扫码","返回按钮");
                }
                finish();
                break;

            // Manual entry: the input is trimmed; an empty value returns silently, so the toast in
            // checkPoleIsAble is not reached from here. A non-empty code is saved as polesCode
            // before the check.
            case R.id.submit_button:
                String chargerNum = tvCharger_Num.getText().toString().trim();
                if (TextUtils.isEmpty(type)){
                    PointClickProcessor.getInstance().send("扫码充电","扫码","确认按钮");
                }
                if (chargerNum == null || chargerNum.equals("")) {
                    return;
                } else {
                    SharedPreferencesUtil.save("polesCode",chargerNum);
                    checkPoleIsAble(chargerNum);
                }


                break;
        }
    }


    /**
     * Shared by camera, gallery and manual entry. It puts the code into the input field so the
     * user sees what was checked, sends the trimmed code to the server off the main thread, and
     * routes on the response.
     */
    private void checkPoleIsAble(String polesCode) {
        final PolesInfoRequest poles = new PolesInfoRequest();
        String chargerNum = polesCode;
        if (chargerNum == null || chargerNum.equals("")) {
            ToastUtil.show(this, "请输入充电桩桩号");
            return;
        } else {
            SharedPreferencesUtil.save("ishlht","poles");
            tvCharger_Num.setText(chargerNum);
            poles.polesCode = chargerNum.trim();

            // Group mode sends the customer id and user id from the GroupModel singleton with the
            // pole code.
            if (!TextUtils.isEmpty(type)&& type.equals("group")){
                poles.custId = GroupModel.getInstance().custId;
                poles.userID ="" + GroupModel.getInstance().userId;
            }
            // doInBackground runs the blocking server call on the thread pool; onPostExecute
            // handles the response on the main thread.
            AsyncTask<Void, Void, PolesResponse> asyncTask = new AsyncTask<Void, Void, PolesResponse>() {
                @Override
                protected PolesResponse doInBackground(Void... voids) {

                    return DelegateFactory.getSvrInstance().getPolesDetail(poles);
                }

                @Override
                protected void onPostExecute(final PolesResponse response) {
                    // A null response means the call failed; analysis is resumed so the user can
                    // scan again.
                    if (response == null) {
                        ToastUtil.show(NewQRCodeActivity.this, "服务器响应异常");
                        getCameraScan().setAnalyzeImage(true);
                        return;
                    }
                    String responsecode = response.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        // The detail screen reads the response from the ObjectUtils singleton, so
                        // it is stored there, with qrCode set to the trimmed code, before the
                        // activity starts.
                        response.qrCode = poles.polesCode;
                        ObjectUtils.getInstance().setObject(response);
                        Intent intent = new Intent();
                        // "group" opens the group detail screen; "worker" opens the same screen
                        // and forwards the carNumber, groupId and cardNo extras this activity
                        // received; any other value, including empty, opens
                        // NewPolesDetailActivity.
                        if (!TextUtils.isEmpty(type)&& type.equals("group")){
                            intent.setClass(NewQRCodeActivity.this, PolesDetailGroupActivity.class);
                        }else if (!TextUtils.isEmpty(type)&& type.equals("worker")){
                            intent.setClass(NewQRCodeActivity.this, PolesDetailGroupActivity.class);
                            intent.putExtra("type","worker");
                            String carNumber = getIntent().getStringExtra("carNumber");
                            String groupId = getIntent().getStringExtra("groupId");
                            String cardNO =  getIntent().getStringExtra("cardNo");
                            intent.putExtra("carNumber",carNumber);
                            intent.putExtra("groupId",groupId);
                            intent.putExtra("cardNo",cardNO);
                        }else{

                            intent.setClass(NewQRCodeActivity.this, NewPolesDetailActivity.class);
                        }
                        startActivity(intent);
                        return;
                    } else {
                        // Any code other than Normal is shown using the ResponseCodeType
                        // description, with the server's description as a fallback, and analysis
                        // resumes.
                        ToastUtil.show(NewQRCodeActivity.this,
                                ResponseCodeType.getDescByCode(responsecode,
                                        response.getResponsedesc()));
                        getCameraScan().setAnalyzeImage(true);
                    }
                }
            };
            // executeOnExecutor with THREAD_POOL_EXECUTOR lets this check run in parallel with
            // other AsyncTasks instead of waiting in the serial default queue.
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        }
    }

}
