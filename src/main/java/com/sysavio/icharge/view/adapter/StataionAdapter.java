/*
 * Fills a ListView with charging stations. Each row shows the name, the address, four connector
 * counts, a formatted distance and a station photo. A row's location icon opens the map on that
 * station. The adapter shares SystemConfig.stationLoc with the map screen: the constructor clears
 * it, and a tap on a location icon stores that station's name there before MainActivity is started
 * with the extra flag "map".
 */
package com.sysavio.icharge.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.logic.SystemConfig;
import com.sysavio.icharge.view.activity.MainActivity;

import java.text.DecimalFormat;
import java.util.List;

public class StataionAdapter extends BaseAdapter implements View.OnClickListener {
    private List<StationInfo> list;
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;
    DisplayImageOptions imgOptions;
    /**
     * The photo address adds stationCode as both folder and file name. For example, code "S1"
     * gives this base followed by "S1/S1.jpg".
     */
    private String imgUrl = "http://images.example:18087/gallery/stations/300X200/";


    public StataionAdapter(List<StationInfo> list, Context context) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Because the field is cleared here, the map only targets a station when a location icon
        // in this list has been tapped.
        SystemConfig.stationLoc = null;
        imageLoader = ImageLoader.getInstance();
        // An empty or failed image address falls back to the default station icon. RGB_565 uses
        // two bytes per pixel and keeps no alpha, and cached bitmaps stay in memory for reuse.
        imgOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_station_default)
                .showImageOnFail(R.drawable.icon_station_default).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the StationInfo, so callers must index the list to get
        // the station.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and has its views looked up. A recycled row takes its holder
        // back from the tag, so every bind must overwrite each field it shows.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_minecollection, null);
            holder.address = (TextView) view.findViewById(R.id.address);
            holder.head = (ImageView) view.findViewById(R.id.head);
            holder.jiaoliu_num = (TextView) view.findViewById(R.id.jiaoliu_num);
            holder.length = (TextView) view.findViewById(R.id.length);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.zhiliu_num = (TextView) view.findViewById(R.id.zhiliu_num);
            holder.location = (ImageView) view.findViewById(R.id.img_location);
            holder.AD_num = (TextView) view.findViewById(R.id.AD_num);
            holder.CDC_num = (TextView) view.findViewById(R.id.CDC_num);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        StationInfo station = list.get(position);
        holder.name.setText(station.stationName);
        holder.address.setText(station.address);
        holder.jiaoliu_num.setText(station.totalACs);// 交流充电枪数
        holder.zhiliu_num.setText(station.totalDCs);// 直流充电枪数
        holder.AD_num.setText(station.totalADs);
        holder.CDC_num.setText(station.totalChargeDisCharge);
        if (station.distance != null) {
            // Distance is in metres. A non-numeric string is shown as it is; a null distance
            // leaves the length text untouched.
            double distance;
            try {
                distance = Double.parseDouble(station.distance);
            } catch (NumberFormatException e) {
                // A text marker such as "未定位" is shown as it is; NaN matches no branch below.
                holder.length.setText(station.distance);
                distance = Double.NaN;
            }
            // For 123456 m, the (int) cast applies before the division, so integer division shows
            // "123公里".
            if (distance >= 100000) {
                holder.length.setText((int) distance / 1000 + "公里");
            } else if (distance < 100000 && distance >= 10000) {
                String distance_string = new DecimalFormat("######0.0").format((distance / 1000)) + "公里";
                holder.length.setText(distance_string);

            } else if (distance >= 1000 && distance < 10000) {
                String distance_string = new DecimalFormat("######0.00").format((distance / 1000)) + "公里";
                holder.length.setText(distance_string);

            } else if (distance < 1000) {
                // The original string is kept without rescaling, so "850" shows as "850米".
                // Negative values also end up here.
                holder.length.setText(station.distance + "米");
            }
        }
        // The photo is loaded asynchronously into the head view of this row, and a recycled row's
        // image is replaced with the current station's.
        String imgNameUrl = imgUrl + station.stationCode + "/" + station.stationCode + ".jpg";
        imageLoader.displayImage(imgNameUrl, holder.head, imgOptions);
        // A new listener is attached on every bind so that a recycled row's icon refers to its
        // current position. The station name is read from the list again at tap time.
        holder.location.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SystemConfig.stationLoc = list.get(position).stationName;
                Intent it = new Intent(context, MainActivity.class);
                it.putExtra("flag", "map");
                context.startActivity(it);
            }
        });
        return view;
    }


    private class ViewHolder {
        public TextView name, jiaoliu_num, zhiliu_num, address, length, AD_num, CDC_num;
        public ImageView location, head;
    }

    @Override
    public void onClick(View v) {

    }

}
