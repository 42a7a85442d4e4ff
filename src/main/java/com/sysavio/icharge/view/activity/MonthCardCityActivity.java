/*
 * Shows a four-column grid of cities that offer charging packages and lets the user pick one. On
 * creation it wires the header, builds a WebView preloaded with the local usage-rules page, then
 * fetches the card list on a background thread and groups it by city into citys and datas. Tapping
 * a city shows a confirm dialog holding that WebView. Confirming opens MonthCardActivity with the
 * chosen city's cards and closes this screen.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.QueryMonthCardListRequest;
import com.sysavio.icharge.service.response.QueryMonthCardListResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.adapter.MothonCityAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MonthCardCityActivity  extends Activity implements View.OnClickListener {

    /**
     * Distinct city names in first-seen order. Grid position i maps to citys[i], which is also the
     * key into datas.
     */
    private List<String> citys = new ArrayList<>();
    /**
     * Maps each city name to every card returned for it. It is rebuilt together with citys on each
     * successful fetch.
     */
    private HashMap<String, ArrayList<QueryMonthCardListResponse.MonthCard>> datas = new HashMap<>();
    private MothonCityAdapter mothonCityAdapter;
    private RecyclerView rl_city;
    private Dialog dialog;
    private WebView mwebView;
    // 最近一次点击的城市位置，对话框只创建一次
    private int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_card_city);

        InitHeader("充电包购买");
        // initView must run before initData, because initData uses rl_city and the dialog uses
        // mwebView.
        initView();
        initData();
    }

    private void initData() {
        mothonCityAdapter = new MothonCityAdapter(citys, new MothonCityAdapter.onItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                selectedPosition = position;
                if (dialog == null) {
                    // Built on the first tap and reused after that. Its content is the one shared
                    // WebView, so later taps only show it again.
                    dialog = new AlertDialog.Builder(MonthCardCityActivity.this, R.style.MyDialogStyle)
                            .setView(mwebView)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent mintent = new Intent(MonthCardCityActivity.this, MonthCardActivity.class);
                                    // selectedPosition is read when 确定 is pressed, so the city
                                    // sent is the one tapped last. The extra is an ArrayList,
                                    // which is Serializable. finish() ends the picker once the
                                    // card screen starts.
                                    mintent.putExtra("data", (Serializable) datas.get(citys.get(selectedPosition)));
                                    startActivity(mintent);
                                    finish();

                                }
                            })
                            .create();
                }
                dialog.show();

            }
        });
        rl_city.setLayoutManager(new GridLayoutManager(this, 4));
        rl_city.setAdapter(mothonCityAdapter);
        // Runs after setAdapter, so the adapter is attached before the result calls
        // notifyDataSetChanged.
        getCard();
    }

    private void initView() {
        rl_city = (RecyclerView) findViewById(R.id.rl_city);
        mwebView = new WebView(this);
        mwebView.setWebViewClient(new WebViewClient() {//重写shouldOverrideUrlLoading方法，使点击链接后不调用系统浏览器打开新网页，并继续在当前webview中显示
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mwebView.loadUrl("file:///android_asset/UsageRules.html");//加载网页

    }

    private void InitHeader(String title) {
        ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
        imageView_left.setOnClickListener(this);

        TextView textView_title = (TextView) findViewById(R.id.textView_title);
        textView_title.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_left:
                finish();
                break;
        }
    }

    private void getCard() {
        final QueryMonthCardListRequest req = new QueryMonthCardListRequest();
        // The request runs off the main thread. onPostExecute runs on the main thread, where the
        // collections and the adapter are updated.
        new AsyncTask<Void, Void, QueryMonthCardListResponse>() {
            @Override
            protected QueryMonthCardListResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getMonthCardList(req);
            }

            @Override
            protected void onPostExecute(QueryMonthCardListResponse result) {
                // A null response leaves the previous grid as it was and shows no message.
                if (result == null) return;
                String responsecode = result.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                    // Both collections are emptied before regrouping, so a second fetch never
                    // duplicates cities.
                    datas.clear();
                    citys.clear();
                    for (int i = 0; i < result.data.size(); i++) {
                        // Groups the cards by city in one pass. Example: cards for A, B, A give
                        // citys [A, B], with datas A→[card0, card2] and B→[card1].
                        if (datas.containsKey(result.data.get(i).city)) {
                            datas.get(result.data.get(i).city).add(result.data.get(i));
                        } else {
                            // 存储原有的城市
                            citys.add(result.data.get(i).city);

                            // 添加上同名的城市数据
                            ArrayList<QueryMonthCardListResponse.MonthCard> list = new ArrayList<>();
                            list.add(result.data.get(i));
                            datas.put(result.data.get(i).city, list);
                        }
                    }
                    // The adapter was built over this same citys list, so notifying it is enough
                    // to show the new cities.
                    mothonCityAdapter.notifyDataSetChanged();
                } else {
                    // A non-normal code keeps the old data and shows a description built from the
                    // code and result.msg.
                    ToastUtil.show(ResponseCodeType.getDescByCode(responsecode, result.msg));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


}
