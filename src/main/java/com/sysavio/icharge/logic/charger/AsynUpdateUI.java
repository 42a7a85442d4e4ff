package com.sysavio.icharge.logic.charger;

/**
 * Callback of ChargerLogic's station loads. The methods are called on the worker thread that did
 * the load, so implementations post to the UI thread themselves.
 */
public interface AsynUpdateUI<T> {

    /** Stations loaded for the map or list. */
    void Success(T data);

    /** Stations loaded for the search screen. */
    void SuccessSearch(T data);

    /** The server could not be reached. */
    void NetworkFail(String msg);

    /** The server answered with a code other than normal; msg describes it. */
    void BizFail(String msg);
}
