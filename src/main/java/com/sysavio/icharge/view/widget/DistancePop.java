/*
 * Popup for choosing a distance: preset radio buttons set 10, 20 or 30, and "other" reveals a text
 * field for a custom value. The radio listener keeps distance and type (whether the custom field
 * is in use) up to date. setBtn_pos installs the confirm handler, which validates the custom input
 * when needed, reports the distance to the caller and closes the popup. setBtn_pos depends on
 * initView having already found btn_pos.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.sysavio.icharge.R;
import com.sysavio.icharge.utils.ToastUtil;

public class DistancePop extends BasePop {
    private RadioGroup radioGroup;
    /**
     * True while the "other" option is selected; the confirm handler then reads the text field
     * instead of the preset value.
     */
    private boolean type = false;
    /**
     * Starts at 10, so confirming without changing the radio selection reports 10.
     */
    private int distance = 10;
    private EditText edit_distance;
    private Button btn_neg, btn_pos;

    public DistancePop(Context context) {
        super(context);
    }

    @Override
    protected void initView(View layout) {
        super.initView(layout);
        radioGroup = layout.findViewById(R.id.radio_condition);
        edit_distance = layout.findViewById(R.id.edit_distance);
        btn_neg = layout.findViewById(R.id.btn_neg);
        btn_pos = layout.findViewById(R.id.btn_pos);
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_10:
                        distance = 10;
                        type = false;
                        edit_distance.setVisibility(View.GONE);
                        break;
                    case R.id.radio_20:
                        distance = 20;
                        type = false;
                        edit_distance.setVisibility(View.GONE);
                        break;
                    case R.id.radio_30:
                        distance = 30;
                        type = false;
                        edit_distance.setVisibility(View.GONE);
                        break;
                    // Choosing "other" leaves distance at the last preset until confirm parses the
                    // text field.
                    case R.id.radio_other:
                        type = true;
                        edit_distance.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    public interface onPopClickListener {
        void onClickListener(int distance);
    }

    /**
     * The caller's listener runs only after validation passes; on invalid input a toast is shown
     * and the popup stays open.
     */
    public void setBtn_pos(onPopClickListener onClickListener) {
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type) {
                    String sdis = edit_distance.getText().toString();
                    // An empty field and a value of 0 are rejected with the same message. For
                    // example, typing 0 after choosing "other" shows the toast, while typing 15
                    // reports 15.
                    if (TextUtils.isEmpty(sdis)) {
                        ToastUtil.show("请填入正确距离");
                        return;
                    }
                    distance = Integer.parseInt(sdis);
                    if (distance == 0) {
                        ToastUtil.show("请填入正确距离");
                        return;
                    }
                }
                onClickListener.onClickListener(distance);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Layout the base class inflates and then passes to initView.
     */
    @Override
    protected int getLayout() {
        return R.layout.pop_distance;
    }
}
