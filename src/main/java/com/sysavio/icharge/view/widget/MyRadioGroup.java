/*
 * Builds its slots in onFinishInflate when the layout gave none, or adopts the layout's children,
 * and routes every slot click to the group. Slots are addressed by child index through getSlot, so
 * a position is a slot number from 0 to getChildCount() - 1. The text, check and background
 * setters change one slot, while getAllText and clearText walk all of them.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sysavio.icharge.R;

/**
 * Row of plate-number slots: slot 0 the province, slots 1-6 the rest, slot 7 the extra slot of
 * new-energy plates. Each slot is a RadioButton, the checked one being the cursor. A tap on any
 * slot counts as a click on the group.
 */
public class MyRadioGroup extends RadioGroup {
    private static final int SLOTS = 8;
    private static final String DEFAULT_PROVINCE = "京";

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(HORIZONTAL);
        // Slots from the layout are kept as they are. Only an empty group gets the eight generated
        // slots and the default province.
        if (getChildCount() == 0) {
            for (int i = 0; i < SLOTS; i++) {
                RadioButton slot = new RadioButton(getContext());
                // Each slot gets a unique id, which RadioGroup uses to track the checked one.
                slot.setId(View.generateViewId());
                // No radio circle is drawn; the slot shows only its text over the background
                // drawable.
                slot.setButtonDrawable(null);
                slot.setGravity(Gravity.CENTER);
                slot.setBackgroundResource(R.drawable.bind_car_normal);
                // Width 0 with weight 1 shares the row equally among the slots.
                LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                params.setMargins(2, 0, 2, 0);
                addView(slot, params);
            }
            setTextByPosition(0, DEFAULT_PROVINCE);
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The slot's own click has already toggled its checked state before this
                    // listener runs. performClick on the group then runs the group's click
                    // listener.
                    performClick();
                }
            });
        }
    }

    private RadioButton getSlot(int position) {
        // An out-of-range position gives null here, so the methods below throw on it.
        return (RadioButton) getChildAt(position);
    }

    public void setTextByPosition(int position, String text) {
        getSlot(position).setText(text);
    }

    public CharSequence getChildText(int position) {
        return getSlot(position).getText();
    }

    public void setCheckByPosition(int position, boolean checked) {
        getSlot(position).setChecked(checked);
    }

    public void setChildBg(int position, int resId) {
        getSlot(position).setBackgroundResource(resId);
    }

    /**
     * The plate as entered: all slots joined, so empty slots add nothing.
     */
    public String getAllText() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            // With slots 京, A, 1, 2, 3, 4, 5 and an empty slot 7, the result is 京A12345.
            text.append(getSlot(i).getText());
        }
        return text.toString();
    }

    /**
     * Empties every slot after the province, which stays.
     */
    public void clearText() {
        for (int i = 1; i < getChildCount(); i++) {
            setTextByPosition(i, "");
        }
    }
}
