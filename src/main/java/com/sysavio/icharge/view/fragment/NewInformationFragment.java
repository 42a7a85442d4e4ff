/*
 * Shows a paged news list under a row of category tabs and filters it by category on the client.
 * initData loads the category list, with a local "全部" entry put first, and the first page for the
 * city stored in shared preferences; the load-more listener fetches later pages. content holds
 * every item fetched so far, and currentContent holds what is handed to the adapter: the selected
 * category's matches, or after a load-more only the new page's matches. postion, typeName and
 * pageNumber are shared between the tab click handler, initData and the load-more callback.
 * onCreateView calls initView before initData because initData uses the adapter that initView
 * creates.
 */
package com.sysavio.icharge.view.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointClickProcessor;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.InformationRequest;
import com.sysavio.icharge.service.response.InformationResponse;
import com.sysavio.icharge.service.response.InformationTypeResponse;
import com.sysavio.icharge.utils.DateTimeUtil;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.view.activity.InformationWebActivity;
import com.sysavio.icharge.view.adapter.adapterNew.InformationAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.InfortypeAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemClickListener;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnLoadMoreListener;
import com.sysavio.icharge.entity.model.ResponseCodeType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NewInformationFragment extends Fragment {
    private RecyclerView recy_type;
    private RecyclerView recy_content;
    private InfortypeAdapter typeAdapter;
    private InformationAdapter informationAdapter;
    /**
     * Page most recently requested; set to 1 by initData and advanced by load-more.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    private ArrayList<InformationTypeResponse.DataBean> type = new ArrayList<>();
    private ArrayList<InformationResponse.DataBean.InfoListBean> content = new ArrayList<>();
    private ArrayList<InformationResponse.DataBean.InfoListBean> currentContent = new ArrayList<>();
    /**
     * Index of the selected category tab; 0 is the local "全部" entry.
     */
    private int postion = 0;
    /**
     * Name of the selected category; an item matches when its name field equals it.
     */
    private String typeName = "全部";
    private ImageView imageView_left;
    private TextView textView_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_information, container, false);
        initView(view);
        // Must come after initView, because initData calls methods on informationAdapter, which
        // initView creates.
        initData();
        return view;
    }

    /**
     * Resets paging to page 1 and the selection to "全部", then reloads the categories and the first
     * page in two independent requests.
     */
    public void initData() {
        pageNumber = 1;
        postion = 0;
        typeName = "全部";
        informationAdapter.setLoadingView(R.layout.load_loading_layout);
        informationAdapter.setLoadFailedView(R.layout.load_failed_layout);
        informationAdapter.setLoadEndView(R.layout.load_end_infor_layout);
        new AsyncTask<Void, Void, InformationTypeResponse>() {

            @Override
            protected InformationTypeResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getInfortype();
            }

            @Override
            protected void onPostExecute(InformationTypeResponse informationTypeResponse) {
                // The local "全部" entry is added only when the server answers with the normal
                // response code; other codes leave the tab list empty.
                type.clear();
                InformationTypeResponse.DataBean dataBean = new InformationTypeResponse.DataBean();
                dataBean.name = "全部";
                if (informationTypeResponse != null) {
                    if (informationTypeResponse.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                        type.add(dataBean);
                        type.addAll(informationTypeResponse.data);
                    }
                    typeAdapter.notifyDataSetChanged();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        final InformationRequest req = new InformationRequest();
        // The city comes from shared preferences, with a fixed default code when none is stored.
        req.city = (String) SharedPreferencesUtil.get("currentCityCode", "100000");
        req.pageNumber = pageNumber;
        req.pageSize = pageSize;
        new AsyncTask<Void, Void, InformationResponse>() {
            @Override
            protected InformationResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().getInformation(req);
            }

            @Override
            protected void onPostExecute(InformationResponse informationResponse) {
                content.clear();
                currentContent.clear();
                // With result 1 both lists receive page 1; any other result passes an empty list
                // to the adapter.
                if (informationResponse != null) {
                    if (informationResponse.result == 1) {//成功
                        currentContent.addAll(informationResponse.data.infoList);
                        content.addAll(informationResponse.data.infoList);
                    }
                    informationAdapter.setNewData(currentContent);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    private void initView(View view) {
        recy_type = view.findViewById(R.id.recy_type);
        recy_content = view.findViewById(R.id.recy_content);
        imageView_left = view.findViewById(R.id.imageView_left);
        textView_title = view.findViewById(R.id.textView_title);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getActivity());
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        recy_type.setLayoutManager(flexboxLayoutManager);
        typeAdapter = new InfortypeAdapter(getActivity(), type, false);
        recy_type.setAdapter(typeAdapter);
        recy_content.setLayoutManager(new LinearLayoutManager(getActivity()));
        typeAdapter.setOnItemClickListener(new OnItemClickListener<InformationTypeResponse.DataBean>() {
            @Override
            public void onItemClick(ViewHolder holder, InformationTypeResponse.DataBean dataBean, int position) {
                // typeName is updated before the same-tab check, so it always holds the last
                // tapped tab's name.
                typeName = dataBean.name;
                LogUtils.d("position:::" + position + ",," + postion + "," + typeName);
                // Tapping the selected tab again changes nothing.
                if (position == postion) {
                    return;
                }
                // Turns automatic load-more back on for the new filter.
                informationAdapter.openAutoLoadMoreEnd();
                PointClickProcessor.getInstance().send("资讯列表页", "列表页", "筛选" + typeName);
                postion = position;
                typeAdapter.setCurrentPostion(postion);
                currentContent.clear();
                // Filtering runs over content, which holds all pages loaded so far. For example,
                // with 20 items loaded and 3 named like the tab, the list shows those 3.
                if (position == 0) {
                    currentContent.addAll(content);
                } else {
                    for (InformationResponse.DataBean.InfoListBean bean : content) {
                        if (bean.name.equals(typeName)) {
                            currentContent.add(bean);
                        }
                    }
                }
                informationAdapter.setNewData(currentContent);
            }
        });
        // Created with no initial data and with load-more enabled; initData supplies the first
        // page through setNewData.
        informationAdapter = new InformationAdapter(getActivity(), null, true);
        informationAdapter.setLoadingView(R.layout.load_loading_layout);
        informationAdapter.setLoadFailedView(R.layout.load_failed_layout);
        informationAdapter.setLoadEndView(R.layout.load_end_infor_layout);
        informationAdapter.openAutoLoadMore();
        informationAdapter.setOnItemClickListener(new OnItemClickListener<InformationResponse.DataBean.InfoListBean>() {
            @Override
            public void onItemClick(ViewHolder holder, InformationResponse.DataBean.InfoListBean dataBean, int position) {
                PointClickProcessor.getInstance().send("资讯列表页", "列表页", "条目");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // An item with an end time opens only while that time, parsed as yyyy-MM-dd
                // HH:mm:ss, is still in the future. An item without one opens whenever it has a
                // URL. Tapping an expired item does nothing.
                if (!TextUtils.isEmpty(dataBean.endTime)) {
                    //大于当前时间
                    if (DateTimeUtil.getTime(dataBean.endTime, simpleDateFormat) > System.currentTimeMillis()) {
                        if (!TextUtils.isEmpty(dataBean.htmlUrl)) {
                            Intent intent = new Intent(getActivity(), InformationWebActivity.class);
                            intent.putExtra("url", dataBean.htmlUrl);
                            intent.putExtra("title", dataBean.title);
                            startActivity(intent);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(dataBean.htmlUrl)) {
                        Intent intent = new Intent(getActivity(), InformationWebActivity.class);
                        intent.putExtra("url", dataBean.htmlUrl);
                        intent.putExtra("title", dataBean.title);
                        startActivity(intent);
                    }
                }
            }
        });

        informationAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isReload) {
                LogUtils.d("isReload:" + isReload);
                // Only automatic load-more fetches here; a call with isReload true does nothing.
                if (!isReload) {
                    // Advanced before the request and stepped back when the response is null or
                    // fails.
                    pageNumber++;
                    final InformationRequest req = new InformationRequest();
                    req.city = (String) SharedPreferencesUtil.get("currentCityCode", "100000");
                    req.pageNumber = pageNumber;
                    req.pageSize = pageSize;
                    // Cleared before the request so that, on success, currentContent holds only
                    // the new page's matching items when it is passed to setLoadMoreData.
                    currentContent.clear();
                    new AsyncTask<Void, Void, InformationResponse>() {
                        @Override
                        protected InformationResponse doInBackground(Void... params) {
                            return DelegateFactory.getSvrInstance().getInformation(req);
                        }

                        @Override
                        protected void onPostExecute(InformationResponse informationResponse) {
                            // Example: if the request for page 3 fails, pageNumber steps back to
                            // 2, so the next attempt asks for page 3 again.
                            if (informationResponse == null || informationResponse.result != 1) {
                                pageNumber--;
                                informationAdapter.loadFailed();
                                return;
                            }
                            if (informationResponse.result == 1) {//成功
                                // An empty page marks the end of the list.
                                if (informationResponse.data.infoList.size() == 0) {
                                    informationAdapter.loadEnd();
                                } else {
                                    // content always receives the whole page so that a later tab
                                    // change can filter it; currentContent receives only the items
                                    // matching the selected tab, which may be none.
                                    content.addAll(informationResponse.data.infoList);
                                    if (typeName.equals("全部")) {
                                        currentContent.addAll(informationResponse.data.infoList);
                                    } else {
                                        for (InformationResponse.DataBean.InfoListBean bean : informationResponse.data.infoList) {
                                            if (bean.name.equals(typeName)) {
                                                currentContent.add(bean);
                                            }
                                        }
                                    }
                                    informationAdapter.setLoadMoreData(currentContent);
                                }
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                }
            }
        });
        recy_content.setAdapter(informationAdapter);

        // Hides the back arrow and sets the header title for this screen.
        imageView_left.setVisibility(View.GONE);
        textView_title.setText("资讯");

    }
}
