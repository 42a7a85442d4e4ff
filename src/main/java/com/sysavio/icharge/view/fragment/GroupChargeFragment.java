/*
 * Shows the group main account's code, name and four balances, and opens the recharge screen from
 * the pay button. setArguments keeps the login response from the "login" key. initData reads its
 * group id, and onClick passes the same object on to GroupRechargeActivity, so arguments must be
 * set before the view is created. The balance query runs on a background thread each time the view
 * is created or upData is called. Its result is written into the text views that initView looks
 * up, which is why initView runs first.
 */
package com.sysavio.icharge.view.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.BalanceGroupRequest;
import com.sysavio.icharge.service.request.BalanceGroupResponse;
import com.sysavio.icharge.service.response.LoginGroupResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.activity.GroupRechargeActivity;

import java.text.DecimalFormat;

/**
 * 集团主账号余额信息
 */
public class GroupChargeFragment extends Fragment implements View.OnClickListener{

    /**
     * Filled only after a normal response: tv_group_balance gets totalBalance, and the views
     * numbered 1, 2 and 3 get the fund, gift and special balances.
     */
    private TextView tv_group_code,tv_group_name,tv_group_balance,tv_group_balance1,tv_group_balance2,tv_group_balance3;
    private Button btn_pay;

    /**
     * Read by both initData and onClick, so it must be non-null before the view is created.
     */
    private LoginGroupResponse loginGroupResponse;


    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // args itself must not be null, since getSerializable is called on it directly.
        loginGroupResponse=(LoginGroupResponse)args.getSerializable("login");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_recharge_details, container, false);
        initView(view);
        // Must follow initView, because onPostExecute writes into the views found there.
        initData();
        return view;
    }

    private void initData() {
        final BalanceGroupRequest req =new BalanceGroupRequest();
        req.groupCoding=loginGroupResponse.groupId;
        // Running on THREAD_POOL_EXECUTOR lets this query run alongside other AsyncTasks instead
        // of queuing on the serial default executor; onPostExecute then runs on the main thread.
        AsyncTask task = new AsyncTask<Void, Void, BalanceGroupResponse>(){

            @Override
            protected BalanceGroupResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().balanceGroupQuery(req);
            }

            @Override
            protected void onPostExecute(BalanceGroupResponse response) {
                // With no response, a toast is shown and the previously displayed values are left
                // as they were.
                if (response == null) {
                    ToastUtil.show(getActivity(), "服务器响应异常");
                    return;
                }
                String code = response.responsecode;
                // Any other response code leaves the views unchanged and shows no message.
                if (ResponseCodeType.Normal.getCode().equals(code)){
                    // Every balance string must parse as a double; the "0.00" pattern then fixes
                    // two decimals, so "12.5" shows as 12.50 and "3" as 3.00.
                    DecimalFormat df = new DecimalFormat("0.00");
                    tv_group_code.setText(response.groupId);
                    tv_group_name.setText(response.groupName);

                    tv_group_balance.setText(df.format(Double.parseDouble(response.totalBalance)));
                    tv_group_balance1.setText(df.format(Double.parseDouble(response.fundBalance)));
                    tv_group_balance2.setText(df.format(Double.parseDouble(response.giftBalance)));
                    tv_group_balance3.setText(df.format(Double.parseDouble(response.specialBalance)));

                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

    }

    private void initView(View view) {
        tv_group_code=(TextView) view.findViewById(R.id.tv_group_code);
        tv_group_name=(TextView) view.findViewById(R.id.tv_group_name);
        tv_group_balance=(TextView) view.findViewById(R.id.tv_group_balance);
        tv_group_balance1=(TextView) view.findViewById(R.id.tv_group_balance1);
        tv_group_balance2=(TextView) view.findViewById(R.id.tv_group_balance2);
        tv_group_balance3=(TextView) view.findViewById(R.id.tv_group_balance3);

        btn_pay=(Button) view.findViewById(R.id.btn_pay);
        // The fragment itself handles the click, dispatching on the view id in onClick.
        btn_pay.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_pay:
                Intent intent = new Intent(getActivity(), GroupRechargeActivity.class);
                // The recharge activity receives the same login object under the same "login" key
                // this fragment was given.
                intent.putExtra("login",loginGroupResponse);
                startActivity(intent);
                break;
        }
    }

    /**
     * Public entry that re-runs the balance query; the views must already exist, since the result
     * is written into them.
     */
    public void upData(){
        initData();
    }

}
