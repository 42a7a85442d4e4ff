/*
 * Binds one connector per row of a station's charging list, showing its status icon, state of
 * charge, current price, parking number, fast or slow label and, for the user's own booking, a
 * live countdown. Click handlers on each row look up the pole and open its detail screen, copy its
 * code, reserve it, cancel the booking or drop the ground lock. Each of these calls runs the
 * DelegateFactory service call on an AsyncTask behind a loading dialog. One CountDownTimer per
 * ViewHolder is kept in downTimers, and convert cancels a holder's timer before rebinding it.
 * stationCode must be set before a reservation click, because that handler calls equals on it.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointClickProcessor;
import com.sysavio.icharge.entity.model.BindCarCardModel;
import com.sysavio.icharge.entity.model.ConnectorInfo;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.StationFeeModel;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.CarStatusRequest;
import com.sysavio.icharge.service.request.PolesInfoRequest;
import com.sysavio.icharge.service.request.ReservRequest;
import com.sysavio.icharge.service.response.CarStatusResponse;
import com.sysavio.icharge.service.response.PolesResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.utils.DateTimeUtil;
import com.sysavio.icharge.utils.ObjectUtils;
import com.sysavio.icharge.utils.PriceUtils;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.activity.BindCarActivity;
import com.sysavio.icharge.view.activity.NewLoginActivity;
import com.sysavio.icharge.view.activity.NewPolesDetailActivity;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;
import com.sysavio.icharge.view.widget.AlertDialog;
import com.sysavio.icharge.view.widget.HomeDialog;
import com.sysavio.icharge.view.widget.ReservationDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 桩列表公用适配器
 */
public class PoleAdapter extends CommonBaseAdapter<ConnectorInfo> {
    /**
     * Sent with reservation and cancellation requests and compared by the reservation click
     * handler, so it must be non-null before that button is tapped.
     */
    private String stationCode;
    private String stationName;
    /**
     * Holds only the most recently started timer. Each row's timer is also kept in downTimers,
     * which stopDownTime, cancelReservation and closeDownTime use.
     */
    private CountDownTimer countDownTimer;
    /**
     * At most one running timer per row holder; an entry is removed and cancelled when the row is
     * rebound, its booking is cancelled or ends, its lock is dropped, or stopDownTime runs.
     */
    private final Map<ViewHolder, CountDownTimer> downTimers = new HashMap<>();
    /**
     * Notified after a successful reservation and from cancelReservation, so the host can reload
     * the list; may be null.
     */
    private onReservPoleListener onReservPoleListener;

    public PoleAdapter(Context context, List<ConnectorInfo> datas, boolean isH) {
        super(context, datas, isH);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_new_station;
    }

