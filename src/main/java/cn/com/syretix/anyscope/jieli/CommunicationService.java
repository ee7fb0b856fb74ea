/*
 * Started service that, on command 1, connects the shared DeviceClient and the TaskCenter to the
 * camera and listens to the connection state and the camera's notifications. Each known topic
 * becomes a broadcast for this app's package only, with the notification's parameters as string
 * extras. A lost or failed connection becomes a reconnect_ctp broadcast.
 */
package cn.com.syretix.anyscope.jieli;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.com.syretix.anyscope.widget.bwsocket.TaskCenter;

import com.jieli.lib.dv.control.DeviceClient;
import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.utils.Constants;

import java.util.Map;

/**
 * Connects to the camera on command and turns what the camera reports into the
 * com.jieli.dv.running2_* broadcasts.
 */
public class CommunicationService extends Service implements DeviceClient.OnNotifyListener, OnConnectStateListener {
    public static final String EXTRA_CMD = "cmd";
    public static final String EXTRA_TEXT = "text";
    private static final String ACTION = "com.jieli.dv.running2_";
    private String tag = "CommunicationService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Acts only on command 1; a missing intent or any other command leaves the connection
        // alone.
        if (intent != null && intent.getIntExtra(EXTRA_CMD, 0) == 1) {
            // The host goes through cameraHost, so the anyscope.camera.host setting redirects both
            // connections.
            String host = MainApplication.cameraHost(intent.getStringExtra(EXTRA_TEXT));
            Dbug.e(tag, "connect " + host);
            DeviceClient client = ClientManager.getClient();
            client.registerNotifyListener(this);
            client.registerConnectStateListener(this);
            client.connect(host, DeviceClient.PORT);
            // Opens the task channel on the same host; TaskCenter ignores this while it already
            // has a socket.
            TaskCenter.sharedCenter().connect(host);
        }
        // Not sticky: after the system kills the service it is not re-created unless new start
        // commands are pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onStateChanged(Integer code) {
        if (code == Constants.DEVICE_STATE_DISCONNECTED || code == Constants.DEVICE_STATE_ERROR) {
            // Only the disconnect and error states send anything.
            sendBroadcast(new Intent(ACTION + "reconnect_ctp").setPackage(getPackageName()));
        }
    }

    @Override
    public void onNotify(String topic, int code, Map<String, String> params) {
        // Limited to this package, so other apps do not receive the camera's details.
        Intent intent = new Intent().setPackage(getPackageName());
        switch (topic) {
            case "CMD_VERSION":
                intent.setAction(ACTION + "version");
                break;
            case "CMD_SENSOR_TYPE":
                intent.setAction(ACTION + "type");
                break;
            case "BAT_STATUS":
                intent.setAction(ACTION + "batstatus");
                break;
            case "APP_ACCESS":
                // verify_ret is true only when the camera answered with code 1.
                intent.setAction(ACTION + "verify").putExtra("verify_ret", code == 1);
                break;
            case "PULL_VIDEO_STATUS":
                if (code != 1) {
                    return; // the stream is not ready
                }
                intent.setAction(ACTION + "autoplay");
                break;
            case "REPLAY":
                intent.setAction(ACTION + "replay");
                break;
            case "WAITING_REPLAY":
                intent.setAction(ACTION + "waitingreplay");
                break;
            case "NOT_PLAY":
                intent.setAction(ACTION + "notplay");
                break;
            default:
                return;
        }
        // Example: BAT_STATUS with one parameter becomes the batstatus action with that parameter
        // as a string extra under the same key. params must not be null.
        for (Map.Entry<String, String> param : params.entrySet()) {
            intent.putExtra(param.getKey(), param.getValue());
        }
        sendBroadcast(intent);
    }
}
