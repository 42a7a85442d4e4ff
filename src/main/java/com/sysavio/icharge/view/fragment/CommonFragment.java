/*
 * Shows a list of FAQ entries in a vertical RecyclerView. newInstance stores the entries as a
 * serializable argument, and onCreateView reads them back and hands them to CommonAdapter. Because
 * they travel in the arguments, a fragment recreated by the system gets the same list back.
 */
package com.sysavio.icharge.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.service.response.CommonResponse;
import com.sysavio.icharge.view.adapter.CommonAdapter;

import java.util.ArrayList;

/**
 * One FAQ category of CustomerServiceActivity: its questions, each expanding to its answer.
 */
public class CommonFragment extends Fragment {
    private static final String ARG_COMMONS = "commons";

    public CommonFragment() {
    }

    public static CommonFragment newInstance(ArrayList<CommonResponse.Common> commons) {
        CommonFragment fragment = new CommonFragment();
        Bundle args = new Bundle();
        // The entries must be Serializable for the bundle to be saved along with the fragment.
        args.putSerializable(ARG_COMMONS, commons);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.widget_fragment_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recy_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Read from the arguments on every view creation, with an unchecked cast back to the type
        // newInstance stored.
        ArrayList<CommonResponse.Common> commons =
                (ArrayList<CommonResponse.Common>) getArguments().getSerializable(ARG_COMMONS);
        // A missing list falls back to an empty one, so the adapter always gets a non-null list.
        recyclerView.setAdapter(new CommonAdapter(commons == null ? new ArrayList<CommonResponse.Common>() : commons));
        return view;
    }
}
