/*
 * Carries one trip (endpoints, time, id, phone number and its route points), and each point can
 * turn itself into a map Poi; both classes are Serializable, so a whole trip can be serialized.
 */
package com.sysavio.icharge.service.request;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TripRequest implements Serializable {

    public String journeyDeparture;
    public String journeyDestination;
    public long journeyTime;
    public int journeyId;
    public String journeyPhoneNumber;
    /**
     * Starts as an empty list rather than null, so points can be added straight away.
     */
    public List<RouteLocationsBean> routeLocations = new ArrayList<RouteLocationsBean>();

    public static class RouteLocationsBean implements Serializable {

        public int journeyId;
        public int pointId;
        public int wayId;
        public String routeName;
        public double longitude;
        public double latitude;

        public Poi getPoi(){
            // LatLng takes latitude first, so the fields go in the reverse of their declared
            // order; each call builds a new Poi with the route name and an empty id.
            LatLng latLng = new LatLng(latitude, longitude);
            return new Poi(routeName, latLng, "");
        }
    }
}
