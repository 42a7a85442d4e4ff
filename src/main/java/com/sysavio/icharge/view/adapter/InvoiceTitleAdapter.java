/*
 * Binds invoice titles into a RecyclerView and keeps a single selection in oldPosition, the index
 * of the checked row, or -1 when no row is checked. In type 0 each row shows a checkbox, otherwise
 * an arrow. A row tap checks that row's box. The box's change listener moves oldPosition and
 * redraws the old and new rows, and the tap then reports the position to the click listener.
 * setOldPosition lets the caller preset the selection.
 */
package com.sysavio.icharge.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.InvoiceTitleResponse;

import java.util.ArrayList;

public class InvoiceTitleAdapter extends RecyclerView.Adapter {
    private ArrayList<InvoiceTitleResponse.title> data;
    /**
     * Index of the single checked row; -1 means none.
     */
    private int oldPosition = -1;
    private int type;

    public InvoiceTitleAdapter(ArrayList<InvoiceTitleResponse.title> data,int type) {
        this.data = data;
        this.type=type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoice_title, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        if (type == 0) {
            viewHolder.check_invoice.setVisibility(View.VISIBLE);
            viewHolder.iv_arrow.setVisibility(View.GONE);
        } else {
            viewHolder.check_invoice.setVisibility(View.GONE);
            viewHolder.iv_arrow.setVisibility(View.VISIBLE);
        }

        // The checkbox ignores direct touches, so a row can only be checked through the row click
        // below.
        viewHolder.check_invoice.setClickable(false);

        // Checked state comes from oldPosition rather than from the view, so a recycled row does
        // not carry another row's tick.
        if (oldPosition == position) {
            viewHolder.check_invoice.setChecked(true);
        } else {
            viewHolder.check_invoice.setChecked(false);
        }

        // Moves the tick: with row 2 checked, checking row 5 redraws row 2, sets oldPosition to 5
        // and redraws row 5. With nothing checked, oldPosition is simply set. Unchecking clears
        // oldPosition only if it points at this row.
        viewHolder.check_invoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (oldPosition != viewHolder.getAdapterPosition() && oldPosition != -1) {
                        notifyItemChanged(oldPosition);
                        oldPosition = viewHolder.getAdapterPosition();
                        notifyItemChanged(oldPosition);
                    } else {
                        oldPosition = viewHolder.getAdapterPosition();
                    }
                } else {
                    if (oldPosition == viewHolder.getAdapterPosition()) {
                        oldPosition = -1;
                    }
                }
            }
        });

        viewHolder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setChecked runs the listener above first, so oldPosition is already updated when
                // the click listener gets the position; the click listener is called directly and
                // has to be set before any row can be tapped.
                viewHolder.check_invoice.setChecked(true);
                onItemClickLisenter.onItemClik(viewHolder.getAdapterPosition());
            }
        });
        viewHolder.tv_name.setText(data.get(position).title);
        viewHolder.tv_number.setText(data.get(position).customerCode);
        // Only isDefault 1 shows the tv_type badge; every other value hides it.
        if (data.get(position).isDefault == 1) {
            viewHolder.tv_type.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_type.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox check_invoice;
        public TextView tv_name;
        public TextView tv_number;
        public ImageView iv_arrow;
        public RelativeLayout layout_item;
        public TextView tv_type;

        public ViewHolder(View view) {
            super(view);
            layout_item = view.findViewById(R.id.layout_item);
            tv_name = view.findViewById(R.id.tv_name);
            tv_number = view.findViewById(R.id.tv_number);
            check_invoice = view.findViewById(R.id.check_invoice);
            iv_arrow = view.findViewById(R.id.iv_arrow);
            tv_type = view.findViewById(R.id.tv_type);
        }
    }

    private OnItemClickLisenter onItemClickLisenter;

    public void setOnItemClickLisenter(OnItemClickLisenter onItemClickLisenter) {
        this.onItemClickLisenter = onItemClickLisenter;
    }

    public interface OnItemClickLisenter {
        void onItemClik(int position);
    }

    /**
     * 设置选中位置
     */
    public void setOldPosition(int oldPosition) {
        // Does not redraw; the preset selection shows once rows are bound again, e.g. after
        // notifyDataSetChanged.
        this.oldPosition = oldPosition;

    }


}
