package com.sysavio.icharge.view.widget;

/**
 * Type of RefundActivity's unused "dialog" field; no screen builds or shows one.
 */
public class RefundDialog {
}
