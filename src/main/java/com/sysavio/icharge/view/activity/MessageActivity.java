/*
 * Shows the message centre: three tabbed lists of messages, each filled first from the on-device
 * database and then extended with items fetched from the server. onCreate sets the header, then
 * initView builds the adapter, list and tab bar, and only then does initData fill the lists,
 * because initData writes to the adapter, unread text and tab layout that initView creates. The
 * status field holds the selected tab index and is shared by tab selection, item clicks and the
 * mark-as-read button, which all switch on it to pick one list and its unread count. Tapping an
 * item opens MessageInformActivity with that message.
 */
package com.sysavio.icharge.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.MessageBean;
import com.sysavio.icharge.entity.model.TabEntity;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.MessageRequest;
import com.sysavio.icharge.service.response.MessageResponse;
import com.sysavio.icharge.utils.DateTimeUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.utils.sqllite.DatabaseHelper;
import com.sysavio.icharge.view.adapter.MessageListAdapter;
import com.sysavio.icharge.view.widget.PullToRefreshListView;
import com.sysavio.icharge.entity.model.ResponseCodeType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MessageActivity extends NewBaseActivity {
    /**
     * One list per tab, kept for the activity's life; tab indexes 0, 1 and 2 and message type
     * codes 0, 1 and 2 both map to these three lists in this order.
     */
    private ArrayList<MessageBean> dataSystem=new ArrayList<>();
    private ArrayList<MessageBean> dataCity=new ArrayList<>();
    private ArrayList<MessageBean> dataUser=new ArrayList<>();
    /**
     * Index of the selected tab, 0 to 2; starts at 0 to match the first list handed to the adapter
     * in initData.
     */
    private int status=0;
    private TextView tv_read;
    private Button btn_read;
    /**
     * Unread counts per tab, read from the database; they drive the tab badges and the unread text
     * and are zeroed by the mark-as-read button.
     */
    private int city_count;
    private int user_count;
    private int all_count;
    private MessageListAdapter messageListAdapter;
    private PullToRefreshListView pull_list;
    private ListView ChargeList;
    /**
     * Titles and icons are paired by index, so both arrays must keep the same length and order as
     * the three message lists.
     */
    private String[] mTitles = {"全国消息", "城市资讯", "其他消息"};
    private int[] mIconUnselectIds = {
            R.drawable.icon_message_all,  R.drawable.icon_message_city,  R.drawable.icon_message_user};
    private CommonTabLayout comm_tab_layout;
    private ArrayList<CustomTabEntity> mTabEntities=new ArrayList<>();
    private LinearLayout layout_no_message;

    private int pageSize = 10;
    /**
     * Page number passed to each database query; nothing here changes it, so only page 0 of the
     * stored messages is loaded.
     */
    private int page = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        InitHeader("消息中心");
        initView();
        initData();
    }
    private void initData() {
        DatabaseHelper db = DatabaseHelper.getInstance();
        // The push messages stored on this device come first, with their unread counts.
        dataSystem.addAll(db.getMessage("0", page));
        dataCity.addAll(db.getMessage("1", page));
        dataUser.addAll(db.getMessage("2", page));
        // Each count uses the same type code as its list, e.g. code "1" gives city_count for the
        // second tab.
        all_count = db.getMessageStatus("0");
        city_count = db.getMessageStatus("1");
        user_count = db.getMessageStatus("2");
        // Customer id and city name are filled only for a logged-in user; otherwise the request is
        // sent without them.
        MessageRequest req=new MessageRequest();
        if (App.getContext().isLogin()) {
            req.custId = App.getContext().getUser_2().custId;
            req.cityName = App.getContext().getUser_2().cityName;
        }
        // endTime is a date-time string in the yyyy-MM-dd HH:mm:ss pattern, computed by
        // DateTimeUtil with an offset of -1.
        req.endTime = DateTimeUtil.getCurrentMonthStartDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), -1);
        // The server call runs on the thread pool, off the UI thread; onPostExecute is posted to
        // the main thread, so the rest of initData shows the stored messages first and the server
        // items are appended afterwards.
        new AsyncTask<Void, Void, MessageResponse>() {
            @Override
            protected MessageResponse doInBackground(Void... arg) {
                return DelegateFactory.getSvrInstance().getMessage(req);
            }

            @Override
            protected void onPostExecute(MessageResponse result) {
                // Only a normal response code adds items; on any other code the lists keep just
                // the stored messages, yet the adapter is still refreshed.
                if (result.responsecode.equals(ResponseCodeType.Normal.getCode())) {
                    for (MessageBean md: result.data) {
                        // Each server item joins the list for its type; a type outside 0 to 2
                        // matches no case and is dropped.
                        switch (md.messageType) {
                            case 0:
                                dataSystem.add(md);
                                break;
                            case 1:
                                dataCity.add(md);
                                break;
                            case 2:
                                dataUser.add(md);
                                break;
                        }
                    }
                }
                // The empty view follows the adapter's count, which is the tab on screen when the
                // response arrives, not necessarily the first tab.
                messageListAdapter.notifyDataSetChanged();
                layout_no_message.setVisibility(messageListAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        // The first tab is shown initially; the unread text is set only when that tab has unread
        // items, otherwise tv_read keeps its existing text.
        messageListAdapter.setData(dataSystem);
        if (all_count>0){
            tv_read.setText("您有"+all_count+"条信息未读");
            comm_tab_layout.showMsg(0,all_count);
            // Moves the badge with offsets -15 and 0 relative to its tab; the same offsets are
            // used for all three tabs.
            comm_tab_layout.setMsgMargin(0, -15, 0);
        }
        if (city_count>0){
            comm_tab_layout.showMsg(1,city_count);
            comm_tab_layout.setMsgMargin(1, -15, 0);
        }
        if (user_count>0){
            comm_tab_layout.showMsg(2,user_count);
            comm_tab_layout.setMsgMargin(2, -15, 0);
        }
        if (dataSystem.size()==0){
            layout_no_message.setVisibility(View.VISIBLE);
        }else {
            layout_no_message.setVisibility(View.GONE);
        }
        // Plays the item entrance animation on the initial list.
        runLayoutListAnimation(pull_list);

    }
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = this;
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.message_layout);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
    /**
     * Loads the message_layout animation, attaches it to the list, refreshes the adapter and
     * schedules it, so the items animate in on the next layout; called after the initial load and
     * on every tab change.
     */
    private void runLayoutListAnimation(final PullToRefreshListView listView) {
        final Context context = this;
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.message_layout);
        listView.setLayoutAnimation(controller);
        messageListAdapter.notifyDataSetChanged();
        listView.scheduleLayoutAnimation();
    }
    /**
     * Wires the shared header: the left image closes the activity and the title view shows the
     * given text.
     */
    private void InitHeader(String title){
        ImageView img_back=(ImageView)findViewById(R.id.imageView_left);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv_title=(TextView)findViewById(R.id.textView_title);
        tv_title.setText(title);
    }
    @Override
    protected void initView () {
        pull_list=(PullToRefreshListView)findViewById(R.id.pull_list);
        layout_no_message=(LinearLayout)findViewById(R.id.layout_no_message);
        messageListAdapter=new MessageListAdapter(this);
        // The adapter goes on the inner ListView of the pull-to-refresh widget; pull refresh and
        // pull load are switched off below, so the lists never reload by gesture.
        ChargeList=pull_list.getRefreshableView();
        ChargeList.setAdapter(messageListAdapter);
        messageListAdapter.setOnItemClickListener(new MessageListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // The index is resolved against the list for the selected tab, the same list the
                // adapter was last given in initData or onTabSelect.
                MessageBean messageBean=null;
                switch (status){
                    case 0:
                        messageBean=dataSystem.get(index);
                        break;
                    case 1:
                        messageBean=dataCity.get(index);
                        break;
                    case 2:
                        messageBean=dataUser.get(index);
                        break;
                }
                Intent intent=new Intent(MessageActivity.this,MessageInformActivity.class);
                // Sent under the key "message", which MessageInformActivity reads back with
                // getSerializableExtra.
                intent.putExtra("message",messageBean);
                startActivity(intent);
            }
        });
        pull_list.setPullLoadEnabled(false);
        pull_list.setPullRefreshEnabled(false);
        tv_read=(TextView)findViewById(R.id.tv_read);
        btn_read=(Button)findViewById(R.id.btn_read);
        btn_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks every message of the current tab read in memory (status 0), zeroes that
                // tab's count, and stores the change by type code, e.g. tab 1 sends "1".
                switch (status){
                    case 0:
                        for(int i=0;i<dataSystem.size();i++){
                            MessageBean messageBean=dataSystem.get(i);
                            messageBean.status=0;
                        }
                        all_count=0;
                        break;
                    case 1:
                        for(int i=0;i<dataCity.size();i++){
                            MessageBean messageBean=dataCity.get(i);
                            messageBean.status=0;
                        }
                        city_count=0;
                        break;
                    case 2:
                        for(int i=0;i<dataUser.size();i++){
                            MessageBean messageBean=dataUser.get(i);
                            messageBean.status=0;
                        }
                        user_count=0;
                        break;
                }
                DatabaseHelper.updataTypeMessageStatus(status+"");
                // Hides the current tab's badge and resets the unread text to zero, matching the
                // zeroed count.
                comm_tab_layout.hideMsg(status);
                tv_read.setText("您有0条信息未读");
                messageListAdapter.notifyDataSetChanged();
            }
        });
        // Each tab uses the same icon for its selected and unselected states.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconUnselectIds[i],mIconUnselectIds[i] ));
        }
        comm_tab_layout=(CommonTabLayout)findViewById(R.id.comm_tab_layout);
        comm_tab_layout.setTabData(mTabEntities);
        comm_tab_layout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Swaps the adapter's list, shows that tab's unread count and empty view, then
                // replays the animation; status is set here so later item clicks and mark-as-read
                // use the new tab's list.
                switch (position){
                    case 0:
                        status=0;
                        messageListAdapter.setData(dataSystem);
                        tv_read.setText("您有"+all_count+"条信息未读");
                        if (dataSystem.size()==0){
                            layout_no_message.setVisibility(View.VISIBLE);
                        }else {
                            layout_no_message.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        status=1;
                        messageListAdapter.setData(dataCity);
                        tv_read.setText("您有"+city_count+"条信息未读");
                        if (dataCity.size()==0){
                            layout_no_message.setVisibility(View.VISIBLE);
                        }else {
                            layout_no_message.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        status=2;
                        messageListAdapter.setData(dataUser);
                        tv_read.setText("您有"+user_count+"条信息未读");
                        if (dataUser.size()==0){
                            layout_no_message.setVisibility(View.VISIBLE);
                        }else {
                            layout_no_message.setVisibility(View.GONE);
                        }
                        break;
                }
                runLayoutListAnimation(pull_list);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }
}
