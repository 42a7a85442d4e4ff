/*
 * Shows a charging price breakdown for either a station or a single pole, chosen by the "type"
 * intent extra. onCreate finds the views in initView before initData fills them, so the order of
 * those two calls matters. For type 1 the fee list comes from a StationInfo extra and the pole
 * header stays hidden. For type 2 it comes from a PolesResponse extra, which also fills the header
 * with name, code, power, parking number, status icon and AC/DC type. Both paths scan the fees for
 * the lowest and highest effective price and pass them, with the list, to the time adapter.
 */
package com.sysavio.icharge.view.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.PriceModel;
import com.sysavio.icharge.entity.model.StationFeeModel;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.service.response.PolesResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.adapter.adapterNew.NewElectrovalenceTimeAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class NewElectrovalenceActivity extends NewBaseActivity {
    private RecyclerView recy_free;
    private int type;
    /**
     * Set only for type 2; the copy button reads its pole code.
     */
    private PolesResponse poleInfo;
    private NewElectrovalenceTimeAdapter adapter;
    private TextView tv_station_name, txtPoleName, tv_code, txt_1, txt_2,tv_3;
    private ConstraintLayout layout_station;
    private TextView tv_qrcode;
    private TextView tv_status;
    private ImageView iv_icon;
    private TextView txtPoleType;
    private TextView txtPolePower;
    private TextView tv_6;
    private TextView tv_pole_clone,tv_park;

    private HashMap<String, PriceModel> prices = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_electrovalence);
        initView();
        initData();
    }

    private void initData() {
        // -1 when the extra is missing; only 1 and 2 load a fee list.
        type = getIntent().getIntExtra("type", -1);
        ArrayList<StationFeeModel> stationFees = null;
        if (type == 1) {
            tv_6.setText("*此价格仅供参考，不同类型的枪价格\n请通过枪信息查看详情");
            StationInfo station = (StationInfo) getIntent().getSerializableExtra("station");
            stationFees = station.stationFees;
            layout_station.setVisibility(View.GONE);
        } else if (type == 2) {
            tv_6.setText("*此价格仅供参考，实际支付以订单结算为准");
            poleInfo = (PolesResponse) getIntent().getSerializableExtra("poles");
            stationFees = poleInfo.stationFees;
            txt_2.setText("服务费");
            txt_1.setText("价格(元/度)");
            // Compares exactly with "YES", unlike the case-insensitive AC/DC checks below, so
            // "yes" leaves the QR label's visibility unchanged.
            if (poleInfo.isQRCode.equals("YES")) {
                tv_qrcode.setVisibility(View.VISIBLE);
            }
            layout_station.setVisibility(View.VISIBLE);
            txtPoleName.setText(poleInfo.polesName);
            tv_station_name.setText(poleInfo.stationName);
            tv_code.setText(poleInfo.polesCode);
            txtPolePower.setText(poleInfo.power + "kW输出功率");
            // An empty or null parking number hides both the label and the value.
            if(TextUtils.isEmpty(poleInfo.parkNo)){
                tv_3.setVisibility(View.GONE);
                tv_park.setVisibility(View.GONE);
            }else{
                tv_park.setText(poleInfo.parkNo);
            }
            if (!TextUtils.isEmpty(poleInfo.occupyStatus)) {

                // Codes not listed here leave the icon as the layout set it.
                switch (poleInfo.occupyStatus) {
                    case "0":
                        iv_icon.setImageResource(R.drawable.pole_fee);
                        break;
                    case "2":
                        iv_icon.setImageResource(R.drawable.pole_charge);
                        break;
                    case "8":
                        iv_icon.setImageResource(R.drawable.pole_off);
                        break;
                    case "6":
                        iv_icon.setImageResource(R.drawable.pole_fail);
                        break;
                    case "10":
                        iv_icon.setImageResource(R.drawable.pole_occ);
                        break;
                    case "12":
                        iv_icon.setImageResource(R.drawable.pole_fix);
                        break;
                }

            }
            // Both flags must be present. "NO" for both, or any other value, leaves the type text
            // unchanged.
            if (poleInfo.isAC != null && poleInfo.isDC != null) {
                if (poleInfo.isAC.equalsIgnoreCase("YES") && poleInfo.isDC.equalsIgnoreCase("YES")) {
                    txtPoleType.setText("直流&交流");
                } else if (poleInfo.isAC.equalsIgnoreCase("YES") && poleInfo.isDC.equalsIgnoreCase("NO")) {
                    txtPoleType.setText("交流充电");
                } else if (poleInfo.isAC.equalsIgnoreCase("NO") && poleInfo.isDC.equalsIgnoreCase("YES")) {
                    txtPoleType.setText("直流充电");
                }
            }
        }
        // -1 marks a bound that is not yet set, so the first fee sets both bounds.
        double minValue = -1, maxValue = -1;
        for (StationFeeModel fee : stationFees) {
            String price = "";
            // A non-empty discounted fee takes precedence over the full fee: totalFee "1.20" with
            // totalFavourFee "0.90" counts as 0.90.
            if (TextUtils.isEmpty(fee.totalFavourFee)) {
                price = fee.totalFee;
            } else {
                price = fee.totalFavourFee;
            }

            // Keeps a running min and max: prices 0.8, 1.2 and 1.0 end with minValue 0.8 and
            // maxValue 1.2. With no fees both stay -1, and a price that is not a number makes
            // Double.valueOf throw NumberFormatException.
            if (minValue == -1) {
                minValue = Double.valueOf(price);
            } else {
                if (Double.valueOf(price) < minValue) {
                    minValue = Double.valueOf(price);
                }
            }

            if (maxValue == -1) {
                maxValue = Double.valueOf(price);
            } else {
                if (Double.valueOf(price) > maxValue) {
                    maxValue = Double.valueOf(price);
                }
            }
        }
        // The adapter takes the max before the min, followed by a false flag.
        adapter = new NewElectrovalenceTimeAdapter(this, stationFees, maxValue, minValue, false);
        recy_free.setAdapter(adapter);
    }


    @Override
    protected void initView() {
        super.initView();
        initTitle("充电价格详情");
        // Must run before initData, which writes into these views.
        recy_free = (RecyclerView) findViewById(R.id.recy_free);

        layout_station = (ConstraintLayout) findViewById(R.id.layout_station);
        tv_station_name = (TextView) findViewById(R.id.tv_station_name);
        txtPoleName = (TextView) findViewById(R.id.txtPoleName);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_qrcode = (TextView) findViewById(R.id.tv_qrcode);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_park = (TextView) findViewById(R.id.tv_park);
        tv_status = (TextView) findViewById(R.id.tv_status);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        txtPoleType = (TextView) findViewById(R.id.txtPoleType);
        tv_pole_clone = (TextView) findViewById(R.id.tv_pole_clone);
        txtPolePower = (TextView) findViewById(R.id.txtPolePower);
        tv_6 = (TextView) findViewById(R.id.tv_6);

        txt_1 = (TextView) findViewById(R.id.txt_1);
        txt_2 = (TextView) findViewById(R.id.txt_2);
        recy_free.setLayoutManager(new LinearLayoutManager(this));

        tv_pole_clone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the pole code to the clipboard as plain text and confirms with a toast.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("test", poleInfo.polesCode);
                cm.setPrimaryClip(clipData);
                ToastUtil.show("复制成功");
            }
        });
    }
}
