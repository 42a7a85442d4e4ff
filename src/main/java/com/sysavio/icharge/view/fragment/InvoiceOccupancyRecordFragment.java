/*
 * Hosts three invoice occupancy lists with type filters 1, 2 and 3 in a pager that does not swipe,
 * so the only way to move between them is the radio group. The pages are built once in `initData`
 * and kept in `fragments`, which the pager adapter serves by position. Each checked radio button
 * maps to a fixed page index.
 */
package com.sysavio.icharge.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sysavio.icharge.R;
import com.sysavio.icharge.view.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class InvoiceOccupancyRecordFragment extends Fragment {
    private RadioGroup radioGroup;
    private NoScrollViewPager viewPager;

    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoice_occupancy_record, container, false);
        initView(view);

        initData();
        return view;
    }

    private void initData() {
        fragments.clear();
        // Position i gets type i + 1, so index 0 (`radio_all`) shows type 1, index 1 (`radio_ing`)
        // type 2 and index 2 (`radio_finish`) type 3.
        for (int i = 0; i < 3; i++) {
            InvoiceOccupancyListFragment fragment = new InvoiceOccupancyListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", i + 1);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        // The child fragment manager is used because the pages are nested inside this fragment;
        // `getItem` returns the prebuilt instances and does not create new ones.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids other than these three leave the current page unchanged.
                if (checkedId == R.id.radio_all) {
                    viewPager.setCurrentItem(0);
                } else if (checkedId == R.id.radio_ing) {
                    viewPager.setCurrentItem(1);
                } else if (checkedId == R.id.radio_finish) {
                    viewPager.setCurrentItem(2);
                }
            }
        });
    }

    private void initView(View view) {
        radioGroup = (RadioGroup) view.findViewById(R.id.radio_type);
        viewPager = (NoScrollViewPager) view.findViewById(R.id.view_pager);
        // With only three pages, a limit of 3 keeps all of them alive, so each list loads when the
        // pager first lays them out and keeps its rows when the user switches pages.
        viewPager.setOffscreenPageLimit(3);
    }
}
