/*
 * Shows the user's saved invoice titles, passed in through the "titles" intent extra, and opens
 * the edit screen to add or change one. The add button sends type 0, and tapping an item sends
 * type 1 plus that item. Both start the edit screen with request code 300. When it returns result
 * code 300, this activity sets result 300 for its own caller and reloads the titles from the
 * service on a background task. The reloaded titles replace the contents of the same list the
 * adapter shows.
 */
package com.sysavio.icharge.view.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.InvoiceTitleRequest;
import com.sysavio.icharge.service.response.InvoiceTitleResponse;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.view.adapter.InvoiceTitleAdapter;

import java.io.Serializable;
import java.util.ArrayList;

public class InvoiceTitleActivity extends NewBaseActivity {
    private RecyclerView recy_invoice;
    private InvoiceTitleAdapter invoiceTitleAdapter;
    private Button btn_add_invoice_title;

    /**
     * The same list instance is handed to the adapter, so getinvoiceTitle refills it in place and
     * the adapter sees the new items after notifyDataSetChanged.
     */
    private ArrayList<InvoiceTitleResponse.title> titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_title);
        InitHeader("常用发票抬头");

        initView();
        initData();
    }

    private void initData() {
        titles = (ArrayList<InvoiceTitleResponse.title>) getIntent().getSerializableExtra("titles");
        invoiceTitleAdapter = new InvoiceTitleAdapter(titles,1);


        invoiceTitleAdapter.setOnItemClickLisenter(new InvoiceTitleAdapter.OnItemClickLisenter() {
            @Override
            public void onItemClik(int position) {
                Intent intent = new Intent(InvoiceTitleActivity.this,InvoiceTitleEditActivity.class);
                intent.putExtra("type",1);
                // position indexes the same list the adapter displays, so the item sent is the one
                // the user tapped.
                intent.putExtra("title",(Serializable) titles.get(position));

                startActivityForResult(intent,300);

            }
        });
        recy_invoice.setAdapter(invoiceTitleAdapter);
    }

    @Override
    protected void initView() {
        recy_invoice = findViewById(R.id.recy_invoice);
        // The layout manager is set here, before initData attaches the adapter.
        recy_invoice.setLayoutManager(new LinearLayoutManager(this));

        btn_add_invoice_title = findViewById(R.id.btn_add_invoice_title);
        btn_add_invoice_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InvoiceTitleActivity.this,InvoiceTitleEditActivity.class);
                intent.putExtra("type",0);

                startActivityForResult(intent,300);
            }
        });

    }

    private void InitHeader(String title){
        ImageView back = (ImageView)findViewById(R.id.imageView_left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView text = (TextView)findViewById(R.id.textView_title);
        text.setText(title);



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked: result 300 from the edit screen triggers a refresh,
        // while other results such as RESULT_CANCELED leave the list unchanged. setResult(300)
        // passes the change on so the caller of this screen can react as well.
        if (resultCode == 300){
            setResult(300);
            getinvoiceTitle();
        }
    }

    private void getinvoiceTitle() {
        InvoiceTitleRequest req = new InvoiceTitleRequest();
        // Unlike the details screen, this reload shows no loading dialog and sends a request with
        // no fields set.
        new AsyncTask<Void, Void, InvoiceTitleResponse>() {

            @Override
            protected InvoiceTitleResponse doInBackground(Void... parmas) {
                return DelegateFactory.getSvrInstance().getInvoiceTitles(req);
            }

            @Override
            protected void onPostExecute(InvoiceTitleResponse result) {

                if (result!= null) {
                    String code = result.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(code)) {
                        // The list is cleared and refilled only on a normal code. On an error code
                        // the old items stay and the message is toasted, and a null result is
                        // ignored silently.
                        titles.clear();
                        titles.addAll(result.infoList);
                        invoiceTitleAdapter.notifyDataSetChanged();
                    }else {
                        ToastUtil.show(result.msg);

                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});


    }

}