    @Override
    protected void convert(ViewHolder viewHolder, ConnectorInfo data, int position) {
        // A recycled holder may still carry the previous connector's timer, which would keep
        // writing its countdown into this row and later reset it through onFinish.
        cancelDownTime(viewHolder);
        // SOC starts hidden on every bind; only status "2" with a valid value turns it back on.
        viewHolder.setVisibility(R.id.tv_soc, View.GONE);
        // There is no default branch, so any other status keeps the icon left from the holder's
        // previous bind. The equals calls below need occupyStatus, ownerDetail and reservable to
        // be non-null.
        switch (data.occupyStatus) {
            case "10":
                viewHolder.setImage(R.id.iv_icon, R.drawable.pole_occ);
                break;
            case "2":
                viewHolder.setImage(R.id.iv_icon, R.drawable.pole_charge);
                //车辆充电soc
                if (!TextUtils.isEmpty(data.soc) && data.soc.matches("[0-9]+")) {
                    int soc = Integer.parseInt(data.soc);
                    if (soc > 0 && soc <= 100) {
                        viewHolder.setVisibility(R.id.tv_soc, View.VISIBLE);
                        viewHolder.setText(R.id.tv_soc, data.soc + "%");
                    }
                }
                break;
            case "0":
                viewHolder.setImage(R.id.iv_icon, R.drawable.pole_fee);
                break;
            case "8":
                viewHolder.setImage(R.id.iv_icon, R.drawable.pole_off);
                break;
            case "12":
                viewHolder.setImage(R.id.iv_icon, R.drawable.pole_fix);
                break;
            case "6":
                viewHolder.setImage(R.id.iv_icon, R.drawable.pole_fail);
                break;
        }

        //添加提示
        if (data.ownerDetail.equals("3")) {
            viewHolder.setVisibility(R.id.btn_inform_b, View.GONE);
            viewHolder.setVisibility(R.id.btn_inform_t, View.GONE);
        } else if (data.occupyStatus.equals("0")) {
            viewHolder.setVisibility(R.id.btn_inform_b, View.VISIBLE);
            viewHolder.setVisibility(R.id.btn_inform_t, View.VISIBLE);
        } else {
            viewHolder.setVisibility(R.id.btn_inform_b, View.GONE);
            viewHolder.setVisibility(R.id.btn_inform_t, View.GONE);
        }

        //预约
        if (data.occupyStatus.equals("0") && data.reservable.equals("YES")) {
            viewHolder.setVisibility(R.id.btn_inform_t, View.GONE);
            viewHolder.setVisibility(R.id.layout_reservation, View.VISIBLE);
        } else {
            if (!data.ownerDetail.equals("3") && data.occupyStatus.equals("0")) {
                viewHolder.setVisibility(R.id.btn_inform_t, View.VISIBLE);
            }
            viewHolder.setVisibility(R.id.layout_reservation, View.GONE);
        }

        //当前时段的服务费和电费
        StationFeeModel feeModel = PriceUtils.getPrices(data);
        if (feeModel == null) {
            viewHolder.setVisibility(R.id.iv_pre, View.GONE);
            viewHolder.setVisibility(R.id.tv_price, View.GONE);
            viewHolder.setVisibility(R.id.tv_price_o, View.GONE);
            viewHolder.setText(R.id.tv_unit, "（以实际场站收费为准）");
        } else {
            viewHolder.setVisibility(R.id.tv_price, View.VISIBLE);
            viewHolder.setText(R.id.tv_unit, "元/度");
            // With a discount, tv_price shows the favour fee and tv_price_o the full fee:
            // totalFavourFee "0.8" and totalFee "1.2" give "0.8" in the main view and "1.2" in the
            // second.
            if (TextUtils.isEmpty(feeModel.totalFavourFee)) {
                viewHolder.setText(R.id.tv_price, feeModel.totalFee);
                viewHolder.setVisibility(R.id.iv_pre, View.GONE);
                viewHolder.setVisibility(R.id.tv_price_o, View.GONE);
            } else {
                viewHolder.setVisibility(R.id.iv_pre, View.VISIBLE);
                viewHolder.setVisibility(R.id.tv_price_o, View.VISIBLE);
                viewHolder.setText(R.id.tv_price, feeModel.totalFavourFee);
                viewHolder.setText(R.id.tv_price_o, feeModel.totalFee);
                viewHolder.setPaint(R.id.tv_price_o);
            }
        }

        //预约
        if (!TextUtils.isEmpty(data.gunNumber)) {
            if (data.isBookedByCustId.equals("Yes")) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                //根据预约时间进行倒计时
                startDownTime(DateTimeUtil.getTime(data.bookingTime, sdf), viewHolder);
            } else {
                viewHolder.setVisibility(R.id.iv_type, View.VISIBLE);
                if (!data.ownerDetail.equals("3") && data.occupyStatus.equals("0")) {
                    viewHolder.setVisibility(R.id.btn_inform_t, View.VISIBLE);
                }
                viewHolder.setVisibility(R.id.layout_reservation, View.GONE);
            }
        } else {
            viewHolder.setVisibility(R.id.iv_type, View.GONE);
        }

        if (!TextUtils.isEmpty(data.parkNo)) {
            viewHolder.setVisibility(R.id.tv_park, View.VISIBLE);
            viewHolder.setVisibility(R.id.tv_3, View.VISIBLE);
            viewHolder.setText(R.id.tv_park, data.parkNo);
        } else {
            viewHolder.setVisibility(R.id.tv_park, View.GONE);
            viewHolder.setVisibility(R.id.tv_3, View.GONE);
        }

