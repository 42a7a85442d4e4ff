/*
 * Lists a customer's occupancy-fee orders (the 占位订单 in the UI text), grouped by taxpayer subject,
 * and lets the user pick orders to invoice. onCreateView binds views, then initData wires both
 * adapters and starts getInvoiceEleRecordList. That request fills subject; the first subject's
 * orders fill data, the list the order adapter shows. Tapping a subject swaps data, and check
 * callbacks keep selectList and the fee total in step. The next button checks the selection, calls
 * getTaxpayer, then opens InvoiceApplicationActivity with selectList. The host must be an
 * InvoiceOccupancyActivity, because the code casts getActivity() to it.
 */
package com.sysavio.icharge.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.InvoiceRecordRequest;
import com.sysavio.icharge.service.response.InvoiceCityResponse;
import com.sysavio.icharge.service.response.InvoiceEleRecordResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.activity.BindCarActivity;
import com.sysavio.icharge.view.activity.InvoiceApplicationActivity;
import com.sysavio.icharge.view.activity.InvoiceOccupancyActivity;
import com.sysavio.icharge.view.adapter.InvoiceAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.InvoiceOccupancyAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.InvoicesSbjectAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemClickListener;
import com.sysavio.icharge.view.widget.AlertDialog;
import com.sysavio.icharge.view.widget.PullToRefreshListView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

public class InvoiceOccupancyFragment extends Fragment implements View.OnClickListener {

    private CheckBox check_all;
    private TextView tv_all;
    private Button btn_next;
    private ConstraintLayout layout_bottom;
    private ListView datalist;
    private RecyclerView recy_subject;
    private Button btn_next_bottom;

    /**
     * Index into subject of the group now shown. It is pushed to the host activity and used to
     * pick taxpayer fields when the invoice is submitted.
     */
    private int selectPosition = 0;
    /**
     * Orders the user has checked, always a subset of data. When currentSub is 0 it holds at most
     * one entry, because each check clears it first.
     */
    private ArrayList<InvoiceEleRecordResponse.invoiceEle> selectList = new ArrayList<>();

    /**
     * Orders of the selected subject, shared by reference with invoiceAdapter, so it is changed in
     * place and then followed by notifyDataSetChanged.
     */
    private ArrayList<InvoiceEleRecordResponse.invoiceEle> data = new ArrayList<>();
    private ArrayList<InvoiceEleRecordResponse.Bean> subject = new ArrayList<>();

