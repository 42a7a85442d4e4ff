/*
 * Lists refund detail records that the caller passes under the "data" extra, using
 * RefundInformaitionAdapter in a vertical RecyclerView. onCreate sets the header, then initView
 * finds the list and gives it a layout manager, then initData reads the extra and attaches the
 * adapter. initView has to run first because initData uses recy_refund.
 */
package com.sysavio.icharge.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.RefundInformDetailsResponse;
import com.sysavio.icharge.view.adapter.RefundInformaitionAdapter;

import java.util.ArrayList;

public class RefundInformaitionActivity extends NewBaseActivity {
    private RecyclerView recy_refund;
    private ArrayList<RefundInformDetailsResponse.RefundDetails> data;
    private RefundInformaitionAdapter informaitionAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_informaition);
        InitHeader("退款详情");
        initView();
        initData();
    }

    private void InitHeader(String title) {
        ImageView mIVBack = findViewById(R.id.imageView_left);
        mIVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             RefundInformaitionActivity.this.finish();
            }
        });
        TextView mTVTitle = findViewById(R.id.textView_title);
        mTVTitle.setText(title);
    }

    @Override
    protected void initView() {
        recy_refund = findViewById(R.id.recy_refund);
        recy_refund.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initData(){
         // The extra must be an ArrayList, or this cast throws a ClassCastException. The element
         // type is not checked at this point.
         data = (ArrayList<RefundInformDetailsResponse.RefundDetails>) getIntent().getSerializableExtra("data");
        informaitionAdapter = new RefundInformaitionAdapter(data);
        recy_refund.setAdapter(informaitionAdapter);
    }
}
