/*
 * Collects a star rating and a text review for a charging station and submits them on a background
 * thread. The station and the promised point figure arrive as intent extras in initData, and the
 * title bar's right button acts as the submit control, which stays disabled until the text has at
 * least 20 characters. Submitting builds a CommentRequest that holds one station entry and the
 * logged-in user's phone, then sends it through DelegateFactory in an AsyncTask. On a non-null
 * response the page shows the response data, sets result 2000 and closes. A second clickable text
 * opens a web page describing the activity.
 */
package com.sysavio.icharge.view.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointProcessor;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.CommentRequest;
import com.sysavio.icharge.service.request.CommentSelectRequest;
import com.sysavio.icharge.service.response.NewResponse;
import com.sysavio.icharge.utils.DensityUtils;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.context.App;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 写评论的页面
 */
public class CommentActivity extends NewBaseActivity implements View.OnClickListener {
    private EditText edit_comment;
    private TextView tv_num, tv_points, tv_activity;
    private RatingBar ratingBar_grade;
    private String point;
    /**
     * Set from the "stationInfo" extra; sendComment reads its code, name, city name and city code,
     * so it must be present before submission.
     */
    private StationInfo stationInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // initView must come first, because initData writes into tv_points.
        initView();
        initData();
    }

    private void initData() {
        // Records a page-view event under the page label; the click branches below send the same
        // page label with their action names.
        PointProcessor.getInstance().send("", "", "评价有礼活动页-写评价页", "主页面");
        stationInfo = (StationInfo) getIntent().getSerializableExtra("stationInfo");
        point = getIntent().getStringExtra("point");
        tv_points.setText("完成评价，有机会得" + point + "积分好礼！");
    }

    @Override
    protected void initView() {
        super.initView();
        edit_comment = findViewById(R.id.edit_comment);
        tv_num = findViewById(R.id.tv_num);
        tv_points = findViewById(R.id.tv_points);
        tv_activity = findViewById(R.id.tv_activity);
        ratingBar_grade = findViewById(R.id.ratingBar_grade);
        ratingBar_grade.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // A zero rating is reset to 1, so the score that gets submitted is always at least
                // one star.
                if (rating == 0) {
                    ratingBar_grade.setRating(1);
                }
            }
        });
        edit_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, 15 characters gives 5, so the counter shows 5 remaining and submit
                // stays disabled; 25 characters gives -5, so the counter shows 0 and submit is
                // enabled.
                int number = 20 - s.length();
                tv_num.setText("还差" + (number > 0 ? number : 0) + "字");
                if (number <= 0) {
                    getTextView_right().setEnabled(true);
                } else {
                    getTextView_right().setEnabled(false);
                }
            }
        });
        initTitle("评价有礼");
        initTitleRight("提交", this);
        tv_activity.setOnClickListener(this);
        // Submit starts disabled because the text field starts empty; the padding and background
        // restyle the right title button.
        getTextView_right().setEnabled(false);
        getTextView_right().setPadding(DensityUtils.dp2px(this, 15), 0, DensityUtils.dp2px(this, 15), 0);
        getTextView_right().setBackgroundResource(R.drawable.select_comment);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_right:
                PointProcessor.getInstance().send("", "", "评价有礼活动页-写评价页", "【点击】提交");
                String content = edit_comment.getText().toString();
                // Length is checked again here; empty and short texts get different toasts and are
                // not sent.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show("请填写您的评价");
                } else if (content.length() < 20) {
                    ToastUtil.show("请输入20-80字评论");
                } else {
                    // The cast to int drops any fraction of the rating, so 3.5 stars is sent as 3.
                    sendComment(content, (int) ratingBar_grade.getRating());
                }
                break;
            case R.id.tv_activity:
                PointProcessor.getInstance().send("", "", "评价有礼活动页-写评价页", "【点击】查看活动");
                // Opens WebActivity with the activity page address in the "url" extra.
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", "https://appinfo.example/activeHtml/evaluateGift.html");
                startActivity(intent);
                break;
        }
    }

    private void sendComment(String content, int score) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        CommentRequest req = new CommentRequest();
        CommentSelectRequest commentRequest = new CommentSelectRequest();
        // The station's fields go into a single CommentSelectRequest, which becomes the only entry
        // in the request's station list.
        commentRequest.commentStationsCode = stationInfo.stationCode;
        commentRequest.commentStationsName = stationInfo.stationName;
        commentRequest.commentStationCityName = stationInfo.cityName;
        commentRequest.commentStationsCityCode = stationInfo.cityCode;
        // commentType and commentShow are always sent as 1.
        req.commentType = 1;
        req.commentShow = 1;
        // The phone number comes from the current user held by the App context.
        req.commentUserPhone = App.getContext().getUser_2().mobilephone;
        req.commentScore = score;
        req.commentContent = content;
        req.commentStationList = new ArrayList<>();
        req.commentStationList.add(commentRequest);
        new AsyncTask<Void, Void, NewResponse>() {
            @Override
            protected NewResponse doInBackground(Void... params) {
                // The network call runs on the thread pool, off the main thread.
                return DelegateFactory.getSvrInstance().insertComment(req);
            }

            @Override
            protected void onPostExecute(NewResponse result) {
                // On a null response the page stays open with no message, so the user can submit
                // again.
                if (result == null) {
                    return;
                }
                ToastUtil.show(result.data.toString());
                // Result code 2000 is set without a data intent.
                setResult(2000);
                finish();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }
}
