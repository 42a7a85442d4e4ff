/*
 * Lists invoice applications in a ListView, one item_invoice_list row per record, and derives each
 * row's tag, totals and status icons from the record's status codes. On qualifying records a void
 * label opens a confirmation dialog. Confirming sends a request with the record's serialNo and
 * cityCode on the AsyncTask thread pool while a loading dialog shows. On a normal response code
 * the record's status is set to 4 in place, the list redraws, the optional onFailListener is told
 * and the server's message is shown. Any other code shows the server's description instead.
 */
package com.sysavio.icharge.view.adapter;

import android.app.Dialog;
import android.content.Context;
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
import com.sysavio.icharge.view.widget.AlertDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class InvoiceListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Scratch fields that every getView call overwrites for the row being built.
     */
    private View view;
    private ViewHolder holder;
    private ArrayList<InvoiceRecordResponse.InvoiceRecord> data;
    private onFailListener onFailListener;
    /**
     * Fixed at construction; the value 3 shows the iv_more arrow on every row.
     */
    private int type;

    public InvoiceListAdapter(Context context, ArrayList<InvoiceRecordResponse.InvoiceRecord> data, int type) {
        this.context = context;
        this.data = data;
        this.type = type;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int index) {
        return data.get(index);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is offered, and keeps the holder in the tag so
        // reused rows skip the view lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_invoice_list, null);
            holder.tv_type = view.findViewById(R.id.tv_type);
            holder.tv_name = view.findViewById(R.id.tv_name);
            holder.tv_money = view.findViewById(R.id.tv_money);
            holder.tv_money_detail = view.findViewById(R.id.tv_money_detail);
            holder.tv_time = view.findViewById(R.id.tv_time);
            holder.tv_fail = view.findViewById(R.id.tv_fail);
            holder.iv_status = view.findViewById(R.id.iv_status);
            holder.iv_more = view.findViewById(R.id.iv_more);
            holder.iv_type = view.findViewById(R.id.iv_type);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        if (type == 3) {
            holder.iv_more.setVisibility(View.VISIBLE);
        } else {
            holder.iv_more.setVisibility(View.GONE);
        }

        // The void label appears only when all four codes match (invoiceStatus 1, invoiceMode 2,
        // onLine 1, applyStatus 3), and the tag then turns red. invoiceStatus 4 shows iv_status
        // instead. Each branch sets all three views because rows are recycled.
        if (data.get(position).invoiceStatus == 1 && data.get(position).invoiceMode == 2 &&
                data.get(position).onLine == 1 && data.get(position).applyStatus == 3) {
            holder.tv_fail.setVisibility(View.VISIBLE);
            holder.iv_status.setVisibility(View.GONE);
            holder.tv_type.setBackgroundResource(R.drawable.shape_red);
        } else if (data.get(position).invoiceStatus == 4) {
            holder.tv_fail.setVisibility(View.GONE);
            holder.iv_status.setVisibility(View.VISIBLE);
            holder.tv_type.setBackgroundResource(R.drawable.shape_gray3);
        } else {
            holder.tv_fail.setVisibility(View.GONE);
            holder.iv_status.setVisibility(View.GONE);
            holder.tv_type.setBackgroundResource(R.drawable.shape_gray3);
        }

        // iv_type depends only on applyStatus 4, independently of the branch above.
        if (data.get(position).applyStatus == 4) {
            holder.iv_type.setVisibility(View.VISIBLE);
        } else {
            holder.iv_type.setVisibility(View.GONE);
        }

        // Mode 1 is labelled paper (纸质发票); every other mode is labelled electronic (电子发票).
        if (data.get(position).invoiceMode == 1) {
            holder.tv_type.setText("纸质发票");
        } else {
            holder.tv_type.setText("电子发票");
        }

        // Amounts keep two decimals, e.g. 12.5 gives 12.50元.
        DecimalFormat df = new DecimalFormat("0.00");
        holder.tv_name.setText(data.get(position).customerName);
        holder.tv_money.setText(df.format(data.get(position).totalAmount) + "元");
        holder.tv_money_detail.setText("电费" + df.format(data.get(position).totalEleAmount) + "元，服务费" + df.format(data.get(position).totalSerAmount) + "元");
        holder.tv_time.setText(data.get(position).applyTime);
        // The listener is attached on every row but can only be reached where tv_fail is visible.
        holder.tv_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog(context);
                dialog.builder();
                dialog.setTitle("温馨提示");
                dialog.setMsg("确认将此电子发票作废");
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                // Cancel adds no action beyond what the dialog widget does on its own.
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                dialog.setPositiveButton("作废", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the index captured when this row was bound; it is used both
                        // to read the request fields and, later, to update the record.
                        final InvoiceRecordRequest request = new InvoiceRecordRequest();
                        request.serialNo = data.get(position).serialNo;
                        request.cityCode = data.get(position).cityCode;
                        new AsyncTask<Void, Void, Response>() {
                            // Loading spinner; inside this task the name dialog refers to it, not
                            // to the confirmation dialog.
                            Dialog dialog;

                            @Override
                            protected void onPreExecute() {
                                dialog = new Dialog(context, R.style.lorsalio_loading_dialog);
                                dialog.setContentView(R.layout.lorsalio_loading_dialog);
                                // The spinner can be dismissed by the user, but the request keeps
                                // running and its result is still applied.
                                dialog.setCancelable(true);
                                dialog.show();
                            }

                            @Override
                            protected Response doInBackground(Void... params) {
                                // Runs off the UI thread; its result, which may be null, is handed
                                // to onPostExecute.
                                return DelegateFactory.getSvrInstance().changeInvoice(request);
                            }

                            @Override
                            protected void onPostExecute(Response result) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // A null result only dismisses the spinner and shows no message.
                                if (result != null) {
                                    String responsecode = result.responsecode;
                                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                                        // Status 4 sends the next redraw through the iv_status
                                        // branch, which hides the void label.
                                        data.get(position).invoiceStatus = 4;
                                        notifyDataSetChanged();
                                        if (onFailListener != null) {
                                            onFailListener.fail();
                                        }
                                        // On success the toast text comes from result.data; on
                                        // failure it comes from getResponsedesc.
                                        ToastUtil.show(result.data);
                                    } else {
                                        ToastUtil.show(result.getResponsedesc());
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

    public void setOnFailListener(onFailListener l) {
        this.onFailListener = l;
    }

    public interface onFailListener {
        void fail();
    }

    private class ViewHolder {
        TextView tv_name;
        TextView tv_type;
        TextView tv_money;
        TextView tv_money_detail;
        TextView tv_fail;
        TextView tv_time;
        ImageView iv_status;
        ImageView iv_more;
        ImageView iv_type;

    }
}
