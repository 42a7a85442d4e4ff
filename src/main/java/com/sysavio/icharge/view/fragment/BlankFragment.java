/*
 * Gives a page with nothing in it: an empty FrameLayout built in code, with no layout file and no
 * state.
 */
package com.sysavio.icharge.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Empty page: the scan tab of NewMainActivity (which opens a screen instead) and the month pages
 * of Mine_AcconutFragment, whose content sits outside the pager.
 */
public class BlankFragment extends Fragment {

    public BlankFragment() {
    }

    public static BlankFragment newInstance() {
        return new BlankFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new, childless frame each time the view is created; container and saved state are not
        // used.
        return new FrameLayout(inflater.getContext());
    }
}
