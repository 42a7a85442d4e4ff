/*
 * Shows a charging station's comments, filters them by tab, and lets a logged-in user post a
 * comment, either through an inline dialog or, when a comment activity is running, through
 * CommentActivity. Loading starts in setArguments, which reads the StationInfo and calls
 * getComment before any view exists. That is why getComment's result handler checks for a missing
 * view, and why initView sets the count if data has already arrived. getComment fills two lists:
 * data keeps every comment from the server, and dataShow is the list the comment adapter draws,
 * rebuilt by getShowData when a tab is tapped. initComment asks the server about the comment
 * activity, and setIsActivity switches which write-comment control is visible and stores isCan and
 * msg, which decide what onClick does.
 */
package com.sysavio.icharge.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointClickProcessor;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.CommentRequest;
import com.sysavio.icharge.service.request.CommentSelectRequest;
import com.sysavio.icharge.service.response.CommentResponse;
import com.sysavio.icharge.service.response.NewResponse;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.view.activity.CommentActivity;
import com.sysavio.icharge.view.activity.NewLoginActivity;
import com.sysavio.icharge.view.adapter.adapterNew.CommentAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.CommentTypeAdapter;
import com.sysavio.icharge.view.adapter.adapterNew.ViewHolder;
import com.sysavio.icharge.view.adapter.adapterNew.interfaces.OnItemClickListener;
import com.sysavio.icharge.view.widget.EditCommentDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NewCommentFragment extends Fragment implements View.OnClickListener {
    private StationInfo stationInfo;
    private TextView tv_num;
    private LinearLayout layout_add_comment;
    private RecyclerView recy_type;
    private ImageView btn_activity;
    private RecyclerView recy_comment;
    /**
     * Tab labels. Entries 2 to 4 are rewritten in place by getComment with per-category counts.
     * initView wraps this same array with Arrays.asList, which is backed by the array, so
     * refreshing typeAdapter shows the new labels.
     */
    private String[] type = {"全部", "最新", "好评(" + 0 + ")", "中评(" + 0 + ")", "差评(" + 0 + ")"};
    private CommentTypeAdapter typeAdapter;
    /**
     * Every comment returned by the last successful getComment; all tab filters read from it.
     */
    private List<CommentResponse.DataBean.InfoListBean> data = new ArrayList<>();
    /**
     * Counts of good (score above 3), medium (exactly 3) and bad (below 3) comments, reset to zero
     * and recounted on each load.
     */
    private int hao, zhong, cha;
    /**
     * This instance is passed to CommentAdapter, so it is cleared and refilled rather than
     * reassigned.
     */
    private List<CommentResponse.DataBean.InfoListBean> dataShow = new ArrayList<>();
    private CommentAdapter commentAdapter;
    /**
     * Index of the selected tab. It starts at 0, the "all" tab, whose highest-score-first order
     * getComment already produces.
     */
    private int currentPosition;
    private boolean isCan; //是否在活动有效期内
    /**
     * Server text from initComment. It is shown as a toast when the activity is outside its
     * period, or passed to CommentActivity as the "point" extra.
     */
    private String msg;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // The station must be in the arguments under "station"; every request below reads its
        // codes and names.
        stationInfo = (StationInfo) args.getSerializable("station");
        // Fetching starts here, possibly before onCreateView, so getComment's callback checks
        // tv_num and commentAdapter for null.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_comment, container, false);
        initView(view);
        return view;
    }

    private void initData() {
        getComment();
    }

    private void initView(View view) {
        tv_num = view.findViewById(R.id.tv_num);
        // Covers the case where getComment finished before the view was inflated.
        if (!data.isEmpty()) {
            tv_num.setText("(" + data.size() + ")");
        }
        btn_activity = view.findViewById(R.id.btn_activity);
        layout_add_comment = view.findViewById(R.id.layout_add_comment);
        recy_type = view.findViewById(R.id.recy_type);
        recy_comment = view.findViewById(R.id.recy_comment);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getActivity());
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        recy_type.setLayoutManager(flexboxLayoutManager);
        recy_comment.setLayoutManager(new LinearLayoutManager(getActivity()));
        typeAdapter = new CommentTypeAdapter(getActivity(), Arrays.asList(type), false);
        recy_type.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(ViewHolder holder, String s, int position) {
                // Highlights the tapped tab, then rebuilds dataShow for it.
                typeAdapter.setSelect(position);
                getShowData(position);
            }
        });
        commentAdapter = new CommentAdapter(getActivity(), dataShow, false);
        recy_comment.setAdapter(commentAdapter);
        layout_add_comment.setOnClickListener(this);
        btn_activity.setOnClickListener(this);
    }


    private void getShowData(int position) {
        // Tapping the selected tab again does nothing, so an unchanged list is not re-sorted or
        // redrawn.
        if (currentPosition == position) {
            return;
        }
        currentPosition = position;
        dataShow.clear();
        switch (position) {
            case 0:
                dataShow.addAll(data);
                // All comments, highest score first; for example, scores 2, 5, 3 show as 5, 3, 2.
                Collections.sort(dataShow, new Comparator<CommentResponse.DataBean.InfoListBean>() {
                    @Override
                    public int compare(CommentResponse.DataBean.InfoListBean o1, CommentResponse.DataBean.InfoListBean o2) {
                        return -(Integer.valueOf(o1.commentScore).compareTo(Integer.valueOf(o2.commentScore)));
                    }
                });
                break;
            case 1: //最新
                dataShow.addAll(data);
                // Newest first: commentTime is compared as a long, and the larger value comes
                // first.
                Collections.sort(dataShow, new Comparator<CommentResponse.DataBean.InfoListBean>() {
                    @Override
                    public int compare(CommentResponse.DataBean.InfoListBean o1, CommentResponse.DataBean.InfoListBean o2) {
                        return -(Long.valueOf(o1.commentTime).compareTo(Long.valueOf(o2.commentTime)));
                    }
                });
                break;
            case 2:  //好评
                // Good tab: a score above 3 (for example 4) qualifies, the same rule getComment
                // counts with; order follows data.
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).commentScore > 3) {
                        dataShow.add(data.get(i));
                    }
                }
                break;
            case 3: //中评
                for (int i = 0; i < data.size(); i++) {
                    // Medium tab: only a score of exactly 3.
                    if (data.get(i).commentScore == 3) {
                        dataShow.add(data.get(i));
                    }
                }
                break;
            case 4: //差评
                for (int i = 0; i < data.size(); i++) {
                    // Bad tab: any score below 3.
                    if (data.get(i).commentScore < 3) {
                        dataShow.add(data.get(i));
                    }
                }
                break;
        }
        commentAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        // The analytics event is sent on every click, before the login check, whichever control
        // was tapped.
        PointClickProcessor.getInstance().send("场站详情页", "评论", "写评论");
        // Users who are not logged in are sent to the login screen instead of commenting.
        if (App.getContext().isLogin()) {
            switch (v.getId()) {
                // isCan and msg are set by setIsActivity; until it runs, isCan is false and the
                // toast branch is taken.
                case R.id.btn_activity:
                    //判断当前时间是否在活动有效期内
                    if (isCan) {
                        Intent intent = new Intent(getActivity(), CommentActivity.class);
                        intent.putExtra("stationInfo", stationInfo);
                        intent.putExtra("point", msg);
                        // Request code 1000 is passed, but onActivityResult checks only for result
                        // code 2000.
                        startActivityForResult(intent, 1000);
                    } else {
                        ToastUtil.show(msg);
                    }
                    break;
                case R.id.layout_add_comment:
                    EditCommentDialog dialog = new EditCommentDialog(getActivity());
                    dialog.builder()
                            .setNegativeButton("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).setPositiveButton("",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String commentContent = dialog.getText();
                                    int commentScore = dialog.getRating();
                                    // An empty comment shows a prompt and keeps the dialog open;
                                    // the rating is sent as the dialog reports it.
                                    if (TextUtils.isEmpty(commentContent)) {
                                        ToastUtil.show("请填写您的评价");
                                        return;
                                    }
                                    // The dialog is closed once the request is started; the result
                                    // arrives asynchronously in sendComment.
                                    sendComment(commentContent, commentScore);
                                    dialog.dismiss();
                                }
                            }).show();
                    break;
            }
        } else {
            startActivity(new Intent(getActivity(), NewLoginActivity.class));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2000 reloads both the comment list and the activity status; any other result
        // leaves the screen unchanged.
        if (resultCode == 2000) {
            getComment();
            initComment();
        }
    }

    private void sendComment(String commentContent, int commentScore) {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        final CommentRequest req = new CommentRequest();
        // The station is described by a CommentSelectRequest, added as the single entry of
        // commentStationList.
        CommentSelectRequest request = new CommentSelectRequest();
        request.commentStationsCode = stationInfo.stationCode;
        request.commentStationsName = stationInfo.stationName;
        request.commentStationCityName = stationInfo.cityName;
        request.commentStationsCityCode = stationInfo.cityCode;
        req.commentType = 1;
        req.commentShow = 1;
        // The poster is identified by the logged-in user's phone number; onClick reaches this
        // point only after the login check.
        req.commentUserPhone = App.getContext().getUser_2().mobilephone;
        req.commentScore = commentScore;
        req.commentContent = commentContent;
        req.commentStationList = new ArrayList<>();
        req.commentStationList.add(request);
        new AsyncTask<Void, Void, NewResponse>() {

            @Override
            protected NewResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().insertComment(req);
            }

            @Override
            protected void onPostExecute(NewResponse insertCommentResponse) {
                // A null response is dropped silently. Otherwise the server's data is shown as a
                // toast and the list is reloaded so it includes the new comment.
                if (insertCommentResponse == null) {
                    return;
                }
                ToastUtil.show(insertCommentResponse.data.toString());
                getComment();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    private void getComment() {
        final CommentSelectRequest req = new CommentSelectRequest();
        req.commentStationsCityCode = stationInfo.cityCode;
        req.commentStationsCode = stationInfo.stationCode;
        req.commentStationsName = stationInfo.stationName;
        req.commentUserPhone = App.getContext().getUser_2().mobilephone;
        new AsyncTask<Void, Void, CommentResponse>() {
            @Override
            protected CommentResponse doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().selectComment(req);
            }

            @Override
            protected void onPostExecute(CommentResponse commentResponse) {
                // A null response leaves the previous lists, counts and labels as they were.
                if (commentResponse == null) {
                    return;
                }
                // Both lists and all counters are reset so a reload does not duplicate comments.
                // dataShow is then refilled with every comment, matching the "all" tab.
                data.clear();
                dataShow.clear();
                hao = 0;
                zhong = 0;
                cha = 0;
                for (CommentResponse.DataBean.InfoListBean bean : commentResponse.data.infoList) {
                    data.add(bean);
                    dataShow.add(bean);
                    // Example: scores 5, 3, 1 give hao=1, zhong=1 and cha=1, and labels 2 to 4
                    // each read (1).
                    if (bean.commentScore > 3) { //好评
                        hao++;
                        type[2] = "好评(" + hao + ")";
                    } else if (bean.commentScore == 3) { //中评
                        zhong++;
                        type[3] = "中评(" + zhong + ")";
                    } else { //差评
                        cha++;
                        type[4] = "差评(" + cha + ")";
                    }
                }
                // tv_num is null when this runs before onCreateView. typeAdapter is created in the
                // same initView call, so it is set whenever tv_num is.
                if (tv_num != null) {
                    tv_num.setText("(" + data.size() + ")");
                    typeAdapter.notifyDataSetChanged();
                }
                // Same highest-score-first order as tab 0.
                Collections.sort(dataShow, new Comparator<CommentResponse.DataBean.InfoListBean>() {
                    @Override
                    public int compare(CommentResponse.DataBean.InfoListBean o1, CommentResponse.DataBean.InfoListBean o2) {
                        return -(Integer.valueOf(o1.commentScore).compareTo(Integer.valueOf(o2.commentScore)));
                    }
                });
                if (commentAdapter != null) {
                    commentAdapter.notifyDataSetChanged();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    private void initComment() {
        final CommentSelectRequest req = new CommentSelectRequest();
        req.commentStationsCode = stationInfo.stationCode;
        new AsyncTask<Void, Void, Response>() {

            // A loading dialog is shown in onPreExecute and dismissed when the response arrives,
            // whatever its outcome.
            Dialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(getActivity(), R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected Response doInBackground(Void... params) {
                return DelegateFactory.getSvrInstance().queryComment(req);
            }

            @Override
            protected void onPostExecute(Response response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (response == null) {
                    ToastUtil.show(getActivity(), "服务器响应异常");
                    return;
                }
                // Three outcomes: result 1 means an activity is running and open for comments;
                // otherwise data "unAct" means there is no activity; any other data means an
                // activity exists but is outside its period, and that text becomes the toast
                // message.
                if (response.result == 1) {//有活动
                    setIsActivity(true, true, response.data);

                } else {
                    if (response.data.equals("unAct")) { //无活动
                        setIsActivity(false, false, "");
                    } else { //有活动，但不在有效期内
                        setIsActivity(true, false, response.data);
                    }

                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * When isActivity is true the activity button is shown, otherwise the inline add-comment
     * layout. It touches both views, so it must run after initView.
     */
    public void setIsActivity(boolean isActivity, boolean isCan, String msg) {
        if (isActivity) {
            layout_add_comment.setVisibility(View.GONE);
            btn_activity.setVisibility(View.VISIBLE);
        } else {
            layout_add_comment.setVisibility(View.VISIBLE);
            btn_activity.setVisibility(View.GONE);
        }
        this.isCan = isCan;
        this.msg = msg;
    }
}
