/*
 * Shows one charging station's details, chosen by the stationCode and company intent extras,
 * across three swipeable pages: details, station image and user evaluations. onCreate builds the
 * header and views, then starts background AsyncTasks that fetch the station detail, check whether
 * the station image exists, load the user's favourites and read stored comments. Each task's
 * onPostExecute writes its result into views on the UI thread. The detail response also fills
 * EndLon/EndLat, which the navigation button pairs with the saved location to launch
 * GPSNaviActivity. The star icon and the static isColloction flag track whether the station is a
 * favourite, and taps on the star toggle it through add or cancel requests.
 */
package com.sysavio.icharge.view.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.navi.model.NaviLatLng;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.PoleOrderInfo;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.StationEvaluation;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.logic.system.SysHandler;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.StationsRequest;
import com.sysavio.icharge.service.request.terrace.FavouriteRequest;
import com.sysavio.icharge.service.request.terrace.UserFavourite;
import com.sysavio.icharge.service.response.Response;
import com.sysavio.icharge.service.response.terrace.FavouriteResponse;
import com.sysavio.icharge.service.response.terrace.StationDetailResponse;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.LorsalioUtil;
import com.sysavio.icharge.utils.context.App;
import com.sysavio.icharge.utils.sqllite.DatabaseHelper;
import com.sysavio.icharge.view.adapter.EvaluationAdapter;
import com.sysavio.icharge.view.adapter.GVStationImgAdapter;
import com.sysavio.icharge.view.adapter.PerimeterViewPagerAdapter;
import com.sysavio.icharge.view.widget.AlertDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 充电站详细界面
 */
public class StationDetailActivity extends NewBaseActivity {

    /**
     * Tab strip kept in step with viewPager in both directions: checking a button moves the pager,
     * and selecting a page checks the matching button.
     */
    private RadioGroup radioTab;
    private RadioButton rbtnTab1, rbtnTab2, rbtnTab3;

    private ViewPager viewPager;//页卡内容
    private List<View> listPager;// Tab页面列表

    private View pagerDetial, pagerComment,pagerStationImg;// 各个页卡

    /**
     * stationCode and company come from the intent; stationName stays null until a detail response
     * with both a name and a code fills it.
     */
    private String stationCode, company,stationName;
    /**
     * Static, so the favourite state is shared by every instance of this activity and carries over
     * between opens until isCollect, collocatStation or removeColloction overwrites it. The star's
     * click handler reads it to choose between a cancel request and an add request.
     */
    private static boolean isColloction=false;//判断是否已经收藏

    private ImageView imgCollect ;
    private TextView txtNull,txtStationName, txtAddress, txtPhoneNum, txtWithoutimg,
            txtOpenState, txtDistance, txtOfficeHours, txtReservable, txtPrice,
            txtTotalAC, txtFreeAC, txtTotalDC, txtFreeDC, txtTotalAD, txtFreeAD,
            txtTotalCDC,txtFreeCDC,txtBMWAmount,txtCompany,txtACCount,txtDCCount,txtADCount,txtCDCCount;
    private Button btnComment;
    private ListView lvComment;
    private GridView gvImage;
    /**
     * Filled only by initImageDemo's background check, with at most the one image URL. The grid
     * adapter receives this list only after that check reports success.
     */
    private ArrayList<String> listImageDemo;
    private LinearLayout layCall, layACitem, layDCitem, layADitem,layCDCitem,layBWMitem;
    /**
     * This is the same list instance the comment adapter was built with, so getStationComment
     * refills it in place instead of replacing it.
     */
    private List<StationEvaluation> commentList = new ArrayList<>();
    private EvaluationAdapter adapter_lvComment = null;
    protected Dialog progressDialog = null;//加载进度交互信息
    /**
     * phoneNum stays null until a detail response carries a phone number, and the call row checks
     * it before dialling. lon and lat receive the saved location strings read in
     * updateGetStationDetial.
     */
    private String phoneNum ,lon="",lat="";
    private ImageView txtNav;
    private TextView txtScann,tv_carType,tv_price_ac,tv_price_dc;

    private LinearLayout layout_price;
    /**
     * The start coordinates are read from the saved location at tap time, and the end coordinates
     * from the station detail response. All four start at 0.0, so a tap before the detail is
     * processed passes an end point of (0.0, 0.0).
     */
    private double StartLon,StartLat,EndLon,EndLat=0;

    /**
     * Both points are rebuilt on every navigation tap from the four coordinate fields above.
     */
    private NaviLatLng mNaviStart=null;
    private NaviLatLng mNaviEnd=null;

