/*
 * Reply for a charging worker. ChargerModel pairs a token with a ChargerWorkerModel holding the
 * worker's phone, group name, worker code, numeric id and name. Every level is Serializable, so
 * the reply can be serialized as one object.
 */
package com.sysavio.icharge.service.response;

import java.io.Serializable;

public class ChargerResponse implements Serializable {

    public String responsecode;
    public ChargerModel data;
    public String msg;

    public static class ChargerModel implements Serializable {

        public ChargerWorkerModel chargingWorkerInfo;
        public String token;

        public static class ChargerWorkerModel implements Serializable {

            public String phone;
            public String groupName;
            public String workerCode;
            public int workerId;
            public String name;
        }
    }
}
