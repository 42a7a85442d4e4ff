/*
 * RecyclerView adapter that lists a customer's accounts, each row binding one licence plate to an
 * account. A row shows the card id and an account-type label. The plate is split into a
 * one-character province prefix, chosen from an action sheet, and the rest, typed into a field
 * that forces upper case. The row's submit button toggles between editing and locked; locking
 * sends the plate to the server, and the delete button asks for confirmation before removing the
 * binding. After any save response, and after a successful delete, notifyData fetches the accounts
 * for the current user again and rebuilds the list in place. Every server call runs on the
 * AsyncTask thread pool behind a cancelable loading dialog.
 */
package com.sysavio.icharge.view.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.BindCarCardModel;
import com.sysavio.icharge.entity.model.DeleteCarRequest;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.AddCarRequest;
import com.sysavio.icharge.service.request.CarStatusRequest;
import com.sysavio.icharge.service.response.CarStatusResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.widget.ActionSheetDialog;
import com.sysavio.icharge.view.widget.AlertDialog;

import java.util.ArrayList;

public class BindCarAdapter extends RecyclerView.Adapter<BindCarAdapter.BindCarViewHolder> {

    private Context mContext;
    private ArrayList<BindCarCardModel> list;

    /**
     * Province abbreviations separated by "、", split when the prefix sheet opens. The first entry,
     * "无", means none.
     */
    private String city = "无、京、沪、津、渝、鲁、冀、晋、蒙、辽、吉、黑、苏、浙、皖、闽、赣、豫、湘、鄂、粤、桂、琼、川、贵、云、藏、陕、甘、青、宁、新、港、澳、台";


    public BindCarAdapter(Context context, ArrayList<BindCarCardModel> list) {
        this.mContext = context;
        this.list = list;
    }

