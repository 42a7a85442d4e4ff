/*
 * Guides the user to follow a service account. Three tip images are shown in a vertical list, and
 * a button copies the account name to the clipboard and then opens WeChat if it is installed.
 * initData asks the server, on a background task, whether the current customer is already bound. A
 * "1" disables the button and labels it bound, a "0" enables it, and any other value or a failed
 * response leaves the button as it was laid out. initView must run first, because initData fills
 * the adapter and updates the button that initView creates.
 */
package com.sysavio.icharge.view.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.BindServiceRequest;
import com.sysavio.icharge.service.response.BindServiceResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.adapter.adapterNew.ImageAdapter;
import com.sysavio.icharge.view.widget.WeChatUtils;
import com.sysavio.icharge.entity.model.ResponseCodeType;

import java.util.ArrayList;

public class ServiceActivity extends NewBaseActivity {

    private Button btn_clone ;
    private RecyclerView recy_image;
    private ImageAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        initView();
        initData();
    }


    private void initData() {
        ArrayList<String> url = new ArrayList<>();
        url.add("https://assets.example/activePicture/bindAccountTips/bindAccountTips-01.png");
        url.add("https://assets.example/activePicture/bindAccountTips/bindAccountTips-02.png");
        url.add("https://assets.example/activePicture/bindAccountTips/bindAccountTips-03.png");
        adapter.setNewData(url);

        BindServiceRequest req = new BindServiceRequest();
        // custId is stored as text and parsed here; a non-numeric value throws before the request
        // is sent.
        req.custId = Integer.parseInt(App.getContext().getUser_2().custId);
        AsyncTask<Void, Void, BindServiceResponse> task = new AsyncTask<Void, Void, BindServiceResponse>() {
            @Override
            protected BindServiceResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().bindService(req);
            }
            @Override
            protected void onPostExecute(BindServiceResponse response) {
                // A null response leaves the button unchanged.
                if (response == null){
                    return;
                }
                if (response.responsecode.equals(ResponseCodeType.Normal.getCode())){
                    if (response.data.isBindIng.equals("1")){
                        btn_clone.setEnabled(false);
                        btn_clone.setText("已绑定");
                    } else if (response.data.isBindIng.equals("0")){
                        btn_clone.setEnabled(true);
                    }
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("服务号通知");
        setBaseTitleColor(Color.BLACK);
        initLeft(R.drawable.icon_back_black);
        setBg(Color.WHITE);
        recy_image = findViewById(R.id.recy_image);
        recy_image.setLayoutManager(new LinearLayoutManager(this));
        // Created with no data; initData supplies the image addresses through setNewData.
        adapter = new ImageAdapter(this,null,false);
        recy_image.setAdapter(adapter);

        btn_clone = findViewById(R.id.btn_clone);
        btn_clone.setOnClickListener(view -> {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // "test" is only the clip label; the second string is the text the user pastes into
            // the search.
            ClipData clipData = ClipData.newPlainText("test","示例充电");
            clipboardManager.setPrimaryClip(clipData);
            ToastUtil.show("服务号名称已复制，请在微信中粘贴搜索");
            // The name stays on the clipboard whether or not the app opens; without the app
            // installed, only a toast is shown.
            if (WeChatUtils.isWeChatInstalled(this)) {
                WeChatUtils.openWeChat(this);
            } else {
                ToastUtil.show(this, "未安装微信");
            }
        });
    }
}
