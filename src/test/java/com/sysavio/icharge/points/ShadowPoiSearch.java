/*
 * Replaces PoiSearch's query, listener and asynchronous search in Robolectric. The static fields
 * let a test read the last query and call the app's listener without holding the PoiSearch the app
 * built. searchPOIAsyn sends nothing, so a result arrives only when the test delivers one.
 */
package com.sysavio.icharge.points;

import com.amap.api.services.poisearch.PoiSearch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/** Keeps the query and the app's listener; the search service is not reachable here, so a test answers. */
@Implements(PoiSearch.class)
public class ShadowPoiSearch {

    static PoiSearch.OnPoiSearchListener listener;
    static PoiSearch.Query query;

    @Implementation
    protected void setOnPoiSearchListener(PoiSearch.OnPoiSearchListener listener) {
        ShadowPoiSearch.listener = listener;
    }

    @Implementation
    protected void setQuery(PoiSearch.Query query) {
        ShadowPoiSearch.query = query;
    }

    @Implementation
    protected void searchPOIAsyn() {
    }

    /**
     * Robolectric calls this between tests, so a listener or query from one test never reaches the
     * next.
     */
    @Resetter
    public static void reset() {
        listener = null;
        query = null;
    }
}
