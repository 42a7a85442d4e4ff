/*
 * Shows a popup for choosing a sort order: the radio group's selection is kept as an int code (0
 * for distance, 1 for price), and the confirm button passes that code to the caller's callback and
 * then dismisses the popup, while the cancel button only dismisses it. The views are looked up in
 * initView, so setOnCheckedChangeListener and setBtn_pos work only after initView has run.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.sysavio.icharge.R;

public class SortPop extends BasePop {
    private RadioGroup radio_sort;
    private Button btn_neg, btn_pos;
    /**
     * Starts at 0, so confirming without touching the radio group reports the distance order.
     */
    private int type = 0;//排序方式,0-距离 1-价格

    public SortPop(Context context) {
        super(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.pop_sort;
    }

    @Override protected void initView(View view) {
        super.initView(view);

        radio_sort = view.findViewById(R.id.radio_sort);
        btn_neg = view.findViewById(R.id.btn_neg);
        btn_pos = view.findViewById(R.id.btn_pos);

        radio_sort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any other checked id leaves type unchanged.
                switch (i) {
                    case R.id.radio_distance:
                        type = 0;
                        break;
                    case R.id.radio_money:
                        type = 1;
                        break;
                }
            }
        });

        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 设置checkChange监听事件
     **/
    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        // This replaces the listener set in initView, so afterwards type no longer follows the
        // selection and the confirm button reports the last code recorded before the swap.
        radio_sort.setOnCheckedChangeListener(listener);
    }

    /*设置确认按钮点击事件*/
    public void setBtn_pos(final onSortPopClickListener onClickListener) {
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before the dismiss, so it sees the popup still showing.
                onClickListener.onClickListener(type);
                popupWindow.dismiss();
            }
        });
    }

    public interface onSortPopClickListener {
        void onClickListener(int type);
    }
}
