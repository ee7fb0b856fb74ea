/*
 * Creates one DeviceClient when the class loads and hands that same client to every caller.
 */
package cn.com.syretix.anyscope.jieli;

import com.jieli.lib.dv.control.DeviceClient;

/**
 * Holds the one client that talks to the camera.
 */
public class ClientManager {
    private static final DeviceClient client = new DeviceClient();

    public static DeviceClient getClient() {
        return client;
    }
}
