/*
 * Provides a process-wide slot through which one screen leaves an object for the next screen to
 * pick up.
 */
package com.sysavio.icharge.utils;

/**
 * Hands one object from a screen to the next one it opens (the scanned pole's PolesResponse).
 */
public class ObjectUtils {
    private static final ObjectUtils instance = new ObjectUtils();
    /**
     * The object is kept until it is overwritten; the reader must cast it to the type it expects.
     */
    private Object object;

    private ObjectUtils() {
    }

    public static ObjectUtils getInstance() {
        return instance;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
