/*
 * Lists the refunds of one user card for a month chosen through a button, and lets the user open a
 * refund's details or send a refund back. The card comes from the host activity's "card" intent
 * extra, and the button's "yyyy-MM" text is both what is shown and the dateTime sent by getData.
 * getData replaces the contents of list, the same instance the RecyclerView adapter holds, so
 * results appear after notifyDataSetChanged. Item taps call getRefunInform, which opens the detail
 * activity on success; the back action calls backRefund, which reloads the list through getData on
 * success. onCreateView must read userCards and run initView before getData, since getData reads
 * both userCards and btn_time.
 */
package com.sysavio.icharge.view.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.RefundInfo;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.RefundDetailsRequest;
import com.sysavio.icharge.service.request.RefundListRequest;
import com.sysavio.icharge.service.response.BackRefundResponse;
import com.sysavio.icharge.service.response.RefundInformDetailsResponse;
import com.sysavio.icharge.service.response.RefundListResponse;
import com.sysavio.icharge.service.response.terrace.QueryUserInfoListResponse;
import com.sysavio.icharge.utils.DateTimeUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.activity.RefundInformaitionActivity;
import com.sysavio.icharge.view.adapter.Mine_RefundAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Mine_RefundListFragment extends Fragment implements View.OnClickListener {

    private RecyclerView recy_refund;
    private LinearLayout layout_no_coupon;
    private QueryUserInfoListResponse.UserCards userCards;
    /**
     * Shared with the adapter by reference, so it is only cleared and refilled, never reassigned.
     */
    private ArrayList<RefundInfo> list = new ArrayList<>();
    private Mine_RefundAdapter mine_refundAdapter;
    private RefundListResponse refundResponse;
    private Button btn_time;
    /**
     * Never read or written by the code here.
     */
    private String date = "";

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_refund_list, container, false);
        // Read before initView and getData because both getData and backRefund take IDs from this
        // card.
        userCards = (QueryUserInfoListResponse.UserCards) getActivity().getIntent().getSerializableExtra("card");

        initView(view);
        getData();
        return view;
    }

    private void getData() {
        RefundListRequest refundListRequest = new RefundListRequest();
        // userId arrives as a string and must parse as an int, otherwise NumberFormatException is
        // thrown before any request starts.
        refundListRequest.userId = Integer.parseInt(userCards.userId);
        // The month filter is whatever the button shows, either the initial current month or the
        // last picked one.
        refundListRequest.dateTime = btn_time.getText().toString();

        new AsyncTask<Void, Void, RefundListResponse>() {
            Dialog progressDialog;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(getActivity(), R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected RefundListResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().getRefundList(refundListRequest);
            }

            @Override
            protected void onPostExecute(RefundListResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A null response returns after hiding the dialog, leaving the list and the empty
                // view as they were.
                if (response == null) {
                    return;
                }
                String responsecode = response.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                    refundResponse = response;
                    // When data is null the previous rows are kept, but the empty view below still
                    // follows the current list size.
                    if (refundResponse.data != null) {
                        list.clear();
                        list.addAll(refundResponse.data);
                        mine_refundAdapter.notifyDataSetChanged();
                    }
                    if (list.size() == 0) {
                        layout_no_coupon.setVisibility(View.VISIBLE);
                    } else {
                        layout_no_coupon.setVisibility(View.GONE);
                    }
                } else {
                    // A non-normal code clears earlier results so a failed month never shows
                    // another month's refunds.
                    list.clear();
                    mine_refundAdapter.notifyDataSetChanged();
                    layout_no_coupon.setVisibility(View.VISIBLE);
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    private void initView(View view) {
        layout_no_coupon = (LinearLayout) view.findViewById(R.id.layout_no_coupon);
        recy_refund = (RecyclerView) view.findViewById(R.id.recy_refund);

        recy_refund.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives the field list itself, which is why getData must change that list
        // in place.
        mine_refundAdapter = new Mine_RefundAdapter(list);
        recy_refund.setAdapter(mine_refundAdapter);
        mine_refundAdapter.setOnItemClickLinerster(new Mine_RefundAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Positions index the same list the adapter displays, so the refund id matches the
                // tapped row.
                getRefunInform(list.get(position).id);
            }

            @Override
            public void onItemBackClick(int position) {
                backRefund(list.get(position).id);
            }
        });

        btn_time = (Button) view.findViewById(R.id.btn_time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        // Starts at the current month in the same "yyyy-MM" form getData sends and onClick parses
        // back.
        btn_time.setText(DateTimeUtil.getCurrentDate(sdf));
        btn_time.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_time:
                String str = btn_time.getText().toString().trim();
                // Splits the button's "yyyy-MM" text so the picker opens on the year and month
                // already shown.
                String[] strings = str.split("-");
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Panel,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, so values below 9 need a leading zero
                                // after adding one: 2 gives "-03", 10 gives "-11".
                                if (monthOfYear < 9) {
                                    btn_time.setText(year + "-" + "0" + (monthOfYear + 1));
                                } else {
                                    btn_time.setText(year + "-" + (monthOfYear + 1));
                                }
                                // Every confirmed pick reloads the list for the new month right
                                // away.
                                getData();
                            }
                        }, Integer.parseInt(strings[0]), Integer.parseInt(strings[1]) + 0, -1) {
                    @Override
                    protected void onCreate(Bundle savedInstanceState) {


                        super.onCreate(savedInstanceState);
                        // Show only the year and month spinners
                        LinearLayout mSpinners = (LinearLayout) findViewById(getContext().getResources().getIdentifier("android:id/pickers", null, null));
                        if (mSpinners != null) {
                            // Widens the spinner row to three fifths of the screen width in
                            // pixels.
                            mSpinners.setMinimumWidth(getScreenWidth() * 3 / 5);

                            NumberPicker mMonthSpinner = (NumberPicker) findViewById(getContext().getResources().getIdentifier("android:id/month", null, null));
                            NumberPicker mYearSpinner = (NumberPicker) findViewById(getContext().getResources().getIdentifier("android:id/year", null, null));

                            mSpinners.removeAllViews();
                            if (mMonthSpinner != null) {
                                mSpinners.addView(mYearSpinner);
                            }

                            if (mYearSpinner != null) {
                                mSpinners.addView(mMonthSpinner);
                            }
                        }


                        // INVISIBLE rather than GONE hides the day spinner while keeping its space
                        // in the layout.
                        NumberPicker mDaySpinner = (NumberPicker) findViewById(getContext().getResources().getIdentifier("android:id/day", null, null));
                        if (mDaySpinner != null) {
                            mDaySpinner.setVisibility(View.INVISIBLE);
                        }

                    }


                };
                datePickerDialog.getDatePicker().getDayOfMonth();
                // Stops the picker from offering months after the current date.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
                break;
        }
    }

    /**
     * Returns the width in pixels of the default display as reported by the WindowManager.
     */
    private int getScreenWidth() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(
                getContext().WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Sends the card's ID together with the chosen refund's ID in a RefundListRequest.
     */
    private void backRefund(String id) {
        RefundListRequest refundListRequest = new RefundListRequest();
        refundListRequest.cardId = userCards.cardId;
        refundListRequest.refundId = id;
        new AsyncTask<Void, Void, BackRefundResponse>() {
            Dialog progressDialog;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(getActivity(), R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected BackRefundResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().backRefund(refundListRequest);
            }

            @Override
            protected void onPostExecute(BackRefundResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A null response returns without any toast; every non-null response shows its
                // message, whatever its code.
                if (response == null) {
                    return;
                }
                String responsecode = response.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                    // Only a normal code reloads the list, so the refund's new state shows for the
                    // current month.
                    getData();
                }
                ToastUtil.show(response.msg);

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    private void getRefunInform(String id) {
        RefundDetailsRequest refundDetailsRequest = new RefundDetailsRequest();
        refundDetailsRequest.id = id;
        new AsyncTask<Void, Void, RefundInformDetailsResponse>() {
            Dialog progressDialog;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(getActivity(), R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();

            }

            @Override
            protected RefundInformDetailsResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().getRefundInform(refundDetailsRequest);
            }

            @Override
            protected void onPostExecute(RefundInformDetailsResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Stops if the fragment has been detached while the request ran, since building
                // the Intent and starting the activity need the host.
                if (getActivity() == null) {
                    return;
                }
                if (response == null) {
                    ToastUtil.show("服务器响应异常");
                    return;
                }
                String responsecode = response.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                    Intent intent = new Intent(getActivity(), RefundInformaitionActivity.class);
                    // Passes the detail payload unchanged to the detail screen under the "data"
                    // key.
                    intent.putExtra("data", response.data);
                    startActivity(intent);
                } else {
                    // Non-normal codes show the message ResponseCodeType.getDescByCode builds from
                    // the code and the server's message.
                    ToastUtil.show(ResponseCodeType.getDescByCode(responsecode, response.msg));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
