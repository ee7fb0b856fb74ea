/*
 * Asks the camera who it is over TCP, on a new background thread for each call, and reports each
 * step to the registered callback on the main thread. A call posts connected, then information
 * when a reply line arrives, then disconnected. A connect or read failure is only logged and posts
 * nothing more. The callback is read when each event is delivered, so it can be swapped between
 * calls.
 */
package cn.com.syretix.anyscope.widget.bwsocket;

import android.os.Handler;
import android.os.Looper;

import cn.com.syretix.anyscope.jieli.Dbug;
import cn.com.syretix.anyscope.jieli.MainApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Asks the camera who it is. getInfo() sends GETINFO over TCP; the camera answers one line of
 * "KEY=VALUE;KEY=VALUE" (METHOD GETINFO with VERSION, or METHOD VERIFY with product), which is
 * handed to the callback as a map on the main thread.
 */
public class BWSocket {
    public static final int PORT = 6000;
    private static final BWSocket instance = new BWSocket();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile BWSocketCallback callback;
    private String tag = "BWSocket";

    public interface BWSocketCallback {
        void didConnectToHost(String host, int port);

        void didDisconnectFromHost();

        void didGetInformation(HashMap<String, String> info);
    }

    public static BWSocket getInstance() {
        return instance;
    }

    public void setCallback(BWSocketCallback callback) {
        this.callback = callback;
    }

    public void getInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String host = MainApplication.cameraHost("192.168.1.1");
                try (Socket socket = new Socket()) {
                    // Gives up after 2000 ms if the camera does not accept the connection.
                    socket.connect(new InetSocketAddress(host, PORT), 2000);
                    post(0, host, null);
                    OutputStream out = socket.getOutputStream();
                    out.write("GETINFO\n".getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    // Reads exactly one line; a null reply means the camera closed without
                    // answering, and no information event is posted.
                    String reply = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
                    if (reply != null) {
                        HashMap<String, String> info = new HashMap<>();
                        for (String pair : reply.split(";")) {
                            int eq = pair.indexOf('=');
                            // eq > 0 skips pairs with no '=' or with an empty key; the value keeps
                            // any later '='. Example: "METHOD=GETINFO;VERSION=w2-1.0;x" gives
                            // METHOD and VERSION and drops x.
                            if (eq > 0) {
                                info.put(pair.substring(0, eq), pair.substring(eq + 1));
                            }
                        }
                        post(2, host, info);
                    }
                } catch (IOException e) {
                    Dbug.e(tag, "GETINFO: " + e);
                    return;
                }
                // Reached only after an exchange without errors; by then try-with-resources has
                // already closed the socket.
                post(1, host, null);
            }
        }).start();
    }

    /** event 0 connected, 1 disconnected, 2 information. */
    private void post(final int event, final String host, final HashMap<String, String> info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Read once into a local, so a callback cleared meanwhile cannot turn null
                // mid-call; with no callback the event is dropped.
                BWSocketCallback target = callback;
                if (target == null) {
                    return;
                }
                if (event == 0) {
                    target.didConnectToHost(host, PORT);
                } else if (event == 1) {
                    target.didDisconnectFromHost();
                } else {
                    target.didGetInformation(info);
                }
            }
        });
    }
}
