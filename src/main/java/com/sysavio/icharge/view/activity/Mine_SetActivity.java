/*
 * Drives the settings screen: initView wires each row to a handler that opens another screen,
 * edits the saved search radius, clears the cache directory on a background thread, logs out, or
 * runs the update check. The update path runs in a fixed order: initupData queries the server on a
 * pool thread, compares the hard-coded version with the server's, and shows a dialog whose button
 * binds InstallService. serviceConnection then shows a progress dialog and starts the download.
 * URL, version and prompt are shared across those steps, so the service is only bound after a
 * successful check has filled them.
 */
package com.sysavio.icharge.view.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.User;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.InstallService;
import com.sysavio.icharge.service.request.terrace.ParametRequest;
import com.sysavio.icharge.service.response.terrace.ParametersRes;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.VersionUtils;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.widget.ActionSheetDialog;
import com.sysavio.icharge.view.widget.AlertDialog;
import com.sysavio.icharge.view.widget.ProgressDialog;
import com.sysavio.icharge.view.widget.UpGradeDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Random;

/**
 * Registered as the click listener only for the personal-info and account rows; every other row
 * gets its own anonymous listener in initView.
 */
public class Mine_SetActivity extends NewBaseActivity implements View.OnClickListener {
    private LinearLayout set_mine_info;
    private LinearLayout btnquestion, btnupdate, btnclean, btnabout;
    /**
     * Filled once in initView from the PackageManager and read at the end of initView for the
     * version label.
     */
    private PackageInfo info;
    private Intent intent;
    private static boolean isup = false;
    private LinearLayout btnExit,btnPermission;
    private LinearLayout set_account;
    private TextView et_radius;
    private LinearLayout btnSearchRadius;

    //更新
    private String URL;
    /**
     * Server-reported version number, used as the title of both the upgrade dialog and the
     * download progress dialog.
     */
    private String version;
    /**
     * True for a suggested upgrade and false for a forced one; the progress dialog's install
     * button dismisses the dialog only when this is true.
     */
    private boolean prompt = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform requires window features to be requested before content is set, so this
        // call must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("设置");
        setBaseTitleColor(Color.BLACK);
        setBg(Color.parseColor("#F1F1F1"));
        initLeft(R.drawable.icon_back_black);

        // Read as a String with default "10", so a first run shows "10公里"; showRadiusDialog also
        // saves strings under this key, which keeps the cast valid.
        String radius =(String)SharedPreferencesUtil.get("myradius","10");

