/*
 * Renders one ListView row per invoice record and picks the badges, links and cancel action to
 * show from the record's invoiceStatus, applyStatus, invoiceMode and onLine codes, together with
 * the adapter-wide type. Rows reuse inflated views through a ViewHolder kept in the view tag.
 * Tapping the cancel text opens a confirmation dialog. Its positive button sends an
 * InvoiceRecordRequest with the row's serialNo and cityCode through DelegateFactory on a
 * background thread. On a Normal response the record is set to status 4 in place, the list is
 * redrawn and the registered onFailListener is told. With type 3 a detail link opens
 * InvoiceOccupancyDetailsActivity for the row's serialNo.
 */
package com.sysavio.icharge.view.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.InvoiceRecordRequest;
import com.sysavio.icharge.service.response.InvoiceRecordResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.activity.InvoiceOccupancyDetailsActivity;
import com.sysavio.icharge.view.widget.AlertDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class InvoiceOccupancyAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<InvoiceRecordResponse.InvoiceRecord> data;
    /**
     * Scratch fields that every getView call overwrites; they hold the row being bound at that
     * moment, not lasting per-row state.
     */
    private ViewHolder holder;
    private View view;
    /**
     * Display mode fixed at construction; only the value 3 turns on the detail link, the divider
     * and the layout_fail logic in getView.
     */
    private int type;

    /**
     * Keeps the list reference it is given, so in-place edits such as the status change after a
     * cancel show once notifyDataSetChanged runs.
     */
    public InvoiceOccupancyAdapter(Context context, ArrayList<InvoiceRecordResponse.InvoiceRecord> data, int type) {
        this.context = context;
        this.data = data;
        this.type = type;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Child views are inflated and looked up only when no recycled row exists; a recycled row
        // brings its ViewHolder back from the tag, so each visibility below is set in both
        // branches to clear what the previous record left.
        if (null == convertView) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_invoice_occupancy_list, null);
            holder.layout_fail = view.findViewById(R.id.layout_fail);
            holder.tv_type = view.findViewById(R.id.tv_type);
            holder.view_line = view.findViewById(R.id.view_line);
            holder.tv_name = view.findViewById(R.id.tv_name);
            holder.tv_money = view.findViewById(R.id.tv_money);
            holder.tv_time = view.findViewById(R.id.tv_time);
            holder.tv_fail = view.findViewById(R.id.tv_fail);
            holder.iv_status = view.findViewById(R.id.iv_status);
            holder.tv_detail = view.findViewById(R.id.tv_detail);
            holder.iv_type = view.findViewById(R.id.iv_type);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // In type 3 the detail link and layout_fail mirror each other: invoiceStatus 1 with
        // applyStatus 3 shows the link and hides layout_fail, while any other pair, e.g.
        // invoiceStatus 1 with applyStatus 2, hides the link and shows layout_fail.
        if (type == 3) {
            holder.view_line.setVisibility(View.VISIBLE);
            if (data.get(position).invoiceStatus == 1 && data.get(position).applyStatus == 3) {
                holder.tv_detail.setVisibility(View.VISIBLE);
            } else {
                holder.tv_detail.setVisibility(View.GONE);
            }
            // A new listener is set on every bind and replaces the one from the row's previous
            // record; it rechecks the same condition, so a tap opens details only for a record
            // that qualifies at tap time.
            holder.tv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.get(position).invoiceStatus == 1 && data.get(position).applyStatus == 3) {
                        Intent it = new Intent(context, InvoiceOccupancyDetailsActivity.class);
                        it.putExtra("serialNo", data.get(position).serialNo);
                        context.startActivity(it);
                    }
                }
            });
            if (data.get(position).invoiceStatus == 1 && data.get(position).applyStatus == 3) {
                holder.layout_fail.setVisibility(View.GONE);
            } else {
                holder.layout_fail.setVisibility(View.VISIBLE);
            }
        } else {
            // Outside type 3 the detail link and the divider are hidden.
            holder.tv_detail.setVisibility(View.GONE);
            holder.view_line.setVisibility(View.GONE);
        }
        // The cancel text appears only for invoiceStatus 1, invoiceMode 2, onLine 1 and
        // applyStatus 3. Status 4, which a successful cancel writes, shows iv_status instead, and
        // every other record hides both.
        if (data.get(position).invoiceStatus == 1 && data.get(position).invoiceMode == 2 && data.get(position).onLine == 1 && data.get(position).applyStatus == 3) {
            holder.tv_fail.setVisibility(View.VISIBLE);
            holder.iv_status.setVisibility(View.GONE);
        } else if (data.get(position).invoiceStatus == 4) {
            holder.tv_fail.setVisibility(View.GONE);
            holder.iv_status.setVisibility(View.VISIBLE);
        } else {
            holder.tv_fail.setVisibility(View.GONE);
            holder.iv_status.setVisibility(View.GONE);
        }

        // iv_type is shown only for applyStatus 4, whatever the other codes are.
        if (data.get(position).applyStatus == 4) {
            holder.iv_type.setVisibility(View.VISIBLE);
        } else {
            holder.iv_type.setVisibility(View.GONE);
        }

        // invoiceMode 1 gets the paper-invoice label and background; every other mode, 2 included,
        // gets the electronic-invoice one.
        if (data.get(position).invoiceMode == 1) {
            holder.tv_type.setText("纸质发票");
            holder.tv_type.setBackgroundResource(R.drawable.invoice_pic);
        } else {
            holder.tv_type.setText("电子发票");
            holder.tv_type.setBackgroundResource(R.drawable.invoice_elc);
        }
        // Always prints two decimals, e.g. 12.5 becomes "12.50" and the text "12.50元"; a new
        // formatter is built on each bind.
        DecimalFormat df = new DecimalFormat("0.00");
        holder.tv_name.setText(data.get(position).customerName);
        holder.tv_money.setText(df.format(data.get(position).totalAmount) + "元");
        holder.tv_time.setText(data.get(position).applyTime);
        // Bound for every row, but a GONE view takes no clicks, so it only acts where the status
        // check above made tv_fail visible.
        holder.tv_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog(context);
                dialog.builder();
                dialog.setTitle("温馨提示");
                dialog.setMsg("确认将此电子发票作废");
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                dialog.setPositiveButton("作废", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Built on the UI thread from the record at the position captured at bind
                        // time, then read by the background task; it is final so the anonymous
                        // task can use it.
                        final InvoiceRecordRequest req = new InvoiceRecordRequest();
                        req.serialNo = data.get(position).serialNo;
                        req.cityCode = data.get(position).cityCode;
                        // executeOnExecutor with THREAD_POOL_EXECUTOR runs this request in
                        // parallel instead of queueing it behind other AsyncTasks on the serial
                        // default.
                        new AsyncTask<Void, Void, Response>() {
                            Dialog progressDialog;

                            @Override
                            protected void onPreExecute() {
                                // The loading dialog is cancelable, so a back press can close it
                                // while the request is still running; onPostExecute dismisses it
                                // only after a null check.
                                progressDialog = new Dialog(context, R.style.lorsalio_loading_dialog);
                                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                                progressDialog.setCancelable(true);
                                progressDialog.show();
                            }

                            @Override
                            protected Response doInBackground(Void... params) {
                                // Runs off the main thread; a null result skips all handling in
                                // onPostExecute, so no toast is shown.
                                return DelegateFactory.getSvrInstance().changeInvoice(req);
                            }

                            @Override
                            protected void onPostExecute(Response rsp) {
                                if (null != progressDialog) {
                                    progressDialog.dismiss();
                                }
                                if (rsp != null) {
                                    String code = rsp.responsecode;
                                    // Only a Normal code changes local state: invoiceStatus
                                    // becomes 4, so the next bind shows iv_status and hides
                                    // tv_fail, and then the listener and a toast of rsp.data
                                    // follow. Any other code only toasts the response description.
                                    if (ResponseCodeType.Normal.getCode().equals(code)) {
                                        data.get(position).invoiceStatus = 4;
                                        notifyDataSetChanged();
                                        if (null != onFailListener) {
                                            onFailListener.fail();
                                        }
                                        ToastUtil.show(rsp.data);
                                    } else {
                                        ToastUtil.show(rsp.getResponsedesc());
                                    }
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                    }
                });
                dialog.show();
            }
        });
        return view;
    }

    private class ViewHolder {
        private ImageView iv_status, iv_type;
        private TextView tv_detail, tv_name, tv_time, tv_money, tv_type, tv_fail;
        private View layout_fail, view_line;
    }

    /**
     * Optional; it is checked for null before it is called after a successful cancel.
     */
    private onFailListener onFailListener;

    public void setOnFailListener(InvoiceOccupancyAdapter.onFailListener listener) {
        this.onFailListener = listener;
    }

    public interface onFailListener {
        void fail();
    }
}
