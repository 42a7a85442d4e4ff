/*
 * Shows a card's account totals for one of the last twelve complete months, chosen by a sliding
 * tab bar. `initData` builds parallel arrays of tab titles and numeric year-month keys, with the
 * newest month first. Selecting a tab calls `getData`, which records the index in `postion`,
 * writes that month's date range, and fetches fee, count and power in the background. The pager
 * pages are blank placeholders: all the figures appear in this fragment's own text views. The
 * inform row opens a detail screen for the selected month.
 */
package com.sysavio.icharge.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.CurrnetAccountRequest;
import com.sysavio.icharge.service.response.CurrnetAccountResponse;
import com.sysavio.icharge.utils.DateTimeUtil;
import com.sysavio.icharge.view.activity.AccountInformActivity;
import com.sysavio.icharge.view.widget.MySlidingTabLayout;

import java.util.ArrayList;

public class Mine_AcconutFragment extends Fragment {
    private MySlidingTabLayout sliding_time;
    private TextView tv_money, tv_num, tv_power, tv_time;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Tab titles in the form month number, newline, year, with the newest month at index 0;
     * `getData` parses them back apart.
     */
    private final String[] mTitles = new String[12];
    /**
     * Numeric key for each title at the same index: the year followed by a two-digit month, so
     * month 3 ends in 03.
     */
    private int[] yearmonth = new int[12];
    /**
     * Index of the tab last passed to `getData`, which the inform row uses to pick the month it
     * opens.
     */
    private int postion;

    private String tmpCardUserID, cityName;
    private RelativeLayout layout_inform;
    private MyPagerAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_acconut, container, false);
        // Must run before `initView`, because the tab layout reads the titles when it is attached
        // to the pager.
        initData();
        initView(view);
        getData(0);

        return view;


    }

    private void initData() {
        // the twelve months before the current one, newest first
        for (int i = 0; i < mTitles.length; i++) {
            int year = DateTimeUtil.getCurrnetYear();
            // With i from 0 to 11, the month runs back from the previous one; for example, if the
            // current month is 1, then i = 0 gives 0, which wraps to 12 of the year before. A
            // single wrap is enough, because the value never drops below -10.
            int month = DateTimeUtil.getCurrnetMonth() - i - 1;

            if (month <= 0) {
                month += 12;
                year--;
            }

            mTitles[i] = month + "月\n" + year;

            String mMonth = "";
            // Months below 10 are zero-padded, so every key has six digits and sorts by date.
            if (month >= 10) {
                mMonth = year + "" + month + "";
            } else {
                mMonth = year + "0" + month;
            }
            yearmonth[i] = Integer.parseInt(mMonth);
        }

        // Card id and city name come from the launching intent; the card id goes into every
        // account request.
        tmpCardUserID = getActivity().getIntent().getStringExtra("cardUserID");
        cityName = getActivity().getIntent().getStringExtra("cityName");


    }

    private void initView(View view) {
        sliding_time = (MySlidingTabLayout) view.findViewById(R.id.sliding_time);
        ViewPager vp = (ViewPager) view.findViewById(R.id.pageview);

        tv_money = (TextView) view.findViewById(R.id.tv_money);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        tv_power = (TextView) view.findViewById(R.id.tv_power);
        tv_time = (TextView) view.findViewById(R.id.tv_time);

        layout_inform = (RelativeLayout) view.findViewById(R.id.layout_inform);
        layout_inform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AccountInformActivity.class);
                intent.putExtra("cardCode", tmpCardUserID);
                intent.putExtra("cardName", cityName);
                // Sends the key of the selected tab, which stays 0 (the newest month) until
                // another tab is chosen.
                intent.putExtra("date", yearmonth[postion]);
                startActivity(intent);
            }
        });

        mFragments.clear();
        // One placeholder page per title, so the pager and tab bar each have twelve entries.
        for (String title : mTitles) {
            mFragments.add(BlankFragment.newInstance());
        }
        // The adapter uses the activity's fragment manager, not the child fragment manager.
        mAdapter = new MyPagerAdapter(getActivity().getSupportFragmentManager());
        vp.setAdapter(mAdapter);
        sliding_time.setViewPager(vp);
        sliding_time.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                getData(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        sliding_time.notifyDataSetChanged();
    }

    private void getData(int position) {
        postion = position;

        // Splitting on the month suffix and newline gives the month number and the year; for
        // example, the February title gives "2" and its year.
        String[] split = mTitles[position].split("月\n");
        int year = Integer.parseInt(split[1]);

        // Sets the last day of the month: February uses `isleapyear` to choose 29 or 28, the four
        // listed months get 30, and all other months get 31.
        switch (split[0]) {
            case "2":
                if (DateTimeUtil.isleapyear(year)) {
                    tv_time.setText(split[0] + "月1日—" + split[0] + "月29日");
                } else {
                    tv_time.setText(split[0] + "月1日—" + split[0] + "月28日");
                }
                break;
            case "4":
            case "6":
            case "9":
            case "11":
                tv_time.setText(split[0] + "月1日—" + split[0] + "月30日");
                break;
            default:
                tv_time.setText(split[0] + "月1日—" + split[0] + "月31日");
        }


        CurrnetAccountRequest req = new CurrnetAccountRequest();
        req.cardId = tmpCardUserID;
        req.dateTime = yearmonth[position];
        new AsyncTask<Void, Void, CurrnetAccountResponse>() {
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(getActivity(), R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected CurrnetAccountResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getCurrnetAccount(req);
            }

            @Override
            protected void onPostExecute(CurrnetAccountResponse currnetAccountResponse) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (currnetAccountResponse != null) {
                    String responsecode = currnetAccountResponse.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        // Success shows the server totals, and an error response shows zeros; a
                        // null response leaves the previous month's figures on screen.
                        tv_money.setText("" + currnetAccountResponse.data.fee);
                        tv_num.setText("" + currnetAccountResponse.data.sumCount);
                        tv_power.setText("" + currnetAccountResponse.data.sumPower);
                    } else {
                        tv_money.setText("0");
                        tv_num.setText("0");
                        tv_power.setText("0");
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    /**
     * Serves the placeholder pages by position and supplies the month titles shown by the tab bar.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
