/*
 * Binds charging-station rows, turning each StationInfo's codes and optional strings into labels,
 * icons and price text. Prices come from PriceUtils.getPrices, and a discounted fee is shown
 * beside the regular fee when one exists. Two flags change the look: type marks the first row with
 * an extra icon and isHome hides the openness label. The navigate area sends a tracking event,
 * asks for confirmation and then opens AMap driving navigation to the station's coordinates.
 */
package com.sysavio.icharge.view.adapter.adapterNew;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.sysavio.icharge.R;
import com.sysavio.icharge.annotation.PointClickProcessor;
import com.sysavio.icharge.entity.model.StationFeeModel;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.utils.PriceUtils;
import com.sysavio.icharge.view.adapter.adapterNew.base.CommonBaseAdapter;
import com.sysavio.icharge.view.widget.AlertDialog;

import java.util.List;

public class HomePoleAdapter extends CommonBaseAdapter<StationInfo> {
    private boolean search = false;
    /**
     * When true, position 0 shows iv_icon_you and all other rows hide it; setType can change it
     * after construction.
     */
    private boolean type;
    private boolean isHome = false;

    public void setType(boolean type) {
        this.type = type;
    }

    public HomePoleAdapter(Context context, List<StationInfo> mDatas, boolean flag, boolean type) {
        super(context, mDatas, flag);
        this.type = type;
    }

