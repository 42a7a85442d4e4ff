/*
 * Lists the orders that can be invoiced, grouped as returned by the server, and lets the user pick
 * one group, check orders in it, see their count and total, and go on to the invoice application
 * screen. onCreate binds the views in initView and then calls initData, which wires both adapters
 * and listeners and starts the first fetch. When getInvoiceEleRecordList returns, it fills subject
 * with the groups and data with the first group's orders. The group bar, the check listeners and
 * calculation all read and change the shared lists subject, data and selectList and the index
 * selectPosition. The next button runs getTaxpayer before opening the application screen, and a
 * child returning result code 300 clears everything and fetches the list again.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.InvoiceRecordRequest;
import com.sysavio.icharge.service.request.MonthCardPayRequest;
import com.sysavio.icharge.service.response.InvoiceCityResponse;
import com.sysavio.icharge.service.response.InvoiceEleRecordResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.adapter.InvoiceAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.InvoicesSbjectAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemClickListener;
import com.sysavio.icharge.view.widget.AlertDialog;
import com.sysavio.icharge.view.widget.InvoiceRuleDialog;
import com.sysavio.icharge.view.widget.PullToRefreshListView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * 可开票订单
 */
public class InvoiceActivity extends NewBaseActivity implements View.OnClickListener{
    private Spinner spinner_status;
    private PullToRefreshListView pull_list;
    private ListView datalist;
    /**
     * Orders the user has checked, always a subset of data. It is emptied whenever data is
     * replaced, so a selection never survives a change of group or a reload.
     */
    private ArrayList<InvoiceEleRecordResponse.invoiceEle> selectList = new ArrayList<>();
    /**
     * Orders of the currently selected group and the list handed to InvoiceAdapter. It is cleared
     * and refilled in place and followed by notifyDataSetChanged, never reassigned.
     */
    private ArrayList<InvoiceEleRecordResponse.invoiceEle> data = new ArrayList<>();//订单数据集合
    private InvoiceAdapter invoiceAdapter;
    private AppCompatTextView tv_sum;//合计
    private CheckBox check_all;
    private Button btn_next;
    private TextView tv_invoice_rule;
    private TextView tv_invoice_record;
    private InvoiceRuleDialog invoiceDialog;
    private TextView tv_no_invoice;
    private LinearLayout layout_no_invoice, layout_toast;
    private ImageView image_close,iv_back_top,iv_right_tip;
    private RecyclerView recy_subject;
    private InvoicesSbjectAdapter sbjectAdapter;
    /**
     * Groups from the last successful fetch, sorted by size on API 24 and later. selectPosition
     * indexes into it.
     */
    private ArrayList<InvoiceEleRecordResponse.Bean> subject = new ArrayList<>();
    /**
     * Status sent with each fetch. initData sets it to 0, and onActivityResult reuses it for the
     * reload.
     */
    private int invoiceType = 0;
    private RelativeLayout layout_bottom;
    /**
     * Index into subject of the group shown in data. calculation, the rule dialog and getTaxpayer
     * all read the group through it.
     */
    private int selectPosition = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        InitHeader("可开票订单");
        // initView must run before initData, because initData attaches adapters and listeners to
        // the views it looks up.
        initView();
        initData();
    }
    /**
     * Sets the header title and makes the left header image close the screen.
     */
    private void InitHeader(String title) {
        findViewById(R.id.imageView_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView head=(TextView)findViewById(R.id.textView_title);
        head.setText(title);
    }
    /**
     * Looks up every view and registers this activity as click listener for the controls handled
     * in onClick. The pull list has pull-to-refresh and load-more turned off, so the only reloads
     * are the fetch in initData and the one in onActivityResult.
     */
    @Override
    protected void initView() {
        layout_no_invoice = findViewById(R.id.layout_no_invoice);
        layout_toast = findViewById(R.id.layout_toast);
        iv_right_tip = findViewById(R.id.iv_right_tip);
        image_close = findViewById(R.id.image_close);
        iv_back_top = findViewById(R.id.iv_back_top);
        tv_no_invoice = findViewById(R.id.tv_no_invoice);
        spinner_status = findViewById(R.id.spinner_status);
        tv_invoice_rule = findViewById(R.id.tv_invoice_rule);
        tv_invoice_record = findViewById(R.id.tv_invoice_record);
        recy_subject = findViewById(R.id.recy_subject);
        tv_sum = findViewById(R.id.tv_sum);
        check_all = findViewById(R.id.check_all);
        btn_next = findViewById(R.id.btn_next);
        pull_list = findViewById(R.id.pull_list);
        pull_list.setHasMoreData(false);
        pull_list.setPullRefreshEnabled(false);
        pull_list.setPullLoadEnabled(false);
        datalist = pull_list.getRefreshableView();
        layout_bottom = findViewById(R.id.layout_bottom);
        initTitleRight("占位费发票",this);

        image_close.setOnClickListener(this);
        tv_invoice_rule.setOnClickListener(this);
        tv_invoice_record.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        iv_back_top.setOnClickListener(this);
        iv_right_tip.setOnClickListener(this);
        // The group bar scrolls horizontally, which is why iv_right_tip exists to jump to its last
        // group.
        recy_subject.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    }

    /**
     * Routes clicks from the views registered in initView and from the title's right view.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.image_close:
                layout_toast.setVisibility(View.GONE);
                break;
            // Opens the occupancy-fee invoice screen, labelled by the initTitleRight call in
            // initView.
            case R.id.textView_right:
                startActivity(new Intent(this, InvoiceOccupancyActivity.class));
                break;
            case R.id.iv_right_tip:
                // Scrolls to the last group. The fetch makes this icon visible only once more than
                // one group has been loaded.
                recy_subject.smoothScrollToPosition(subject.size()-1);
                break;
            case R.id.iv_back_top:
                datalist.smoothScrollToPosition(0);
                break;
            case R.id.btn_next://下一步
                // selectList holds orders of the selected group, so a non-empty selection also
                // means subject.get(selectPosition) exists. The taxpayer check runs first, and the
                // screen only moves on if it succeeds.
                if(selectList.size()>0) {
                    getTaxpayer(subject.get(selectPosition).mainId);
                }else{
                    ToastUtil.show("请选择要开票的记录");
                }
                break;
            case R.id.tv_invoice_rule://开票说明
                // Without loaded groups there is no explanation text to show, so the click does
                // nothing.
                if(subject.size()>0) {
                    // The dialog is built once and reused. Only its content is replaced on later
                    // clicks.
                    if (invoiceDialog == null) {
                        invoiceDialog = new InvoiceRuleDialog(this);
                        invoiceDialog.builder("")
                                .setTitle("开票说明")
                                .setPositiveButton("我知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                        invoiceDialog.setCancelable(false);
                        invoiceDialog.setCanceledOnTouchOutside(false);
                    }
                    // Content is refreshed on every show so the text follows the currently
                    // selected group.
                    invoiceDialog.setContent(subject.get(selectPosition).invoiceExplain);
                    invoiceDialog.show();
                }
                break;
            case R.id.tv_invoice_record://开票记录
                // Uses request code 300. onActivityResult reacts to result code 300, not to the
                // request code.
                startActivityForResult(new Intent(this, InvoiceListActivity.class), 300);
                break;
            default:
                break;
        }
    }
    private void getTicketDay(String cityCode) {
        final MonthCardPayRequest request = new MonthCardPayRequest();
        request.cityCode = cityCode;
        new AsyncTask<Void, Void, Response>() {
            private Dialog progressDialog;
            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(InvoiceActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
            @Override
            protected Response doInBackground(Void... params) {
                Response ticketDay = null;
                if (request != null) {
                    ticketDay = DelegateFactory.getSvrInstance().getTicketDay(request);
                }
                return ticketDay;
            }
            @Override
            protected void onPostExecute(Response response) {
                if(progressDialog != null){
                    progressDialog.dismiss();
                }
                if(response == null){
                    ToastUtil.show( InvoiceActivity.this, "服务器响应异常");
                    return;
                }
                String responsecode = response.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                    btn_next.setEnabled(true);
                } else {
                    btn_next.setEnabled(false);
                    final AlertDialog dialog = new AlertDialog(InvoiceActivity.this);
                    dialog.builder();
                    dialog.setTitle("温馨提示");
                    dialog.setMsg(response.msg);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    dialog.show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
    /**
     * Fetches invoiceable orders for the logged-in customer with the given status and rebuilds
     * subject, data and selectList from the answer. The loading dialog is shown on the main thread
     * before the request and dismissed in onPostExecute, on every outcome.
     */
    private void getInvoiceEleRecordList(int invoicedStatus) {
        final InvoiceRecordRequest request = new InvoiceRecordRequest();
        request.invoicedStatus = invoicedStatus;
        request.custId = App.getContext().getUser_2().custId;
        new AsyncTask<Void, Void, InvoiceEleRecordResponse>() {
            private Dialog progressDialog;
            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(InvoiceActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
            @Override
            protected InvoiceEleRecordResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getInvoiceEleRecordList(request);
            }
            @Override
            protected void onPostExecute(InvoiceEleRecordResponse response) {
                if(progressDialog != null){
                    progressDialog.dismiss();
                }
                // A failed request keeps whatever was shown before. The empty view and the next
                // button only follow whether data still holds rows.
                if(response == null){
                    Log.i("charge", "请求失败");
                    if (data.size() == 0) {
                        layout_no_invoice.setVisibility(View.VISIBLE);
                        btn_next.setEnabled(false);
                    } else {
                        btn_next.setEnabled(true);
                        layout_no_invoice.setVisibility(View.GONE);
                    }
                    return;
                }
                String responsecode = response.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                    // The three lists are cleared before the null check, so a successful answer
                    // with no data empties the screen instead of leaving old rows behind.
                    subject.clear();
                    data.clear();
                    selectList.clear();
                    if (response.data == null) {
                        layout_no_invoice.setVisibility(View.VISIBLE);
                        btn_next.setEnabled(false);
                        return;
                    }
                    if (response.data.size() != 0) {
                        //集合排序
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Puts groups with larger size first, for example sizes 2, 5 and 3
                            // become 5, 3, 2. Below API 24 List.sort is not available, so the
                            // server's order is kept.
                            response.data.sort(new Comparator<InvoiceEleRecordResponse.Bean>() {
                                @Override
                                public int compare(InvoiceEleRecordResponse.Bean o1, InvoiceEleRecordResponse.Bean o2) {
                                    return o2.size-o1.size;
                                }
                            });
                        }
                        // Debug logging only. It walks every order of every group and changes
                        // nothing.
                        for (InvoiceEleRecordResponse.Bean bean:response.data) {
                            for (InvoiceEleRecordResponse.invoiceEle invoiceEle:bean.applyList) {
                                LogUtils.d("bean:" + invoiceEle.toString());
                            }
                        }
                        check_all.setChecked(false);
                        btn_next.setEnabled(true);
                        layout_no_invoice.setVisibility(View.GONE);
                        subject.addAll(response.data);
                        if(subject.size()>1) {
                            iv_right_tip.setVisibility(View.VISIBLE);
                        }
                        // Only the first group's orders are shown after a fetch, which matches
                        // sbjectAdapter.setPosition(0) a few lines below.
                        data.addAll(subject.get(0).applyList);
                        invoiceAdapter.setInvoiceContentType(subject.get(0).invoiceContentType);
                        // The adapter is told both the first group's content type and the status
                        // the list was fetched with.
                        invoiceAdapter.setType(invoicedStatus);
                        sbjectAdapter.setPosition(0);
                        invoiceAdapter.notifyDataSetChanged();
                        if (data.size() == 0) {
                            layout_no_invoice.setVisibility(View.VISIBLE);
                        } else {
                            layout_no_invoice.setVisibility(View.GONE);
                        }
                    } else {
                        layout_no_invoice.setVisibility(View.VISIBLE);
                        btn_next.setEnabled(false);
                    }
                } else {
                    // On a non-normal response code the lists are left untouched. The empty view
                    // reflects what is already shown, and the server message is toasted.
                    if (data.size() == 0) {
                        layout_no_invoice.setVisibility(View.VISIBLE);
                    } else {
                        layout_no_invoice.setVisibility(View.GONE);
                    }
                    ToastUtil.show(response.msg);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Creates both adapters and their listeners and starts the first fetch with status 0. The
     * fetch starts before invoiceAdapter is created, which works because onPostExecute is posted
     * to the main thread and runs only after this method has returned. By then invoiceAdapter and
     * its listeners are in place.
     */
    private void initData() {
        sbjectAdapter = new InvoicesSbjectAdapter(this, subject,false);
        recy_subject.setAdapter(sbjectAdapter);
        sbjectAdapter.setOnItemClickListener(new OnItemClickListener<InvoiceEleRecordResponse.Bean>() {
            @Override
            public void onItemClick(ViewHolder holder, InvoiceEleRecordResponse.Bean item, int position) {
                // Switching groups starts a fresh selection: the total text, the check-all box and
                // the checked lists are reset.
                sbjectAdapter.setPosition(position);
                data.clear();
                selectList.clear();
                check_all.setChecked(false);
                // The new group's orders are unchecked before display, so flags left from an
                // earlier visit to this group do not come back.
                for ( InvoiceEleRecordResponse.invoiceEle invoiceEle:item.applyList) {
                    invoiceEle.isCheck = false;
                }
                data.addAll(item.applyList);
                selectPosition = position;
                tv_sum.setText("");
                invoiceAdapter.setInvoiceContentType(subject.get(selectPosition).invoiceContentType);
                invoiceAdapter.notifyDataSetChanged();
            }
        });
        tv_no_invoice.setText("暂无可开发票的订单");
        layout_bottom.setVisibility(View.VISIBLE);
        invoiceType = 0;
        // invoiceType was just set to 0, so the first load and later reloads in onActivityResult
        // use the same status.
        getInvoiceEleRecordList(0);
        invoiceAdapter = new InvoiceAdapter(this, data);
        invoiceAdapter.setOnItemCheck(new InvoiceAdapter.onItemCheck() {
            @Override
            public void onitemChecked(boolean isChecked, int position) {
                // Keeps selectList in step with single row checks. remove drops the first element
                // equal to the row's order. The summary reads as a count and a total, for example
                // 2 orders summing to 18.75 give "2笔订单,共:18.75元", and it is blanked when nothing
                // is checked.
                if (isChecked) {
                    selectList.add(data.get(position));
                } else {
                    selectList.remove(data.get(position));
                }
                if (selectList.size() == 0) {
                    tv_sum.setText("");
                } else {
                    tv_sum.setText(selectList.size() + "笔订单,共:" + calculation() + "元");
                }
                // Check-all follows the row checks. It is ticked only when every order of the
                // group is selected, and it goes unticked again as soon as one is unchecked.
                if (selectList.size() == data.size()) {
                    check_all.setChecked(true);
                } else {
                    check_all.setChecked(false);
                }
            }
        });
        datalist.setAdapter(invoiceAdapter);
        check_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box state after the click decides the action. Checked copies every order of
                // the group into selectList and updates the total, and unchecked empties the
                // selection and blanks the total.
                invoiceAdapter.setAllCheck(((CheckBox) v).isChecked());
                selectList.clear();
                if (((CheckBox) v).isChecked()) {
                    selectList.addAll(data);
                    tv_sum.setText(selectList.size() + "笔订单,共:" + calculation() + "元");
                } else {
                    tv_sum.setText("");
                }
            }
        });
    }
    /**
     * Queries the taxpayer for the selected group's mainId. Only a normal response code opens
     * InvoiceApplicationActivity with the selection and the group's invoicing details.
     */
    public void getTaxpayer(int mainId){
        final InvoiceRecordRequest request = new InvoiceRecordRequest();
        request.custId = App.getContext().getUser_2().custId;
        request.mainId = mainId;
        new AsyncTask<Void,Void,InvoiceCityResponse>(){
            Dialog progressDialog;
            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(InvoiceActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
            @Override
            protected InvoiceCityResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().getTaxpayerByCityCode(request);
            }
            @Override
            protected void onPostExecute(InvoiceCityResponse response) {
                if(progressDialog != null){
                    progressDialog.dismiss();
                }
                // A null response only dismisses the loading dialog. No message is shown and the
                // screen stays as it is.
                if(response!=null){
                    String responsecode = response.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                            Intent intent = new Intent(InvoiceActivity.this, InvoiceApplicationActivity.class);
                            // Passes the checked orders along with several fields of the group at
                            // selectPosition, which is still the group the orders were chosen
                            // from.
                            intent.putExtra("invoices", selectList);
                            intent.putExtra("taxpayerName", subject.get(selectPosition).taxpayerName);
                            intent.putExtra("taxpayerId", subject.get(selectPosition).mainId);
                            intent.putExtra("onLine", subject.get(selectPosition).onLine);
                            intent.putExtra("invoiceMode", subject.get(selectPosition).invoiceMode);
                            intent.putExtra("invoiceType", subject.get(selectPosition).invoiceType);
                            // Rates are turned into whole percentages by multiplying by 100 and
                            // cutting off the fraction. For example ratElec 0.5 and ratService 0.5
                            // give "电费: 50%, 服务费: 50 %".
                            intent.putExtra("ratText", "电费: " + (int)(subject.get(selectPosition).ratElec*100) + "%, 服务费: " + (int)(subject.get(selectPosition).ratService*100) + " %");
                            intent.putExtra("invoiceContentType", subject.get(selectPosition).invoiceContentType);
                            startActivityForResult(intent, 300);
                    }else{
                        ToastUtil.show(response.msg);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
    }

    /**
     * 计算选中订单的合计金额：服务费，开票内容类型不为1时再加电费
     * @return 合计金额
     */
    private String calculation() {
        // BigDecimal keeps the cents exact while adding. For example, feeServ 1.50 and 2.25 with
        // feeElec 10.00 and 5.00 give 3.75 when the group's content type is 1, and 18.75
        // otherwise. An empty selection gives "0.00".
        BigDecimal money = new BigDecimal("0");
        for (InvoiceEleRecordResponse.invoiceEle ele : selectList) {
            money = money.add(ele.feeServ);
            if(subject.get(selectPosition).invoiceContentType!=1) {
                money = money.add(ele.feeElec);
            }
        }
        // The pattern always prints two decimals, so a sum of 3 is shown as "3.00".
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(money);
    }

    /**
     * Result code 300 from either child screen means the invoiceable orders may have changed, so
     * the screen is reset and the list is fetched again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==300){
            selectPosition = 0;
            // The lists are emptied and both adapters notified before the reload, so no stale rows
            // or selection stay visible while the request runs. selectPosition goes back to 0 to
            // match the first group the fetch will show.
            this.data.clear();
            selectList.clear();
            subject.clear();
            invoiceAdapter.notifyDataSetChanged();
            sbjectAdapter.notifyDataSetChanged();
            tv_sum.setText("");
            getInvoiceEleRecordList(invoiceType);
        }
    }
}
