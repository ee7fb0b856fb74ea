/*
 * Stand-in for the camera SDK's client (not served), written from its callers in this app.
 * A TCP client for the camera's command port. Each line either way is "TOPIC CODE k=v;k=v":
 * the app sends "TOPIC OPERATION [value]", the camera answers with the same topic, or sends a
 * notice of its own. Answers go to the waiting SendResponse, and every line to the notice
 * listeners. All callbacks run on the main thread.
 */
package com.jieli.lib.dv.control;

import android.os.Handler;
import android.os.Looper;

import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.jieli.lib.dv.control.utils.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceClient {
    public static final int PORT = 3333;

    public interface OnNotifyListener {
        void onNotify(String topic, int code, Map<String, String> params);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private final Set<OnConnectStateListener> stateListeners = new CopyOnWriteArraySet<>();
    private final Set<OnNotifyListener> notifyListeners = new CopyOnWriteArraySet<>();
    private final Map<String, Queue<SendResponse>> waiting = new HashMap<>();
    private Socket socket;
    private PrintWriter out;
    private boolean connecting;

    public synchronized boolean isConnected() {
        return socket != null;
    }

    public void registerConnectStateListener(OnConnectStateListener listener) {
        stateListeners.add(listener);
    }

    public void registerNotifyListener(OnNotifyListener listener) {
        notifyListeners.add(listener);
    }

    /** Connects in the background unless connected or connecting; the state listeners hear how it went. */
    public synchronized void connect(final String host, final int port) {
        if (socket != null || connecting) {
            return;
        }
        connecting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                session(host, port);
            }
        }, "DeviceClient").start();
    }

    /** Closes the connection and forgets the listeners and the waiting answers. */
    public synchronized void disconnect() {
        stateListeners.clear();
        notifyListeners.clear();
        waiting.clear();
        connecting = false;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
            out = null;
        }
    }

    public void tryToPut(SettingCmd cmd, SendResponse response) {
        send(cmd.getTopic(), cmd.getTopic() + " " + cmd.getOperation(), response);
    }

    public void tryToAccessDevice(String appVersion, SendResponse response) {
        send("APP_ACCESS", "APP_ACCESS PUT " + appVersion, response);
    }

    private void send(String topic, final String line, SendResponse response) {
        final PrintWriter writeTo;
        synchronized (this) {
            writeTo = out;
            if (writeTo != null) {
                Queue<SendResponse> queue = waiting.get(topic);
                if (queue == null) {
                    waiting.put(topic, queue = new ArrayDeque<>());
                }
                queue.add(response);
            }
        }
        if (writeTo == null) {
            answer(response, Constants.DEVICE_STATE_ERROR);
            return;
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                writeTo.println(line);
            }
        });
    }

    private void session(String host, int port) {
        Socket s = new Socket();
        BufferedReader in;
        try {
            s.connect(new InetSocketAddress(host, port), 3000);
            in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            synchronized (this) {
                if (!connecting) {
                    s.close(); // disconnect() came while connecting
                    return;
                }
                socket = s;
                out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
            }
        } catch (IOException e) {
            state(e instanceof SocketTimeoutException ? Constants.DEVICE_STATE_TIMEOUT : Constants.DEVICE_STATE_REFUSED);
            return;
        } finally {
            synchronized (this) {
                connecting = false;
            }
        }
        state(Constants.DEVICE_STATE_CONNECTED);
        int end = Constants.DEVICE_STATE_DISCONNECTED;
        try {
            String line;
            while ((line = in.readLine()) != null) {
                received(line);
            }
        } catch (IOException e) {
            end = Constants.DEVICE_STATE_ERROR;
        }
        synchronized (this) {
            if (socket != s) {
                return; // closed by disconnect()
            }
            socket = null;
            out = null;
            waiting.clear();
        }
        state(end);
    }

    private void received(String line) {
        String[] part = line.split(" ", 3);
        final String topic = part[0];
        final int code = part.length > 1 ? Integer.parseInt(part[1]) : 0;
        final Map<String, String> params = new HashMap<>();
        if (part.length > 2) {
            for (String pair : part[2].split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        final SendResponse response;
        synchronized (this) {
            Queue<SendResponse> queue = waiting.get(topic);
            response = queue == null ? null : queue.poll();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    response.onResponse(code);
                }
                for (OnNotifyListener listener : notifyListeners) {
                    listener.onNotify(topic, code, params);
                }
            }
        });
    }

    private void answer(final SendResponse response, final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(code);
            }
        });
    }

    private void state(final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnConnectStateListener listener : stateListeners) {
                    listener.onStateChanged(code);
                }
            }
        });
    }
}
