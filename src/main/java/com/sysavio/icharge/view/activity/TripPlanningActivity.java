/*
 * Hosts the trip-planning fragment and the my-trips fragment in one container and switches between
 * them with a two-tab TabLayout. onCreate builds the tabs in initView before initDate creates or
 * recovers the fragments and shows the first one. Selecting a tab shows one fragment and hides the
 * other.
 */
package com.sysavio.icharge.view.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.view.fragment.TripMineFragment;
import com.sysavio.icharge.view.fragment.TripPlanFragment;

/**
 * 行程规划
 */
public class TripPlanningActivity extends NewBaseActivity {
    private TripPlanFragment tripPlanFragment;
    private TripMineFragment tripMineFragment;
    private TabLayout tab_trip;
    private FragmentManager fm;
    /**
     * Tab labels. Index 0 is the planning tab and index 1 is the my-trips tab, matching the
     * positions checked in onTabSelected.
     */
    private String[] titles = {"行程规划", "我的行程"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_planning);
        // initView runs before initDate, which assigns fm and the fragments that the tab listener
        // uses.
        initView();
        initDate();
    }

    private void initDate() {
        fm = getSupportFragmentManager();
        // Looks up fragments by tag first, so fragments the FragmentManager restored after
        // recreation are reused instead of being added a second time.
        tripPlanFragment = (TripPlanFragment) fm.findFragmentByTag("tripPlan");
        tripMineFragment = (TripMineFragment) fm.findFragmentByTag("tripMine");
        // Both fragments share one container and are added in separate transactions that run in
        // commit order; showing the plan fragment and hiding the mine fragment matches the
        // default first tab.
        if (tripPlanFragment == null) {
            tripPlanFragment = new TripPlanFragment();
            fm.beginTransaction().add(R.id.trip_fragment, tripPlanFragment, "tripPlan").commit();
        }
        if (tripMineFragment == null) {
            tripMineFragment = new TripMineFragment();
            fm.beginTransaction().add(R.id.trip_fragment, tripMineFragment, "tripMine").commit();
        }
        fm.beginTransaction().show(tripPlanFragment).hide(tripMineFragment).commit();
        LogUtils.d("initDate");
    }

    @Override
    protected void initView() {
        super.initView();
        tab_trip = findViewById(R.id.tab_trip);
        // Tabs are added before the listener is registered, so selecting the first tab
        // automatically does not call onTabSelected while fm is still null.
        tab_trip.addTab(tab_trip.newTab().setText(titles[0]));
        tab_trip.addTab(tab_trip.newTab().setText(titles[1]));
        tab_trip.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtils.d("tabSelect:" + tab.getPosition());
                // Position 0 shows the planning fragment. Any other position shows my trips.
                if (tab.getPosition() == 0) {
                    fm.beginTransaction().show(tripPlanFragment).commit();
                    fm.beginTransaction().hide(tripMineFragment).commit();
                } else {
                    fm.beginTransaction().show(tripMineFragment).commit();
                    fm.beginTransaction().hide(tripPlanFragment).commit();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
