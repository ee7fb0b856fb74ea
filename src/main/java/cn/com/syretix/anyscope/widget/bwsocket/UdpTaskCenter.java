/*
 * UDP link to the camera. listen() opens a socket, stores the camera's address and starts a thread
 * that logs each datagram received; heartBeatTask() sends HEARTBEAT to that address every second.
 * Sends before listen() do nothing, and listen and send share the object lock, so the socket and
 * the address always match.
 */
package cn.com.syretix.anyscope.widget.bwsocket;

import cn.com.syretix.anyscope.jieli.Dbug;
import cn.com.syretix.anyscope.jieli.MainApplication;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;

/**
 * UDP channel to the newer cameras: listens for what they send, and keeps them awake with a
 * heartbeat at a fixed period.
 */
public class UdpTaskCenter {
    public static final long HEART_BEAT_PERIOD = 1000;
    private static final UdpTaskCenter center = new UdpTaskCenter();
    private DatagramSocket socket;
    private InetSocketAddress camera;
    private Timer heartBeat;
    private String tag = "UdpTaskCenter";

    public static UdpTaskCenter sharedCenter() {
        return center;
    }

    public synchronized void listen(String host, int port) {
        if (socket != null) {
            // Closing the old socket ends its receive thread with an exception, so only one
            // listener runs.
            socket.close();
        }
        try {
            // An unbound DatagramSocket takes any free local port.
            socket = new DatagramSocket();
        } catch (IOException e) {
            Dbug.e(tag, "listen: " + e);
            return;
        }
        camera = new InetSocketAddress(MainApplication.cameraHost(host), port);
        final DatagramSocket s = socket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Datagrams longer than 1500 bytes are cut to the buffer size; the buffer is
                // reused, so each datagram is turned into text before the next receive.
                byte[] buffer = new byte[1500];
                try {
                    while (true) {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        s.receive(packet);
                        Dbug.e(tag, "received " + new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8));
                    }
                } catch (IOException e) {
                    Dbug.e(tag, "closed: " + e);
                }
            }
        }).start();
    }

    public synchronized void heartBeatTask() {
        if (heartBeat != null) {
            // Cancelling the old timer keeps a second call from doubling the heartbeat rate.
            heartBeat.cancel();
        }
        heartBeat = new Timer();
        // The first beat goes out at once, then one every HEART_BEAT_PERIOD ms on the timer's
        // thread.
        heartBeat.schedule(new TimerTask() {
            @Override
            public void run() {
                send("HEARTBEAT");
            }
        }, 0, HEART_BEAT_PERIOD);
    }

    private synchronized void send(String text) {
        if (socket == null) {
            return;
        }
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        try {
            socket.send(new DatagramPacket(data, data.length, camera));
        } catch (IOException e) {
            Dbug.e(tag, "heartbeat: " + e);
        }
    }
}