    private InvoiceOccupancyAdapter invoiceAdapter;
    private PullToRefreshListView pull_list;
    private InvoicesSbjectAdapter sbjectAdapter;
    private int invoiceType = 0;
    /**
     * Selection mode copied from the chosen subject's multiple. A value of 0 means single-select,
     * with select-all hidden. The starting value -1 matches no subject, so the first subject tap
     * always runs changeSubject.
     */
    private int currentSub = -1;
    private LinearLayout layout_no_invoice;
    private TextView tv_no_invoice;
    private AppCompatTextView tv_sum;
    private LinearLayout layout_toast;
    private ImageView iv_back_top;
    private ImageView image_close;
    private ImageView iv_right_tip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_invoice_occupancy, container, false);
        initView(rootView);
        initData();
        return rootView;
    }

    private void initData() {
        // The subject adapter wraps the shared subject list, so later fills of subject only need a
        // notify.
        sbjectAdapter = new InvoicesSbjectAdapter(getContext(), subject, false);
        recy_subject.setAdapter(sbjectAdapter);
        sbjectAdapter.setOnItemClickListener(new OnItemClickListener<InvoiceEleRecordResponse.Bean>() {
            @Override
            public void onItemClick(ViewHolder holder, InvoiceEleRecordResponse.Bean value, int position) {
                sbjectAdapter.setPosition(position);
                // Layout is switched only when the mode changes, but the order list is rebuilt on
                // every tap, even a tap on the subject already shown.
                if (value.multiple != currentSub) {
                    currentSub = value.multiple;
                    changeSubject(currentSub);
                }
                data.clear();
                selectList.clear();
                check_all.setChecked(false);
                //设置没选中
                for (InvoiceEleRecordResponse.invoiceEle invoice : value.applyList) {
                    invoice.isCheck = false;
                }
                data.addAll(value.applyList);
                selectPosition = position;
                ((InvoiceOccupancyActivity) getActivity()).setSelectPosition(selectPosition);
                tv_sum.setText("");
                invoiceAdapter.setCurrentSub(currentSub);
                // Reads the subject by selectPosition, which was just set to this tap's position.
                invoiceAdapter.setInvoiceContentType(subject.get(selectPosition).invoiceContentType);
                invoiceAdapter.notifyDataSetChanged();
            }
        });
        tv_no_invoice.setText("暂无可开发票的订单");
        layout_bottom.setVisibility(View.VISIBLE);
        invoiceType = 0;
        // The request starts before invoiceAdapter is created a few lines down. This works because
        // only onPreExecute runs at once; onPostExecute, which uses the adapter, runs on a later
        // main-thread pass after initData has returned.
        getInvoiceEleRecordList(0);

        invoiceAdapter = new InvoiceOccupancyAdapter(getContext(), data);

        invoiceAdapter.setOnItemCheck(new InvoiceAdapter.onItemCheck() {
            @Override
            public void onitemChecked(boolean isChecked, int index) {
                // Single-select mode: dropping the previous pick first means checking a new row
                // replaces it instead of adding to it.
                if (currentSub == 0) {
                    selectList.clear();
                }
                if (isChecked) {
                    selectList.add(data.get(index));
                } else {
                    // Removal uses the element's equals. An unchecked row leaves selectList and
                    // lowers the count in the total.
                    selectList.remove(data.get(index));
                }
                if (selectList.size() == 0) {
                    tv_sum.setText("");
                } else {
                    // For example, two checked orders with fees 1.5 and 2.25 show a count of 2 and
                    // a total of 3.75.
                    tv_sum.setText(selectList.size() + "笔占位订单,共" + calculation() + "元");
                }
                // Keeps the select-all box in line with the rows. With three rows it turns on only
                // once all three are checked, and goes off when any one is unchecked.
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
                // The adapter flips every row's check state itself. selectList is then rebuilt to
                // match, rather than adjusted one row at a time.
                invoiceAdapter.setAllCheck(((CheckBox) v).isChecked());
                selectList.clear();
                if (((CheckBox) v).isChecked()) {
                    selectList.addAll(data);
                    tv_sum.setText(selectList.size() + "笔占位订单,共" + calculation() + "元");
                } else {
                    tv_sum.setText("");
                }
            }
        });
    }

    private void initView(View rootView) {
        layout_no_invoice = rootView.findViewById(R.id.layout_no_invoice);
        layout_toast = rootView.findViewById(R.id.layout_toast);
        image_close = rootView.findViewById(R.id.image_close);
        iv_back_top = rootView.findViewById(R.id.iv_back_top);
        iv_right_tip = rootView.findViewById(R.id.iv_right_tip);
        tv_no_invoice = rootView.findViewById(R.id.tv_no_invoice);
        recy_subject = rootView.findViewById(R.id.recy_subject);
        tv_sum = rootView.findViewById(R.id.tv_sum);
        check_all = rootView.findViewById(R.id.check_all);
        tv_all = rootView.findViewById(R.id.tv_all);
        btn_next = rootView.findViewById(R.id.btn_next);
        btn_next_bottom = rootView.findViewById(R.id.btn_next_bottom);
        pull_list = rootView.findViewById(R.id.pull_list);
        // Pull-to-refresh and load-more are both off, so the list loads only through
        // getInvoiceEleRecordList; the wrapper is used only for its inner ListView.
        pull_list.setHasMoreData(false);
        pull_list.setPullRefreshEnabled(false);
        pull_list.setPullLoadEnabled(false);
        datalist = pull_list.getRefreshableView();
        datalist.setDivider(null);
        datalist.setDividerHeight(0);
        layout_bottom = rootView.findViewById(R.id.layout_bottom);
        image_close.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_next_bottom.setOnClickListener(this);
        iv_back_top.setOnClickListener(this);
        iv_right_tip.setOnClickListener(this);
        recy_subject.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
            case R.id.btn_next_bottom:
                // Both buttons run the same action. Only one of them is visible at a time, chosen
                // by changeSubject.
                if (selectList.size() > 0) {
                    // Asks the host activity for the plate number bound to the first selected
                    // order's card. In single-select mode that is the only order.
                    String carNo = ((InvoiceOccupancyActivity) getActivity()).getCarNo(selectList.get(0).cardNo);
                    // In single-select mode an invoice needs a bound plate. Without one, a dialog
                    // offers to open BindCarActivity for that card, and submission stops here.
                    if (currentSub == 0 && TextUtils.isEmpty(carNo)) {
                        new AlertDialog(getActivity()).builder()
                                .setMsg("占位费订单发票，需要提供绑定车牌号，才可以开具，请先绑定车牌号！")
                                .setPositiveButton("确定", b -> {
                                    Intent intent = new Intent(getActivity(), BindCarActivity.class);
                                    intent.putExtra("cardNo", selectList.get(0).cardNo);
                                    startActivity(intent);

                                }).setNegativeButton("", b -> {

                        }).show();
                        return;
                    }
                    if (currentSub == 0) {
                        // Puts the plate on the order object itself, so it is carried in the
                        // invoices extra that getTaxpayer later sends.
                        selectList.get(0).plateNumber = carNo;
                    }

                    // The next screen opens only after the taxpayer lookup for the current
                    // subject's mainId succeeds.
                    getTaxpayer(subject.get(selectPosition).mainId);
                } else {
                    ToastUtil.show("请选择要开票的记录");
                }
                break;
            case R.id.image_close:
                layout_toast.setVisibility(View.GONE);
                break;
            case R.id.iv_back_top:
                datalist.smoothScrollToPosition(0);
                break;
            case R.id.iv_right_tip:
                // Scrolls the subject strip to its last entry. The strip is horizontal, so this
                // shows any subjects beyond the right edge.
                recy_subject.smoothScrollToPosition(subject.size() - 1);
                break;
        }
    }

    //获取需要申请发票的订单
    private void getInvoiceEleRecordList(final int type) {
        // The request is sent with no fields set.
        final InvoiceRecordRequest req = new InvoiceRecordRequest();
        new AsyncTask<Void, Void, InvoiceEleRecordResponse>() {
            Dialog progressDialog;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(getContext(), R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                // The loading dialog can be cancelled by the user. That hides it but does not stop
                // the task, so onPostExecute still runs and dismisses it again.
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected InvoiceEleRecordResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getInvoiceOccupancyList(req);
            }

            @Override
            protected void onPostExecute(InvoiceEleRecordResponse response) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                // The fragment may have been detached while the request ran. Without an activity
                // the host casts below would fail, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                // A failed call keeps whatever orders were already shown. The buttons stay enabled
                // only if that list is not empty.
                if (response == null) {
                    Log.i("charge", "请求失败");
                    if (data.size() == 0) {
                        layout_no_invoice.setVisibility(View.VISIBLE);
                        btn_next.setEnabled(false);
                        btn_next_bottom.setEnabled(false);
                    } else {
                        btn_next.setEnabled(true);
                        btn_next_bottom.setEnabled(true);
                        layout_no_invoice.setVisibility(View.GONE);
                    }
                    return;
                }
                String responsecode = response.responsecode;
                if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                    // A successful reply replaces all three lists, so a reload never mixes old and
                    // new orders.
                    subject.clear();
                    data.clear();
                    selectList.clear();
                    if (response.data == null) {
                        ((InvoiceOccupancyActivity) getActivity()).setSubject(subject);
                        sbjectAdapter.notifyDataSetChanged();
                        invoiceAdapter.notifyDataSetChanged();
                        layout_no_invoice.setVisibility(View.VISIBLE);
                        btn_next.setEnabled(false);
                        btn_next_bottom.setEnabled(false);
                        return;
                    }
                    if (response.data.size() != 0) {
                        // List.sort needs API 24. On older devices the groups keep the server's
                        // order.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            response.data.sort(new Comparator<InvoiceEleRecordResponse.Bean>() {
                                @Override
                                public int compare(InvoiceEleRecordResponse.Bean o1, InvoiceEleRecordResponse.Bean o2) {
                                    // Sorts groups by size, largest first. Sizes 2, 5, 3 become 5,
                                    // 3, 2, so the biggest group becomes subject 0 and is shown by
                                    // default.
                                    return o2.size - o1.size;
                                }
                            });
                        }

                        for (InvoiceEleRecordResponse.Bean bean : response.data) {
                            for (InvoiceEleRecordResponse.invoiceEle ele : bean.applyList) {
                                LogUtils.d("bean:" + ele.toString());
                            }
                        }
                        check_all.setChecked(false);
                        btn_next.setEnabled(true);
                        btn_next_bottom.setEnabled(true);
                        layout_no_invoice.setVisibility(View.GONE);
                        subject.addAll(response.data);
                        // The scroll hint appears only when there is more than one subject to
                        // scroll to.
                        if (subject.size() > 1) {
                            iv_right_tip.setVisibility(View.VISIBLE);
                        }
                        // The first subject is preselected; its orders, mode and content type set
                        // up the list, matching sbjectAdapter.setPosition(0) below.
                        data.addAll(subject.get(0).applyList);
                        currentSub = subject.get(0).multiple;
                        changeSubject(currentSub);
                        invoiceAdapter.setCurrentSub(currentSub);
                        invoiceAdapter.setInvoiceContentType(subject.get(0).invoiceContentType);
                        // The type argument reaches the adapter only here; both callers in this
                        // file pass 0.
                        invoiceAdapter.setType(type);
                        sbjectAdapter.setPosition(0);
                        invoiceAdapter.notifyDataSetChanged();
                        ((InvoiceOccupancyActivity) getActivity()).setSubject(subject);
                        // A subject can arrive with an empty applyList, so the empty-state view
                        // depends on the rows shown, not on the subject count.
                        if (data.size() == 0) {
                            layout_no_invoice.setVisibility(View.VISIBLE);
                        } else {
                            layout_no_invoice.setVisibility(View.GONE);
                        }
                    } else {
                        sbjectAdapter.notifyDataSetChanged();
                        invoiceAdapter.notifyDataSetChanged();
                        layout_no_invoice.setVisibility(View.VISIBLE);
                        btn_next.setEnabled(false);
                        btn_next_bottom.setEnabled(false);
                    }
                } else {
                    // On a server error code the lists are left untouched, and the server's
                    // message is shown as a toast.
                    if (data.size() == 0) {
                        layout_no_invoice.setVisibility(View.VISIBLE);
                    } else {
                        layout_no_invoice.setVisibility(View.GONE);
                    }
                    sbjectAdapter.notifyDataSetChanged();
                    ToastUtil.show(response.msg);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    //根据城市编码获取纳税信息
    public void getTaxpayer(int mainId) {
        final InvoiceRecordRequest req = new InvoiceRecordRequest();
        // The lookup is keyed by the logged-in user's custId and the subject's mainId.
        req.custId = App.getContext().getUser_2().custId;
        req.mainId = mainId;
        new AsyncTask<Void, Void, InvoiceCityResponse>() {
            Dialog progressDialog;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(getContext(), R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected InvoiceCityResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getTaxpayerByCityCode(req);
            }

            @Override
            protected void onPostExecute(InvoiceCityResponse response) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                // If there is no response or the fragment is detached, the dialog closes and
                // nothing else happens.
                if (response != null && getActivity() != null) {
                    String responsecode = response.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {

                        Intent intent = new Intent(getContext(), InvoiceApplicationActivity.class);
                        // Sends the whole selection list as one extra, so the list and its
                        // elements must be serializable or parcelable for the Intent.
                        intent.putExtra("invoices", selectList);
                        intent.putExtra("taxpayerName", subject.get(selectPosition).taxpayerName);//納稅人名稱
                        intent.putExtra("taxpayerId", subject.get(selectPosition).mainId);//納稅人主id
                        intent.putExtra("onLine", subject.get(selectPosition).onLine);//在线脱机
                        intent.putExtra("invoiceMode", subject.get(selectPosition).invoiceMode);
                        intent.putExtra("invoiceType", subject.get(selectPosition).invoiceType);
                        // Turns the rate into a whole-number percentage with an int cast, which
                        // drops any fraction. A rate of 0.5 becomes "50%".
                        intent.putExtra("ratText", (int) (subject.get(selectPosition).ratOccupy * 100) + "%");
                        intent.putExtra("invoiceContentType", subject.get(selectPosition).invoiceContentType);
                        // Marks the next screen's order type as occupancy orders, along with the
                        // invoiceOccupancy flag below.
                        intent.putExtra("invoiceOrderType", 1);//占位订单类型
                        intent.putExtra("invoiceOccupancy", true);

                        // Started from the fragment, so the result carrying request code 300 comes
                        // back through this fragment.
                        startActivityForResult(intent, 300);
                    } else {
                        ToastUtil.show(response.msg);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    //金额计算
    private String calculation() {
        // Starts from an exact zero so that adding BigDecimal fees does not pick up floating-point
        // error.
        BigDecimal amount = new BigDecimal("0");
        for (InvoiceEleRecordResponse.invoiceEle invoiceEle : selectList) {
            amount = amount.add(invoiceEle.feeOccupy);
        }
        // Always formats to two decimals: a total of 2 gives "2.00" and an empty selection gives
        // "0.00".
        return new DecimalFormat("0.00").format(amount);
    }

    /**
     * Public entry for the host to reload. It clears every list and notifies both adapters before
     * the request, so the old rows disappear while the new ones load.
     */
    public void Refresh() {
        selectPosition = 0;
        data.clear();
        selectList.clear();
        subject.clear();
        invoiceAdapter.notifyDataSetChanged();
        sbjectAdapter.notifyDataSetChanged();
        tv_sum.setText("");
        invoiceType = 0;
        getInvoiceEleRecordList(0);
    }

    private void changeSubject(int currentSub) {
        // Mode 0 hides select-all, its label, the total and the top button, and shows only the
        // bottom next button. Any other value shows the multi-select controls and the top button
        // instead.
        if (currentSub == 0) {
            check_all.setVisibility(View.GONE);
            tv_all.setVisibility(View.GONE);
            tv_sum.setVisibility(View.GONE);
            btn_next.setVisibility(View.GONE);
            btn_next_bottom.setVisibility(View.VISIBLE);
        } else {
            check_all.setVisibility(View.VISIBLE);
            tv_all.setVisibility(View.VISIBLE);
            tv_sum.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.VISIBLE);
            btn_next_bottom.setVisibility(View.GONE);
        }
    }
}
