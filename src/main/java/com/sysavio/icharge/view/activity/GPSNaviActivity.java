/*
 * Runs turn-by-turn navigation in an AMap navigation view, using the start points, end points and
 * drive mode passed in the intent's extras. The navigation fields it sets are inherited from
 * BaseActivity.
 */
package com.sysavio.icharge.view.activity;

import android.os.Bundle;
import android.view.Window;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviLatLng;
import com.sysavio.icharge.R;

import java.util.List;

public class GPSNaviActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gpsnavi);
		mAMapNaviView = (AMapNaviView) findViewById(R.id.simplenavimap);
		// The navigation view must receive onCreate with the saved state before it is used,
		// following the AMap view lifecycle.
		mAMapNaviView.onCreate(savedInstanceState);
		mAMapNaviView.setAMapNaviViewListener(this);
		mAMapNavi.setUseInnerVoice(true);
		intent=getIntent();
		Bundle bundle = intent.getExtras();
		mStartList = (List<NaviLatLng>) bundle.getSerializable("mStartPoints");
		mEndList = (List<NaviLatLng>) bundle.getSerializable("mEndPoints");
		// Only 2 and 4 replace the inherited driveModel. Any other value, including the default 0
		// when the extra is absent, leaves it unchanged.
		int driveModels = bundle.getInt("driveModel", 0);
		switch (driveModels) {
		case 2:
			driveModel = 2;
			break;
		case 4:
			driveModel = 4;
			break;
		default:
			break;
		}

	}


	@Override
	public void onCalculateRouteSuccess(int[] ids) {
		// Navigation starts only once a route has been calculated successfully.
		super.onCalculateRouteSuccess(ids);
		mAMapNavi.startNavi(1);
	}


}
