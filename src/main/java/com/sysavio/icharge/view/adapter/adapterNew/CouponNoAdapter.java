/*
 * Shows claimable coupon offers in a RecyclerView, each with a name, type, face value, claim
 * deadline and a description panel that keepOne expands and collapses. Tapping a row's claim
 * button opens a consent dialog naming the user's phone number. On yes, a CouponNoRequest built
 * from the row's current item is sent on AsyncTask's thread pool while a loading dialog shows. The
 * button stays disabled from the tap until the dialog is declined, the row turns out to be gone,
 * or the request returns. A successful claim calls refListener.ref so the owner can reload the
 * list.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.CouponNoRequest;
import com.sysavio.icharge.service.response.CouponNoResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.utils.ExpandableViewHoldersUtil;
import com.sysavio.icharge.utils.StringUtils;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.widget.AlertDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CouponNoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * The constructor stores the caller's list itself, so onBindViewHolder and getItemCount read
     * whatever the owner puts in it. RecyclerView still needs notify calls after those changes.
     */
    private ArrayList<CouponNoResponse.DataBean> data;

    /**
     * The info tap calls this helper with the row's holder and its iv_coupon image to toggle the
     * panel that getExpandView returns.
     */
    private ExpandableViewHoldersUtil.KeepOneH<ViewHolder> keepOne =
            new ExpandableViewHoldersUtil.KeepOneH<ViewHolder>();
    /**
     * Optional callback fired after a successful claim. When it is null, the call is simply
     * skipped.
     */
    private refListener refListener;
    public CouponNoAdapter(Context context, ArrayList<CouponNoResponse.DataBean> data) {
        this.data = data;
        this.context = context;
    }

    public void setRefListener(CouponNoAdapter.refListener refListener) {
        this.refListener = refListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_coupon, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tv_coupon_name.setText(data.get(position).showName);
        // Shows the expiry date of the first package entry, so every item needs a non-empty
        // bfCouponPackageList.
        viewHolder.tv_time.setText(data.get(position).bfCouponPackageList.get(0).expDate
                + " 前领取");
        viewHolder.tv_cardrollDesc.setText(data.get(position).declare);

        DecimalFormat df = new DecimalFormat("0.##");
        viewHolder.tv_name.setText(data.get(position).showType);
        viewHolder.tv_money.setText(df.format(data.get(position).faceValue) + "");
        viewHolder.tv_money_type.setText("元");
        // The minimum-spend line is not used for these offers and is hidden on every bind.
        viewHolder.tv_describe.setVisibility(View.GONE);
        viewHolder.layout_inform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keepOne.toggle(viewHolder, viewHolder.iv_coupon);
            }
        });
        // The status image and failure text are hidden, and the claim button shown, on every bind.
        // This way a reused view starts from the same state.
        viewHolder.iv_status.setVisibility(View.GONE);
        viewHolder.tv_fail.setVisibility(View.GONE);
        viewHolder.btn_coupon_no.setVisibility(View.VISIBLE);
        viewHolder.btn_coupon_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabling the button first stops a second tap from stacking another dialog or
                // request for this row while one is pending.
                viewHolder.btn_coupon_no.setEnabled(false);

                // The dialog is built with setCancelable(false). The no button and every path
                // after yes enable the claim button again.
                AlertDialog dialog = new AlertDialog(context).builder();
                dialog.setTitle("提示")
                        .setMsg("该操作会将您的手机号" + StringUtils.phone(App.getContext().getUser_2().mobilephone) +
                                "发送给第三方运营商，用于领取优惠券，是否同意？")
                        .setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The position is read again at confirm time because the list may
                                // have changed while the dialog was open. NO_POSITION means the
                                // row is no longer bound, so nothing is sent.
                                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                                    viewHolder.btn_coupon_no.setEnabled(true);
                                    return;
                                }
                                // All three fields come from the item at the row's current
                                // position and are read on the main thread before the task starts.
                                final CouponNoRequest request = new CouponNoRequest();
                                request.cardrollId = data.get(viewHolder.getAdapterPosition()).cardrollId;
                                // unclaimedId is filled from the item's cardrollKind, and couponId
                                // from the item's first package entry.
                                request.unclaimedId=data.get(viewHolder.getAdapterPosition()).cardrollKind;
                                request.couponId = data.get(viewHolder.getAdapterPosition()).bfCouponPackageList.get(0).couponId;
                                new AsyncTask<Void, Void, Response>() {

                                    Dialog progressDialog = null;

                                    @Override
                                    protected void onPreExecute() {
                                        // A cancelable loading dialog is shown on the main thread
                                        // before the network call and dismissed in onPostExecute.
                                        progressDialog = new Dialog(context, R.style.lorsalio_loading_dialog);
                                        progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                                        progressDialog.setCancelable(true);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected Response doInBackground(Void... params) {
                                        // Runs off the main thread, and its result is handed to
                                        // onPostExecute.
                                        return DelegateFactory.getSvrInstance().receiveChinaPetroCoupon(request);
                                    }

                                    @Override
                                    protected void onPostExecute(Response response) {
                                        if (progressDialog != null)
                                            progressDialog.dismiss();
                                        // The button is enabled again before the null check, so a
                                        // missing reply still leaves the row claimable.
                                        viewHolder.btn_coupon_no.setEnabled(true);
                                        if (response == null) return;
                                        // Comparing from the constant side means a null
                                        // responsecode counts as failure instead of throwing. On
                                        // failure, the server's msg is shown as a toast.
                                        if (ResponseCodeType.Normal.getCode().equals(response.responsecode)) {
                                            ToastUtil.show("洗车券已领取成功，请在未使用优惠券中查看！");
                                            if(refListener!=null){
                                                refListener.ref();
                                            }
                                        } else {
                                            ToastUtil.show(response.msg);
                                        }
                                    }
                                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                            }
                        }).setNegativeButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewHolder.btn_coupon_no.setEnabled(true);
                            }
                        }).setCancelable(false)
                        .show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Lets the owner reload after a successful claim.
     */
    public interface refListener{
        void ref();
    }

    /**
     * Holds each row's views, looked up once per created view, and supplies layout_describe as the
     * part keepOne expands.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
            implements ExpandableViewHoldersUtil.Expandable {

        ImageView iv_coupon;
        TextView tv_money;
        TextView tv_time;
        TextView tv_coupon_name;
        TextView tv_describe;
        TextView tv_name;
        TextView tv_fail;
        CheckBox check_coupon;
        ImageView iv_status;
        LinearLayout layout_describe;
        Button btn_coupon_no;
        LinearLayout layout_inform;
        LinearLayout item_layout;
        TextView tv_cardrollDesc;
        TextView tv_money_type;

        public ViewHolder(View itemView) {
            super(itemView);
            item_layout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            layout_describe = (LinearLayout) itemView.findViewById(R.id.layout_describe);
            layout_inform = (LinearLayout) itemView.findViewById(R.id.layout_inform);
            btn_coupon_no = (Button) itemView.findViewById(R.id.btn_coupon_no);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
            tv_describe = (TextView) itemView.findViewById(R.id.tv_describe);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_fail = (TextView) itemView.findViewById(R.id.tv_fail);
            tv_coupon_name = (TextView) itemView.findViewById(R.id.tv_coupon_name);
            check_coupon = (CheckBox) itemView.findViewById(R.id.check_coupon);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_coupon = (ImageView) itemView.findViewById(R.id.iv_coupon);
            iv_status = (ImageView) itemView.findViewById(R.id.iv_status);
            tv_cardrollDesc = (TextView) itemView.findViewById(R.id.tv_cardrollDesc);
            tv_money_type = (TextView) itemView.findViewById(R.id.tv_money_type);
        }

        @Override
        public View getExpandView() {
            return layout_describe;
        }
    }
}
