/*
 * Search screen that finds charging stations by station name or by place, offers suggestions while
 * typing and shows past searches as wrapping buttons. Typing and switching the search type both
 * call searchText, which shows history for an empty key and otherwise fetches suggestions through
 * getAutoAdapterList. Each way out (the search button, a suggestion, or a history button) writes
 * SystemConfig.SearchKey and SystemConfig.SearchType and then starts LocateActivity; place choices
 * also add lat and long extras. SEARCH_TYPE (0 station, 1 place) and SystemConfig.SearchType are
 * kept in step and select which history initSearchRecord loads. recordCount keeps that history's
 * size for the clean button.
 */
package com.sysavio.icharge.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.lidroid.xutils.util.LogUtils;
import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointClickProcessor;
import com.sysavio.icharge.entity.model.SearchModel;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.utils.SharedPreferencesUtil;
import com.sysavio.icharge.utils.ToastUtil;
import com.sysavio.icharge.utils.sqllite.DatabaseHelper;
import com.sysavio.icharge.view.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 桩搜索页面
 */
public class PoleSearchActivity extends Activity implements  TextWatcher {

	TextView txtSearch;  // 搜索按钮
	ClearEditText editSearchContent; //搜索文字
	RadioGroup radioType; // 搜索类型
	TextView txtType; // 按站名还是按地名搜索
	ListView lvTips; // 搜索下拉框
	ArrayAdapter<String> tipsAdapter; // 检索下拉框适配器
	/**
	 * Suggestion texts wrapped by tipsAdapter. When the search button is pressed, the first entry
	 * replaces the typed key.
	 */
	ArrayList<String> autoList;
	/**
	 * In place mode, holds the full AMap tips in the same order as autoList, so a list position
	 * also finds its coordinates.
	 */
	ArrayList<Tip> tips;
	int SEARCH_TYPE = 0; // 搜索类型
	private RelativeLayout searchRecordView;//搜索历史布局
	private LinearLayout searchRecordLinearLayout;//存放历史记录button
	ImageView imgClean;//清理搜索记录按钮
	private ImageView searchTypeImg;//搜索类型图片
    /**
     * Size of the history last loaded by initSearchRecord. Being static, it is shared by every
     * instance of this activity.
     */
    private static int recordCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pole_search);
		initView();
	}
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Reloads history each time the window regains focus, for example on return from
        // LocateActivity, so newly saved records appear. It also runs after layout, when the
        // history container has its real width.
        if (hasFocus) {
            initSearchRecord();
        }
    }

    private void initView() {
        // Reset on every launch so history and searches start in station mode, matching
        // SEARCH_TYPE 0.
        SystemConfig.SearchType = "站名";  // 默认是搜索站名
        PointClickProcessor.getInstance().send("首页", "搜索");

        autoList = new ArrayList<>();
		tips = new ArrayList<>();
		tipsAdapter = new ArrayAdapter<String>(this, R.layout.search_inputs,autoList);
		searchRecordLinearLayout = (LinearLayout) findViewById(R.id.linearLayout3);
		searchRecordView = (RelativeLayout) findViewById(R.id.RelativeLayout2);
		searchTypeImg = (ImageView) findViewById(R.id.searchTypeImg);
		imgClean = (ImageView) findViewById(R.id.imgClean);
		lvTips = (ListView) findViewById(R.id.lvSearch);
		lvTips.setAdapter(tipsAdapter);

		editSearchContent = (ClearEditText) findViewById(R.id.editSearchContent);
		editSearchContent.addTextChangedListener(this);
		radioType = (RadioGroup) findViewById(R.id.rgSearchType);
		txtType = (TextView) findViewById(R.id.txtScarchType);
		txtSearch = (TextView) findViewById(R.id.txtSerach);
		txtSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // searchText sets the label to "取消" while the key is empty, and in that state the
			    // button just closes the screen.
			    if(txtSearch.getText().toString().trim().equals("取消")){
			        finish();
                }else {
                    PointClickProcessor.getInstance().send("首页", "搜索", "搜索按钮");
                    String key = editSearchContent.getText().toString().trim();
                    Intent intent = new Intent(PoleSearchActivity.this, LocateActivity.class);
                    // In both modes the first suggestion, if there is one, replaces the typed key.
                    if (SEARCH_TYPE==0) {
                        if (autoList != null && autoList.size() > 0) {
                            key = autoList.get(0);
                        }
                        SystemConfig.SearchType = "站名";
                    } else {
                        if (autoList != null && autoList.size() > 0) {
                            key = autoList.get(0);
                        }
                        SystemConfig.SearchType = "地名";
                    }
                    SystemConfig.SearchKey = key;// 存储搜索关键字
                    startActivity(intent);
                    // The record is saved after LocateActivity is started, and without
                    // coordinates.
                    DatabaseHelper.saveSearchRecord(SystemConfig.SearchType, key);
                }
			}
		});
		radioType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching type updates the label, icon, both type fields and the history shown.
				// Place mode hides the search button, so a place is picked from suggestions or
				// history.
				switch (checkedId) {
				case R.id.radioStation:
				    txtSearch.setVisibility(View.VISIBLE);
                    PointClickProcessor.getInstance().send("首页", "搜索", "站名");
					txtType.setText("按站名搜索");
					SEARCH_TYPE = 0;
					searchTypeImg.setImageResource(R.drawable.station_icon);
                    SystemConfig.SearchType = "站名";
                    initSearchRecord();
					break;
				case R.id.radioPlace:
				    txtSearch.setVisibility(View.GONE);
                    PointClickProcessor.getInstance().send("首页", "搜索", "地名");
					txtType.setText("按地名搜索");
					SEARCH_TYPE = 1;
					searchTypeImg.setImageResource(R.drawable.place_icon);
                    SystemConfig.SearchType = "地名";
                    initSearchRecord();
					break;
				}
				// Reruns the current key in the new mode so the suggestions match it.
				searchText();
			}
		});
		lvTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row's text, which is autoList's entry at position.
				String value = ((TextView) view).getText().toString().trim();
				editSearchContent.setText(value);
				Intent intent = new Intent(PoleSearchActivity.this, LocateActivity.class);
                SystemConfig.SearchKey = value;// 存储搜索关键字

                if (SEARCH_TYPE==0) {
                    SystemConfig.SearchType = "站名";
                    DatabaseHelper.saveSearchRecord(SystemConfig.SearchType,value);
                } else {
                    SystemConfig.SearchType = "地名";
                    // tips and autoList are filled together in onGetInputtips, so position indexes
                    // both. Coordinates go to the intent as doubles and to the history as strings.
                    String lat = String.valueOf(tips.get(position).getPoint().getLatitude());
                    String lng = String.valueOf(tips.get(position).getPoint().getLongitude());
                    intent.putExtra("lat", tips.get(position).getPoint().getLatitude());
                    intent.putExtra("long", tips.get(position).getPoint().getLongitude());
                    DatabaseHelper.saveSearchRecord(SystemConfig.SearchType,value,lat,lng);
                }
                startActivity(intent);
			}
		});
		imgClean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the database first, then picks the message from recordCount as it was at
				// the last load. Zero means there was no history; otherwise the clean result
				// decides. Only a successful clean reloads the buttons.
				boolean status = DatabaseHelper.cleanSearchRecord();
                if(recordCount == 0){
                    ToastUtil.show(PoleSearchActivity.this,"还没有搜索历史");
                }else if(status){
                    ToastUtil.show(PoleSearchActivity.this,"历史以清空");
                    initSearchRecord();
                }else{
                    ToastUtil.show(PoleSearchActivity.this,"历史清理失败");
                }
			}
		});

        //监听软键盘回车
        editSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hides the keyboard on any editor action. Returning false lets the default
                // handling of that action still run.
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(editSearchContent.getWindowToken(), 0);
                return false;
            }
        });
        initSearchRecord();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every text change re-queries suggestions for the whole trimmed key.
        searchText();
	}
    private void searchText(){
        String key = editSearchContent.getText().toString().trim();
        if(key.length()==0){    // 关键字为空时不搜索
            // Clearing the adapter also empties autoList, which it wraps, so a search-button press
            // then uses the typed key.
            tipsAdapter.clear();
            lvTips.setVisibility(View.GONE);
            searchRecordView.setVisibility(View.VISIBLE);
            txtSearch.setText("取消");
        }else {
            getAutoAdapterList(key);
            searchRecordView.setVisibility(View.GONE);
            lvTips.setVisibility(View.VISIBLE);
            txtSearch.setText("搜索");
        }
    }

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	/**
	 * 获取搜索提示列表
	 * @param key
	 */
	private void getAutoAdapterList(String key) {
		// Case 0 keeps station names containing key, case-sensitive, in source order. Case 1 asks
		// AMap input tips, limited to the city saved under "API_CITY", empty if unset. Suggestions
		// are cleared before the request and filled only on code 1000.
		switch (SEARCH_TYPE) {
		case 0:
			autoList.clear();
			for (String item : SystemConfig.searchStationName) {
				if (item.contains(key)) {
					autoList.add(item);
				}
			}
			tipsAdapter.notifyDataSetChanged();
			break;
		case 1:
			String city = (String) SharedPreferencesUtil.get("API_CITY", "");
			LogUtils.d("inptip-------------" + city);
			autoList.clear();
			// The list is emptied at once so old suggestions are not shown while the request is
			// pending. tips is replaced only on success, so until then it still holds the previous
			// reply.
			tipsAdapter.notifyDataSetChanged();
			InputtipsQuery inputquery = new InputtipsQuery(key, city);
			Inputtips inputTips = new Inputtips(PoleSearchActivity.this, inputquery);
			inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
				@Override
				public void onGetInputtips(List<Tip> tipList, int rCode) {
					if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 正确返回

						autoList.clear();
						tips.clear();
						tips.addAll(tipList);
						for (int i = 0; i < tipList.size(); i++) {
							LogUtils.d("inptip---------" + tipList.get(i).getAddress());
							LogUtils.d("inptip---------" + tipList.get(i).getPoint().toString());
							// Only names go into autoList; addresses and points are only logged.
							autoList.add(tipList.get(i).getName());
						}
						tipsAdapter.notifyDataSetChanged();
					} 
				}
			});
			inputTips.requestInputtipsAsyn();
			break;
		}
	}

    /**
     * 向容器中加入历史记录,通过搜索类型显示不同搜索记录
     */
    private void initSearchRecord(){
        // Loads the history for the current SystemConfig.SearchType, so each mode shows its own
        // records.
        ArrayList<SearchModel> searchRecordList = (ArrayList<SearchModel>)DatabaseHelper.querySearchRecord(SystemConfig.SearchType);
        addRecordBtuToParentView(searchRecordList);
        // Read after drawing. This needs a non-null list, although addRecordBtuToParentView itself
        // accepts null.
        recordCount = searchRecordList.size();
    }

    /**
     * 添加历史记录到容器中，超出动态添加容器
     * @param list
     */
    private void addRecordBtuToParentView(final ArrayList<SearchModel> list) {
        searchRecordLinearLayout.removeAllViews();//新清屏幕上数据，重绘历史记录
        int parentViewItemMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());//容器中历史记录范围
        int parentViewItemPaddingLR = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());//历史框内左右填充
        int parentViewItemPaddingTB = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 4, getResources().getDisplayMetrics());//历史框内上下填充
        // The first row is added before the null check, so the container always holds at least one
        // row, which stays empty when there are no records.
        LinearLayout lineralayout = new LinearLayout(PoleSearchActivity.this);
        lineralayout.setOrientation(LinearLayout.HORIZONTAL);
        searchRecordLinearLayout.addView(lineralayout);
        if(list==null){
            return;
        }
        for(final SearchModel model : list){
            // The container width is 0 before layout, so at that point every button opens its own
            // row.
            final int maxWidth = searchRecordLinearLayout.getWidth();
            // measure(0,0) uses unspecified size specs, giving the natural widths of the row and
            // the button.
            lineralayout.measure(0,0);
            final int haveWidth = lineralayout.getMeasuredWidth();
            final Button button = new Button(PoleSearchActivity.this);
            button.setText(model.record);
            button.setTextColor(getResources().getColor(R.color.gray));
            button.setBackgroundResource(R.drawable.light_gray_shape);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.small_text_size));
            button.setPadding(parentViewItemPaddingLR, parentViewItemPaddingTB, parentViewItemPaddingLR,parentViewItemPaddingTB);
            button.getPaint().setFakeBoldText(true);
            button.measure(0,0);
            // Example: container 1000px, current row 820px, button 150px, padding 16px gives
            // 150+32+820 = 1002 > 1000, so the button starts a new row. A button wider than the
            // container still gets a row of its own.
            float needWidth = button.getMeasuredWidth()+parentViewItemPaddingLR*2+haveWidth;
            if(needWidth>maxWidth){
                lineralayout = new LinearLayout(PoleSearchActivity.this);
                lineralayout.setOrientation(LinearLayout.HORIZONTAL);
                searchRecordLinearLayout.addView(lineralayout);
            }
            lineralayout.addView(button);
            // Layout params exist only after addView, so the margins are set after the button
            // joins its row.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)button.getLayoutParams();
            params.topMargin= parentViewItemMargin;
            params.leftMargin= parentViewItemMargin;
            params.rightMargin= parentViewItemMargin;
            params.bottomMargin= parentViewItemMargin;
            button.setLayoutParams(params);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PoleSearchActivity.this, LocateActivity.class);
                    SystemConfig.SearchKey = model.record;// 存储搜索关键字
                    // The mode comes from SEARCH_TYPE at tap time, which matches the history
                    // shown. Place records must hold lat and lng that parse as doubles, as the
                    // suggestion-tap path saves them.
                    if (SEARCH_TYPE == 0) {
                        SystemConfig.SearchType = "站名";
                    } else {
                        SystemConfig.SearchType = "地名";
                        intent.putExtra("lat", Double.parseDouble(model.lat));
                        intent.putExtra("long", Double.parseDouble(model.lng));
                    }
                    startActivity(intent);
                }
            });
        }
    }
}
