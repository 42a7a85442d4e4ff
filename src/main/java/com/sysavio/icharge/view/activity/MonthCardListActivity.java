/*
 * Lists the user's charging packages, or shows a purchase panel when there are none. onCreate
 * wires the header, builds the list, buttons and a rules WebView, starts the background fetch, and
 * registers a receiver so a "com.month.close" broadcast closes the screen. Tapping a card or a pay
 * button sets the type flag and shows one shared rules dialog. Confirming opens MonthCardActivity
 * only in purchase mode. Back and the header arrow both return to MainActivity.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.QueryMonthCardListRequest;
import com.sysavio.icharge.service.response.QueryMonthCardResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.adapter.Month_cardListAdapter;
import com.sysavio.icharge.view.widget.RuleDialog;

import java.util.ArrayList;
import java.util.List;

public class MonthCardListActivity extends Activity implements View.OnClickListener {
    private RecyclerView recy_card;
    private ConstraintLayout layout_pay;
    private LinearLayout layout_list;
    private Button btn_pay, btn_nocar_pay;
    private RuleDialog ruleDialog;
    private WebView mwebView;
    private Month_cardListAdapter adapter;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place so the adapter
     * sees the changes.
     */
    private List<QueryMonthCardResponse.MonthCard> data = new ArrayList<>();
    boolean type;//true 购买 ，false 详情
    /**
     * Finishes this screen whenever the close broadcast arrives. It is registered in onCreate and
     * removed in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_card_list);
        InitHeader("充电包");
        initView();
        // Runs after initView, so adapter, layout_list and layout_pay are set before the fetch
        // result is handled.
        initData();
        initReceiver();

    }

    private void initData() {
        final QueryMonthCardListRequest req = new QueryMonthCardListRequest();
        // The network call runs on the thread pool. onPostExecute switches the views on the main
        // thread.
        new AsyncTask<Void, Void, QueryMonthCardResponse>() {
            @Override
            protected QueryMonthCardResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getMonthCard(req);
            }

            @Override
            protected void onPostExecute(QueryMonthCardResponse result) {
                if (result == null) return;
                // The list is cleared before the code check, so an error response also leaves it
                // empty.
                data.clear();
                String responsecode = result.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                    // A non-empty result shows the cards and hides the purchase panel. An empty
                    // result does the reverse.
                    if (result.data.size() > 0) {
                        layout_list.setVisibility(View.VISIBLE);
                        layout_pay.setVisibility(View.GONE);
                    } else {
                        layout_list.setVisibility(View.GONE);
                        layout_pay.setVisibility(View.VISIBLE);
                    }
                    data.addAll(result.data);
                    adapter.notifyDataSetChanged();
                } else {
                    // On any non-normal code the toast text is built from the code and result.msg,
                    // and the purchase panel replaces the list.
                    ToastUtil.show(ResponseCodeType.getDescByCode(responsecode, result.msg));
                    layout_list.setVisibility(View.GONE);
                    layout_pay.setVisibility(View.VISIBLE);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }

    private void InitHeader(String title) {
        ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
        imageView_left.setOnClickListener(this);
        TextView textView_title = (TextView) findViewById(R.id.textView_title);
        textView_title.setText(title);
    }

    private void initView() {
        recy_card = (RecyclerView) findViewById(R.id.recy_card);
        recy_card.setLayoutManager(new LinearLayoutManager(this));
        // Tapping a card opens the rules dialog in detail mode, so confirming it starts nothing.
        adapter = new Month_cardListAdapter(data, new Month_cardListAdapter.onClick() {
            @Override
            public void onitemclick(int position) {
                type = false;
                showDialog();
            }
        });
        recy_card.setAdapter(adapter);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
        btn_nocar_pay = (Button) findViewById(R.id.btn_nocar_pay);
        btn_nocar_pay.setOnClickListener(this);
        // The pay buttons stay visible only when the app-wide month type is "1". Any other value
        // hides both.
        if (!App.getContext().getMonth_type().equals("1")){
            btn_pay.setVisibility(View.GONE);
            btn_nocar_pay.setVisibility(View.GONE);
        }
        mwebView = new WebView(this);
        mwebView.setWebViewClient(new WebViewClient() {//重写shouldOverrideUrlLoading方法，使点击链接后不调用系统浏览器打开新网页，并继续在当前webview中显示
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mwebView.loadUrl("file:///android_asset/UsageRules.html");//加载网页
        // These are looked up after the adapter is set. Only the fetch callback uses them.
        layout_pay = (ConstraintLayout) findViewById(R.id.layout_pay);
        layout_list = (LinearLayout) findViewById(R.id.layout_list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_left:
                goHome();
                break;
            case R.id.btn_pay:
            // Both pay buttons act the same: they switch to purchase mode, then show the rules
            // dialog.
            case R.id.btn_nocar_pay:
                type = true;
                showDialog();
                break;
        }
    }

    private void showDialog() {
        // The dialog is built once and reused. Its confirm handler reads type at press time, so
        // the mode set just before show() is the one that applies.
        if (ruleDialog==null){
           ruleDialog = new RuleDialog(this).builder()
                    .setTitle("月充电包使用规则")
                    .setPositiveButton("",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (type) {
                                        Intent mintent = new Intent(MonthCardListActivity.this, MonthCardActivity.class);
                                        // Opens the purchase screen with no extras. This list
                                        // stays open underneath it.
                                        startActivity(mintent);
                                    }
                                }
                            })
                    .setNegativeButton("",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
       }ruleDialog.show();
    }

    private void goHome() {
        // Starts MainActivity explicitly and then finishes, instead of returning to whatever
        // screen came before.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // System back goes through the same home navigation as the header arrow.
        goHome();
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.month.close");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with registerReceiver in onCreate. Unregistering here keeps the destroyed
        // activity from leaking the receiver.
        disReceiver();
    }

    private void disReceiver() {
        unregisterReceiver(receiver);
    }
}
