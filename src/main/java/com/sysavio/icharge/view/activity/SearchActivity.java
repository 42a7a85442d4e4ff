/*
 * Shows places near a position passed in the launching Intent: a three-page pager of category
 * icons above a result list. Choosing a category, either by tapping an icon or through the "type"
 * extra at start-up, sets keyWord and calls doSearchQuery. For the charging-station keyword that
 * fetches nearby stations from the app's service on an AsyncTask, and updateView sorts them by
 * distance. Any other keyword sends an AMap POI search limited to a circle around the position,
 * answered in onPoiSearched. Both paths share the progress dialog, the list view and its adapter
 * fields. onCreate has to run init, then initViewPager, then initData, because initData reads icon
 * views that only initViewPager creates.
 */
package com.sysavio.icharge.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.entity.model.SearchResultInfo;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.CenterPositionRequest;
import com.sysavio.icharge.service.response.StationResponse;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.StringUtils;
import com.sysavio.icharge.view.adapter.PerimeterViewPagerAdapter;
import com.sysavio.icharge.view.adapter.SearchListAdapter;
import com.sysavio.icharge.view.adapter.StataionAdapter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 周边查询类
 *
 */
public class SearchActivity extends NewBaseActivity implements View.OnClickListener,
        PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener {
    /**
     * Rows for POI results. The list is cleared and refilled on each non-empty POI result, and it
     * is final so the SearchListAdapter built on it keeps seeing the refills.
     */
    private final List<SearchResultInfo> data = new ArrayList<SearchResultInfo>();
    /**
     * Default category. doSearchQuery and onItemClick compare it with the charging-station text to
     * choose the station path over the POI path.
     */
    private String keyWord = "充电站";// 要输入的poi搜索关键字
    private ImageView imgPark, imgBank, imgSupmarket, imgResaurant, imgPharmacy, imgHetol,
            imgBusStation, imgStadium, imgSubway, imgToilets, imgScouringBath, imgPlayground,
            imgHospital, imgInternetBar, imgMuseun, imgGasStation, imgTrainTickets, imgAirTicket,
            imgSaloon, imgMovie, imgSightSpot, imgChess, imgChargeStation, imgParkingLot;
    /**
     * Read from preferences under "API_CITY" and passed as the search area of each POI query.
     */
    private String cityCode = "";// 城市区号
    private Dialog progDialog = null;// 进度条
    private PoiResult poiResult; // poi返回的结果
    /**
     * doSearchQuery sets this to 0 before using it as the query's page number, so its initial
     * value is never sent.
     */
    private int currentPage = 1;// 当前页面，从0开始计数
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索
    /**
     * Built from the Intent coordinates on the first POI search and reused by every later search.
     */
    private LatLonPoint latLonPoint = null;
    private String latitude, longitude;// 对应纬度和经度
    /**
     * Page indicators, one per pager page. setCurrentDot keeps exactly one of them enabled, the
     * one at currentIndex.
     */
    private ImageView[] dots;
    private int currentIndex;// 记录当前页号
    ViewPager viewpager;
    private ListView listRecommend;
    private TextView txtNearTitle;
    private SearchListAdapter adapter;
    private Drawable imgHeader;
    private StataionAdapter stationAdapter;
    /**
     * Station rows. Each successful station response replaces this list, and onItemClick indexes
     * it by the clicked row position.
     */
    private List<StationInfo> list = new ArrayList<StationInfo>();
    ImageView imgDot1, imgDot2, imgDot3;
    /**
     * The "1000" shown here is replaced in init by the "myradius" preference, which defaults to
     * "10000". The text is sent as-is in the station request and parsed with Integer.parseInt for
     * the POI search bound.
     */
    private String radius = "1000";
    /**
     * The three inflated pager pages. setCurrentDot uses the list's size as the upper bound for
     * page positions.
     */
    ArrayList<View> views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call has
        // to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search);
        InitHeader("周边");
        // init must come first because it assigns viewpager and listRecommend, which initViewPager
        // and doSearchQuery use.
        init();
        initViewPager();
        // initData reads icon drawables such as imgResaurant, which are only assigned once
        // initViewPager has run.
        initData();
        // Keeps the dot indicator in step with swipes. Scroll progress and state changes are
        // ignored.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setCurrentDot(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 初始化各个视图
     */
    private void init() {
        Intent intent = getIntent();
        // The coordinates stay as strings and are null when the extra is absent. doSearchQuery and
        // GetDistance check them before parsing.
        latitude = intent.getStringExtra("latitude");
        longitude = intent.getStringExtra("longitude");
        cityCode = SharedPreferencesUtil.get("API_CITY", "").toString();
        radius = SharedPreferencesUtil.get("myradius", "10000").toString();
        viewpager = (ViewPager) findViewById(R.id.perimeterPager);
        imgDot1 = (ImageView) findViewById(R.id.imgDot1);
        imgDot2 = (ImageView) findViewById(R.id.imgDot2);
        imgDot3 = (ImageView) findViewById(R.id.imgDot3);
        txtNearTitle = (TextView) findViewById(R.id.txtNearTitle);
        listRecommend = (ListView) findViewById(R.id.listView_Recommend);
        listRecommend.setOnItemClickListener(this);
        // Three indicators, matching the three pages added in initViewPager. All start disabled,
        // and then only page 0's dot is enabled.
        dots = new ImageView[3];
        dots[0] = imgDot1;
        dots[1] = imgDot2;
        dots[2] = imgDot3;
        dots[0].setEnabled(false);
        dots[1].setEnabled(false);
        dots[2].setEnabled(false);
        currentIndex = 0;
        dots[currentIndex].setEnabled(true);

    }

    private void initData() {
        // Values "1" to "5" choose a category icon and keyword before the first search. A missing
        // or unknown value keeps the charging-station default and leaves imgHeader unset.
        String type = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "1":
                    imgHeader = imgResaurant.getDrawable();
                    keyWord = "餐饮服务|餐饮相关场所|餐饮相关";
                    break;
                case "2":
                    imgHeader = imgSupmarket.getDrawable();
                    keyWord = "超市";
                    break;
                case "3":
                    imgHeader = imgHetol.getDrawable();
                    keyWord = "住宿服务|宾馆酒店|宾馆酒店";
                    break;
                case "4":
                    imgHeader = imgToilets.getDrawable();
                    keyWord = "公共厕所";
                    break;
                case "5":
                    imgHeader = imgPlayground.getDrawable();
                    keyWord = "游乐场";
                    break;
            }
        }
        // A search always runs at start-up, so the list is filled without a tap.
        doSearchQuery();
    }

    /**
     * 初始化头部
     */
    private void InitHeader(String string) {
        ((ImageView) findViewById(R.id.imageView_left)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.textView_title)).setText(string);
    }

    /**
     * Inflates the three pages and registers this activity as the click listener of every icon, so
     * each icon tap reaches onClick. The icon fields are null until this method has run.
     */
    private void initViewPager() {
        LayoutInflater inflater = getLayoutInflater();
        views = new ArrayList<View>();
        View pagerOne = inflater.inflate(R.layout.perimeter_pagerone, null);
        View pagerTwo = inflater.inflate(R.layout.perimeter_pager_two, null);
        View pagerThree = inflater.inflate(R.layout.perimeter_pager_three, null);
        // 初始化在Pager页面中的标签
        // 第一页
        imgChargeStation = (ImageView) pagerOne.findViewById(R.id.imgStation);
        imgChargeStation.setOnClickListener(this);
        imgResaurant = (ImageView) pagerOne.findViewById(R.id.imgRestaurant);
        imgResaurant.setOnClickListener(this);
        imgHetol = (ImageView) pagerOne.findViewById(R.id.imgHotel);
        imgHetol.setOnClickListener(this);
        imgBusStation = (ImageView) pagerOne.findViewById(R.id.imgButStop);
        imgBusStation.setOnClickListener(this);
        imgSubway = (ImageView) pagerOne.findViewById(R.id.imgSubway);
        imgSubway.setOnClickListener(this);
        imgParkingLot = (ImageView) pagerOne.findViewById(R.id.imgParkingLot);
        imgParkingLot.setOnClickListener(this);
        imgGasStation = (ImageView) pagerOne.findViewById(R.id.imgGasStation);
        imgGasStation.setOnClickListener(this);
        imgTrainTickets = (ImageView) pagerOne.findViewById(R.id.imgTrainTickets);
        imgTrainTickets.setOnClickListener(this);
        // 第二页
        imgAirTicket = (ImageView) pagerTwo.findViewById(R.id.imgAirTicket);
        imgAirTicket.setOnClickListener(this);
        imgMovie = (ImageView) pagerTwo.findViewById(R.id.imgMovie);
        imgMovie.setOnClickListener(this);
        imgSaloon = (ImageView) pagerTwo.findViewById(R.id.imgSaloon);
        imgSaloon.setOnClickListener(this);
        imgStadium = (ImageView) pagerTwo.findViewById(R.id.imgStadium);
        imgStadium.setOnClickListener(this);
        imgInternetBar = (ImageView) pagerTwo.findViewById(R.id.imgInternetBar);
        imgInternetBar.setOnClickListener(this);
        imgChess = (ImageView) pagerTwo.findViewById(R.id.imgChess);
        imgChess.setOnClickListener(this);
        imgScouringBath = (ImageView) pagerTwo.findViewById(R.id.imgScouringBath);
        imgScouringBath.setOnClickListener(this);
        imgSightSpot = (ImageView) pagerTwo.findViewById(R.id.imgSightSpot);
        imgSightSpot.setOnClickListener(this);
        // 第三页
        imgPark = (ImageView) pagerThree.findViewById(R.id.imgPark);
        imgPark.setOnClickListener(this);
        imgMuseun = (ImageView) pagerThree.findViewById(R.id.imgMuseun);
        imgMuseun.setOnClickListener(this);
        imgPlayground = (ImageView) pagerThree.findViewById(R.id.imgPlayground);
        imgPlayground.setOnClickListener(this);
        imgPharmacy = (ImageView) pagerThree.findViewById(R.id.imgPharmacy);
        imgPharmacy.setOnClickListener(this);
        imgSupmarket = (ImageView) pagerThree.findViewById(R.id.imgSupmarket);
        imgSupmarket.setOnClickListener(this);
        imgBank = (ImageView) pagerThree.findViewById(R.id.imgBank);
        imgBank.setOnClickListener(this);
        imgToilets = (ImageView) pagerThree.findViewById(R.id.imgToilets);
        imgToilets.setOnClickListener(this);
        imgHospital = (ImageView) pagerThree.findViewById(R.id.imgHospital);
        imgHospital.setOnClickListener(this);

        views.add(pagerOne);
        views.add(pagerTwo);
        views.add(pagerThree);
        // This local adapter only serves the pager. The field named adapter belongs to the result
        // list and is left untouched here.
        PerimeterViewPagerAdapter adapter = new PerimeterViewPagerAdapter(views);

        viewpager.setAdapter(adapter);
    }

    /**
     * 设置当前点
     */
    private void setCurrentDot(int position) {
        // Ignores positions outside the pages and a reselect of the current page. For example, a
        // swipe from page 0 to page 2 enables dots[2], disables dots[0] and sets currentIndex to
        // 2.
        if (position < 0 || position > views.size() - 1 || currentIndex == position) {
            return;
        }
        dots[position].setEnabled(true);
        dots[currentIndex].setEnabled(false);
        currentIndex = position;

    }

    @Override
    public void onClick(View view) {
        // The cast relies on only icon ImageViews being registered with this listener. The tapped
        // icon's drawable becomes the row image for the next POI list.
        imgHeader = ((ImageView) view).getDrawable();
        switch (view.getId()) {
            // Every case sets the list title and keyWord and then searches. Keywords joining
            // several names with '|' pass more than one POI type in the query's type argument.
            case R.id.imgStation:
                txtNearTitle.setText("附近的充电站");
                keyWord = "充电站";
                doSearchQuery();
                break;
            case R.id.imgRestaurant:
                txtNearTitle.setText("附近的餐厅");
                keyWord = "餐饮服务|餐饮相关场所|餐饮相关";
                doSearchQuery();
                break;
            case R.id.imgHotel:
                txtNearTitle.setText("附近的酒店");
                keyWord = "住宿服务|宾馆酒店|宾馆酒店";
                doSearchQuery();
                break;
            case R.id.imgButStop:
                txtNearTitle.setText("附近的公交站");
                keyWord = "交通设施服务|公交车站|公交车站相关";
                doSearchQuery();
                break;
            case R.id.imgSubway:
                txtNearTitle.setText("附近的地铁");
                keyWord = "交通设施服务|地铁站|地铁站";
                doSearchQuery();
                break;
            case R.id.imgParkingLot:
                txtNearTitle.setText("附近的停车场");
                keyWord = "交通设施服务|停车场|停车场相关";
                doSearchQuery();
                break;
            case R.id.imgGasStation:
                txtNearTitle.setText("附近的加油站");
                keyWord = "加油站";
                doSearchQuery();
                break;
            case R.id.imgTrainTickets:
                txtNearTitle.setText("附近的火车票");
                keyWord = "火车票代售点";
                doSearchQuery();
                break;
            case R.id.imgAirTicket:
                txtNearTitle.setText("附近的机票");
                keyWord = "飞机票代售点";
                doSearchQuery();
                break;
            case R.id.imgMovie:
                txtNearTitle.setText("附近的电影");
                keyWord = "影剧院|电影院";
                doSearchQuery();
                break;
            case R.id.imgSaloon:
                txtNearTitle.setText("附近的酒吧");
                keyWord = "酒吧";
                doSearchQuery();
                break;
            case R.id.imgStadium:
                txtNearTitle.setText("附近的体育馆");
                keyWord = "体育休闲服务|运动场馆";
                doSearchQuery();
                break;
            case R.id.imgInternetBar:
                txtNearTitle.setText("附近的网吧");
                keyWord = "网吧";
                doSearchQuery();
                break;
            case R.id.imgChess:
                txtNearTitle.setText("附近的棋牌室");
                keyWord = "棋牌室";
                doSearchQuery();
                break;
            case R.id.imgScouringBath:
                txtNearTitle.setText("附近的洗浴场所");
                keyWord = "洗浴推拿场所|洗浴推拿场所";
                doSearchQuery();
                break;
            case R.id.imgSightSpot:
                txtNearTitle.setText("附近的景点");
                keyWord = "风景名胜|风景名胜相关|旅游景点";
                doSearchQuery();
                break;
            case R.id.imgPark:
                txtNearTitle.setText("附近的公园");
                keyWord = "公园广场";
                doSearchQuery();
                break;
            case R.id.imgMuseun:
                txtNearTitle.setText("附近的博物馆");
                keyWord = "博物馆";
                doSearchQuery();
                break;
            case R.id.imgPlayground:
                txtNearTitle.setText("附近的游乐场");
                keyWord = "游乐场";
                doSearchQuery();
                break;
            case R.id.imgPharmacy:
                txtNearTitle.setText("附近的药店");
                keyWord = "药店";
                doSearchQuery();
                break;
            case R.id.imgSupmarket:
                txtNearTitle.setText("附近的超市");
                keyWord = "超市";
                doSearchQuery();
                break;
            case R.id.imgBank:
                txtNearTitle.setText("附近的银行");
                keyWord = "银行";
                doSearchQuery();
                break;
            case R.id.imgToilets:
                txtNearTitle.setText("附近的公厕");
                keyWord = "公共厕所";
                doSearchQuery();
                break;
            case R.id.imgHospital:
                txtNearTitle.setText("附近的医院");
                keyWord = "综合医院";
                doSearchQuery();
                break;
            default:
                break;
        }

    }

    /**
     * 显示进度条对话框
     */
    private void showProgressDialog() {
        // One dialog is created lazily and reused for every search. It is cancelable, so the user
        // can close it even when no callback arrives.
        if (progDialog == null) {
            progDialog = new Dialog(this, R.style.lorsalio_loading_dialog);
        }
        progDialog.setContentView(R.layout.lorsalio_loading_dialog);
        progDialog.setCancelable(true);
        progDialog.show();
    }

    /**
     * 隐藏进度条对话框
     */
    private void dissmissProgressDialog() {
        // Checks for null, so it can be called from either callback and from onDestroy before any
        // dialog exists.
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery() {
        // The dialog is shown and the old list unbound before any checks. The early returns below
        // therefore leave the list empty and the dialog open until the user cancels it.
        showProgressDialog();// 显示进度框
        listRecommend.setAdapter(null);
        adapter = null;
        if (keyWord.equals("")) {

            return;
        }
        if (keyWord == null) {
            return;
        }
        // The station path goes to the app's own service, and no POI query is built for it.
        if (keyWord.equals("充电站")) {
            loadStationData();
            return;
        }
        currentPage = 0;
        // The search text is empty, so results are chosen only by the type in keyWord within
        // cityCode.
        query = new PoiSearch.Query("", keyWord, cityCode);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        // 设置每页最多返回多少条poiitem
        query.setPageSize(20);
        // 设置查第一页
        query.setPageNum(currentPage);

        // Without a longitude or a latitude there is no centre point, so no POI search is sent.
        if (longitude == null || longitude.equals("")) {

            return;
        }
        if (latitude == null || latitude.equals("")) {

            return;
        }
        // Only the first valid search parses the coordinates. They come from the Intent and do not
        // change while the activity lives.
        if (latLonPoint == null) {
            latLonPoint = new LatLonPoint(Double.parseDouble(latitude), Double.parseDouble(longitude));
        }

        try {
            poiSearch = new PoiSearch(this, query);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        poiSearch.setOnPoiSearchListener(this);
        // The bound is a circle of the saved radius around the position. The final true asks AMap
        // to sort results by distance.
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, Integer.parseInt(radius), true));// 设置周边搜索的中心点以及区域
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Runs on the main thread with AMap's result. The dialog is dismissed whatever the
        // outcome.
        dissmissProgressDialog();// 隐藏对话框
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // A result whose query is not the latest one built in doSearchQuery is dropped, so
                // a late answer to an earlier tap cannot overwrite the newer list.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

                    if (poiItems != null && poiItems.size() > 0) {// 有搜索数据展现上去
                        // 先清掉list中的POI点
                        data.clear();

                        // Copies each PoiItem into a row. A title "A" with distance 350 is shown
                        // as "A    (350米)".
                        for (PoiItem poi : poiItems) {
                            SearchResultInfo info = new SearchResultInfo();
                            info.setPoiId(poi.getPoiId());
                            info.setDistance(poi.getDistance());
                            info.setPoiName(poi.getTitle() + "    (" + poi.getDistance() + "米)");
                            info.setPoiDescription(poi.getSnippet());
                            info.setLatitude(poi.getLatLonPoint().getLatitude());
                            info.setLongitude(poi.getLatLonPoint().getLongitude());
                            data.add(info);
                        }

                        // doSearchQuery always sets adapter to null first, so a fresh adapter is
                        // built with the imgHeader of the latest tap.
                        if (adapter == null) {
                            adapter = new SearchListAdapter(data, this, imgHeader);
                            listRecommend.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else if (suggestionCities != null && suggestionCities.size() > 0) {// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

                        // Used when no places were found but AMap proposed other cities that
                        // contain the keyword.
                        showSuggestCity(suggestionCities);
                    } else {
                        ToastUtil.show(SearchActivity.this, R.string.no_result);
                    }
                }
            } else {
                ToastUtil.show(SearchActivity.this, R.string.no_result);
            }
        } else {
            // Any non-success code from AMap is reported as a network error.
            ToastUtil.show(SearchActivity.this, R.string.error_network);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem arg0, int arg1) {

    }

    /**
     * 显示建议城市
     */
    private void showSuggestCity(List<SuggestionCity> cities) {
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation +=
                    "城市名称:" + cities.get(i).getCityName() + "城市区号:" + cities.get(i).getCityCode()
                            + "城市编码:" + cities.get(i).getAdCode() + "\n";
        }
        ToastUtil.show(SearchActivity.this, infomation);

    }

    // 加载站信息
    private void loadStationData() {
        // Cleared so that updateView builds a new adapter on the list it is about to replace.
        stationAdapter = null;
        listRecommend.setAdapter(null);
        final CenterPositionRequest req = new CenterPositionRequest();
        // 中心位置经度
        req.centerLongitude = longitude;
        // 中心位置纬度
        req.centerLatitude = latitude;
        // 周边搜索半径
        req.radius = radius;
        new AsyncTask<Void, Void, StationResponse>() {

            @Override
            protected StationResponse doInBackground(Void... params) {
                // The response may be null, and updateView handles that case.
                return DelegateFactory.getSvrInstance().getNearbyStations(req);
            }

            @Override
            protected void onPostExecute(StationResponse response) {
                dissmissProgressDialog();
                updateView(response);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    // 更新界面
    private void updateView(StationResponse response) {
        // A null response gets a server-error toast. A non-success code shows the description
        // looked up for that code. A success with no data leaves the list empty.
        if (response == null) {
            ToastUtil.show(SearchActivity.this, "服务器响应异常");
            return;
        }
        if (ResponseCodeType.Normal.getCode().equals(response.responsecode)) {
            if (response.data == null) {
                return;
            }
            // Swapping in response.data is safe here because stationAdapter was nulled in
            // loadStationData, so a new adapter is built on this list below.
            list = response.data;
            // The service's station coordinates are turned into a distance from the user's
            // position, computed on the device rather than taken from the response.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).distance =
                        GetDistance(list.get(i).longitude, list.get(i).latitude);
            }
            // Sorts ascending by distance in metres. The comparison parses the formatted text, such
            // as "1234.57", and entries whose distance is a text marker sort last.
            Collections.sort(list, new Comparator<StationInfo>() {
                @Override
                public int compare(StationInfo arg0, StationInfo arg1) {
                    return Double.compare(StringUtils.distanceSortKey(arg0.distance),
                            StringUtils.distanceSortKey(arg1.distance));
                }
            });
            if (stationAdapter == null) {
                stationAdapter = new StataionAdapter(list, this);
                listRecommend.setAdapter(stationAdapter);
            } else {
                stationAdapter.notifyDataSetChanged();
            }
        } else {
            ToastUtil.show(SearchActivity.this, ResponseCodeType.getDescByCode(
                    response.responsecode, response.getResponsedesc()));
        }
    }

    // 根据传值经纬度计算出距离值
    private String GetDistance(String longitude, String latitude) {
        // Inside this method the parameters are the station's coordinates and this.latitude and
        // this.longitude are the user's. A missing user position or station position returns a
        // text marker in place of a number.
        if (this.longitude == null || this.longitude.equals("")) {
            return "未定位";
        }
        if (this.latitude == null || this.latitude.equals("")) {
            return "未定位";
        }
        if (longitude == null || longitude.equals("")) {
            return "未能获取桩的位置";
        }
        if (latitude == null || latitude.equals("")) {
            return "未能获取桩的位置";
        }
        // AMapUtils gives the straight-line distance in metres between the user and the station.
        float distance = AMapUtils.calculateLineDistance(new LatLng(Double.parseDouble(this.latitude), Double
                .parseDouble(this.longitude)), new LatLng(Double.parseDouble(latitude), Double
                .parseDouble(longitude)));

        // With "##0.00", 1234.567 becomes "1234.57" and 0.5 becomes "0.50". Locale.US keeps '.' as
        // the decimal separator on any device locale, which the sort key parses.
        DecimalFormat df = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));

        return df.format(distance);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only station rows open a detail screen, and clicks on POI rows do nothing. position
        // indexes list, whose sorted order is the one the StataionAdapter shows.
        if (keyWord.equals("充电站")) {
            Intent intent = new Intent(SearchActivity.this,
                    NewStationDetailActivity2.class);
            intent.putExtra("stationCode", list.get(position).stationCode);
            intent.putExtra("station", list.get(position));
            startActivity(intent);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any open dialog so it is not left attached to a finished activity.
        dissmissProgressDialog();
    }

}
