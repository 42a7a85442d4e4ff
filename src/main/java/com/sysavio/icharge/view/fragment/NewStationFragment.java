/*
 * Shows a station's charging connectors in a list filtered by two tab rows: a type row (all,
 * DC-or-AD, AC) and a status row whose three tabs each show a connector count. Connector data and
 * the station code come from the arguments bundle, read in onCreateView or, once the view exists,
 * again in setArguments. initData splits the connectors into DC and AC lists, tallies per-type
 * status counts into statusNums, rebuilds the status tabs and hands the filtered list to
 * PoleAdapter. Each type remembers the status tab last picked for it, so switching type restores
 * that status and its counts.
 */
package com.sysavio.icharge.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ConnectorInfo;
import com.sysavio.icharge.utils.DensityUtils;
import com.sysavio.icharge.view.activity.NewStationDetailActivity2;
import com.sysavio.icharge.view.adapter.adapterNew.PoleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewStationFragment extends Fragment {

    private TabLayout tab_type, tab_status;
    private RecyclerView recyclerView;
    private PoleAdapter poleAdapter;
    /**
     * Status tab labels and backgrounds, indexed by status tab position 0..2; the same positions
     * key statusNum and pick the free, chg or maintain counter in setNum.
     */
    private String[] status = {"空闲中", "充电中", "维护中"};
    private int[] icon = {R.drawable.select_tab_free, R.drawable.select_tab_charge, R.drawable.select_tab_fau};
    private List<String> titles = new ArrayList<>();

    /**
     * poles holds every connector from the arguments; poleDCs and poleACs are rebuilt from it on
     * each initData, DC taking connectors flagged isDC or isAD and AC taking the remaining isAC
     * ones.
     */
    private ArrayList<ConnectorInfo> poles = new ArrayList<>();
    private ArrayList<ConnectorInfo> poleACs = new ArrayList<>();
    private ArrayList<ConnectorInfo> poleDCs = new ArrayList<>();

    /**
     * Count views of the three status tabs, in tab order, so changeTabStatus can rewrite the
     * numbers without rebuilding the tabs.
     */
    private ArrayList<TextView> tvNums = new ArrayList<>();

    /**
     * Keyed by type tab position minus one: -1 for all connectors, 0 for the DC list, 1 for the AC
     * list.
     */
    private HashMap<Integer, StatusNum> statusNums = new HashMap<>();

    private String stationCode;
    /**
     * Maps a status tab position to the comma-separated occupyStatus codes a connector must match
     * to be listed, e.g. position 1 maps to "2,10".
     */
    private HashMap<Integer, String> statusNum = new HashMap<>();

    /**
     * Type tab position as of the last type selection; stays -1 until the type listener first
     * fires, and is read by the status listener's onTabReselected.
     */
    private int currentType = -1;

    public NewStationFragment() {
        // Required empty public constructor
    }

    /**
     * Before onCreateView has run, or with a null bundle, the bundle is only stored; onCreateView
     * loads stored arguments once the adapter and tab layouts exist.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args == null || poleAdapter == null) {
            return;
        }
        poles = (ArrayList<ConnectorInfo>) args.getSerializable("connectors");
        stationCode = args.getString("stationCode");
        poleAdapter.stopDownTime();
        initData();
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment NewStationFragment.
     */
    public static NewStationFragment newInstance() {
        return new NewStationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_new_station, container, false);
        initView(view);
        Bundle args = getArguments();
        if (args != null) {
            // Arguments set before the view existed are loaded here, after initView has built the
            // adapter and tab layouts that initData uses.
            poles = (ArrayList<ConnectorInfo>) args.getSerializable("connectors");
            stationCode = args.getString("stationCode");
            initData();
        }
        return view;
    }

    private void initView(View view) {
        tab_type = view.findViewById(R.id.tab_type);
        tab_status = view.findViewById(R.id.tab_status);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with no data; initData supplies the list through setNewData.
        poleAdapter = new PoleAdapter(getActivity(), null, false);
        poleAdapter.setOnReservPoleListener(new PoleAdapter.onReservPoleListener() {
            @Override
            public void reserv() {
                // The host must be NewStationDetailActivity2, because the reserve callback casts
                // getActivity to it so the activity refreshes its connectors.
                LogUtils.d("预约桩位");
                ((NewStationDetailActivity2) getActivity()).refushPole();
            }
        });
        recyclerView.setAdapter(poleAdapter);
    }

    /**
     * count is a type tab position, so the statusNums key is count minus one. Rewrites the three
     * status counts for that type, then selects the status tab stored for it. Selecting a
     * different tab runs the status listener's onTabSelected; selecting the already selected one
     * runs onTabReselected, which refilters because currentType still holds the previous type at
     * that moment.
     */
    private void changeTabStatus(int count) {
        for (int i = 0; i < 3; i++) {
            setNum(i, count - 1, tvNums.get(i));
        }
        tab_status.getTabAt(statusNums.get(count - 1).type).select();
    }

    private void initData() {
        // Each reload recomputes the counts and both sublists from poles from scratch.
        statusNums.clear();
        poleDCs.clear();
        poleACs.clear();
        //初始化全部(-1)、快充(0)、慢充(1)的统计
        for (int i = -1; i < 2; i++) {
            statusNums.put(i, new StatusNum());
        }
        //遍历并放入数据
        for (ConnectorInfo poleInfo : poles) {
            // Connectors with an empty occupyStatus are skipped; a connector flagged DC (or AD)
            // and also AC goes to the DC list, and one with none of these flags stays only in
            // poles and adds to no count.
            if (!TextUtils.isEmpty(poleInfo.occupyStatus))
                if (poleInfo.isDC.equals("YES") || poleInfo.isAD.equals("YES")) {
                    poleDCs.add(poleInfo);

                    setStatusNum(poleInfo.occupyStatus, 0);
                } else if (poleInfo.isAC.equals("YES")) {
                    poleACs.add(poleInfo);
                    setStatusNum(poleInfo.occupyStatus, 1);
                }
        }
        poleAdapter.setStationCode(stationCode);

        //空闲
        statusNum.put(0, "0");
        //充电
        statusNum.put(1, "2,10");
        //维护中
        statusNum.put(2, "6,8,12");
        // After removeAllTabs the tab count is 0, so Math.abs(0 - 3) gives 3 and all three status
        // tabs are rebuilt with fresh counts.
        tab_status.removeAllTabs();
        tvNums.clear();
        int count = tab_status.getTabCount();
        for (int i = 0; i < Math.abs(count - 3); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_pole, null);
            ConstraintLayout layout = view.findViewById(R.id.layout);
            layout.setBackgroundResource(icon[i]);
            TextView tvNum = view.findViewById(R.id.tv_num);
            // Initial counts come from the all bucket (key -1), matching type tab 0, which is the
            // tab selected when the type tabs are first added.
            setNum(i, -1, tvNum);
            tvNums.add(tvNum);
            TextView tvStatus = view.findViewById(R.id.tv_status);
            tvStatus.setText(status[i]);
            tab_status.addTab(tab_status.newTab().setCustomView(view));
        }

        LogUtils.d("count----" + tab_type.getTabCount());
        // Type tabs are created only when there aren't already three, so on later reloads their
        // labels keep the sizes from the first load.
        if (tab_type.getTabCount() != 3) {
            tab_type.addTab(tab_type.newTab().setText("全部 (" + poles.size() + ")"));
            tab_type.addTab(tab_type.newTab().setText("快充 (" + poleDCs.size() + ")"));
            tab_type.addTab(tab_type.newTab().setText("慢充 (" + poleACs.size() + ")"));

            // The TabLayout's first child is the strip holding the tab views, so the divider
            // drawable and its 10dp padding go on it.
            LinearLayout linearLayout = (LinearLayout) tab_type.getChildAt(0);
            linearLayout.setDividerDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.tab_line));
            linearLayout.setDividerPadding(DensityUtils.dp2px(getActivity(), 10));
        }

        // Records the current status tab as the one remembered for the selected type; type
        // positions 0..2 give keys -1..1.
        statusNums.get(tab_type.getSelectedTabPosition() - 1).type = tab_status.getSelectedTabPosition();
        ArrayList<ConnectorInfo> pl = new ArrayList<>();
        // Type tab 0 filters poles, 1 filters poleDCs and 2 filters poleACs; the same filter is
        // repeated in both status listener callbacks below.
        switch (tab_type.getSelectedTabPosition()) {
            case 0:
                for (ConnectorInfo poleInfo : poles) {
                    if (!TextUtils.isEmpty(poleInfo.occupyStatus)) {
                        // Example: status tab 2 gives "6,8,12", so a connector with occupyStatus
                        // "8" matches one code and is added once.
                        String[] a = statusNum.get(tab_status.getSelectedTabPosition()).split(",");
                        for (String s : a) {
                            if (s.equals(poleInfo.occupyStatus))
                                pl.add(poleInfo);
                        }
                    }
                }
                break;
            case 1:
                for (ConnectorInfo poleInfo : poleDCs) {
                    if (!TextUtils.isEmpty(poleInfo.occupyStatus)) {
                        String[] a = statusNum.get(tab_status.getSelectedTabPosition()).split(",");
                        for (String s : a) {
                            if (s.equals(poleInfo.occupyStatus))
                                pl.add(poleInfo);
                        }
                    }

                }
                break;
            case 2:
                for (ConnectorInfo poleInfo : poleACs) {
                    if (!TextUtils.isEmpty(poleInfo.occupyStatus)) {
                        String[] a = statusNum.get(tab_status.getSelectedTabPosition()).split(",");
                        for (String s : a) {
                            if (s.equals(poleInfo.occupyStatus))
                                pl.add(poleInfo);
                        }
                    }
                }
                break;

        }
        poleAdapter.setNewData(pl);
        // Listeners are added on every initData call, so after a reload each selection runs every
        // listener attached so far.
        tab_type.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // changeTabStatus runs before currentType is updated, so the reselect check in the
                // status listener still sees the previous type.
                changeTabStatus(tab.getPosition());
                currentType = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        tab_status.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Remembers this status choice for the current type so changeTabStatus can restore
                // it when the user returns to that type.
                statusNums.get(tab_type.getSelectedTabPosition() - 1).type = tab.getPosition();
                ArrayList<ConnectorInfo> pl = new ArrayList<>();
                switch (tab_type.getSelectedTabPosition()) {
                    case 0:
                        for (ConnectorInfo poleInfo : poles) {
                            if (!TextUtils.isEmpty(poleInfo.occupyStatus)) {
                                String[] a = statusNum.get(tab_status.getSelectedTabPosition()).split(",");
                                for (String s : a) {
                                    if (s.equals(poleInfo.occupyStatus))
                                        pl.add(poleInfo);
                                }
                            }
                        }
                        break;
                    case 1:
                        for (ConnectorInfo poleInfo : poleDCs) {
                            if (!TextUtils.isEmpty(poleInfo.occupyStatus)) {
                                String[] a = statusNum.get(tab_status.getSelectedTabPosition()).split(",");
                                for (String s : a) {
                                    if (s.equals(poleInfo.occupyStatus))
                                        pl.add(poleInfo);
                                }
                            }

                        }
                        break;
                    case 2:
                        for (ConnectorInfo poleInfo : poleACs) {
                            if (!TextUtils.isEmpty(poleInfo.occupyStatus)) {
                                String[] a = statusNum.get(tab_status.getSelectedTabPosition()).split(",");
                                for (String s : a) {
                                    if (s.equals(poleInfo.occupyStatus))
                                        pl.add(poleInfo);
                                }
                            }
                        }
                        break;
                }
                poleAdapter.setNewData(pl);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                LogUtils.d("tabSelectPostion" + tab.getPosition());
                // Refilters only when the reselection came from a type change through
                // changeTabStatus; when the user taps the already selected status tab again,
                // currentType equals the selected type and the list is left as is.
                if (currentType != tab_type.getSelectedTabPosition()) {
                    LogUtils.d("tabSelectPostion" + tab.getPosition());

                    ArrayList<ConnectorInfo> pl = new ArrayList<>();
                    switch (tab_type.getSelectedTabPosition()) {
                        case 0:
                            for (ConnectorInfo poleInfo : poles) {
                                if (!TextUtils.isEmpty(poleInfo.occupyStatus)) {
                                    String[] a = statusNum.get(tab_status.getSelectedTabPosition()).split(",");
                                    for (String s : a) {
                                        if (s.equals(poleInfo.occupyStatus))
                                            pl.add(poleInfo);
                                    }
                                }
                            }
                            break;
                        case 1:
                            for (ConnectorInfo poleInfo : poleDCs) {
                                if (!TextUtils.isEmpty(poleInfo.occupyStatus)) {
                                    String[] a = statusNum.get(tab_status.getSelectedTabPosition()).split(",");
                                    for (String s : a) {
                                        if (s.equals(poleInfo.occupyStatus))
                                            pl.add(poleInfo);
                                    }
                                }

                            }
                            break;
                        case 2:
                            for (ConnectorInfo poleInfo : poleACs) {
                                if (!TextUtils.isEmpty(poleInfo.occupyStatus)) {
                                    String[] a = statusNum.get(tab_status.getSelectedTabPosition()).split(",");
                                    for (String s : a) {
                                        if (s.equals(poleInfo.occupyStatus))
                                            pl.add(poleInfo);
                                    }
                                }
                            }
                            break;
                    }
                    poleAdapter.setNewData(pl);
                }
            }
        });
    }

    /**
     * status is a status tab position choosing the counter, and num is the statusNums key.
     * Example: status 1 with num 0 shows the DC charging count. A status outside 0..2 leaves the
     * text unchanged.
     */
    private void setNum(int status, int num, TextView tvNum) {
        switch (status) {
            case 0:
                tvNum.setText(statusNums.get(num).free + "");
                break;
            case 1:
                tvNum.setText(statusNums.get(num).chg + "");
                break;

            case 2:
                tvNum.setText(statusNums.get(num).maintain + "");
                break;
            default:
                break;
        }
    }

    /**
     * Per-type tallies filled by setStatusNum; type is the status tab position last chosen for
     * that connector type, starting at 0.
     */
    private class StatusNum {

        public StatusNum() {
            super();
        }

        //空闲
        public int free = 0;
        //充电
        public int chg = 0;
        //故障
        public int fau = 0;
        //离线
        public int off = 0;
        //维护中
        public int maintain = 0;

        //哪类在哪个选项卡
        public int type = 0;
    }

    /**
     * Adds one to the all bucket (-1) and to bucket num. Example: an AC connector with code "10"
     * raises chg under both key -1 and key 1 by one. Codes other than 0, 2, 10, 6, 8 and 12 are
     * not counted.
     */
    private void setStatusNum(String str, int num) {
        switch (str) {
            case "0":
                //空闲
                statusNums.get(-1).free += 1;
                statusNums.get(num).free += 1;
                break;
            case "2"://充电中
            case "10"://充电中
                statusNums.get(-1).chg = statusNums.get(-1).chg + 1;
                statusNums.get(num).chg = statusNums.get(num).chg + 1;
                break;
            case "6"://维护中
            case "8"://维护中
            case "12"://维护中
                statusNums.get(-1).maintain += 1;
                statusNums.get(num).maintain += 1;
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("aaaaa________________________");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on onCreateView having run, since poleAdapter is only built in initView.
        poleAdapter.stopDownTime();
    }
}
