/*
 * Holds a list of trips, reusing TripRequest as the element type; the list starts empty.
 */
package com.sysavio.icharge.service.response;

import com.sysavio.icharge.service.request.TripRequest;

import java.util.ArrayList;

public class TripResponse {

    public ArrayList<TripRequest> data = new ArrayList<>();
}
