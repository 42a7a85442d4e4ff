/*
 * Shows the progress screen for one charging session and lets the user stop it, then pay. The
 * serial number is read from shared preferences when the view is created, and the button's action
 * depends on tmpState. Stopping goes through a confirmation dialog, then a background cancelCharge
 * request, then stopUpdateView, which switches the screen to its payment state. onResume, and
 * onHiddenChanged when the fragment is shown, start a Handler loop that reposts itself every
 * refreshTime ms until the onStop flag is set or the handler is cleared. When
 * SystemConfig.isCharge is false, the readings are zeroed and a 120-second countdown starts on
 * txt_hint.
 */
package com.sysavio.icharge.view.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.UserOrderRequest;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.TimeCountUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.activity.PaymentEnsureActivity;
import com.sysavio.icharge.view.widget.AlertDialog;
import com.sysavio.icharge.view.widget.DynamicWave;

/**
 * 充电进度页面
 */
public class ChargeringFragment extends Fragment {

    private View view;
    private TextView txtSerialNumber,txtIntensity,txtVoltage,txtChargeType,txtProgress,txt_hint;
    private Button btnStart;
    private DynamicWave imgChargeing;
    private int tmpState = 1; // 充电状态 1：充电中 2：充电完成 3、充电中-错误
    /**
     * Read by uiRefresh to end the loop. onStop() and a successful stop set it to true, and
     * onResume sets it back to false.
     */
    Boolean onStop = false;
    private String tmpSerialNumber;
    private Intent intent;
    private TimeCountUtil timeCountUtil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_chargering, container, false);

        // Reset on every view creation, so a recreated view always starts in the charging state
        // whatever the previous view showed.
        tmpState = 1;
        txtSerialNumber = view.findViewById(R.id.chargering_txt_serialNumber);
        txtIntensity = (TextView) view.findViewById(R.id.txtIntensity);
        txtVoltage = (TextView) view.findViewById(R.id.txtVoltage);
        txtChargeType = (TextView) view.findViewById(R.id.chargering_type);
        txtProgress = (TextView) view.findViewById(R.id.tv_soc);
        imgChargeing = (DynamicWave) view.findViewById(R.id.chargering_image);
        txt_hint =  (TextView) view.findViewById(R.id.txt_hint);
        // Read once here. onResume shows it only when it is non-empty, and cancelCharge sends it
        // as the order to stop.
        tmpSerialNumber = (String)SharedPreferencesUtil.get("tmpSerialNumber", "");

        InitView();

        return view;
    }

    private void InitView(){
        btnStart = (Button) view.findViewById(R.id.btn_start);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State 1 asks for confirmation before stopping. State 2 opens payment. Any other
                // value, such as 3, only switches the screen to state 2 without contacting the
                // server, so for example a tap in state 3 relabels the button, and the next tap
                // opens payment.
                switch (tmpState){
                    case 1:   //充电中 停止充电
                        stopCharge();
                    break;
                    case 2:   //充电完成 支付
                        intent = new Intent();
                        intent.putExtra("flag","ChargerDetailActivity");
                        intent.setClass(getActivity(), PaymentEnsureActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        tmpState = 2;
                        btnStart.setText("支付");
                        txtChargeType.setText("异常结束");
                        break;
                }
            }
        });
    }

    private void stopCharge() {
        // Only the positive button leads to the server call. The negative button's handler is
        // empty.
        new AlertDialog(getActivity()).builder().setTitle("提示").setMsg("您确认要强行停止充电？")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelCharge();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    private void cancelCharge() {
        // The request runs on the shared thread pool rather than the serial executor.
        // onPostExecute runs on the main thread, which is why stopUpdateView can touch views
        // directly.
        new AsyncTask<Void, Void, Response>() {
            @Override
            protected Response doInBackground(Void... voids) {
                UserOrderRequest request = new UserOrderRequest();
                request.serialNumber = tmpSerialNumber;
                return DelegateFactory.getSvrInstance().cancelCharge(request);
            }
            @Override
            protected void onPostExecute(Response response) {
                stopUpdateView(response);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     *  停止充电更新UI
     */
    private void stopUpdateView(Response response){
        // A null response is treated as having no charger number and shows a prompt to scan first.
        if(response==null){
            ToastUtil.show(getActivity(),"请先扫码,获取桩号");
        }else{
            String responsecode = response.responsecode;
            // Only the Normal code ends the session locally. Any other code shows the text
            // ResponseCodeType maps from the code, given the server's own description, and leaves
            // the state at 1.
            if(ResponseCodeType.Normal.getCode().equals(responsecode)){
                // Setting onStop ends the refresh loop at its next tick. Clearing the global
                // isCharge makes a later onResume zero the readings and start the countdown.
                onStop = true;
                SystemConfig.isCharge=false;
                tmpState = 2;
                btnStart.setText("支付");
                txtChargeType.setText("充电结束");
                if(imgChargeing != null){
                    imgChargeing.stop();
                }
            }else{
                ToastUtil.show(getActivity(), ResponseCodeType.getDescByCode(responsecode, response.getResponsedesc()));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The countdown runs for 120000 ms in 1000 ms steps, which is 120 ticks. The null check
        // creates and starts it at most once per fragment instance, even across repeated resumes.
        if (!SystemConfig.isCharge){
            txtIntensity.setText("0.0");
            txtVoltage.setText("0.0");
            if (timeCountUtil == null) {
                timeCountUtil = new TimeCountUtil(120000, 1000, txt_hint,getActivity(),"txt_hint");
                txt_hint.setVisibility(View.VISIBLE);
                timeCountUtil.start();
            }
        }
        if (!TextUtils.isEmpty(tmpSerialNumber)) {
            txtSerialNumber.setText("订单号:"+tmpSerialNumber);
        }
        // A new Handler is made on each resume. post runs uiRefresh at once, and it then reposts
        // itself every 5000 ms.
        onStop = false;
        handler = new Handler();
        handler.post(uiRefresh);
    }

    @Override
    public void onStop() {
        super.onStop();
        onStop = true;
        // Clearing the handler stops the rescheduling. A run that is already posted still fires
        // once and returns early because onStop is true.
        handler = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When this fragment is shown or hidden in a transaction, the resume and stop code is
        // called directly, so the refresh loop starts and ends with visibility as well as with the
        // lifecycle.
        if (!hidden) {
            onResume();
        } else {
            onStop();
        }
    }

    private Handler handler;
    private int refreshTime = 5000;
    /**
     * The loop only reposts itself. It stops when onStop is true or when handler has been cleared.
     */
    private Runnable uiRefresh = new Runnable() {
        @Override
        public void run() {
            if (onStop) {
                return;
            }
            if (handler != null) {
                handler.postDelayed(uiRefresh, refreshTime);
            }
        }
    };
}
