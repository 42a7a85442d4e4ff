/*
 * Shows one instruction text, taken from the fragment's arguments, in a single TextView.
 * showInstruction runs both when the view is created and whenever arguments are set, and does
 * nothing until both exist.
 */
package com.sysavio.icharge.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sysavio.icharge.R;

/**
 * Usage instructions of a gift card, given as the "instruction" argument. The arguments may
 * arrive after the page is shown, so setArguments also refreshes the text.
 */
public class InstructionsFragment extends Fragment {
    private TextView tv_instruction;

    public InstructionsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.widget_fragment_instructions, container, false);
        tv_instruction = view.findViewById(R.id.tv_instruction);
        showInstruction();
        return view;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        showInstruction();
    }

    private void showInstruction() {
        Bundle args = getArguments();
        // Either order works: arguments set before the view exists are shown by onCreateView, and
        // a view created first waits for setArguments.
        if (tv_instruction != null && args != null) {
            tv_instruction.setText(args.getString("instruction"));
        }
    }
}
