/*
 * Wraps the filter layout from BasePop around three RadioGroups. setConMap checks the choices last
 * used. Reset checks the "All" button of each group. setBtn_pos makes confirm read each group's
 * checked tag, pass the three tags to the listener, and close the window.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.sysavio.icharge.R;

import java.util.Map;

/**
 * Station filter: charging mode (All, DC, AC), provider (All, OWN, OPERATE, HLHT) and parking
 * (All, free, charge). Confirm reports the three choices and closes; reset checks "All" again.
 */
public class SiftPop extends BasePop {
    /**
     * Each RadioButton's tag holds the value it stands for. Values are both read and set through
     * these tags.
     */
    private RadioGroup radio_mode, radio_provision, radio_park;

    public SiftPop(Context context) {
        super(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.widget_pop_sift;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        radio_mode = view.findViewById(R.id.radio_mode);
        radio_provision = view.findViewById(R.id.radio_provision);
        radio_park = view.findViewById(R.id.radio_park);
        Button btn_neg = view.findViewById(R.id.btn_neg);
        // Reset changes only the checks. It neither reports the choices nor closes the window.
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio_mode.check(R.id.mode_all);
                radio_provision.check(R.id.provision_all);
                radio_park.check(R.id.park_all);
            }
        });
    }

    /**
     * Checks the choices last confirmed, keyed "mode", "provision" and "park".
     */
    public void setConMap(Map<String, String> conMap) {
        // A key that is missing gives null, which matches no tag, so that group keeps its current
        // check.
        check(radio_mode, conMap.get("mode"));
        check(radio_provision, conMap.get("provision"));
        check(radio_park, conMap.get("park"));
    }

    private void check(RadioGroup group, String value) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Checks the child whose tag equals the value. If none matches, nothing changes.
            if (child.getTag() != null && child.getTag().equals(value)) {
                group.check(child.getId());
            }
        }
    }

    private String checkedValue(RadioGroup group) {
        // With nothing checked, the id is -1, no view is found, and the group reports "All".
        View checked = group.findViewById(group.getCheckedRadioButtonId());
        return checked == null ? "All" : (String) checked.getTag();
    }

    public void setBtn_pos(final onPopClickListener listener) {
        // Needs the window's content from BasePop, so call it after setup. The listener runs
        // before the window is dismissed.
        popupWindow.getContentView().findViewById(R.id.btn_pos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickListener(checkedValue(radio_mode), checkedValue(radio_provision), checkedValue(radio_park));
                popupWindow.dismiss();
            }
        });
    }

    public interface onPopClickListener {
        void onClickListener(String mode, String provision, String park);
    }
}
