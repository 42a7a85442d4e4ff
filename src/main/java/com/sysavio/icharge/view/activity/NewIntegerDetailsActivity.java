/*
 * Shows the points-mall home screen: the user's point balance, a city picker and a two-column grid
 * of redeemable products for the chosen city. onCreate binds the views and then starts background
 * loads. The user-card query fills the spinner's city list and code map, and each spinner
 * selection triggers the product query for that city, so products can only appear after cities
 * arrive. The rule query collects coupon ids that the station link forwards, and the balance
 * reloads on every resume. Tapping a product's submit button fetches its coupon contents and opens
 * the product screen with them.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointProcessor;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.CityRequest;
import com.sysavio.icharge.service.request.IntegerRecordRequest;
import com.sysavio.icharge.service.request.terrace.QueryUserInfoListRequest;
import com.sysavio.icharge.service.response.IntegerProductResponse;
import com.sysavio.icharge.service.response.IntegerRecordResponse;
import com.sysavio.icharge.service.response.NewIntegerResponse;
import com.sysavio.icharge.service.response.RuleResponse;
import com.sysavio.icharge.service.response.terrace.CityResponse;
import com.sysavio.icharge.service.response.terrace.QueryUserInfoListResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.adapter.adapterNew.NewIntegerGridAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemChildClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class NewIntegerDetailsActivity extends NewBaseActivity implements View.OnClickListener {
    private TextView tv_rule;
    private TextView tv_info;
    private TextView tv_station;
    private TextView tv_integer_now;
    private TextView tv_integer;
    private Spinner spinner_city;
    /**
     * Spinner labels in insertion order; this list backs myAdapter_city directly, so adding a name
     * and then notifying updates the spinner.
     */
    private ArrayList<String> city = new ArrayList<>();
    /**
     * Maps each city name shown in the spinner to its city code; checking containsKey on it keeps
     * the names in city unique.
     */
    private HashMap<String, String> unitCode = new HashMap<String, String>();
    private ArrayAdapter<String> myAdapter_city;
    /**
     * Code of the currently selected city, set by the spinner listener before each product reload.
     */
    private String cityCode;
    private RecyclerView recy_product;
    /**
     * Backing list of the grid adapter; initDetails clears and refills this same list in place, so
     * the field must keep pointing at the object the adapter holds.
     */
    private ArrayList<IntegerProductResponse.Product> Products;
    private NewIntegerGridAdapter adapter;
    /**
     * Comma-joined coupon ids from the rule query; it stays null until that query succeeds, and
     * the station link ignores taps until then.
     */
    private String couponids;
    /**
     * Shown in place of the grid and header views when a city has no products or the product query
     * fails.
     */
    private LinearLayout layout_no_coupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_integer_details);
        // initView must run first because initData uses spinner_city and recy_product, which are
        // found there.
        initView();
        initData();
    }

    private void initData() {
        PointProcessor.getInstance().send("", "", "积分商城首页", "pv");

        new AsyncTask<Void, Void, RuleResponse>() {
            @Override
            protected RuleResponse doInBackground(Void... params) {
                // Runs off the main thread; a null response leaves couponids unset.
                return DelegateFactory.getSvrInstance().getRule("12");
            }

            @Override
            protected void onPostExecute(RuleResponse ruleResponse) {
                super.onPostExecute(ruleResponse);
                if (ruleResponse != null) {
                    if (ruleResponse.result == 1) {
                        // Each station adds its coupon id and a comma; for example, stations with
                        // ids 5 and 9 build "5,9,", which the trim below turns into "5,9".
                        StringBuffer couponid = new StringBuffer();
                        for (RuleResponse.DataBean.StationsBean stationsBean : ruleResponse.data.stations) {
                            couponid.append(stationsBean.couponId).append(",");
                        }
                        // 去掉末尾的逗号
                        if (couponid.length() > 0) {
                            couponid.deleteCharAt(couponid.length() - 1);
                        }
                        couponids = couponid.toString();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);


        // The adapter wraps the city list itself, which starts empty until GetUserCards adds
        // names.
        myAdapter_city = new ArrayAdapter<>(this,
                R.layout.item_spinner_integer, city);
        spinner_city.setAdapter(myAdapter_city);
        spinner_city
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {

                        ((TextView) view).setTextColor(Color.WHITE);
                        // The code is looked up by the displayed name, and each selection reloads
                        // the grid for that city.
                        cityCode = unitCode.get(city.get(position));
                        initDetails(cityCode);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        // Two products per row.
        recy_product.setLayoutManager(new GridLayoutManager(this, 2));

        Products = new ArrayList<>();
        // The adapter receives the Products list object, so the clear, addAll and notify calls in
        // initDetails refresh it.
        adapter = new NewIntegerGridAdapter(this, Products, false);
        recy_product.setAdapter(adapter);

        adapter.setOnItemChildClickListener(R.id.btn_submit, new OnItemChildClickListener<IntegerProductResponse.Product>() {
            @Override
            public void onItemChildClick(ViewHolder holder, final IntegerProductResponse.Product data, int position) {
                final IntegerRecordRequest req = new IntegerRecordRequest();
                // The request sends the product's ruleId as couponId, while the product's own id
                // and points are passed on separately through the intent.
                req.couponId = data.ruleId;


                new AsyncTask<Void, Void, NewIntegerResponse>() {
                    private Dialog progressDialog;

                    @Override
                    protected void onPreExecute() {
                        // The loading dialog is cancelable, but cancelling only closes it; the
                        // request keeps running and onPostExecute still acts on the result.
                        progressDialog = new Dialog(NewIntegerDetailsActivity.this, R.style.lorsalio_loading_dialog);
                        progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                        progressDialog.setCancelable(true);
                        progressDialog.show();
                    }

                    @Override
                    protected NewIntegerResponse doInBackground(Void... params) {

                        return DelegateFactory.getSvrInstance()
                                .getIntegerProductById(req);
                    }

                    @Override
                    protected void onPostExecute(NewIntegerResponse result) {
                        // Dismissed before checking the result, so the dialog also closes on a
                        // null response.
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        if (null == result) {
                            return;
                        }
                        String responsecode = result.responsecode;

                        // Only a normal code opens the product screen; any other code shows the
                        // server's message.
                        if (responsecode.equals(ResponseCodeType.Normal.getCode())) {

                            Intent intent = new Intent(NewIntegerDetailsActivity.this, NewIntegerProductActivity.class);
                            // NewIntegerProductActivity reads these back under the same keys:
                            // "data" as a serializable coupon list, and "id" and "points" as ints.
                            intent.putExtra("data", result.data.couponRelationList);
                            intent.putExtra("id", data.id);
                            intent.putExtra("points", data.points);
                            startActivity(intent);
                        } else {
                            ToastUtil.show(result.msg);
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);

            }
        });

        // Loads the user's cities; the grid stays empty until one of them is selected.
        GetUserCards();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches the balance on each resume, so it is updated after returning from a
        // redemption.
        getPoint();
    }

    @Override
    protected void initView() {
        super.initView();
        setBg(Color.parseColor("#5FADF4"));
        tv_rule = findViewById(R.id.tv_rule);
        tv_info = findViewById(R.id.tv_info);
        tv_station = findViewById(R.id.tv_station);
        tv_integer_now = findViewById(R.id.tv_integer_now);
        tv_integer = findViewById(R.id.tv_integer);
        spinner_city = findViewById(R.id.spinner_city);
        recy_product = findViewById(R.id.recy_product);
        layout_no_coupon = (LinearLayout) findViewById(R.id.layout_no_coupon);
        // All three header links are handled by onClick below.
        tv_rule.setOnClickListener(this);
        tv_info.setOnClickListener(this);
        tv_station.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rule:
                // Opens the rule page by passing a fixed web address and type 0.
                Intent intent = new Intent(NewIntegerDetailsActivity.this, IntegerRuleActivity.class);
                intent.putExtra("url", "https://appinfo.ims-ptne.cn/activeHtml/pointsRule/pointsModal.html");
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.tv_info:
                // Opens the points history screen.
                startActivity(new Intent(NewIntegerDetailsActivity.this, IntegralDetailsActivity.class));
                break;
            case R.id.tv_station:
                // Taps are ignored until the rule query has produced at least one coupon id.
                if (couponids != null && couponids.length() > 0) {
                    Intent intent2 = new Intent(NewIntegerDetailsActivity.this, StationSearchActivity.class);
                    // Station search receives the comma-joined id string under "cardrollInstId".
                    intent2.putExtra("cardrollInstId", couponids);
                    startActivity(intent2);

                }
                break;
            default:
                break;
        }
    }

    private void GetUserCards() {
        final QueryUserInfoListRequest req = new QueryUserInfoListRequest();
        // The user id comes from the app-wide logged-in user.
        req.userID = App.getContext().getUser_2().userID;
        new AsyncTask<Void, Void, QueryUserInfoListResponse>() {

            @Override
            protected QueryUserInfoListResponse doInBackground(Void... params) {
                return req != null ? DelegateFactory
                        .getSvrInstance().queryUserInfoList(req) : null;
            }

            @Override
            protected void onPostExecute(QueryUserInfoListResponse result) {
                if (result == null) {
                    return;
                }

                // A missing card list ends quietly with no message, just like a null response.
                if (null == result.userCards) {
                    return;
                }

                String responsecode = result.responsecode;

                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                    for (QueryUserInfoListResponse.UserCards cards : result.getUserCards()) {
                        // Cards with user type 3 add no city.
                        if (cards.userType != 3) {
                            // Names are deduplicated: two cards for the same city add one spinner
                            // entry, and the code from the first card is kept.
                            if (!unitCode.containsKey(cards.cityName)) {
                                city.add(cards.cityName);
                                unitCode.put(cards.cityName, cards.cityCode);
                                // Notifies after each added name so the spinner shows the new row.
                                myAdapter_city.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    // 获取城市列表
    private void getCity() {
        new AsyncTask<Void, Void, CityResponse>() {

            @Override
            protected CityResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().GetCityInfo();
            }

            @Override
            protected void onPostExecute(CityResponse result) {
                if (result == null) {
                    ToastUtil.show("服务器响应异常");
                    return;
                }

                if (null == result.cityList) {
                    return;
                }

                String responsecode = result.responsecode;

                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                    for (CityResponse.CityInfo info : result.cityList) {
                        if (!unitCode.containsKey(info.cityName)) {
                            city.add(info.cityName);
                            unitCode.put(info.cityName, info.cityCode);
                            myAdapter_city.notifyDataSetChanged();
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }


    /**
     * Fetches the products for one city code and rebuilds the grid. With a normal response and at
     * least one item, it shows the grid and header views. With an empty list or an error code, it
     * hides them and shows the no-coupon layout. A null response leaves the grid empty and the
     * visibility unchanged.
     */
    private void initDetails(String code) {
        final CityRequest req = new CityRequest();
        req.cityCode = code;
        new AsyncTask<Void, Void, IntegerProductResponse>() {
            @Override
            protected IntegerProductResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().getIntegerProduct(req);
            }

            @Override
            protected void onPostExecute(IntegerProductResponse result) {
                // Clears the previous city's products first, so a failed or null response never
                // leaves stale items on screen.
                Products.clear();
                adapter.notifyDataSetChanged();
                if (null != result) {
                    String responsecode = result.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        if (result.data.size() > 0) {
                            layout_no_coupon.setVisibility(View.GONE);
                            recy_product.setVisibility(View.VISIBLE);
                            tv_rule.setVisibility(View.VISIBLE);
                            tv_info.setVisibility(View.VISIBLE);
                            tv_station.setVisibility(View.VISIBLE);
                            tv_integer_now.setVisibility(View.VISIBLE);
                            tv_integer.setVisibility(View.VISIBLE);
                            // The items are added after the views are switched to visible, and the
                            // notify below draws them.
                            Products.addAll(result.data);
                        }else{
                            layout_no_coupon.setVisibility(View.VISIBLE);
                            recy_product.setVisibility(View.GONE);
                            tv_rule.setVisibility(View.GONE);
                            tv_info.setVisibility(View.GONE);
                            tv_station.setVisibility(View.GONE);
                            tv_integer_now.setVisibility(View.GONE);
                            tv_integer.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();

                    } else {
                        layout_no_coupon.setVisibility(View.VISIBLE);
                        recy_product.setVisibility(View.GONE);
                        tv_rule.setVisibility(View.GONE);
                        tv_info.setVisibility(View.GONE);
                        tv_station.setVisibility(View.GONE);
                        tv_integer_now.setVisibility(View.GONE);
                        tv_integer.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                        // The error path also shows the server's message.
                        ToastUtil.show(result.msg);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    private void getPoint() {
        // Requests the first page of 10 "get" records, but only totalPoints from the response is
        // used.
        final IntegerRecordRequest req = new IntegerRecordRequest();
        req.custId = App.getContext().getUser_2().custId;
        req.pageNumber = 1;
        req.pageSize = 10;
        req.type = "get";
        new AsyncTask<Void, Void, IntegerRecordResponse>() {
            @Override
            protected IntegerRecordResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().getIntegerRecord(req);
            }

            @Override
            protected void onPostExecute(IntegerRecordResponse result) {
                if (null != result) {
                    String responsecode = result.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        tv_integer.setText("" + result.totalPoints);

                    } else {

                        // A non-normal code shows the server's message; a null response changes
                        // nothing and leaves the previous balance.
                        ToastUtil.show(result.msg);
                    }
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }
}
