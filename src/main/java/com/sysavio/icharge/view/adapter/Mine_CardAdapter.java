/*
 * Shows each bound charge card as a row with its number and a delete icon. Tapping delete opens a
 * confirm dialog. Confirming sends a remove-binding request on a background thread. The result
 * comes back on the UI thread to updateRemoveView, which removes the row at the remembered
 * position and refreshes the list. The adapter keeps the caller's list object, so a removal
 * changes that same list in place.
 */
package com.sysavio.icharge.view.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.BindCardInfo;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.CardBalanceRequest;
import com.sysavio.icharge.service.request.UserCardRequest;
import com.sysavio.icharge.service.response.CardBalanceResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.widget.AlertDialog;

import java.util.List;

public class Mine_CardAdapter extends BaseAdapter {

    private List<BindCardInfo> list; //绑卡列表信息
    private LayoutInflater inflater;
    private Context context;
    /**
     * Reassigned on every getView call and read only while that call binds its row, so one shared
     * field is enough.
     */
    Mine_CardAdapter.ViewHolder holder = null;

    //余额
    String balance ;

    /**
     * Index of the row whose delete icon was tapped last. It is set in the click listener and read
     * by updateRemoveView when the server answers, so it must still point at the same card when
     * the response arrives.
     */
    private int removePosition;

    public Mine_CardAdapter(List<BindCardInfo> list, Context context) {
        super();
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list gives 0 rows, so getView, which calls list.get, is only asked for positions
     * below this count.
     */
    @Override
    public int getCount() {
        return list!=null?list.size():0;
    }

    /**
     * Returns the position itself rather than the BindCardInfo; code that needs the card must read
     * the list.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = null;
        // Inflates and looks up the two child views only when no recycled row is given; a recycled
        // row hands back the holder stored in its tag.
        if (convertView == null) {
            holder = new Mine_CardAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.item_minecard, null);

            holder.txtCardNum = (TextView) convertView.findViewById(R.id.txtCardNum);
            holder.imgDelete = (ImageView) convertView.findViewById(R.id.imgDelete);
            convertView.setTag(holder);
        } else {
            holder = (Mine_CardAdapter.ViewHolder) convertView.getTag();
        }

        // Final so the confirm listener below sends the userCardID of the card bound here, not of
        // whatever the row shows later.
        final BindCardInfo bindCardInfo = list.get(position);

        String cardNumber = bindCardInfo.getCardNumber();
        holder.txtCardNum.setText(cardNumber);
        // A new listener replaces the one on a recycled row, so the icon always acts on the card
        // now shown.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Recorded before the dialog opens; if several rows are tapped, the last tap
                // decides which index a later success removes.
                removePosition = position;
                AlertDialog dialog = null;
                dialog = new AlertDialog(context).builder();
                dialog.setTitle("提示").setMsg("确定移除充电卡？");

                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                });

                // Only the confirm button starts removal, and the request carries just this card's
                // userCardID.
                dialog.setPositiveButton("确认", new View.OnClickListener() {
                    public void onClick(View v) {
                        UserCardRequest userCard = new UserCardRequest();
                        userCard.userCardID = bindCardInfo.getUserCardID();
                        unBindCard(userCard);
                    }
                });
                dialog.show();
            }
        });
        return convertView;
    }


    private class ViewHolder  {
        public TextView txtCardNum;
        public ImageView imgDelete;
    }

    /**
     * 获取充电卡余额
     * */
    private void getBalances(final CardBalanceRequest req, final TextView textView) {

        new AsyncTask<Void, Void, CardBalanceResponse>() {

            @Override
            protected CardBalanceResponse doInBackground(Void... params) {
                //发起余额请求
                CardBalanceResponse cardBalanceResponse = DelegateFactory.getSvrInstance().getCardBalance(req);
                if (cardBalanceResponse != null) {
                    balance =  cardBalanceResponse.getBalance();
                }
                return cardBalanceResponse;
            }

            @Override
            protected void onPostExecute(CardBalanceResponse response) {
                if (response == null) {
                    ToastUtil.show(context, "服务器响应异常");
                    return;
                }
                String responsecode = response.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        if(balance != null){
                            if (balance.length() < 3) {
                                balance = "00" + balance;
                                balance = balance.substring(balance.length() - 3);
                            }
                            balance = balance.substring(0, balance.length() - 2) + "."
                                    + balance.substring(balance.length() - 2);
                            textView.setText("￥"+balance+"元");
                        }
                    } else {
                        ToastUtil.show(context, ResponseCodeType.getDescByCode(responsecode, response.getResponsedesc()));
                    }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }

    //移除绑定信息(卡)
    private void unBindCard(final UserCardRequest request) {
        // removeBindCard runs on the shared thread pool, off the UI thread. onPostExecute then
        // runs on the UI thread, where changing the list and calling notifyDataSetChanged is
        // allowed.
        new AsyncTask<Void, Void, Response>() {

            @Override
            protected Response doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().removeBindCard(request);
            }

            @Override
            protected void onPostExecute(Response response) {
                // A null result is passed on unchanged; updateRemoveView turns it into a toast and
                // keeps the list.
                updateRemoveView(response);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
    /**
     * A null response or another code only shows a toast and keeps the list. The Normal code removes
     * the row at removePosition and refreshes the view.
     */
    private void updateRemoveView(Response response){
        if (response != null) {
            String responsecode = response.responsecode;

            if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                ToastUtil.show(context, "该卡已解除绑定");
                list.remove(removePosition);
                notifyDataSetChanged();
            } else {
                ToastUtil.show(context, ResponseCodeType.getDescByCode(responsecode, response.getResponsedesc()));
            }
        }else {
            ToastUtil.show(context, "服务器响应异常");
        }
    }
}