    @NonNull
    @Override
    public BindCarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return new BindCarViewHolder(inflater.inflate(R.layout.item_bind_car, parent, false));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final BindCarViewHolder holder, int position) {
        final BindCarCardModel bindCarCardModel = list.get(position);
        holder.tv_car.setText(bindCarCardModel.cardId);
        // type is "1" when the row has no bound plate and "2" when it has one. It is fixed at bind
        // time and sent as request.type on save.
        String type = "1";
        // userType "1", "2" and "4" label card, App and gift card accounts. Any other value sets
        // no label.
        if (bindCarCardModel.userType.equals("1")) {
            holder.tv_card_type.setText("卡账户：");
        } else if (bindCarCardModel.userType.equals("2")) {
            holder.tv_card_type.setText("App账户：");
        } else if (bindCarCardModel.userType.equals("4")) {
            holder.tv_card_type.setText("礼品卡账户：");
        }
        // A bound plate is split at its first character: "京A12345" puts "京" in the province view
        // and "A12345" in the field. Both are locked and the button reads 编辑 (edit). An unbound
        // row starts empty with the prefix "京", unlocked, and the button reads 保存 (save).
        if (!TextUtils.isEmpty(bindCarCardModel.userCar.carNo)) {
            holder.edit_car.setText(bindCarCardModel.userCar.carNo.substring(1));
            holder.edit_car.setEnabled(false);
            holder.tv_city.setEnabled(false);
            holder.tv_save.setText("编辑");
            holder.tv_city.setText(bindCarCardModel.userCar.carNo.subSequence(0, 1));
            type = "2";
        } else {
            holder.edit_car.setText("");
            holder.tv_city.setText("京");
            holder.edit_car.setEnabled(true);
            holder.tv_city.setEnabled(true);
            holder.tv_save.setText("保存");
        }

        final String finalType = type;
        holder.btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows a toast asking for the plate number and does nothing else.
                if (TextUtils.isEmpty(holder.edit_car.getText())) {
                    ToastUtil.show("请输入车牌号");
                    return;
                }
                // An enabled field means the row is being edited, so this click locks it and
                // submits the prefix and field text joined, e.g. "京" + "A12345". A locked row is
                // unlocked for editing instead.
                if (holder.edit_car.isEnabled()) {
                    holder.edit_car.setEnabled(false);
                    holder.tv_city.setEnabled(false);
                    holder.tv_save.setText("编辑");
                    submitCar(bindCarCardModel.userId, bindCarCardModel.userCar.userCarId, holder.tv_city.getText() + holder.edit_car.getText().toString(), finalType);
                } else {
                    holder.edit_car.setEnabled(true);
                    holder.tv_city.setEnabled(true);
                    holder.tv_save.setText("保存");
                }
            }
        });

        holder.btn_delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check reads the field text, not the stored plate, so a typed but unsaved
                // plate passes it.
                if (TextUtils.isEmpty(holder.edit_car.getText())) {
                    ToastUtil.show("尚未绑定车辆");
                    return;
                }
                new AlertDialog(mContext).builder().setTitle("是否删除绑定车辆信息？")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteCar(bindCarCardModel.userCar.userCarId, holder.getAdapterPosition());
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });
    }

    public class BindCarViewHolder extends RecyclerView.ViewHolder {
        TextView tv_car;
        TextView tv_city;
        TextView tv_card_type;
        TextView tv_save;
        EditText edit_car;
        LinearLayout btn_submit;
        LinearLayout btn_delect;

        public BindCarViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_card_type = itemView.findViewById(R.id.tv_card_type);
            tv_car = itemView.findViewById(R.id.tv_car);
            edit_car = itemView.findViewById(R.id.edit_car);
            tv_city = itemView.findViewById(R.id.tv_city);
            btn_submit = itemView.findViewById(R.id.btn_submit);
            tv_save = itemView.findViewById(R.id.tv_save);
            btn_delect = itemView.findViewById(R.id.btn_delect);
            tv_city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // citys[0] is "无", so the sheet lists the options in the order of the city
                    // string.
                    final String[] citys = city.split("、");
                    final ActionSheetDialog dialog = new ActionSheetDialog(mContext);
                    dialog.builder().setTitle("请选择");
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    for (int i = 0; i < citys.length; i++) {
                        dialog.addSheetItem(citys[i], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The sheet's index is reduced by one to get the array index:
                                // which = 2 selects citys[1], "京". Picking "无" puts "无" in front
                                // of the submitted plate.
                                tv_city.setText(citys[which - 1]);
                            }
                        });
                    }
                    dialog.show();
                }
            });

            edit_car.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The watcher is removed during setText so the upper-cased text does not
                    // trigger afterTextChanged again, and the cursor is moved to the end.
                    edit_car.removeTextChangedListener(this);
                    edit_car.setText(s.toString().toUpperCase());
                    edit_car.setSelection(s.length());
                    edit_car.addTextChangedListener(this);
                }
            });
        }
    }

    /**
     * The model's userCarId is sent whether or not a plate was bound, together with the type
     * chosen in onBindViewHolder.
     */
    private void submitCar(String userId, String userCarId, String carCard, String type) {
        final AddCarRequest request = new AddCarRequest();
        request.userId = userId;
        request.carCard = carCard;
        request.userCarId = userCarId;
        request.type = type;
        new AsyncTask<Void, Void, Response>() {
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                // The dialog can be cancelled by the user, but that only hides it: the request
                // still runs and onPostExecute still fires.
                progressDialog = new Dialog(mContext, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected Response doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().licensePlateBinding(request);
            }

            @Override
            protected void onPostExecute(Response result) {
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }

                // A null response shows no message and skips the refresh, so the row stays locked
                // with the typed text.
                if (null == result) {
                    return;
                }

                if (ResponseCodeType.Normal.getCode().equals(result.responsecode)) {
                    ToastUtil.show("绑定成功");
                } else {
                    ToastUtil.show(result.getResponsedesc());
                }

                // The refresh runs after success and failure alike, so a failed save goes back to
                // what the server holds.
                notifyData();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

    }

    /**
     * Removes the binding for userCarId. The list is only refreshed when the response code is
     * normal.
     */
    private void deleteCar(String userCarId, int position) {
        final DeleteCarRequest request = new DeleteCarRequest();
        request.userCarId = userCarId;
        new AsyncTask<Void, Void, Response>() {
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(mContext, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected Response doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().removeLicensePlateBinding(request);
            }

            @Override
            protected void onPostExecute(Response result) {
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }

                if (null == result) {
                    return;
                }

                if (ResponseCodeType.Normal.getCode().equals(result.responsecode)) {
                    notifyData();
                    ToastUtil.show("删除成功");
                } else {
                    // On failure nothing is refreshed, and the row keeps showing its plate.
                    ToastUtil.show(result.getResponsedesc());
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

    }

    private void notifyData() {
        CarStatusRequest request = new CarStatusRequest();
        // The customer id comes from the app's current user, not from the rows.
        request.custId = App.getContext().getUser_2().custId;
        new AsyncTask<Void, Void, CarStatusResponse>() {
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(mContext, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected CarStatusResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getCarStatus(request);
            }

            @Override
            protected void onPostExecute(CarStatusResponse result) {
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }

                if (null == result) {
                    return;
                }

                if (ResponseCodeType.Normal.getCode().equals(result.responsecode)) {
                    // The list passed to the constructor is cleared and refilled in place, so its
                    // owner sees the new contents.
                    list.clear();
                    for (int i = 0; i < result.userList.size(); i++) {
                        // Accounts with userType "3" are left out of the list.
                        if (!result.userList.get(i).userType.equals("3")) {
                            list.add(result.userList.get(i));
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    ToastUtil.show(result.getResponsedesc());
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

    }
}
