/*
 * Reply with a station's connectors and a response code.
 */
package com.sysavio.icharge.service.response;

import com.sysavio.icharge.entity.model.ConnectorInfo;

import java.util.ArrayList;

public class StationPolesResponse {


    public ArrayList<ConnectorInfo> connectors;
    public String responsecode;

}