    /**
     * These are fields rather than locals, so the same ArrayList objects are cleared and reused on
     * every navigation tap.
     */
    private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
    private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_del);
        // InitHeader must run before isCollect starts, because the favourites callback updates
        // imgCollect, and InitHeader is what looks that view up.
        InitHeader("充电站详情");
        Intent intent = getIntent();
        // A missing extra yields null, which is then passed unchanged to the detail request and
        // later to PoleListActivity.
        stationCode = intent.getStringExtra("stationCode");
        company = intent.getStringExtra("company");
        // initView must run before the detail request and the NavIndex check, since the task
        // callbacks and setCurrentItem use the views and the viewPager it assigns.
        initView();
        initImageDemo();
        StationsRequest sationRequest = new StationsRequest();
        sationRequest.stationCode = stationCode;
        sationRequest.company = company;
        getSationDetail(sationRequest);

        UserFavourite requestTerrace = new UserFavourite();
        // The favourites lookup runs only when a user ID is present; otherwise the star keeps the
        // unchecked icon that InitHeader set, matching the login toast shown on a star tap.
        if(App.getContext().getUser_2().userID != ""){
            isCollect(requestTerrace);
        }

        // Comments are also reloaded in onResume, so on a first start this query runs twice; both
        // results go through the same handler.
        getStationComment();
        //NavIndex为2时，默认直接显示评价界面
        if(SystemConfig.NavIndex == 2 ){
            // Index 2 is the comment page, because listPager adds the detail, image and comment
            // pages in that order; onPageSelected then checks the third tab.
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    protected void initView() {
        // Views in the activity layout are found directly here; views inside the pager pages are
        // found further down through each inflated page view.
        this.radioTab = (RadioGroup)this.findViewById(R.id.rgTab);
        this.rbtnTab1 = (RadioButton)this.findViewById(R.id.radioDelTab);
        this.rbtnTab2 = (RadioButton)this.findViewById(R.id.radioStationImg);
        this.rbtnTab3 = (RadioButton)this.findViewById(R.id.radioCommentTab);
        this.viewPager=(ViewPager)findViewById(R.id.vpStation);

        this.txtStationName = (TextView)findViewById(R.id.txtStationName);
        this.txtAddress = (TextView)findViewById(R.id.txtAddress);

        this.txtNav= (ImageView) findViewById(R.id.txtNav);
        this.txtReservable = (TextView)findViewById(R.id.txtReservable);
        this.txtCompany = (TextView)findViewById(R.id.txtCompany);

        this.txtOpenState = (TextView) findViewById(R.id.txtOpenState);
        this.txtDistance = (TextView) findViewById(R.id.txtDistance);
        this.txtACCount = (TextView) findViewById(R.id.txtACCount);
        this.txtDCCount = (TextView) findViewById(R.id.txtDCCount);
        this.txtOfficeHours = (TextView) findViewById(R.id.txtOpenTime);
        this.txtADCount = (TextView) findViewById(R.id.txtADCount);
        this.txtCDCCount = (TextView) findViewById(R.id.txtCDCCount);

        LayoutInflater mLi = getLayoutInflater();
        listPager = new ArrayList<View>();
        // The pages are inflated with no parent, so their child views have to be found through
        // these page objects rather than through the activity.
        pagerDetial = mLi.inflate(R.layout.pager_station_detial, null);
        pagerComment = mLi.inflate(R.layout.pager_station_comment, null);
        pagerStationImg = mLi.inflate(R.layout.pager_station_img,null);
        // The order of these adds fixes the page indices that the tab listener and onPageSelected
        // rely on: 0 is detail, 1 is image and 2 is comment.
        listPager.add(pagerDetial);
        listPager.add(pagerStationImg);
        listPager.add(pagerComment);

        this.txtPhoneNum = (TextView)pagerDetial.findViewById(R.id.txtPhoneNum);
        this.txtTotalAC = (TextView)pagerDetial.findViewById(R.id.txtTotalAC);
        this.txtTotalDC = (TextView)pagerDetial.findViewById(R.id.txtTotalDC);

        this.txtFreeAC = (TextView)pagerDetial.findViewById(R.id.txtFreeAC);
        this.txtFreeDC = (TextView)pagerDetial.findViewById(R.id.txtFreeDC);
        this.txtBMWAmount = (TextView)pagerDetial.findViewById(R.id.txtBMWAmount);
        this.txtPrice = (TextView)pagerDetial.findViewById(R.id.txtPrice);

        this.layCall = (LinearLayout) pagerDetial.findViewById(R.id.layCall);
        this.layACitem = (LinearLayout) pagerDetial.findViewById(R.id.layACitem);
        this.layDCitem = (LinearLayout) pagerDetial.findViewById(R.id.layDCitem);
        this.layADitem = (LinearLayout) pagerDetial.findViewById(R.id.layADitem);
        this.layCDCitem = (LinearLayout) pagerDetial.findViewById(R.id.layCDCitem);
        this.layBWMitem = (LinearLayout) pagerDetial.findViewById(R.id.layBWMitem);

        this.tv_carType = (TextView) pagerDetial.findViewById(R.id.txtCarType);

        this.txtScann = (TextView) pagerDetial.findViewById(R.id.txtScann);
        this.txtTotalAD = (TextView)pagerDetial.findViewById(R.id.txtTotalAD);
        this.txtFreeAD = (TextView)pagerDetial.findViewById(R.id.txtFreeAD);

        this.txtTotalCDC = (TextView)pagerDetial.findViewById(R.id.txtTotalCDC);
        this.txtFreeCDC = (TextView)pagerDetial.findViewById(R.id.txtFreeCDC);


        layout_price = (LinearLayout) pagerDetial.findViewById(R.id.layout_price);
        tv_price_ac = (TextView) pagerDetial.findViewById(R.id.tv_price_ac);
        tv_price_dc = (TextView) pagerDetial.findViewById(R.id.tv_price_dc);

        layout_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        this.txtNull = (TextView)pagerComment.findViewById(R.id.txtNull);

        this.btnComment = (Button)pagerComment.findViewById(R.id.btnComment);
        this.lvComment = (ListView)pagerComment.findViewById(R.id.lvComment);
        this.gvImage = (GridView)pagerStationImg.findViewById(R.id.gvImage);
        this.txtWithoutimg = (TextView)pagerStationImg.findViewById(R.id.txtWithoutimg);


        //填充ViewPager
        PerimeterViewPagerAdapter adapter_vpContent = new PerimeterViewPagerAdapter(listPager);
        viewPager.setAdapter(adapter_vpContent);

        adapter_lvComment = new EvaluationAdapter(this.commentList, this, 4370);
        lvComment.setAdapter(adapter_lvComment);

        radioTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps each radio button ID to its page index; an unrecognised ID leaves the pager
                // where it is.
                switch(i){
                    case R.id.radioDelTab:{
                        viewPager.setCurrentItem(0);
                        break;
                    }
                    case R.id.radioCommentTab:{
                        viewPager.setCurrentItem(2);
                        break;
                    }
                    case R.id.radioStationImg:{
                        viewPager.setCurrentItem(1);
                        break;
                    }
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Checking a button here fires onCheckedChanged, which calls setCurrentItem with
                // the page that is already selected, so that call does not start another page
                // change.
                switch(position){
                    case 0:{
                        rbtnTab1.setChecked(true);
                        break;
                    }
                    case 1:{
                        rbtnTab2.setChecked(true);
                        break;
                    }
                    case 2:{
                        rbtnTab3.setChecked(true);
                        break;
                    }
                }
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        this.layCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null phoneNum means the detail response had no phone number or has not arrived
                // yet; in either case only a toast is shown.
                if (StationDetailActivity.this.phoneNum != null) {
                    // Without CALL_PHONE, this tap only requests the permission with request code
                    // 1 and ends; the confirm dialog can appear only on a later tap, once the
                    // permission is granted.
                    if (ContextCompat.checkSelfPermission(StationDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(StationDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    } else {
                        new AlertDialog(StationDetailActivity.this).builder()
                                .setTitle("是否呼叫电话？")
                                .setMsg(StationDetailActivity.this.phoneNum)
                                .setPositiveButton("呼叫", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // ACTION_CALL places the call directly instead of opening
                                        // the dialler, which is why CALL_PHONE is checked before
                                        // this dialog is shown.
                                        Uri uri = Uri.parse("tel:" + StationDetailActivity.this.phoneNum);
                                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                } else {
                    ToastUtil.show(StationDetailActivity.this,"该充电站没有预留手机号码");
                }
            }
        });
        // The AC and DC rows both open PoleListActivity with the same stationCode and company
        // extras; the two differ only in the poleType extra they pass.
        this.layACitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(StationDetailActivity.this, PoleListActivity.class);
                i.putExtra("stationCode", StationDetailActivity.this.stationCode);
                i.putExtra("company",StationDetailActivity.this.company);
                i.putExtra("poleType", "AC");
                StationDetailActivity.this.startActivity(i);
            }
        });
        this.layDCitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(StationDetailActivity.this, PoleListActivity.class);
                i.putExtra("stationCode", StationDetailActivity.this.stationCode);
                i.putExtra("company",StationDetailActivity.this.company);
                i.putExtra("poleType", "DC");
                StationDetailActivity.this.startActivity(i);
            }
        });

        // The AD and CDC rows get click handlers only when App.isCheck() is true at the moment
        // initView runs; otherwise taps on those rows start nothing.
        if (App.isCheck()) {
            this.layADitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(StationDetailActivity.this, PoleListActivity.class);
                    i.putExtra("stationCode", StationDetailActivity.this.stationCode);
                    i.putExtra("company",StationDetailActivity.this.company);
                    i.putExtra("poleType", "AD");
                    StationDetailActivity.this.startActivity(i);
                }
            });


            this.layCDCitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(StationDetailActivity.this, PoleListActivity.class);
                    i.putExtra("stationCode", StationDetailActivity.this.stationCode);
                    i.putExtra("company", StationDetailActivity.this.company);
                    i.putExtra("poleType", "CDC");
                    StationDetailActivity.this.startActivity(i);
                }
            });
        }
        this.btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a user ID, only the login toast is shown and EvaluateActivity is not
                // opened.
                if(App.getContext().getUser_2().userID ==""){
                    ToastUtil.show("请先登录！");
                    return;
                }
                PoleOrderInfo info = new PoleOrderInfo();
                // stationName is still null if the detail response has not filled it yet. Both
                // time fields carry the text meaning not yet charged, so the record is not tied to
                // any charge.
                info.stationname = StationDetailActivity.this.stationName;
                info.stationid = StationDetailActivity.this.stationCode;
                info.orderTime = "还未充电";
                info.chargeTime = "还未充电";
                Intent intent =new Intent(StationDetailActivity.this, EvaluateActivity.class);
                intent.putExtra("record",info);
                StationDetailActivity.this.startActivity(intent);
            }
        });

        txtNav= (ImageView) findViewById(R.id.txtNav);
        txtNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved location strings are read at tap time, so the start point follows
                // whatever was last stored under these keys; an empty value ends the tap without
                // navigating.
                String getLon =(String) SharedPreferencesUtil.get("SHARED_LONGITUDE", "");
                String getLat =(String)SharedPreferencesUtil.get("SHARED_LATITUDE", "");
                if (getLon.equals("") || getLon == null) {
                    return;
                }

                if (getLat.equals("") || getLat == null) {
                    return;
                }

                // If a string fails to parse, the error is printed and that coordinate keeps its
                // previous value, which starts as 0.0; a failure on the longitude also skips
                // parsing the latitude.
                try {
                    StartLon =Double.parseDouble(getLon);
                    StartLat=Double.parseDouble(getLat);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // NaviLatLng takes latitude before longitude, which is why the arguments appear in
                // the opposite order to the field names.
                mNaviStart = new NaviLatLng(StartLat, StartLon);
                // EndLat and EndLon come from the last processed detail response; if none has been
                // processed yet, both are still 0.0.
                mNaviEnd   = new NaviLatLng(EndLat,EndLon);

                if (mNaviStart == null) {
                    return;
                }
                if (mNaviEnd == null) {
                    return;
                }
                // Each tap replaces the lists' contents with one start and one end point. Both
                // lists go to GPSNaviActivity as Serializable extras.
                mStartPoints.clear();
                mEndPoints.clear();
                mStartPoints.add(mNaviStart);
                mEndPoints.add(mNaviEnd);
                Intent gpsintent = new Intent(StationDetailActivity.this, GPSNaviActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mStartPoints",mStartPoints);
                bundle.putSerializable("mEndPoints" ,mEndPoints);
                gpsintent.putExtras(bundle);
                startActivity(gpsintent);
            }
        });
    }

    /**
     * Builds the image URL from stationCode, used as both the folder name and the file name, and
     * asks LorsalioUtil.isNetFileAvailable on a pool thread whether it is available. The list is
     * filled only in that background step and is read only after onPostExecute.
     */
    private void initImageDemo() {
        listImageDemo = new ArrayList<>();
        final String url = "http://gallery.example:18087/gallery/stations/500X400/" + stationCode +"/"+ stationCode +".jpg";

        new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    // The availability check touches the network, so it has to stay in
                    // doInBackground, off the UI thread.
                    if (LorsalioUtil.isNetFileAvailable(url)) {
                        listImageDemo.add(url);
                        return true;
                    }
                    return false;

                }
                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    if (aBoolean ==null) {
                        StationDetailActivity.this.txtWithoutimg.setVisibility(View.VISIBLE);
                        return;
                    }
                    // true attaches a grid adapter over the one-URL list and hides the no-image
                    // text; false shows that text instead.
                    if (aBoolean) {
                        GVStationImgAdapter gvStationImgAdapter = new GVStationImgAdapter(StationDetailActivity.this, listImageDemo);
                        StationDetailActivity.this.gvImage.setAdapter(gvStationImgAdapter);
                        StationDetailActivity.this.txtWithoutimg.setVisibility(View.GONE);
                    } else {
                        StationDetailActivity.this.txtWithoutimg.setVisibility(View.VISIBLE);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);

        }

    /**
     * Sets up the back arrow, the title and the star icon, which doubles as the favourite toggle.
     * The star starts unchecked until isCollect reports the station as a favourite.
     */
    private void InitHeader(String info) {
        ImageView back = (ImageView) findViewById(R.id.imageView_left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.textView_title);
        title.setText(info);

        imgCollect = (ImageView)findViewById(R.id.imageView_right);
        imgCollect.setImageResource(R.drawable.star_unchecked);
        imgCollect.setVisibility(View.VISIBLE);
        imgCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a user ID, only a login toast is shown. Otherwise isColloction picks the
                // request for stationCode: a station already marked as a favourite gets a cancel
                // request, and any other station gets an add request.
                if(App.getContext().getUser_2().userID != ""){
                    FavouriteRequest favouriteRequest = new FavouriteRequest();
                    favouriteRequest.stationCode = stationCode;

                    if (isColloction){//当前已经收藏，取消收藏
                        removeColloction(favouriteRequest);
                    }else if(!isColloction){//当前未收藏，添加收藏
                        collocatStation(favouriteRequest);
                    }
                }else{
                    ToastUtil.show("请先登录！");
                }

            }
        });
    }
    /**
     * Fetches the user's favourite stations with a UserFavourite request whose fields are left
     * unset, then sets the star and isColloction according to whether stationCode appears among
     * the returned station codes.
     */
    private void isCollect(final UserFavourite req) {
        new AsyncTask<Void, Void, FavouriteResponse>() {
            @Override
            protected FavouriteResponse doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().GetFavorites(req);
            }

            @Override
            protected void onPostExecute(FavouriteResponse response) {
                // A null response only shows a server-error toast, leaving the flag and the star
                // as they were.
                if (response == null) {
                    ToastUtil.show(StationDetailActivity.this, "服务器响应异常");
                    return;
                }
                String responsecode = response.responsecode;
                // A null responsecode skips all handling, so the star keeps its current state and
                // no toast is shown.
                if (responsecode != null) {
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
                        List<StationInfo> result = response.data;
                        // A null data list leaves both the flag and the star unchanged.
                        if (result == null) {
                            return;
                        }
                        Iterator<StationInfo> iterator = result.iterator();
                        // Collects only the station codes so that contains compares plain strings;
                        // for example, favourites with codes A and B and a stationCode of B set
                        // the flag to true and show the checked star.
                        List<String> favoriteList = new ArrayList<>();
                        if (iterator == null ) {
                        return;
                        }
                        while(iterator.hasNext()){
                            favoriteList.add(iterator.next().stationCode);
                        }
                        if (favoriteList.contains(StationDetailActivity.this.stationCode)){
                            isColloction = true;
                            StationDetailActivity.this.imgCollect.setImageResource(R.drawable.star_checked);
                        }else {
                            isColloction = false;
                            StationDetailActivity.this.imgCollect.setImageResource(R.drawable.star_unchecked);
                        }

                    } else {
                        // For a non-Normal code, the toast shows the description ResponseCodeType
                        // looks up for that code, with the server's own description passed along
                        // to it.
                        ToastUtil.show(StationDetailActivity.this, ResponseCodeType.getDescByCode(responsecode, response.getResponsedesc()));

                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * Adds stationCode to the favourites in the background. Only a Normal response code sets
     * isColloction to true and shows the checked star, so a failed or null response leaves the
     * previous state as it was.
     */
    private void collocatStation(final FavouriteRequest req){
        new AsyncTask<Void, Void, Response>() {
            @Override
            protected Response doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().AddFavourite(req);
            }

            @Override
            protected void onPostExecute(Response response) {
                if (response == null) {
                    ToastUtil.show(StationDetailActivity.this, "服务器响应异常");
                    return;
                }
                String responsecode = response.responsecode;
                if (responsecode != null) {
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {

                        isColloction = true;
                        ToastUtil.show(StationDetailActivity.this, "收藏成功");
                        StationDetailActivity.this.imgCollect.setImageResource(R.drawable.star_checked);

                    } else {
                        ToastUtil.show(StationDetailActivity.this, ResponseCodeType.getDescByCode(responsecode, response.getResponsedesc()));

                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * Cancels the favourite for stationCode. Only a Normal response code clears isColloction and
     * restores the unchecked star; any other code shows the looked-up message and leaves the state
     * alone.
     */
    private void removeColloction(final FavouriteRequest req){
        new AsyncTask<Void, Void, Response>() {
            @Override
            protected Response doInBackground(Void... voids) {
                return DelegateFactory.getSvrInstance().CancelFavourite(req);
            }

            @Override
            protected void onPostExecute(Response response) {
                if (response == null) {
                    ToastUtil.show(StationDetailActivity.this, "服务器响应异常");
                    return;
                }
                String responsecode = response.responsecode;
                if (responsecode != null) {
                    if (ResponseCodeType.Normal.getCode().equals(responsecode)) {

                        isColloction = false;
                        ToastUtil.show(StationDetailActivity.this, "收藏已取消");
                        StationDetailActivity.this.imgCollect.setImageResource(R.drawable.star_unchecked);

                    } else {
                        ToastUtil.show(StationDetailActivity.this, ResponseCodeType.getDescByCode(responsecode, response.getResponsedesc()));

                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * Runs getStationDetail on the pool executor and hands the response, which may be null, to
     * updateGetStationDetial on the UI thread.
     */
    private void getSationDetail(final StationsRequest req) {
        AsyncTask<Void, Void, StationDetailResponse> task = new AsyncTask<Void, Void, StationDetailResponse>() {
            @Override
            protected void onPreExecute() {
                StationDetailActivity.this.progressDialog = new Dialog(StationDetailActivity.this, R.style.lorsalio_loading_dialog);
                StationDetailActivity.this.progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                StationDetailActivity.this.progressDialog.setCancelable(true);
            }

                @Override
                protected StationDetailResponse doInBackground(Void... voids) {

                    return DelegateFactory.getSvrInstance().getStationDetail(req);
                }

            @Override
            protected void onPostExecute(StationDetailResponse response) {
                // The dismiss runs before any view is filled, whatever the response turns out to
                // be.
                if (StationDetailActivity.this.progressDialog != null) {
                    StationDetailActivity.this.progressDialog.dismiss();
                }
                updateGetStationDetial(response);
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }
    /**
     * Fills the detail views from the response, computes the distance from the saved location, and
     * stores the station's coordinates as the navigation end point. A null response shows a
     * server-error toast, a non-Normal code shows the looked-up description, and a Normal code
     * with null data returns without changing anything.
     */
    private void updateGetStationDetial(StationDetailResponse response) {
        if (response == null) {
            ToastUtil.show(StationDetailActivity.this, "服务器响应异常");
            return;
        }
        String responsecode = response.responsecode;
        if (ResponseCodeType.Normal.getCode().equals(responsecode)) {
            if (response.data == null) {
                return;
            }

            StationInfo stationInfo = response.data;
            // The saved location and the station coordinates go to SysHandler.getDistance as
            // strings; null station coordinates are first replaced with empty strings, so text is
            // passed rather than null.
            lon = (String) SharedPreferencesUtil.get("SHARED_LONGITUDE", "");
            lat = (String) SharedPreferencesUtil.get("SHARED_LATITUDE", "");

            if (stationInfo.latitude == null) {
                stationInfo.latitude = "";
            }
            if (stationInfo.longitude == null) {
                stationInfo.longitude = "";
            }
            stationInfo.distance = SysHandler.getInstance().getDistance(lon, lat, stationInfo.longitude, stationInfo.latitude);

            if (stationInfo.stationName != null && stationInfo.stationCode != null) {
                StationDetailActivity.this.stationName=stationInfo.stationName;
                SpannableString spanString = new SpannableString(stationInfo.stationName);
                // append rather than setText, because the station name and the distance that
                // follows it share txtStationName.
                StationDetailActivity.this.txtStationName.append(spanString);
            }

            // A usable distance is appended after a tab in a coloured span that covers the label
            // and the value. The results "-1" and "-2" count as no distance and hide txtDistance
            // instead.
            if (stationInfo.distance != null && !(stationInfo.distance).equals("-1") && !(stationInfo.distance).equals("-2")) {
                SpannableString spanString2 = new SpannableString("距离:" + stationInfo.distance);
                spanString2.setSpan(new ForegroundColorSpan(Color.argb(255, 87, 113, 163)), 0, spanString2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                StationDetailActivity.this.txtStationName.append("\t");
                StationDetailActivity.this.txtStationName.append(spanString2);
            }else{
                StationDetailActivity.this.txtDistance.setVisibility(View.GONE);
            }

            if(stationInfo.address != null){
                StationDetailActivity.this.txtAddress.setText(stationInfo.address);
            }

            if(stationInfo.totalACs != null){
                StationDetailActivity.this.txtTotalAC.setText(stationInfo.totalACs);
            }

            // The free AC count fills both the detail page and the header count view; the DC block
            // below works the same way.
            if(stationInfo.freeACs !=null){
                StationDetailActivity.this.txtFreeAC.setText(stationInfo.freeACs);
                StationDetailActivity.this.txtACCount.setText(stationInfo.freeACs);
            }

            if(stationInfo.totalDCs != null){
                StationDetailActivity.this.txtTotalDC.setText(stationInfo.totalDCs);
            }

            if(stationInfo.freeDCs != null){
                StationDetailActivity.this.txtFreeDC.setText(stationInfo.freeDCs);
                StationDetailActivity.this.txtDCCount.setText(stationInfo.freeDCs);
            }

            // All three AD views are set from totalADs, and the three charge-discharge views below
            // all take totalChargeDisCharge in the same way.
            if (stationInfo.totalADs != null){
                StationDetailActivity.this.txtTotalAD.setText(stationInfo.totalADs);
                StationDetailActivity.this.txtFreeAD.setText(stationInfo.totalADs);
                StationDetailActivity.this.txtADCount.setText(stationInfo.totalADs);
            }

            if(stationInfo.totalChargeDisCharge != null){
                StationDetailActivity.this.txtTotalCDC.setText(stationInfo.totalChargeDisCharge);
                StationDetailActivity.this.txtFreeCDC.setText(stationInfo.totalChargeDisCharge);
                StationDetailActivity.this.txtCDCCount.setText(stationInfo.totalChargeDisCharge);
            }

            // phoneNum is assigned only when a number is present, so the call row's null check
            // reflects what the response actually contained.
            if(stationInfo.phoneNumber !=null){
                StationDetailActivity.this.phoneNum = stationInfo.phoneNumber;
                StationDetailActivity.this.txtPhoneNum.setText("联系电话："+stationInfo.phoneNumber);
            }


            // The totalbmw row is hidden when the value is null or "0"; for example, "2" shows 2
            // and "0" hides the whole row.
            if(stationInfo.totalbmw != null && !stationInfo.totalbmw.equals("0")){
                StationDetailActivity.this.txtBMWAmount.setText(stationInfo.totalbmw);
            }else{
                StationDetailActivity.this.layBWMitem.setVisibility(View.GONE);
            }
            // The price view is cleared first, so a missing price leaves it empty instead of
            // keeping any earlier text.
            StationDetailActivity.this.txtPrice.setText("");
            if(stationInfo.price !=null){
                StationDetailActivity.this.txtPrice.setText(stationInfo.price);
            }

            if (stationInfo.support !=null){
                StationDetailActivity.this.tv_carType.setText("支持车型："+stationInfo.support);
            }
            if (stationInfo.openingHours !=null){
                StationDetailActivity.this.txtOfficeHours.setText(stationInfo.openingHours);
            }

            // Only the exact string YES counts as reservable. Any other non-null value shows not
            // supported, and null leaves the view untouched.
            if(stationInfo.reservable !=null){
                if(stationInfo.reservable.equals("YES")){
                    StationDetailActivity.this.txtReservable.setText("可预约");
                }else{
                    StationDetailActivity.this.txtReservable.setText("不支持预约");
                }
            }

            if(stationInfo.isQRCode != null){

                // The codes 3, 2 and 1 select the texts for all, some or no poles supporting
                // QR-code charging; any other value leaves txtScann unchanged.
                if (stationInfo.isQRCode.equals("3")) {
                    StationDetailActivity.this.txtScann.setText("扫码充电：充电桩全部支持扫码充电");
                }

                if (stationInfo.isQRCode.equals("2")) {
                    StationDetailActivity.this.txtScann.setText("扫码充电：充电桩部分支持扫码充电");
                }

                if (stationInfo.isQRCode.equals("1")) {
                    StationDetailActivity.this.txtScann.setText("扫码充电：充电桩不支持扫码充电");
                }
            }

            // The exact matches come before the contains test. For a value holding both names, for
            // example "bmw,sysavio", only the third branch applies. The last branch also
            // overwrites the car-type text set from support above, so it must stay after that
            // assignment.
            if(stationInfo.company != null){
                if(stationInfo.company.equals("bmw")){
                    StationDetailActivity.this.txtCompany.setText("宝马");
                }else if(stationInfo.company.equals("sysavio")){
                    StationDetailActivity.this.txtCompany.setText("普天");
                }else if(stationInfo.company.contains("bmw") && stationInfo.company.contains("sysavio")){
                    StationDetailActivity.this.txtCompany.setText("宝马 普天");
                }else if(stationInfo.company.equals("313744932")){
                    StationDetailActivity.this.txtCompany.setText("星星");
                    StationDetailActivity.this.tv_carType.setText("支持车型：符合国标充电标准的车辆");
                }
            }

            // Maps public, protect and private to their labels; any other value leaves
            // txtOpenState as it was.
            if(stationInfo.openStatus.equals("public")){
                StationDetailActivity.this.txtOpenState.setText("公有");
            }else if(stationInfo.openStatus.equals("protect")){
                StationDetailActivity.this.txtOpenState.setText("特定用户");
            }else if(stationInfo.openStatus.equals("private")){
                StationDetailActivity.this.txtOpenState.setText("私有");
            }

                // A null coordinate was already turned into an empty string above, and here the
                // empty string becomes "0". For example, a missing longitude ends as EndLon 0.0,
                // while text that cannot be parsed leaves the previous value in place.
                if (stationInfo.longitude !=null &&stationInfo.longitude.equals("")) {
                    stationInfo.longitude = "0";
                }
                try {
                    EndLon = Double.parseDouble(stationInfo.longitude);
                } catch (Exception e) {

                }
                if (stationInfo.latitude  !=null &&stationInfo.latitude .equals("")) {
                    stationInfo.latitude  = "0";
                }
                try {
                    EndLat =Double.parseDouble(stationInfo.latitude);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

        }else {
            ToastUtil.show(StationDetailActivity.this, ResponseCodeType.getDescByCode(responsecode,response.getResponsedesc()));
        }
    }

    /**
     * Reads this station's evaluations through DatabaseHelper off the UI thread and then refreshes
     * the comment page on the UI thread.
     */
    private void getStationComment() {
        new AsyncTask<Void, Void, List<StationEvaluation>>() {

            @Override
            protected List<StationEvaluation> doInBackground(Void... params) {
                return DatabaseHelper.queryStationComments(StationDetailActivity.this.stationCode);
            }

            @Override
            protected void onPostExecute(List<StationEvaluation> stationCommentList) {
                // A null or empty result keeps the current list, and txtNull follows whether that
                // list is already empty. For example, a first load with no rows shows txtNull,
                // while a later empty reload keeps earlier comments visible.
                if (stationCommentList == null || stationCommentList.isEmpty()) {
                    if(StationDetailActivity.this.commentList.isEmpty()){
                        StationDetailActivity.this.txtNull.setVisibility(View.VISIBLE);

                    }else {
                        StationDetailActivity.this.txtNull.setVisibility(View.GONE);
                    }
                    return;
                }
                // The list is changed in place because the adapter holds this same instance;
                // notifyDataSetChanged then redraws the rows from it.
                StationDetailActivity.this.commentList.clear();
                StationDetailActivity.this.commentList.addAll(stationCommentList);
                if(StationDetailActivity.this.commentList.isEmpty()){
                    StationDetailActivity.this.txtNull.setVisibility(View.VISIBLE);

                }else {
                    StationDetailActivity.this.txtNull.setVisibility(View.GONE);
                    StationDetailActivity.this.adapter_lvComment.notifyDataSetChanged();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);

    }
	@Override
    protected void onResume() {
    	super.onResume();
    	// Reloading here refreshes the comment page each time the activity comes back to the
    	// foreground, for example after returning from EvaluateActivity.
    	getStationComment();
      }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog, if one was created, while the activity is being destroyed.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

}
