/*
 * Keeps at most one TCP connection to the camera's task port and reads it line by line on a
 * background thread, passing each line to whichever callback is set at that moment. disconnect()
 * closes the socket, which ends the reading thread, and clears it so a later connect starts
 * afresh.
 */
package cn.com.syretix.anyscope.widget.bwsocket;

import cn.com.syretix.anyscope.jieli.Dbug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Reads the text lines that the camera sends on its task port and hands each one to the received
 * callback, on the reading thread.
 */
public class TaskCenter {
    public static final int PORT = 6001;
    private static final TaskCenter center = new TaskCenter();
    private volatile OnReceiveCallbackBlock receivedCallback;
    private Socket socket;
    private String tag = "TaskCenter";

    public interface OnReceiveCallbackBlock {
        void callback(String text);
    }

    public static TaskCenter sharedCenter() {
        return center;
    }

    public void setReceivedCallback(OnReceiveCallbackBlock receivedCallback) {
        this.receivedCallback = receivedCallback;
    }

    /** Connects in the background unless connected. */
    public synchronized void connect(final String host) {
        if (socket != null) {
            return;
        }
        // The field is set before the thread starts, so a second connect during a slow connect
        // returns early.
        final Socket s = socket = new Socket();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    s.connect(new InetSocketAddress(host, PORT), 3000);
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = in.readLine()) != null) {
                        OnReceiveCallbackBlock callback = receivedCallback;
                        if (callback != null) {
                            // Runs on the reading thread, not the main thread.
                            callback.callback(line);
                        }
                    }
                } catch (IOException e) {
                    Dbug.e(tag, "closed: " + e);
                }
                close(s);
            }
        }).start();
    }

    public void disconnect() {
        close(socket);
    }

    private synchronized void close(Socket s) {
        // Only the current socket is closed and cleared. A reading thread that ends after
        // disconnect no longer holds the current socket, so it leaves a newer connection alone.
        if (s == null || s != socket) {
            return;
        }
        try {
            s.close();
        } catch (IOException ignored) {
        }
        socket = null;
    }
}