        // Either DC or AD marks the connector as fast. If none of the three flags is "YES", the
        // label keeps the text and colours from the holder's previous bind.
        if (data.isDC.equals("YES") || data.isAD.equals("YES")) {
            viewHolder.setText(R.id.tv_pole_type, "快充");
            viewHolder.setTextColor(R.id.tv_pole_type, 0xFFFF9300);
            viewHolder.setBgResource(R.id.tv_pole_type, R.drawable.shape_home_orange);
        } else if (data.isAC.equals("YES")) {
            viewHolder.setText(R.id.tv_pole_type, "慢充");
            viewHolder.setTextColor(R.id.tv_pole_type, 0xFF6581B2);
            viewHolder.setBgResource(R.id.tv_pole_type, R.drawable.shape_pole_slow);
        }

        viewHolder.setText(R.id.tv_name, data.polesName);
        viewHolder.setText(R.id.tv_code, data.polesCode);
        viewHolder.setText(R.id.tv_prower, data.power + "kW");

        //扫码
        viewHolder.setOnClickListener(R.id.btn_inform_b, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.getContext().isLogin()) {
                    //跳转桩详情
                    scanPole(data.polesCode);
                } else {
                    Intent intent1 = new Intent(mContext, NewLoginActivity.class);
                    mContext.startActivity(intent1);
                }
            }
        });

        //扫码
        viewHolder.setOnClickListener(R.id.btn_inform_t, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.getContext().isLogin()) {
                    //跳转桩详情
                    scanPole(data.polesCode);
                } else {
                    Intent intent1 = new Intent(mContext, NewLoginActivity.class);
                    mContext.startActivity(intent1);
                }
            }
        });

        //复制
        viewHolder.setOnClickListener(R.id.tv_pole_clone, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is sent before copying. The clipboard then receives the pole
                // code under the label "test".
                PointClickProcessor.getInstance().send("场站详情页", "枪信息", "复制按钮");
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("test", data.polesCode);
                clipboard.setPrimaryClip(clip);
                ToastUtil.show("复制成功");
            }
        });

        //预约充电
        viewHolder.setOnClickListener(R.id.btn_reservation, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!App.getContext().isLogin()) {
                    Intent intent1 = new Intent(mContext, NewLoginActivity.class);
                    mContext.startActivity(intent1);
                    return;
                }

                //这些场站直接预约，不查询绑定车辆
                if (stationCode.equals("CABJAI038806") || stationCode.equals("CABJ0C045306")) {
                    reservPole(data, "", "", viewHolder);
                    return;
                }

                // The reservation dialog opens only after the bound-car query returns.
                BindedCars(data, viewHolder);
            }
        });

        //取消预约
        viewHolder.setOnClickListener(R.id.tv_cancel_reserva, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "否" only closes the dialog. "是" sends a cancellation for this pole code and
                // station; on the normal response code, cancelReservation resets the row. Any
                // non-null result shows its message, and a null result is ignored without notice.
                AlertDialog builder = new AlertDialog(mContext).builder();
                builder.setTitle("是否取消预约").setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReservRequest req = new ReservRequest();
                        req.gunNumber = data.polesCode;
                        req.stationCode = stationCode;
                        new AsyncTask<Void, Void, Response>() {
                            Dialog progressDialog = null;

                            @Override
                            protected void onPreExecute() {
                                progressDialog = new Dialog(mContext, R.style.lorsalio_loading_dialog);
                                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                                progressDialog.setCancelable(true);
                                progressDialog.show();
                            }

                            @Override
                            protected Response doInBackground(Void... params) {
                                return DelegateFactory.getSvrInstance().cancelReserv(req);
                            }

                            @Override
                            protected void onPostExecute(Response result) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                if (result != null) {
                                    if (result.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                                        cancelReservation(viewHolder);
                                    }
                                    ToastUtil.show(result.msg);
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                    }
                }).show();
            }
        });

        //降地锁
        viewHolder.setOnClickListener(R.id.btn_down_lock, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike cancellation, the drop-lock request carries only the pole code. On
                // success, closeDownTime stops the countdown and disables this button.
                AlertDialog builder = new AlertDialog(mContext).builder();
                builder.setTitle("是否降地锁").setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReservRequest req = new ReservRequest();
                        req.gunNumber = data.polesCode;
                        new AsyncTask<Void, Void, Response>() {
                            Dialog progressDialog = null;

                            @Override
                            protected void onPreExecute() {
                                progressDialog = new Dialog(mContext, R.style.lorsalio_loading_dialog);
                                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                                progressDialog.setCancelable(true);
                                progressDialog.show();
                            }

                            @Override
                            protected Response doInBackground(Void... params) {
                                return DelegateFactory.getSvrInstance().dropLock(req);
                            }

                            @Override
                            protected void onPostExecute(Response result) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                if (result != null) {
                                    if (result.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                                        closeDownTime(viewHolder);
                                    }
                                    ToastUtil.show(result.msg);
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                    }
                }).show();
            }
        });
    }

    //桩详情
    private void scanPole(String code) {
        PolesInfoRequest request = new PolesInfoRequest();
        request.polesCode = code;
        new AsyncTask<Void, Void, PolesResponse>() {
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(mContext, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected PolesResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getPolesDetail(request);
            }

            @Override
            protected void onPostExecute(PolesResponse result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A null result gets a generic server-error toast. Any other non-normal code is
                // turned into text by ResponseCodeType, falling back to the response's own
                // description.
                if (result == null) {
                    ToastUtil.show(mContext, "服务器响应异常");
                } else {
                    String responsecode = result.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        ObjectUtils.getInstance().setObject(result);
                        Intent intent = new Intent();
                        intent.setClass(mContext, NewPolesDetailActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        ToastUtil.show(mContext, ResponseCodeType.getDescByCode(responsecode, result.getResponsedesc()));
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    //查询绑定车辆
    private void BindedCars(ConnectorInfo data, ViewHolder holder) {
        // A new list is built for each click and read by the task's onPostExecute, so plates from
        // earlier queries never carry over.
        ArrayList<String> cars = new ArrayList<>();
        CarStatusRequest carStatusRequest = new CarStatusRequest();
        carStatusRequest.custId = App.getContext().getUser_2().custId;
        new AsyncTask<Void, Void, CarStatusResponse>() {
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(mContext, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected CarStatusResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().getCarStatus(carStatusRequest);
            }

            @Override
            protected void onPostExecute(CarStatusResponse result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A null result only dismisses the loading dialog, with no message to the user.
                if (null == result) {
                    return;
                }
                String responsecode = result.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {

                    for (BindCarCardModel carCardModel : result.userList) {
                        // Cars without a plate are skipped: a user list of two entries, one with
                        // an empty carNo, yields a one-item list.
                        if (!TextUtils.isEmpty(carCardModel.userCar.carNo)) {
                            cars.add(carCardModel.userCar.carNo);
                        }
                    }

                    // The bind prompt appears only when no plate was found and downLock equals 2.
                    // In every other case the dialog opens, possibly with an empty list, and also
                    // gets downLock and supMinute.
                    if (cars.size() == 0 && data.downLock == 2) {
                        HomeDialog builder = new HomeDialog(mContext).builder();
                        builder.setIcon(R.drawable.pup_reservation_bg).setTitle("温馨提示").setMsg("预约充电，需要绑定车牌号码").setNegativeButton("稍后再说", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }).setPositiveButton("立即绑定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, BindCarActivity.class);
                                mContext.startActivity(intent);
                            }
                        }).show();
                    } else {
                        ReservationDialog builder = new ReservationDialog(mContext).builder();
                        builder.setCars(cars, data.downLock);
                        builder.initTime(data.supMinute);
                        builder.setSubmitListener(new ReservationDialog.onClickListener() {
                            @Override
                            public void onClick(String carNumber, String bookingTime_fe) {
                                reservPole(data, carNumber, bookingTime_fe, holder);
                            }
                        });
                        builder.show();
                    }

                } else {
                    ToastUtil.show(result.msg);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    //预约桩
    private void reservPole(ConnectorInfo data, String carNumber, String bookingTime_fe, ViewHolder holder) {
        ReservRequest req = new ReservRequest();
        req.gunNumber = data.polesCode;
        req.bookingTime_fe = bookingTime_fe;
        // An empty plate, as on the direct-reservation path, leaves the request's carNumber at its
        // default.
        if (!TextUtils.isEmpty(carNumber)) {
            req.carNumber = carNumber;
        }
        req.batteryCode = data.deviceCode;
        req.groundLockCode = data.lockCode;
        req.bookType = 0;
        req.stationCode = stationCode;
        req.parkingSpaceNumber = data.parkNo;
        if (data.ownerDetail.equals("3")) {
            req.bookOrderType = 2;
        } else {
            req.bookOrderType = 1;
        }
        new AsyncTask<Void, Void, Response>() {
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(mContext, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected Response doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().reservPole(req);
            }

            @Override
            protected void onPostExecute(Response result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (result != null) {
                    // The message is shown for every non-null result; only the normal code
                    // triggers the refresh callback.
                    ToastUtil.show(result.msg);
                    //刷新界面
                    if (result.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                        if (onReservPoleListener != null) {
                            onReservPoleListener.reserv();
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    //取消预约
    private void cancelReservation(ViewHolder holder) {
        cancelDownTime(holder);
        if (onReservPoleListener != null) {
            onReservPoleListener.reserv();
        }
        holder.setVisibility(R.id.layout_time, View.GONE);
        holder.setVisibility(R.id.btn_down_lock, View.GONE);
        holder.setVisibility(R.id.btn_reservation, View.VISIBLE);
    }

    //降地锁后停止倒计时
    private void closeDownTime(ViewHolder holder) {
        cancelDownTime(holder);
        holder.setVisibility(R.id.layout_time, View.GONE);
        holder.setText(R.id.btn_down_lock, "已降地锁");
        holder.setEnabled(R.id.btn_down_lock, false);
    }


    /**
     * Switches the row to the booked layout and counts down from now to the booking time. If that
     * time has already passed, countTime is zero or negative, and Android's CountDownTimer calls
     * onFinish as soon as start runs, so the row returns at once to the unbooked state.
     */
    private void startDownTime(String bookingTime, ViewHolder holder) {
        holder.setVisibility(R.id.layout_reservation, View.VISIBLE);
        holder.setVisibility(R.id.layout_time, View.VISIBLE);
        holder.setVisibility(R.id.btn_down_lock, View.VISIBLE);
        holder.setVisibility(R.id.btn_inform_b, View.VISIBLE);
        holder.setVisibility(R.id.btn_reservation, View.GONE);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        long countTime = 0;
        try {
            date = sdf.parse(bookingTime);
            long end = date.getTime();
            long start = System.currentTimeMillis();
            countTime = end - start;
        } catch (ParseException e) {
            // A parse failure is rethrown unchecked, ending the bind with a crash rather than
            // showing a countdown.
            throw new RuntimeException(e);
        }

        LogUtils.d("startDownTime" + " -------------" + bookingTime + "--------" + countTime);

        countDownTimer = new CountDownTimer(countTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtils.d("onTick" + " -------------" + millisUntilFinished);
                // Hours are not wrapped at 24: 3,725,000 ms gives h=1, m=62%60=2, s=3725%60=5,
                // shown as "01", "02", "05". A 30-hour wait shows "30".
                long h = millisUntilFinished / (1000 * 60 * 60);
                long m = (millisUntilFinished / (1000 * 60)) % 60;
                long s = (millisUntilFinished / 1000) % 60;
                holder.setText(R.id.tv_hh, h < 10 ? "0" + h : h + "");
                holder.setText(R.id.tv_mm, m < 10 ? "0" + m : m + "");
                holder.setText(R.id.tv_ss, s < 10 ? "0" + s : s + "");
            }

            @Override
            public void onFinish() {
                // Expiry resets the row exactly as a user cancellation does, including the
                // listener callback.
                cancelReservation(holder);
            }
        };
        // The timer is registered before start so that an immediate onFinish, through
        // cancelReservation, finds it and removes it again.
        downTimers.put(holder, countDownTimer);
        countDownTimer.start();
    }

    /**
     * Removes and cancels this holder's timer; does nothing when the holder has none.
     */
    private void cancelDownTime(ViewHolder holder) {
        CountDownTimer timer = downTimers.remove(holder);
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Cancels every row's countdown at once and empties the map. The countDownTimer field keeps
     * its last reference.
     */
    public void stopDownTime() {
        for (CountDownTimer timer : downTimers.values()) {
            timer.cancel();
        }
        downTimers.clear();
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setOnReservPoleListener(PoleAdapter.onReservPoleListener onReservPoleListener) {
        this.onReservPoleListener = onReservPoleListener;
    }

    /**
     * reserv is called after a successful booking, after a successful cancellation and when a
     * booking countdown ends.
     */
    public interface onReservPoleListener {
        void reserv();
    }
}
