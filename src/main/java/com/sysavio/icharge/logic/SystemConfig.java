/*
 * Static fields act as process-wide globals. They hold constant preference keys, the database name
 * and the head-image folder, alongside mutable search, station and map-marker state that screens
 * write and read directly. The mutable fields take the values shown each time the process starts,
 * and every screen sees the same instances.
 */
package com.sysavio.icharge.logic;

import android.os.Environment;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.sysavio.icharge.entity.model.StationInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide settings and state shared by the screens: preference keys, the local database name
 * and the map and search state. Nothing here is persisted.
 */
public class SystemConfig {

    /** File name of the local SQLite database (DatabaseHelper). */
    public static final String SQLITE_BATABASE_NAME = "sysavio_icharge.db";

    /** Preference key of the service phone number (app parameter "SysavioPhone"). */
    public static final String SYSAVIO_PHONE = "SysavioPhone";
    /** Preference key of the member type: 1 shows member prices. */
    public static final String USER_TYPE = "UserType";
    /** Preference key telling whether the user has a charging card, HAVE_CARD or NO_HAVE_CARD. */
    public static final String CARD = "Card";
    /**
     * Stored under CARD as the text "1" or "0", so readers compare strings rather than booleans.
     */
    public static final String HAVE_CARD = "1";
    public static final String NO_HAVE_CARD = "0";

    /** Folder of the locally stored head images, ending with a separator. */
    public static final String HEADIMGPATH = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "sysavio" + File.separator + "head" + File.separator;

    /** True while a charging order of the user is known to be running. */
    public static boolean isCharge = false;
    public static boolean isFilter = false;
    /** Set when the local station table could not be read or written. */
    public static boolean isLocked = false;

    /** "站名" (station name) or "地名" (place name). */
    public static String SearchType = "站名";
    /**
     * Null until a screen assigns it.
     */
    public static String SearchKey;
    public static String stationLoc;
    /** Stations by name, filled by the first station search. */
    public static Map<String, StationInfo> SearchStationMap = new HashMap<>();
    /** Stations on the map by station code. */
    public static Map<String, StationInfo> stationMap = new HashMap<>();
    /**
     * Plain name lists; nothing here keeps them in step with the maps above.
     */
    public static List<String> stationName = new ArrayList<>();
    public static List<String> searchStationName = new ArrayList<>();

    /** 0: opened from the list, 2: opened from the map. */
    public static int NavIndex = 0;
    /** Drive mode of the route query, one of the RouteSearch driving modes. */
    public static int DriveModel = RouteSearch.DrivingDefault;
    /**
     * Endpoints of a route query; both are null until a screen assigns them, so code using them
     * must handle null first.
     */
    public static LatLonPoint startPoint;
    public static LatLonPoint endPoint;
    /**
     * Marker state carried between map events; all three fields start null.
     */
    public static Marker ClickMarker;
    public static Marker OldMarker;
    public static BitmapDescriptor oldBitmap;
    /** Icon of a place without service; null gives AMap's default marker. */
    public static BitmapDescriptor noservice_default;
}
