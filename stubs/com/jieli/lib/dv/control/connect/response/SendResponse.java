/*
 * Stand-in for the camera SDK (not served): the camera's answer code to a command, 1 when done,
 * or -1 when the client is not connected.
 */
package com.jieli.lib.dv.control.connect.response;

public interface SendResponse {
    void onResponse(Integer code);
}
