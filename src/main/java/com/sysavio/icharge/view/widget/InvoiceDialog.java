/*
 * Shows invoice titles in a ListView through an ArrayAdapter of company names taken from the
 * titles list. builder inflates the bottom-sheet layout, creates the adapter, hooks item clicks to
 * listener and then fills the rows through setData. setData can be called again later to refresh
 * the rows. Row positions match indexes in titles, so the caller finds the chosen title by the
 * reported position.
 */
package com.sysavio.icharge.view.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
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
public class InvoiceDialog extends BuilderDialog<InvoiceDialog> {
    private ArrayList<InvoiceTitleResponse.title> titles;
    private ArrayAdapter<String> adapter;
    /**
     * Can be set before or after builder, since it is read only when a row is tapped.
     */
    private OnClickListener listener;

    public InvoiceDialog(Activity activity, ArrayList<InvoiceTitleResponse.title> titles) {
        super(activity);
        this.titles = titles;
    }

    public InvoiceDialog builder() {
        sheet(R.layout.widget_dialog_invoice, Gravity.BOTTOM);
        // Makes the sheet at least as wide as the screen.
        view.setMinimumWidth(screenWidth());
        ListView list_title = view.findViewById(R.id.list_title);
        // The adapter starts empty, and setData below fills it. setData must run after this line
        // because it uses adapter.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list_title.setAdapter(adapter);
        list_title.setOnItemClickListener((parent, v, position, id) -> {
            if (listener != null) {
                listener.onClick(position);
            }
            // The sheet closes on every pick, even when no listener is set.
            dialog.dismiss();
        });
        setData(titles);
        return this;
    }

    /**
     * Needs builder to have run, since adapter is created there. A null list just clears the rows.
     */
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

    public InvoiceDialog setPositiveButton(View.OnClickListener onClick) {
        return button(R.id.btn_pos, null, null, onClick, true);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClick(int position);
    }
}
