/*
 * Shows a list of ConnectorInfo from the arguments as a two-column grid. showConnectors runs from
 * onCreateView and from setArguments, and it sets a new StationGridAdapter once both the
 * RecyclerView and a connector list exist. A later setArguments therefore replaces what the grid
 * shows.
 */
package com.sysavio.icharge.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ConnectorInfo;
import com.sysavio.icharge.view.adapter.StationGridAdapter;

import java.util.ArrayList;

/**
 * Pile tab of StationDetailNewActivity: a grid of the station's connectors, given as the
 * "connectors" argument once the station's piles have loaded.
 */
public class StationFragment extends Fragment {
    private RecyclerView recyclerView;

    public StationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.widget_fragment_list, container, false);
        recyclerView = view.findViewById(R.id.recy_list);
        // The layout manager is set before any adapter, so the grid can lay out as soon as a list
        // arrives.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        showConnectors();
        return view;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        showConnectors();
    }

    private void showConnectors() {
        Bundle args = getArguments();
        if (recyclerView == null || args == null) {
            return;
        }
        ArrayList<ConnectorInfo> connectors = (ArrayList<ConnectorInfo>) args.getSerializable("connectors");
        // A null list leaves any earlier adapter in place instead of clearing the grid.
        if (connectors != null) {
            recyclerView.setAdapter(new StationGridAdapter(getActivity(), connectors));
        }
    }
}
