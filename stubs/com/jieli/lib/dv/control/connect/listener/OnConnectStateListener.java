/*
 * Stand-in for the camera SDK (not served): the client's connect state listener.
 * The codes are those of Constants.
 */
package com.jieli.lib.dv.control.connect.listener;

public interface OnConnectStateListener {
    void onStateChanged(Integer code);
}