    @Override
    protected void convert(ViewHolder holder, StationInfo data, int position) {
        // Both branches set visibility so a recycled holder never keeps the first-row icon.
        if (position == 0 && type) {
            holder.setVisibility(R.id.iv_icon_you, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_icon_you, View.GONE);
        }
        // The station icon shows only when appStationIcon exists and its iconApp string is
        // non-empty; otherwise the view is hidden.
        if (data.appStationIcon != null && !TextUtils.isEmpty(data.appStationIcon.iconApp)) {
            holder.setVisibility(R.id.iv_icon, View.VISIBLE);
            holder.setImage(R.id.iv_icon, data.appStationIcon.iconApp);
        } else {
            holder.setVisibility(R.id.iv_icon, View.GONE);
        }

        holder.setText(R.id.tv_poleName, data.stationName);
        StationFeeModel prices = PriceUtils.getPrices(data);
        holder.setPaint(R.id.tv_price_o);
        // With no price model the money is blanked, the unit field carries a notice that the
        // station's actual charges apply, in a highlight color, and the discount views are hidden.
        if (null == prices) {
            holder.setText(R.id.tv_poleMoney, "");
            holder.setText(R.id.tv_unit, "以场站实际收费为准");
            holder.setTextColor(R.id.tv_unit, 0xFFFF622B);
            holder.setVisibility(R.id.iv_pre, View.GONE);
            holder.setVisibility(R.id.tv_price_o, View.GONE);
        } else {
            holder.setText(R.id.tv_unit, "元/度 起");
            holder.setTextColor(R.id.tv_unit, 0x8A000000);
            // Without totalFavourFee the regular totalFee is the headline; with it, totalFavourFee
            // becomes the headline and totalFee moves to tv_price_o, styled by setPaint above.
            if (TextUtils.isEmpty(prices.totalFavourFee)) {
                holder.setText(R.id.tv_poleMoney, prices.totalFee);
                holder.setVisibility(R.id.iv_pre, View.GONE);
                holder.setVisibility(R.id.tv_price_o, View.GONE);
            } else {
                holder.setVisibility(R.id.iv_pre, View.VISIBLE);
                holder.setVisibility(R.id.tv_price_o, View.VISIBLE);
                holder.setText(R.id.tv_poleMoney, prices.totalFavourFee);
                holder.setText(R.id.tv_price_o, prices.totalFee);
            }
        }

        holder.setText(R.id.tv_pole_fast, data.totalDCs);
        holder.setText(R.id.tv_pole_slow, data.totalACs);

        // 1 shows "occupancy fee charged" and 3 shows "partly charged"; 2 and any other value hide
        // the label.
        if (data.ifOccupySup == 1) {
            //收取占位费
            holder.setVisibility(R.id.tv_pole_occupy, View.VISIBLE);
            holder.setText(R.id.tv_pole_occupy, "收取占位费");
        } else if (data.ifOccupySup == 2) {
            //不收取占位费
            holder.setVisibility(R.id.tv_pole_occupy, View.GONE);
        } else if (data.ifOccupySup == 3) {
            holder.setVisibility(R.id.tv_pole_occupy, View.VISIBLE);
            holder.setText(R.id.tv_pole_occupy, "部分收取占位费");
        } else {
            holder.setVisibility(R.id.tv_pole_occupy, View.GONE);
        }


        // A null distance hides both distance views; the string "-1" shows "--", and any other
        // value is shown as given.
        if (null != data.distance) {
            holder.setVisibility(R.id.tv_poleDistance, View.VISIBLE);
            holder.setVisibility(R.id.iv_icon_distance, View.VISIBLE);
            if (data.distance.equals("-1")) {
                holder.setText(R.id.tv_poleDistance, "--");
            } else {
                holder.setText(R.id.tv_poleDistance, data.distance);
            }
        } else {
            holder.setVisibility(R.id.tv_poleDistance, View.GONE);
            holder.setVisibility(R.id.iv_icon_distance, View.GONE);
        }
        // Fallbacks: an empty service time shows "parking fee", and an empty fee standard shows
        // "price per actual station".
        if (!TextUtils.isEmpty(data.parkingServicetime)) {
            holder.setText(R.id.tv_park, data.parkingServicetime);
        } else {
            holder.setText(R.id.tv_park, "停车收费");
        }
        if (TextUtils.isEmpty(data.parkingFeestandard)) {
            holder.setText(R.id.tv_park_price, "价格以实际场站为准");
        } else {
            holder.setText(R.id.tv_park_price, data.parkingFeestandard);
        }

        // With no openingHours the field is not written and keeps whatever text it already holds.
        if (!TextUtils.isEmpty(data.openingHours)) {
            holder.setText(R.id.tv_park_time, data.openingHours);
        }

        //车桩所属类型	1=自营 2=合营 3=互联互通
        if (data.ownerDetail == 1) {
            holder.setText(R.id.tv_pole_own, "自营");
        } else if (data.ownerDetail == 2) {
            holder.setText(R.id.tv_pole_own, "合营");
        } else if (data.ownerDetail == 3) {
            holder.setText(R.id.tv_pole_own, "互联互通");
        }
        // isHome only hides tv_pole_public; the openness text below is still set on it.
        if (isHome) {
            holder.setVisibility(R.id.tv_pole_public, View.GONE);
        }
        // "public", "protect" and "private" map to open to all, specific users and not open; any
        // other value leaves the text as it was.
        if (null != data.openStatus) {
            if (data.openStatus.equals("public")) {
                holder.setText(R.id.tv_pole_public, "对外开放");
            } else if (data.openStatus.equals("protect")) {
                holder.setText(R.id.tv_pole_public, "特定用户");
            } else if (data.openStatus.equals("private")) {
                holder.setText(R.id.tv_pole_public, "不对外开放");
            }
        }

        // isQRCode "3", "2" and "1" mean all, some or no piles support scan-to-charge; other
        // values set nothing.
        if (null != data.isQRCode) {
            if (data.isQRCode.equals("3")) {
                holder.setText(R.id.tv_pole_scan, "全部支持扫码充电");
            }
            if (data.isQRCode.equals("2")) {
                holder.setText(R.id.tv_pole_scan, "部分支持扫码充电");
            }
            if (data.isQRCode.equals("1")) {
                holder.setText(R.id.tv_pole_scan, "不支持扫码充电");
            }
        }
        holder.setOnClickListener(R.id.layout_navigate, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog alertDialog = new AlertDialog(mContext);
                // The tracking event is sent on every tap, before the user confirms or cancels.
                PointClickProcessor.getInstance().send("首页", "首页", "优选场站导航按钮");
                alertDialog.builder().setTitle("是否开始导航")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // latitude and longitude must be numeric strings; Double.parseDouble runs
                        // only once the user confirms.
                        Poi naviPoi = new Poi(
                                data.stationName,
                                new LatLng(Double.parseDouble(data.latitude), Double.parseDouble(data.longitude)),
                                "");
                        // Start and waypoints are null and the station is the destination;
                        // navigation runs in driving mode and opens straight on the navigation
                        // page.
                        AmapNaviParams params = new AmapNaviParams(null, null, naviPoi,
                                AmapNaviType.DRIVER, AmapPageType.NAVI);
                        AmapNaviPage.getInstance().showRouteActivity(mContext, params, null);
                    }
                }).show();
            }
        });
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_home_pole;
    }

    public void setSearch(boolean search) {
        this.search = search;
    }

    /**
     * Read during convert, so a change affects only rows bound afterwards.
     */
    public void setHome(boolean home) {
        isHome = home;
    }
}
