/*
 * Shows one charge pole for a worker or group-card charging session and starts charging on it.
 * onCreate takes the PolesResponse held by the ObjectUtils singleton and reads the search radius
 * from SharedPreferencesUtil. It then binds the views, picks the card number from the Intent
 * (worker mode) or from the stored group username, and fills in the pole fields. When the pole is
 * not enabled, it also loads nearby stations into the recommend list and offers offline charging.
 * The start button re-reads the same shared PolesResponse and sends one of three start requests on
 * a background thread, chosen by the "type" extra and the pole's ownerDetail.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.CenterPositionRequest;
import com.sysavio.icharge.service.request.ChargerWorkerRequest;
import com.sysavio.icharge.service.request.terrace.ChargeGroupRequest;
import com.sysavio.icharge.service.request.terrace.ChargeStartHLHTRequest;
import com.sysavio.icharge.service.response.GroupHLHTResponse;
import com.sysavio.icharge.service.response.PolesResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.StationResponse;
import com.sysavio.icharge.utils.ObjectUtils;
import com.sysavio.icharge.utils.PriceUtils;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.utils.StringUtils;
import com.sysavio.icharge.view.adapter.FriendlyRecommendAdapter;
import com.sysavio.icharge.view.widget.AlertDialog;
import com.sysavio.icharge.view.widget.CouponDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PolesDetailGroupActivity extends NewBaseActivity {
    /**
     * Pole shown on screen; updateGetPolesDetail copies its code, name and AC/DC flags into the
     * fields below.
     */
    private PolesResponse polesResponse;
    private ImageView imageCleanPwd, imgdown;
    private CheckBox chkPwdEye;
    private RelativeLayout rlpwd, layout_car;
    private EditText txtPassword;

    /**
     * Activity-level loading dialog: onDestroy and the nearby-station callback dismiss it if it is
     * set, while each start request creates and dismisses its own local dialog.
     */
    protected Dialog progressDialog = null;

    /**
     * Copies of the pole's name and AC/DC flags; they stay empty until updateGetPolesDetail sees
     * non-null values.
     */
    private String polesName = "";
    private String isAC = "";
    private String isDC = "";
    /**
     * Value of the Intent extra "type"; "worker" switches both the card source in initData and the
     * request sent by startCharge.
     */
    private String type;
    private FriendlyRecommendAdapter adapter;
    /**
     * Set only in worker mode, from Intent extras, and sent in ChargerWorkerRequest.
     */
    private String groupId;
    private String carNumber;

    //顶部
    private TextView txtpolesName;
    private TextView txtpolepower;
    private TextView txtPrice;
    private TextView txtcoupon;
    private TextView txtChargeMent;
    private RecyclerView recy_station;
    //下部两种情况
    private TextView txtBelowLine;
    private LinearLayout layUnnable;
    private LinearLayout layEnable;

    //充电卡
    private ConstraintLayout layPoviteCard;

    /**
     * Sent as deviceNo by the HLHT start request; it stays null if the pole had no polesCode.
     */
    private String polesCode;
    private TextView tv_card, tv_group_price, tv_group_prick,tv_coupon;
    private LinearLayout layout_price;
    private RelativeLayout layout_coupon;
    private Button btnStart;

    //充电卡号、充电站半径
    private String cardNumber, cardNo;
    private TextView txtRadius,textView4;
    /**
     * Search radius in kilometres kept as a string, default "5"; loadStationData appends "000" to
     * send metres, so "5" is sent as "5000".
     */
    private String lon = "", lat = "", radius = "5";
    /**
     * Backing list shared with the adapter and filled in place, so changes only appear after
     * notifyDataSetChanged.
     */
    private List<StationInfo> stationlist;

    private CouponDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_poles_detail);
        InitHeader("充电桩详情");
        // The pole is handed over through the ObjectUtils singleton rather than the Intent; if it
        // is null, updateGetPolesDetail shows an error toast and fills nothing.
        polesResponse = (PolesResponse) ObjectUtils.getInstance().getObject();
        radius = (String) SharedPreferencesUtil.get("myradius", "5");
        // initView must run first because initData and updateGetPolesDetail both write into the
        // views it looks up.
        initView();
        initData();
        updateGetPolesDetail(polesResponse);
    }

    private void InitHeader(String title) {
        ImageView Headerimg = findViewById(R.id.imageView_left);
        Headerimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView txtTitle = findViewById(R.id.textView_title);
        txtTitle.setText(title);
    }

    private void initData() {
        type = getIntent().getStringExtra("type");
        // In worker mode, card, car and group come from Intent extras; otherwise the card is the
        // stored groupUsername, which is empty if none was saved.
        if (!TextUtils.isEmpty(type) && type.equals("worker")) {
            cardNo = getIntent().getStringExtra("cardNo");
            carNumber = getIntent().getStringExtra("carNumber");
            groupId = getIntent().getStringExtra("groupId");
            tv_card.setText(cardNo);
        } else {
            cardNumber = (String) SharedPreferencesUtil.get("groupUsername", "");
            tv_card.setText(cardNumber);
        }
    }


    @Override
    protected void initView() {
        txtpolesName = findViewById(R.id.txtPoleName);
        txtpolepower = findViewById(R.id.txtPolePower);
        txtcoupon = findViewById(R.id.txtcoupon);
        txtPrice = findViewById(R.id.txtPrice);
        layout_price = findViewById(R.id.layout_price);
        txtChargeMent = findViewById(R.id.txtPoleType);
        txtBelowLine = findViewById(R.id.txtBelowLine);
        layUnnable = findViewById(R.id.layUnnable);
        layEnable = findViewById(R.id.layEnable);
        layPoviteCard = findViewById(R.id.sysavioCard_item);
        layout_car = findViewById(R.id.layout_car);
        tv_group_price = findViewById(R.id.tv_group_price);
        tv_group_prick = findViewById(R.id.tv_group_prick);
        layout_coupon = findViewById(R.id.layout_coupon);

        //输入密码
        rlpwd = findViewById(R.id.sysavioCard_pwd);
        txtPassword = findViewById(R.id.txtPassword);
        chkPwdEye = findViewById(R.id.checkPwdEye);
        txtRadius = findViewById(R.id.txtRadius);
        tv_card = findViewById(R.id.tv_card);
        textView4 = findViewById(R.id.textView4);
        imageCleanPwd = findViewById(R.id.imageCleanPwd);

        // The dropdown arrow, car row and group price labels are hidden on this screen.
        imgdown = (ImageView) findViewById(R.id.imgdown);
        imgdown.setVisibility(View.GONE);
        layout_car.setVisibility(View.GONE);
        tv_group_price.setVisibility(View.GONE);
        tv_group_prick.setVisibility(View.GONE);

        recy_station = findViewById(R.id.recy_station);
        recy_station.setLayoutManager(new LinearLayoutManager(this));
        btnStart = findViewById(R.id.btnStart);
        stationlist = new ArrayList<>();
        // The adapter holds the same stationlist instance, so updateListView can add to it without
        // replacing the adapter.
        adapter = new FriendlyRecommendAdapter(this, stationlist);
        recy_station.setAdapter(adapter);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCharge();
            }
        });

        // The coupon label and coupon row are hidden on this screen.
        txtcoupon.setVisibility(View.GONE);
        layout_coupon.setVisibility(View.GONE);
        tv_coupon = findViewById(R.id.tv_coupon);

    }

    /**
     * Returns true when the current local time falls inside an "HH:mm-HH:mm" window, with opening
     * inclusive and closing exclusive, comparing minutes since midnight. Example: "08:00-22:00"
     * gives open 480 and close 1320, so 21:59 (1319) is true and 22:00 (1320) is false. A string
     * without "-" returns false, and non-numeric hour or minute parts throw NumberFormatException.
     */
    private boolean compareTime(String oporatetimes) {
        boolean flg = false;
        Calendar c = Calendar.getInstance();
        int miniute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        String[] opraTimes = oporatetimes.split("-");
        String[] opraLeastTime = null;
        String[] opratmostTime = null;
        if (opraTimes.length > 1) {
            opraLeastTime = opraTimes[0].split(":");
            opratmostTime = opraTimes[1].split(":");
            int open = Integer.valueOf(opraLeastTime[0]) * 60 + Integer.valueOf(opraLeastTime[1]);
            int close = Integer.valueOf(opratmostTime[0]) * 60 + Integer.valueOf(opratmostTime[1]);
            if (miniute >= open && miniute < close) {
                flg = true;
            } else {
                flg = false;
            }
        }
        return flg;
    }

    /**
     * Each field is written only when the pole supplies it, or it is given a default, so labels
     * left unset keep their layout text.
     */
    private void updateGetPolesDetail(PolesResponse response) {
        if (response == null) {
            ToastUtil.show(this, "服务器响应异常");
            return;
        }
        if ((response.polesCode != null)) {
            polesCode = response.polesCode;
        }
        // 填充桩ID和名字
        if (response.polesName != null) {
            polesName = response.polesName;
            txtpolesName.setText(response.polesName);
        }
        //充电功率
        if (response.power == null || response.power.equals("")) {
            response.power = "0";
        }
        txtpolepower.setText(response.power + "kW");


        //设置桩的价格
        String str = PriceUtils.getPrice(response);
        if (!str.equals("")) {
            txtPrice.setText(PriceUtils.getPrice(response) + "元");
        }

        // 设置桩的类型
        if (response.isAC != null && response.isDC != null) {
            if (response.isAC.equals("YES") && response.isDC.equals("YES")) {
                txtChargeMent.setText("直流&交流");
            } else if (response.isAC.equals("YES") && response.isDC.equals("NO")) {
                txtChargeMent.setText("交流");
            } else if (response.isAC.equals("NO") && response.isDC.equals("YES")) {
                txtChargeMent.setText("直流");
            }
            isAC = response.isAC;
            isDC = response.isDC;
        }

        // 设置桩的工作状态和充电卡信息标签
        if (response.enabled.equals("NO")) {
            txtBelowLine.setVisibility(View.VISIBLE);
            layUnnable.setVisibility(View.VISIBLE);
            layEnable.setVisibility(View.GONE);
            loadStationData();

            AlertDialog alertDialog = new AlertDialog(this).builder().setTitle("提示")
                    .setMsg("该桩未联网，是否选择线下充电？")
                    .setNegativeButton("取消", new View.OnClickListener() {
                        public void onClick(View v) {

                        }
                    }).setPositiveButton("确认", new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(PolesDetailGroupActivity.this, BelowLineChargeActivity.class);
                            startActivity(intent);
                        }
                    });
            alertDialog.show();
        }

    }

    /**
     * 开始充电
     */
    private void startCharge() {

        // Reads the pole from the ObjectUtils singleton again instead of using polesResponse, so
        // it uses whatever object is stored there at click time.
        final PolesResponse pole = (PolesResponse) ObjectUtils.getInstance().getObject();
        if (pole == null) {
            ToastUtil.show(this, "服务器响应异常");
            return;
        }
        // Worker mode sends the pole code, card, group, car and the logged-in user's workerCode.
        // On success it shows a toast, opens ChargeWorkerActivity and finishes.
        if (!TextUtils.isEmpty(type) && type.equals("worker")) {
            final ChargerWorkerRequest req = new ChargerWorkerRequest();
            req.charger_deviceNo = pole.polesCode;
            req.charger_cardId = cardNo;
            req.charger_group_id = groupId;
            req.car_number = carNumber;
            req.charger_account = App.getContext().getUser_2().workerCode;

            new AsyncTask<Void, Void, Response>() {
                Dialog progressDialog = null;

                @Override
                protected void onPreExecute() {

                    // Each start branch shows its own non-cancelable loading dialog before the
                    // request and dismisses it in onPostExecute, so the screen stays covered while
                    // the call runs.
                    progressDialog = new Dialog(PolesDetailGroupActivity.this, R.style.lorsalio_loading_dialog);

                    progressDialog.setContentView(R.layout.lorsalio_loading_dialog);

                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }

                protected Response doInBackground(Void... params) {

                    // The server call runs on the thread pool; its result, which may be null,
                    // reaches onPostExecute on the main thread.
                    return DelegateFactory.getSvrInstance().startChargeWoeker(req);

                }

                protected void onPostExecute(Response response) {

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // A null response only dismisses the dialog and shows no message; a non-normal
                    // code shows the server's description.
                    if (response != null) {
                        String responsecode = response.responsecode;
                        if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                            ToastUtil.show("开启充电成功");
                            Intent intent = new Intent(PolesDetailGroupActivity.this, ChargeWorkerActivity.class);
                            startActivity(intent);
                            finish();
                            return;

                        } else {
                            ToastUtil.show(response.getResponsedesc());
                            return;
                        }

                    }
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        } else {
            // ownerDetail must be non-null. "3" selects the HLHT request, which also carries
            // operatorId, qrCode and gun number; any other value uses the plain group request with
            // only the pole code and card.
            if (pole.ownerDetail.equals("3")) {
                final ChargeStartHLHTRequest req = new ChargeStartHLHTRequest();
                req.cardNo = cardNumber;
                // deviceNo here is the polesCode field taken from the pole shown on screen, while
                // the other branches read pole.polesCode.
                req.deviceNo = polesCode;
                req.operatorId = pole.operatorId;
                req.qrCode = pole.qrCode;
                req.gunNum = pole.gunNumber;

                new AsyncTask<Void, Void, GroupHLHTResponse>() {
                    Dialog progressDialog = null;

                    @Override
                    protected void onPreExecute() {

                        progressDialog = new Dialog(PolesDetailGroupActivity.this, R.style.lorsalio_loading_dialog);

                        progressDialog.setContentView(R.layout.lorsalio_loading_dialog);

                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }

                    protected GroupHLHTResponse doInBackground(Void... params) {

                        return DelegateFactory.getSvrInstance().startGroupBChargeHLHT(req);

                    }

                    protected void onPostExecute(GroupHLHTResponse response) {

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (response != null) {
                            String responsecode = response.responsecode;

                            if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                                ToastUtil.show("开启充电成功");
                                // On success it returns to GroupDepositListActivity with flag
                                // "statrCharger"; FLAG_ACTIVITY_CLEAR_TOP closes the activities
                                // above an existing instance of it in the task.
                                Intent i = new Intent(PolesDetailGroupActivity.this, GroupDepositListActivity.class);
                                i.putExtra("flag", "statrCharger");
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                                return;

                            } else {
                                // This response type carries its failure text in msg rather than
                                // getResponsedesc.
                                ToastUtil.show(response.msg);
                                return;
                            }

                        }
                    }

                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
            } else {
                final ChargeGroupRequest req = new ChargeGroupRequest();
                req.deviceNo = pole.polesCode;
                req.cardNo = cardNumber;

                new AsyncTask<Void, Void, Response>() {
                    Dialog progressDialog = null;

                    @Override
                    protected void onPreExecute() {

                        progressDialog = new Dialog(PolesDetailGroupActivity.this, R.style.lorsalio_loading_dialog);

                        progressDialog.setContentView(R.layout.lorsalio_loading_dialog);

                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }

                    protected Response doInBackground(Void... params) {

                        return DelegateFactory.getSvrInstance().startGroupBCharge(req);

                    }

                    protected void onPostExecute(Response response) {

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (response != null) {
                            String responsecode = response.responsecode;
                            if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                                ToastUtil.show("开启充电成功");
                                Intent i = new Intent(PolesDetailGroupActivity.this, GroupDepositListActivity.class);
                                i.putExtra("flag", "statrCharger");
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                                return;

                            } else {
                                ToastUtil.show(response.getResponsedesc());
                                return;
                            }

                        }
                    }

                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
            }
        }
    }

    /**
     * 加载充电站数据
     * 读取存储的经纬度和半径，向服务端请求附近充电站的列表
     */
    private void loadStationData() {
        // Coordinates are strings saved in preferences; if either is missing, no request is sent
        // and a toast asks the user to wait. They also stay in lon and lat for GetDistance.
        lon = (String) SharedPreferencesUtil.get("SHARED_LONGITUDE", "");
        lat = (String) SharedPreferencesUtil.get("SHARED_LATITUDE", "");
        if (lon != null && !lon.equals("") && lat != null && !lat.equals("")) {
            final CenterPositionRequest req = new CenterPositionRequest();
            req.centerLongitude = lon;
            req.centerLatitude = lat;
            req.radius = radius + "000";//转换成米

            new AsyncTask<Void, Void, StationResponse>() {
                @Override
                protected StationResponse doInBackground(Void... params) {
                    return DelegateFactory.getSvrInstance().getNearbyStations(req);
                }

                @Override
                protected void onPostExecute(StationResponse response) {
                    // Dismisses the activity-level dialog if one is set, then passes the possibly
                    // null result to updateListView.
                    if (progressDialog != null)
                        progressDialog.dismiss();

                    updateListView(response);
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        } else {
            ToastUtil.show(this, "系统未能确定您的当期位置,请稍后...");
        }

    }

    /**
     * Filters and sorts nearby stations into stationlist only when the response code is normal;
     * other codes leave the list unchanged and show no message.
     */
    private void updateListView(StationResponse response) {

        if (response == null) {
            ToastUtil.show(this, "服务器响应异常");
            return;
        }
        //响应成功
        if (ResponseCodeType.Normal.getCode().equals(response.responsecode)) {

            if (response.stations == null) {
                return;
            }

            final List<StationInfo> stations;
            stations = response.stations;
            List<StationInfo> tempList = new ArrayList<StationInfo>();

            tempList.clear();
            for (StationInfo stationInfo : stations) {
                // A station missing either free count ends the loop, so that station and every one
                // after it are left out.
                if (stationInfo.freeACs == null || stationInfo.freeDCs == null) {
                    break;
                }
                // 去掉慢充和快充都为零的充电站,然后装入tempList
                if (stationInfo.freeACs.equals("0") && stationInfo.freeDCs.equals("0")) {

                } else {
                    // Distance is computed against the location used for the search, giving metres
                    // with two decimals or a text marker.
                    stationInfo.distance = GetDistance(stationInfo.longitude, stationInfo.latitude);
                    tempList.add(stationInfo);
                }
            }
            // 将装有充电站信息的对象装入stationlist
            stationlist.addAll(tempList);
            // 按距离升序重新排序
            Collections.sort(stationlist, new Comparator<StationInfo>() {
                @Override
                public int compare(StationInfo o1, StationInfo o2) {
                    // Compares the formatted distance strings as numbers, e.g. "1234.50" before
                    // "2000.00". A distance that is not a number sorts last.
                    return Double.compare(StringUtils.distanceSortKey(o1.distance), StringUtils.distanceSortKey(o2.distance));
                }
            });
            adapter.notifyDataSetChanged();
            // The label shows the radius read in onCreate; the default gives "(5公里之内)".
            txtRadius.setText("(" + radius + "公里之内)");
        }
    }

    /**
     * Returns the straight-line distance in metres between the stored location (the lat and lon
     * fields) and the station, formatted with "##0.00", so 1234.5 becomes "1234.50". A missing own
     * location returns "未定位", missing station coordinates return "未能获取桩的位置", and non-numeric
     * coordinates throw NumberFormatException.
     */
    private String GetDistance(String longitude, String latitude) {
        // 分别获取当前位置的经纬度和后台传回的每个桩的经纬度
        if (lon != null && !lon.equals("") && lat != null && !lat.equals("")) {
            if ((longitude != null) && !longitude.equals("") && (latitude != null) && !latitude.equals("")) {
                // 使用高德计算方法
                double myLat = Double.parseDouble(lat);
                double myLon = Double.parseDouble(lon);
                double stationLat = Double.parseDouble(latitude);
                double stationLon = Double.parseDouble(longitude);
                LatLng a = new LatLng(myLat, myLon);
                LatLng b = new LatLng(stationLat, stationLon);
                float distance = AMapUtils.calculateLineDistance(a, b);
                DecimalFormat df = new DecimalFormat("##0.00");
                return df.format(distance);
            } else {
                return "未能获取桩的位置";
            }
        } else {
            return "未定位";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the activity-level dialog is handled here; each start request's dialog belongs to
        // its own task.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * 刷新清除图标状态
     *
     * @param editText
     * @param imageClean
     */
    private void refreshClearViewState(EditText editText, ImageView imageClean) {
        // The clear icon is shown only while the field has focus and non-blank trimmed text;
        // otherwise it becomes INVISIBLE and keeps its space. Visibility is set only when it
        // changes.
        String txt = editText.getText().toString().trim();
        boolean hasFocus = editText.isFocused();
        if (!TextUtils.isEmpty(txt) && hasFocus) {
            if (imageClean.getVisibility() != View.VISIBLE) {
                imageClean.setVisibility(View.VISIBLE);
            }

        } else {
            if (imageClean.getVisibility() != View.INVISIBLE) {
                imageClean.setVisibility(View.INVISIBLE);
            }
        }
    }
}
