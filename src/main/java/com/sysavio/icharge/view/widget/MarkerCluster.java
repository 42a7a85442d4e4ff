/*
 * Grid-based clustering for AMap markers. The constructor turns the first marker's position into a
 * screen point and uses the map projection to build a LatLngBounds gridSize pixels around it. The
 * caller checks other markers against getBounds and adds the ones inside with addMarker. It then
 * calls setpositionAndIcon before reading getOptions. getStations looks each marker's title up in
 * SystemConfig.stationMap.
 */
package com.sysavio.icharge.view.widget;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.StationInfo;
import com.sysavio.icharge.logic.SystemConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Station markers that fall in one grid cell of the map screen. The cell is gridSize pixels
 * around the first marker on each side. One station keeps its own marker; several show as one
 * count marker at the first marker's place. Markers carry their station code as title.
 */
public class MarkerCluster {
    private Activity activity;
    private LatLng center;
    private LatLngBounds bounds;
    private List<MarkerOptions> markers = new ArrayList<>();
    private MarkerOptions options;

    public MarkerCluster(Activity activity, MarkerOptions first, Projection projection, int gridSize) {
        this.activity = activity;
        center = first.getPosition();
        Point point = projection.toScreenLocation(center);
        // Screen y grows downward, so the south-west corner lies left and below (y + gridSize) and
        // the north-east corner right and above. With the first marker at (300, 500) and gridSize
        // 100, the corners are (200, 600) and (400, 400).
        LatLng southwest = projection.fromScreenLocation(new Point(point.x - gridSize, point.y + gridSize));
        LatLng northeast = projection.fromScreenLocation(new Point(point.x + gridSize, point.y - gridSize));
        bounds = new LatLngBounds(southwest, northeast);
        markers.add(first);
        // Until setpositionAndIcon runs, getOptions returns the first marker.
        options = first;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public void addMarker(MarkerOptions markerOptions) {
        // No bounds or duplicate check is done here; the caller decides membership.
        markers.add(markerOptions);
    }

    /**
     * The stations of this cluster, found by the codes their markers carry.
     */
    public List<StationInfo> getStations() {
        List<StationInfo> stations = new ArrayList<>();
        for (MarkerOptions marker : markers) {
            StationInfo station = SystemConfig.stationMap.get(marker.getTitle());
            // Codes missing from the map are skipped, so the list can be shorter than the marker
            // count.
            if (station != null) {
                stations.add(station);
            }
        }
        return stations;
    }

    /**
     * Decides the marker to draw: the single station's own, or a count marker.
     */
    public void setpositionAndIcon() {
        if (markers.size() == 1) {
            options = markers.get(0);
            return;
        }
        // The count marker is a view rendered to a bitmap showing how many markers fell in the
        // cell. It gets no title, so it carries no station code.
        View view = activity.getLayoutInflater().inflate(R.layout.my_car_cluster_view, null);
        ((TextView) view.findViewById(R.id.my_car_num)).setText(String.valueOf(markers.size()));
        view.findViewById(R.id.my_car_bg).setBackgroundResource(R.drawable.marker_cluster);
        options = new MarkerOptions()
                .position(center)
                .icon(BitmapDescriptorFactory.fromView(view));
    }

    public MarkerOptions getOptions() {
        return options;
    }
}
