/*
 * Stand-in for the camera SDK (not served): the client's connect state codes.
 */
package com.jieli.lib.dv.control.utils;

public class Constants {
    public static final int DEVICE_STATE_ERROR = -1;
    public static final int DEVICE_STATE_CONNECTED = 0;
    public static final int DEVICE_STATE_DISCONNECTED = 1;
    /** Nothing answers on the camera's command port: not a camera of this SDK. */
    public static final int DEVICE_STATE_REFUSED = 3;
    public static final int DEVICE_STATE_TIMEOUT = 4;

    public static String getConnectDescription(Integer code) {
        switch (code) {
            case DEVICE_STATE_ERROR:
                return "connection error";
            case DEVICE_STATE_CONNECTED:
                return "connected";
            case DEVICE_STATE_DISCONNECTED:
                return "disconnected by the camera";
            case DEVICE_STATE_REFUSED:
                return "connection refused";
            case DEVICE_STATE_TIMEOUT:
                return "connection timed out";
            default:
                return "unknown state " + code;
        }
    }
}
