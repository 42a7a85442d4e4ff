/*
 * Draws a driving route on an AMap as one polyline and a set of markers, and can take all of them
 * off the map again. addToMap builds the line in order: the start point, then every point of every
 * step, then the end point, and adds markers as it goes. Every Marker and Polyline the map returns
 * is kept in the two lists. removeFromMap and zoomToSpan work only from those lists, so they have
 * no effect until addToMap has run. The two visibility setters only change what the next addToMap
 * draws.
 */
package com.sysavio.icharge.utils;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving route on an AMap: the line of the path, start and end markers, a marker at the
 * start of each step (node) and one at each through point. Subclasses may change the end icon.
 */
public class DrivingRouteOverlay {
    private static final int ROUTE_COLOR = 0xFF2E7CF6;
    private static final float ROUTE_WIDTH = 18f;
    /**
     * Pixels of padding around the route's bounds when the camera is fitted in zoomToSpan.
     */
    private static final int SPAN_PADDING = 100;

    private final AMap aMap;
    private final DrivePath drivePath;
    private final LatLonPoint start;
    private final LatLonPoint end;
    private final List<LatLonPoint> throughPoints;
    /**
     * Read only inside addToMap, so a change affects the next drawing, not markers already on the
     * map.
     */
    private boolean nodeIconVisible = true;
    private boolean throughPointIconVisible = true;
    /**
     * Every map object this overlay has added, kept so removeFromMap can take them all off and
     * zoomToSpan can measure the line.
     */
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath drivePath, LatLonPoint start,
                               LatLonPoint end, List<LatLonPoint> throughPoints) {
        this.aMap = aMap;
        this.drivePath = drivePath;
        this.start = start;
        this.end = end;
        this.throughPoints = throughPoints;
    }

    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    public void setThroughPointIconVisibility(boolean visible) {
        throughPointIconVisible = visible;
    }

    /**
     * Only the end marker's icon can be overridden here; the start, node and through-point icons
     * are fixed hues.
     */
    protected BitmapDescriptor getEndBitmapDescriptor() {
        return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
    }

    /** Draws the route; call removeFromMap first to replace what this overlay drew before. */
    public void addToMap() {
        // One polyline collects the whole route, so the order of the add calls below is the order
        // in which the line is drawn.
        PolylineOptions line = new PolylineOptions().color(ROUTE_COLOR).width(ROUTE_WIDTH);
        if (start != null) {
            line.add(toLatLng(start));
            addMarker(start, BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN), "起点");
        }
        if (drivePath != null && drivePath.getSteps() != null) {
            for (DriveStep step : drivePath.getSteps()) {
                List<LatLonPoint> points = step.getPolyline();
                // A step without points adds neither a node marker nor line points, and the line
                // joins the steps on either side of it directly.
                if (points == null || points.isEmpty()) {
                    continue;
                }
                if (nodeIconVisible) {
                    // The node marker sits on the step's first point, and its title is the step's
                    // instruction text.
                    addMarker(points.get(0), BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE), step.getInstruction());
                }
                for (LatLonPoint point : points) {
                    line.add(toLatLng(point));
                }
            }
        }
        if (end != null) {
            // The end is appended after all step points, so the line finishes at the destination
            // even when the last step stops short of it.
            line.add(toLatLng(end));
            addMarker(end, getEndBitmapDescriptor(), "终点");
        }
        // Through points only get markers; they are never added to the polyline.
        if (throughPoints != null && throughPointIconVisible) {
            for (LatLonPoint point : throughPoints) {
                addMarker(point, BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE), "途经点");
            }
        }
        // Calling addToMap twice without removeFromMap draws a second line and a second set of
        // markers, and both sets stay in the lists.
        polylines.add(aMap.addPolyline(line));
    }

    /** Removes everything this overlay drew. */
    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        // The lists are emptied after removal, so the next addToMap starts with no old objects to
        // track.
        markers.clear();
        polylines.clear();
    }

    /** Moves the camera so that the whole route is in view. */
    public void zoomToSpan() {
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        boolean any = false;
        // The bounds come only from polyline points, so a through-point marker off the line may
        // end up outside the view.
        for (Polyline polyline : polylines) {
            for (LatLng point : polyline.getPoints()) {
                bounds.include(point);
                any = true;
            }
        }
        // The camera moves only when at least one polyline point was collected; with no drawn
        // route this method does nothing.
        if (any) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), SPAN_PADDING));
        }
    }

    private void addMarker(LatLonPoint point, BitmapDescriptor icon, String title) {
        Marker marker = aMap.addMarker(new MarkerOptions().position(toLatLng(point)).icon(icon).title(title));
        // A marker the map did not return is not tracked, so removeFromMap will not try to remove
        // it.
        if (marker != null) {
            markers.add(marker);
        }
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
