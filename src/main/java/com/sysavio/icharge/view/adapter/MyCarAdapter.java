/*
 * ListView adapter for the user's bound cars, each row showing vendor, model, plate, range, AC/DC
 * charging type and a delete icon. Tapping delete opens a confirmation dialog. Confirming sends an
 * unbind request on the AsyncTask thread pool, and back on the UI thread the car is removed and
 * the list redrawn if the response code is Normal, with llNoinfo shown once the list is empty.
 * removePosition and bindCarInfo are fields shared by getView, the click handlers and the async
 * callback, and holder and view are reassigned on every getView call.
 */
package com.sysavio.icharge.view.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.CarInfo;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.UnBindCarRequest;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.widget.AlertDialog;

import java.util.List;

public class MyCarAdapter extends BaseAdapter {
    private Context context;
    private List<CarInfo> carList;
    private CarInfo bindCarInfo;
    private int removePosition;
    private View llNoinfo;
    private View view;
    private ViewHolder holder;

    public MyCarAdapter(Context context, List<CarInfo> data, View ll) {
        this.context = context;
        this.carList = data;
        llNoinfo = ll;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, though getItem does no such check.
        return carList != null ? carList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return carList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // New rows inflate the layout and store their ViewHolder as the view tag; recycled rows
        // get the holder back from the tag, so the tag is what links a row to its cached views.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_mycar, null);
            holder.txtVendorName = (TextView) view.findViewById(R.id.tv_vendorName);
            holder.txtModelName = (TextView) view.findViewById(R.id.tv_modelName);
            holder.txtplateNumber = (TextView) view.findViewById(R.id.tv_plateNumber);
            holder.imgDelete = (ImageView) view.findViewById(R.id.imgDelete);
            holder.txtCurrent = (TextView) view.findViewById(R.id.tv_current);
            holder.txtBatteryCapacity = (TextView) view.findViewById(R.id.tv_batteryCapacity);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // Missing text fields are replaced inside the CarInfo itself, so the list's objects are
        // changed; a missing plate becomes "0" and the others become "".
        bindCarInfo = carList.get(position);
        if (bindCarInfo.vendorName == null) {
            bindCarInfo.vendorName = "";
        }
        holder.txtVendorName.setText(bindCarInfo.vendorName);
        if (bindCarInfo.modelName == null) {
            bindCarInfo.modelName = "";
        }

        holder.txtModelName.setText(bindCarInfo.modelName);
        if (bindCarInfo.plateNumber == null) {
            bindCarInfo.plateNumber = "0";
        }
        if (bindCarInfo.batteryCapacity == null) {
            bindCarInfo.batteryCapacity = "";
        }
        holder.txtBatteryCapacity.setText("续航里程："+bindCarInfo.batteryCapacity+" 公里");

        holder.txtplateNumber.setText("车牌号:" + bindCarInfo.plateNumber );

        // Calling equalsIgnoreCase on the literal lets null fields fall through safely: yes/no
        // means AC, no/yes means DC, yes/yes means both, and any other mix, including null, shows
        // the unbound text.
        if ("yes".equalsIgnoreCase(bindCarInfo.isACAvailable) && "no".equalsIgnoreCase(bindCarInfo.isDCAvailable)) {
            holder.txtCurrent.setText("交流充电");
        } else if ("no".equalsIgnoreCase(bindCarInfo.isACAvailable) && "yes".equalsIgnoreCase(bindCarInfo.isDCAvailable)) {
            holder.txtCurrent.setText("直流充电");
        } else if ("yes".equalsIgnoreCase(bindCarInfo.isACAvailable) && "yes".equalsIgnoreCase(bindCarInfo.isDCAvailable)) {
            holder.txtCurrent.setText("交流/直流");
        } else {
            holder.txtCurrent.setText("未绑定充电类型");
        }
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final parameter captured when this row was bound, not the row's
                // position at click time.
                removePosition = position;
                bindCarInfo = carList.get(position);
                // Copied to a local final so the confirm handler keeps this car even if later
                // getView calls overwrite bindCarInfo before the user confirms.
                final CarInfo carInfo = bindCarInfo;
                new AlertDialog(context).builder().setTitle("提示").setMsg("确定移除车辆吗？")
                        .setNegativeButton("取消", new View.OnClickListener() {

                            // Empty handler: cancelling sends no request.
                            @Override
                            public void onClick(View v) {

                            }
                        }).setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UnBindCarRequest req = new UnBindCarRequest();
                        req.userCarID = carInfo.userCarID;
                        unBindCar(req);
                    }
                }).show();
            }
        });
        return view;
    }

    private void unBindCar(final UnBindCarRequest req){
        // The car object is captured before the request so that its index can be looked up again
        // after the response, because the list may change while the request runs.
        final CarInfo removeCar = carList.get(removePosition);
        new AsyncTask<Void,Void,Response>(){
            @Override
            protected Response doInBackground(Void... voids) {
                // Runs off the UI thread; a null result is handled later in updateRemoveView.
                return DelegateFactory.getSvrInstance().removeBindCar(req);
            }

            @Override
            protected void onPostExecute(Response response) {
                // indexOf compares with equals and returns -1 if the car is no longer in the list.
                removePosition = carList.indexOf(removeCar);
                updateRemoveView(response);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }
    private void updateRemoveView(Response response){
        // There are three outcomes: a null response shows a generic server error, the Normal code
        // removes the car and may reveal the empty view, and any other code shows a message
        // resolved from the code and the response description.
        if(response != null){
            String responsecode = response.responsecode;
            if(ResponseCodeType.Normal.getCode().equals(responsecode)){
                ToastUtil.show(context,"已解除绑定");
                carList.remove(removePosition);
                notifyDataSetChanged();
                if(carList.size() == 0){
                    llNoinfo.setVisibility(View.VISIBLE);
                }
            }else {
                ToastUtil.show(context, ResponseCodeType.getDescByCode(responsecode, response.getResponsedesc()));
            }
        }else {
            ToastUtil.show(context,"服务器响应异常");
        }
    }

    /**
     * Caches a row's child views so getView skips findViewById for recycled rows.
     */
    private class ViewHolder {
        TextView txtVendorName;
        TextView txtModelName;
        TextView txtplateNumber;
        ImageView imgDelete;
        TextView txtCurrent;
        TextView txtBatteryCapacity;
    }
}
