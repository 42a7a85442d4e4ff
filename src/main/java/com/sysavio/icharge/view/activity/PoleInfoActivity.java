/*
 * Shows the details of one charging pole, identified by a code passed in the intent. onCreate
 * reads the code, sets up the title bar and view references, then fetches the pole's details on a
 * background thread while a loading dialog is shown. When the reply arrives, each text field with
 * a non-null value is filled in. Each flag whose value is exactly "YES" switches its icon to the
 * ub drawable. The current type is worked out from the AC and DC flags.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.PolesInfoRequest;
import com.sysavio.icharge.service.response.PolesResponse;

/**
 * 充电桩详情
 */
public class PoleInfoActivity extends Activity {

    /**
     * Replaced in onCreate by the "poleCode" extra; getStringExtra returns null when that extra is
     * absent, and that null is then sent as the request code.
     */
    private String poleCode = "";

    private TextView txtPoleCode;
    private TextView txtPoleName;
    private TextView txtPower;
    private TextView txtPrice;
    private TextView txtType;

    private ImageView imgAvailable;
    private ImageView imgSupportReservation;
    private ImageView imgBeReserved;
    private ImageView imgOnLine;
    private ImageView imgDynamicDisplay;
    private ImageView imgBeOccupy;
    private ImageView imgIsSupport;
    private ImageView imgIsError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pole_info);


        poleCode = getIntent().getStringExtra("poleCode");
        InitHeader("电桩详情");
        // View references must be looked up before getPoleInfo starts, because onPostExecute
        // writes to them directly.
        initview();
        getPoleInfo();
    }

    /**
     * 初始化页头
     */
    private void InitHeader(String Title) {
        // The class extends plain Activity rather than the app's base activity, so the back arrow
        // and title are wired by hand; the back arrow just finishes the screen.
        ImageView imageview = ((ImageView) findViewById(R.id.imageView_left));
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textview = (TextView) findViewById(R.id.textView_title);
        textview.setText(Title);
    }

    private void initview() {
        txtPoleCode = (TextView) findViewById(R.id.txtPoleCode);
        txtPoleName = (TextView) findViewById(R.id.txtPoleName);
        txtPower = (TextView) findViewById(R.id.txtPower);
        txtPrice = (TextView) findViewById(R.id.txtPrice);
        txtType = (TextView) findViewById(R.id.txtType);
        imgAvailable = (ImageView) findViewById(R.id.imgAvailable);
        imgSupportReservation = (ImageView) findViewById(R.id.imgSupportReservation);
        imgBeReserved = (ImageView) findViewById(R.id.imgBeReserved);
        imgOnLine = (ImageView) findViewById(R.id.imgOnLine);
        imgDynamicDisplay = (ImageView) findViewById(R.id.imgDynamicDisplay);
        imgBeOccupy = (ImageView) findViewById(R.id.imgBeOccupy);
        imgIsSupport = (ImageView) findViewById(R.id.imgIsSupport);
        imgIsError = (ImageView) findViewById(R.id.imgIsError);
    }

    private void getPoleInfo() {
        final PolesInfoRequest req = new PolesInfoRequest();
        req.polesCode = poleCode;
        // Created outside the task so onPreExecute and onPostExecute share one instance; it is
        // cancelable, so back closes the dialog without stopping the request.
        final Dialog progressDialog = new Dialog(PoleInfoActivity.this, R.style.lorsalio_loading_dialog);

        new AsyncTask<Void, Void, PolesResponse>() {

            @Override
            protected void onPreExecute() {
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected PolesResponse doInBackground(Void... params) {

                // Runs on a pool thread through executeOnExecutor, so it can overlap other tasks;
                // a null reply is ignored in onPostExecute.
                return DelegateFactory.getSvrInstance().getPolesDetail(req);
            }

            @Override
            protected void onPostExecute(PolesResponse result) {
                // Dismissed first, so the dialog goes away whatever the outcome.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (result == null) return;
                String responsecode = result.responsecode;
                // Only a normal response code updates the screen; otherwise the layout keeps its
                // initial text and icons. A text field is set only when its value is non-null, and
                // power gets "kW" appended, so "60" shows as "60kW". The flag icons below change
                // only for an exact "YES"; "NO", null or any other value leaves the layout's
                // default image.
                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                    if (result.polesCode != null)
                        txtPoleCode.setText(result.polesCode);
                    if (result.polesName != null)
                        txtPoleName.setText(result.polesName);
                    if (result.power != null)
                        txtPower.setText(result.power + "kW");
                    if (result.priceRemark != null)
                        txtPrice.setText(result.priceRemark);

                    //是否启用  ˙
                    if (result.enabled != null && result.enabled.equals("YES"))
                        imgAvailable.setImageResource(R.drawable.ub);
                    //是否可预约 ˙
                    if (result.reservable != null && TextUtils.equals(result.reservable, "YES"))
                        imgSupportReservation.setImageResource(R.drawable.ub);
                    //是否被预约 ˙
                    if (result.isBook != null && TextUtils.equals(result.isBook, "YES"))
                        imgBeReserved.setImageResource(R.drawable.ub);
                    //是否被占用 ˙
                    if (result.isTakeUp != null && TextUtils.equals(result.isTakeUp, "YES"))
                        imgBeOccupy.setImageResource(R.drawable.ub);
                    //是否在线 ˙
                    if (result.isOnline != null && TextUtils.equals(result.isOnline, "YES"))
                        imgOnLine.setImageResource(R.drawable.ub);
                    //是否可支付 ˙
                    if (result.isSupport != null && TextUtils.equals(result.isSupport, "YES"))
                        imgIsSupport.setImageResource(R.drawable.ub);
                    //是否支持图片形式动态显示 ˙
                    if (result.isDynamic != null && TextUtils.equals(result.isDynamic, "YES"))
                        imgDynamicDisplay.setImageResource(R.drawable.ub);
                    //是否故障 ˙
                    if (result.isError != null && TextUtils.equals(result.isError, "YES"))
                        imgIsError.setImageResource(R.drawable.ub);

                    //显示类型
                    String type = "";
                    // Both flags must be present. YES/YES gives direct and alternating current
                    // together, NO/YES gives direct only, and YES/NO gives alternating only. Any
                    // other pair, such as NO/NO or a lowercase "yes", leaves the type empty.
                    if (result.isAC != null && result.isDC != null) {
                        if (TextUtils.equals(result.isAC, "YES") && TextUtils.equals(result.isDC, "YES"))
                            type = "直流&交流";
                        if (TextUtils.equals(result.isAC, "NO") && TextUtils.equals(result.isDC, "YES"))
                            type = "直流";
                        if (TextUtils.equals(result.isAC, "YES") && TextUtils.equals(result.isDC, "NO"))
                            type = "交流";
                    }
                    // Written on every normal response, so a missing or unmatched type clears the
                    // field rather than keeping the layout's text.
                    txtType.setText(type);
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }
}
