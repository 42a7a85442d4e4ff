package com.sysavio.icharge.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.InvoiceTitleResponse;

import java.util.ArrayList;

/**
 * Bottom sheet listing the user's invoice titles by company name. Picking one reports its
 * position; the button below (e.g. to manage titles) runs its listener. Both close the sheet.
 * Call builder() first.
 */
public class InvoiceDialog {
    private Activity activity;
    private Dialog dialog;
    private ArrayList<InvoiceTitleResponse.title> titles;
    private ArrayAdapter<String> adapter;
    private OnClickListener listener;
    private View btn_pos;

    public InvoiceDialog(Activity activity, ArrayList<InvoiceTitleResponse.title> titles) {
        this.activity = activity;
        this.titles = titles;
    }

    public InvoiceDialog builder() {
        View view = LayoutInflater.from(activity).inflate(R.layout.widget_dialog_invoice, null);
        view.setMinimumWidth(activity.getWindowManager().getDefaultDisplay().getWidth());
        ListView list_title = view.findViewById(R.id.list_title);
        btn_pos = view.findViewById(R.id.btn_pos);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list_title.setAdapter(adapter);
        list_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (listener != null) {
                    listener.onClick(position);
                }
                dialog.dismiss();
            }
        });
        setData(titles);

        dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public void setData(ArrayList<InvoiceTitleResponse.title> titles) {
        this.titles = titles;
        adapter.clear();
        if (titles != null) {
            for (InvoiceTitleResponse.title title : titles) {
                adapter.add(title.customerName);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setPositiveButton(final View.OnClickListener onClick) {
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onClick(v);
                dialog.dismiss();
            }
        });
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public interface OnClickListener {
        void onClick(int position);
    }
}
