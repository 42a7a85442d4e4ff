package com.sysavio.icharge.utils.decode;

import android.hardware.Camera;

/**
 * Holds the back camera for the torch switch of LightControl. The camera is opened on first use
 * and kept until release(), which LightControl.turnOff() calls.
 */
public class CameraManager {
    private static final CameraManager instance = new CameraManager();
    private Camera camera;

    private CameraManager() {
    }

    public static CameraManager get() {
        return instance;
    }

    /** The open camera, opening it first if needed; throws when the device has none free. */
    public synchronized Camera getCamera() {
        if (camera == null) {
            camera = Camera.open();
        }
        return camera;
    }

    /** Gives the camera back, so that other use can open it; the next getCamera() opens it again. */
    public synchronized void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
