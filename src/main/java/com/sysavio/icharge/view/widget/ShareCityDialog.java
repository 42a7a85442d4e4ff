package com.sysavio.icharge.view.widget;

/**
 * Type of ShareActivity's unused "shareCityDialog" field; no screen builds or shows one.
 */
public class ShareCityDialog {
}