        set_mine_info = (LinearLayout) findViewById(R.id.set_mine_info);
        set_account = (LinearLayout) findViewById(R.id.set_account);
        set_mine_info.setOnClickListener(this);
        set_account.setOnClickListener(this);
        /**
         * 意见反馈
         */
        btnquestion = (LinearLayout) findViewById(R.id.set_btnquestion);
        btnquestion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Feedback needs a logged-in user, so guests are sent to the login screen instead;
                // the shared intent field is overwritten on every click.
                if (!App.getContext().isLogin()) {
                    intent = new Intent();
                    intent.setClass(Mine_SetActivity.this, NewLoginActivity.class);
                } else {
                    intent = new Intent();
                    intent.setClass(Mine_SetActivity.this, Mine_FeedbackActivity.class);
                }
                startActivity(intent);
            }
        });
        btnSearchRadius = (LinearLayout) findViewById(R.id.set_radius);

        //权限管理
        btnPermission = (LinearLayout) findViewById(R.id.set_permission);
        btnPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Mine_SetActivity.this,PermissionActivity.class);
                startActivity(intent);
            }
        });

        et_radius = (TextView) findViewById(R.id.tv_radius);
        et_radius.setText(radius+"公里");
        btnSearchRadius.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRadiusDialog();
            }
        });

        /**
         * 清理缓存
         */
        btnclean = (LinearLayout) findViewById(R.id.set_btnclean);
        // Final so the clean task's onPostExecute can reset this label after deleting.
        final TextView tv_cacche = (TextView) findViewById(R.id.tv_cache);
        long folderSize;
        // The initial size is measured on the UI thread; any exception is shown as 0 bytes.
        try {
            folderSize = getFolderSize(getCacheDir());
        } catch (Exception e) {
            folderSize = 0;
            e.printStackTrace();
        }
        tv_cacche.setText(Formatter.formatFileSize(this, folderSize));
        btnclean.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AsyncTask<Void, Void, Long>() {
                    @Override
                    protected Long doInBackground(Void... voids) {
                        long folderSize = 0;
                        try {
                            // The size is measured before deleting so the toast can report how
                            // much was freed; a failed delete returns -1 instead.
                            folderSize = getFolderSize(getCacheDir());
                            if (cleanInternalCache(Mine_SetActivity.this)) {
                                return folderSize;
                            } else {
                                return -1L;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return folderSize;
                    }

                    @Override
                    protected void onPostExecute(Long aLong) {
                        super.onPostExecute(aLong);
                        // Only a positive value counts as cleaned; 0 (empty cache) and -1 (failed
                        // delete) both show the "already clean" message.
                        if (aLong != null) {
                            if (aLong > 0) {
                                ToastUtil.show(Mine_SetActivity.this, "已清理了" + Formatter.formatFileSize(Mine_SetActivity.this,
                                        aLong) + "的缓存");
                                // The label is set to a literal rather than re-measured, since the
                                // directory was just removed.
                                tv_cacche.setText("0.00 B");
                            } else {
                                ToastUtil.show(Mine_SetActivity.this, "应用很干净，不需要清理了");
                            }
                        } else {
                            ToastUtil.show(Mine_SetActivity.this, "应用很干净，不需要清理了");
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            }
        });

        /**
         * 检查更新
         */
        btnupdate = (LinearLayout) findViewById(R.id.set_btnupdate);
        btnupdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initupData();
            }
        });

        // The package's own info is always present at runtime; the caught exception only satisfies
        // the checked signature.
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        /**
         * 关于
         */
        btnabout = (LinearLayout) findViewById(R.id.set_btnabout);
        btnabout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intent = new Intent();
                intent.setClass(Mine_SetActivity.this, AboutActivity.class);
                startActivity(intent);


            }

        });

        /**
         * 退出登录
         */
        btnExit = (LinearLayout) findViewById(R.id.layExit);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog(Mine_SetActivity.this).builder().setTitle("提示")
                        .setMsg("确定退出登录？")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The "com.charger.progress" broadcast goes out before the session
                                // is cleared, so receivers still run while the old user is set.
                                Intent broadcast = new Intent();
                                broadcast.setAction("com.charger.progress");
                                sendBroadcast(broadcast);

                                // The current user is replaced with an empty User, and the push
                                // alias and tags are dropped; JPush takes a sequence number, here
                                // random in 0..9999.
                                User user = new User();
                                App.getContext().setUser(user);
                                JPushInterface.deleteAlias(Mine_SetActivity.this, new Random().nextInt(10000));
                                JPushInterface.cleanTags(Mine_SetActivity.this, new Random().nextInt(10000));
                                // Every stored login, identity and city key is removed so the next
                                // launch cannot restore the old session.
                                SharedPreferencesUtil.remove("userID");
                                SharedPreferencesUtil.remove("token");
                                SharedPreferencesUtil.remove("mobilephone");
                                SharedPreferencesUtil.remove("type");
                                SharedPreferencesUtil.remove("autoLogin");
                                SharedPreferencesUtil.remove("loginName");
                                SharedPreferencesUtil.remove("passwordLogo");
                                SharedPreferencesUtil.remove("custId");
                                SharedPreferencesUtil.remove("cityName");
                                SharedPreferencesUtil.remove("cityCode");
                                SharedPreferencesUtil.remove("unitId");
                                SharedPreferencesUtil.remove("unionId");
                                SystemConfig.isCharge = false;
                                App.getContext().getUser_2().type = "Restructure";

                                intent = new Intent();
                                intent.setClass(Mine_SetActivity.this, NewLoginActivity.class);
                                startActivity(intent);
                                // Finishing keeps Back on the login screen from returning to
                                // settings for a user who is gone.
                                Mine_SetActivity.this.finish();
                            }
                        }).show();
            }
        });
        ((TextView) findViewById(R.id.set_version)).setText("当前版本：" + info.versionName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the request or result code, this screen is replaced by NewMainActivity.
        Intent intent = new Intent(Mine_SetActivity.this, NewMainActivity.class);
        startActivity(intent);
        finish();
    }

    private void initupData() {
        // The request sends platform "android" and the literal "4.2.24", the same literal the
        // response is compared against below.
        final ParametRequest pr = new ParametRequest();
        pr.setAppType("android");
        pr.setVersion("4.2.24");
        new AsyncTask<Void, Void, ParametersRes>() {
            @Override
            protected ParametersRes doInBackground(Void... voids) {
                // Runs the network call off the UI thread; a null result makes onPostExecute do
                // nothing.
                return DelegateFactory.getSvrInstance().selectParameterNew(pr);
            }

            @Override
            protected void onPostExecute(final ParametersRes res) {
                if (res != null) {
                    String responsecode = res.getResponsecode();
                    if (ResponseCodeType.Normal.getCode().equals(responsecode))
                    {//正常
                        URL = res.getData().getPacketUrl();
                        version = res.getData().getVersionNumber();
                        // Only a result of -1 is treated as an available update; any other value
                        // shows the "already latest" toast.
                        int result = VersionUtils.compareVersion("4.2.24", version);
                        if (result==-1){
                            // The upgrade method text picks the dialog: "建议升级" (suggested) shows a
                            // dismissable UpGradeDialog, "强制升级" (forced) a non-cancelable
                            // AlertDialog; any other value shows nothing.
                            if (res.getData().getUpgradeMethod().equals("建议升级")){
                                prompt = true;
                                new UpGradeDialog(Mine_SetActivity.this).builder()
                                        .setTitle(version)
                                        .setMsg(res.getData().getUpdateContent())
                                        .setSize(res.getData().getPacketSize())
                                        .setPositiveButton("", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(Mine_SetActivity.this, InstallService.class);
                                                // BIND_AUTO_CREATE starts InstallService if needed,
                                                // and onServiceConnected then begins the download.
                                                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                                            }
                                        }).show();
                            }else if (res.getData().getUpgradeMethod().equals("强制升级")){
                                prompt = false;
                                new AlertDialog(Mine_SetActivity.this).builder().setTitle("提示").setCancelable(false).setCanceledOnTouchOutside(false)
                                        .setMsg(res.getData().getEnforceContent())
                                        .setPositiveButton("下载", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(Mine_SetActivity.this, InstallService.class);
                                                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                                            }
                                        }).show();
                            }
                        }else{
                            ToastUtil.show("当前版本为最新版本");
                        }
                    } else {//其它
                        // Any other response code is handed to ResponseCodeType.getDescByCode
                        // together with the server's description.
                        ResponseCodeType.getDescByCode(responsecode, res.getResponsedesc());
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * 升级逻辑
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The progress dialog cannot be cancelled and appears before the download starts; its
            // button launches the installer.
            final ProgressDialog dialogP = new ProgressDialog(Mine_SetActivity.this);
            dialogP.builder().setCancelable(false).setCanceledOnTouchOutside(false)
                    .setTitle(version)
                    .setPositiveButton("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The installer is pointed at a fixed file name under the app's
                            // private files directory.
                            String filePath = getFilesDir().getAbsolutePath() + "/NewChargeSysavio.apk";
                            LogUtils.d("result::success");
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            File file = new File(filePath);
                            if (Build.VERSION.SDK_INT >= 24) {
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri data = FileProvider.getUriForFile(Mine_SetActivity.this, "com.sysavio.icharge.fileProvider", file);
                                intent.setDataAndType(data, "application/vnd.android.package-archive");
                            } else {
                                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            startActivity(intent);
                            LogUtils.d("result::success");
                            // For a forced upgrade the dialog stays up, so the user cannot go back
                            // to the app after starting the install.
                            if (prompt) {
                                dialogP.dismiss();
                            }
                        }
                    }).show();

            // The binder is cast to InstallService.MsgBinder to reach the service instance
            // directly.
            InstallService installSerivce = ((InstallService.MsgBinder) iBinder).getService();
            installSerivce.setListener(new InstallService.upGradeProgress() {
                @Override
                public void onProgress(long currentProgress, long totalProgress) {
                    // Integer percentage plus decimal megabytes: 2,500,000 of 10,000,000 bytes
                    // gives 25 and "2.5MB/10MB", since "0.#" drops a trailing zero.
                    int a = (int) (100 * currentProgress / totalProgress);
                    DecimalFormat df = new DecimalFormat("0.#");
                    dialogP.setMsg(df.format(currentProgress / 1000000.0) + "MB/" + df.format(totalProgress / 1000000.0) + "MB");
                    dialogP.setProgress_download(a);
                }
            });
            // The download starts only after the listener is set, so the first progress callbacks
            // reach the dialog.
            installSerivce.startDownLoad(URL);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    // 清理内部缓存主体
    public static boolean cleanInternalCache(Context context) {
        // 删除cache目录
        return deleteFilesByDirectory(context.getCacheDir());
    }

    /**
     * 删除方法，递归删除
     *
     * @param directory 需要删除的文件对象（文件夹）
     */
    private static boolean deleteFilesByDirectory(File directory) {
        // Children are deleted depth-first, and the first failure stops the walk with false. After
        // its children, the directory itself is deleted, so the cache directory is removed too; a
        // plain file is simply deleted.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            String[] children = directory.list();
            for (int i = 0; i < children.length; i++) {
                if (!deleteFilesByDirectory(new File(directory, children[i]))) {
                    return false;
                }
            }
        }
        // For a path that does not exist this returns false, which the clean task reports as
        // "already clean".
        return directory.delete();
    }

    // 获取文件夹大小
    public static long getFolderSize(File file) throws Exception {
        // Sums file lengths recursively: a 100-byte file plus a subdirectory holding a 50-byte
        // file gives 150. An exception, such as listFiles returning null, is caught and the
        // partial sum is returned.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);

                } else {
                    size = size + fileList[i].length();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Each item updates the label and saves the kilometre value as a string under "myradius", the
     * key initView reads; tapping outside closes the sheet without saving.
     */
    private void showRadiusDialog() {
        ActionSheetDialog dialog2 = new ActionSheetDialog(this).builder().setTitle("请选择搜索半径").setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("1公里", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        et_radius.setText("1公里");
                        SharedPreferencesUtil.save("myradius","1");
                    }
                }).addSheetItem("5公里", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        et_radius.setText("5公里");
                        SharedPreferencesUtil.save("myradius","5");
                    }
                }).addSheetItem("10公里", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        et_radius.setText("10公里");
                        SharedPreferencesUtil.save("myradius","10");
                    }
                }).addSheetItem("15公里", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        et_radius.setText("15公里");
                        SharedPreferencesUtil.save("myradius","15");
                    }
                }) .addSheetItem("20公里", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        et_radius.setText("20公里");
                        SharedPreferencesUtil.save("myradius","20");
                    }
                });
        dialog2.show();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume so that returning from the login screen shows the logout row,
        // and a logged-out state hides it.
        if (App.getContext().isLogin()) {
            btnExit.setVisibility(View.VISIBLE);
        } else {
            btnExit.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        // Both rows need login, so guests go to the login screen; an id that matches no case
        // starts nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.set_mine_info:
                if (!App.getContext().isLogin()) {
                    intent.setClass(this, NewLoginActivity.class);
                } else {
                    intent.setClass(this, UserCenterActivity.class);
                }
                startActivity(intent);
                break;

            case R.id.set_account:
                if (!App.getContext().isLogin()) {
                    intent.setClass(this, NewLoginActivity.class);
                } else {
                    intent.setClass(this, AccountSetupActivity.class);
                }
                startActivity(intent);
                break;
        }
    }
}
