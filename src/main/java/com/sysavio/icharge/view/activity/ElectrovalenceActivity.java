/*
 * Shows a station's price periods as two parallel lists, one of time ranges and one of prices,
 * each in its own RecyclerView driven by the same adapter class. The StationInfo passed as the
 * "station" extra supplies the periods. Each period's fee type picks which of the station's four
 * prices is shown beside it.
 */
package com.sysavio.icharge.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.StationFeeTimesModel;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.view.adapter.ElectrovalenceTimeAdepter;

import java.util.ArrayList;

public class ElectrovalenceActivity extends NewBaseActivity {
    private RecyclerView rl_time;
    private RecyclerView rl_evectrovalence;
    ElectrovalenceTimeAdepter electrovalenceAdepter;
    ElectrovalenceTimeAdepter timeAdepter;
    /**
     * Row i of times pairs with row i of evectrovalences. The adapters are created with these
     * lists before initData fills them, so initData must notify both adapters afterwards.
     */
    private ArrayList<String> times = new ArrayList<>();
    private ArrayList<String> evectrovalences = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electrovalence);
        InitHeader("价格详情");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        rl_time = (RecyclerView) findViewById(R.id.rl_time);
        rl_evectrovalence = (RecyclerView) findViewById(R.id.rl_evectrovalence);
        rl_time.setLayoutManager(new LinearLayoutManager(this));
        rl_evectrovalence.setLayoutManager(new LinearLayoutManager(this));
        timeAdepter = new ElectrovalenceTimeAdepter(this, times);
        electrovalenceAdepter = new ElectrovalenceTimeAdepter(this, evectrovalences);
        rl_time.setAdapter(timeAdepter);
        rl_evectrovalence.setAdapter(electrovalenceAdepter);
    }

    private void initData() {
        StationInfo stationInfo = (StationInfo) getIntent().getSerializableExtra("station");
        for (StationFeeTimesModel stationFieTimes : stationInfo.stationFeeTimes) {
            times.add(stationFieTimes.feeTime);
            // Fee types pair up: "1"/"6" show feng, "2"/"7" ping, "3"/"8" gu and "4"/"5" jian,
            // each with 元 appended, so a feng of 1.2 gives "1.2元". Any other type adds a time but
            // no price, and the two lists then differ in length.
            switch (stationFieTimes.feeType) {
                case "1":
                case "6":
                    evectrovalences.add(stationInfo.stationFee.feng + "元");
                    break;
                case "2":
                case "7":
                    evectrovalences.add(stationInfo.stationFee.ping + "元");
                    break;
                case "3":
                case "8":
                    evectrovalences.add(stationInfo.stationFee.gu + "元");
                    break;
                case "4":
                case "5":
                    evectrovalences.add(stationInfo.stationFee.jian + "元");
                    break;
            }
        }
        timeAdepter.notifyDataSetChanged();
        electrovalenceAdepter.notifyDataSetChanged();
    }


    /**
     * Wires the back arrow to finish and sets the header title. It looks up views directly, which
     * is why it can run before initView.
     */
    private void InitHeader(String title) {

        ((ImageView) findViewById(R.id.imageView_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.textView_title)).setText(title);
    }
}
