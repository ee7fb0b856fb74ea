/*
 * Stand-in for the camera itself (a device, not rebuilt here), for the start example and the
 * tests. On 127.0.0.1 it answers GETINFO on BWSocket's port, the client's commands on the
 * command port, sends its text to TaskCenter, and counts the UDP heartbeats on port 8990.
 */
package camera;

import cn.com.syretix.anyscope.widget.bwsocket.BWSocket;
import cn.com.syretix.anyscope.widget.bwsocket.TaskCenter;

import com.jieli.lib.dv.control.DeviceClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInCamera {
    public static final int UDP_PORT = 8990;
    private static StandInCamera shared;

    /** GETINFO is answered with this VERSION, or when it is null with VERIFY and product. */
    public volatile String version = "w2-1.0";
    public volatile int product = 1;
    public volatile boolean grantAccess = true;
    public volatile String taskText = "Fw stand-in 1.0";
    public final AtomicInteger getInfoRequests = new AtomicInteger();
    public final AtomicInteger heartBeats = new AtomicInteger();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    private interface Job {
        void run() throws IOException;
    }

    /** The one camera of this process, started on first use. */
    public static synchronized StandInCamera shared() throws IOException {
        if (shared == null) {
            shared = new StandInCamera();
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            shared.serve(new ServerSocket(BWSocket.PORT, 50, loopback), false);
            shared.serve(new ServerSocket(DeviceClient.PORT, 50, loopback), true);
            final ServerSocket task = new ServerSocket(TaskCenter.PORT, 50, loopback);
            final DatagramSocket udp = new DatagramSocket(UDP_PORT, loopback);
            daemon(() -> {
                while (true) {
                    Socket s = task.accept();
                    shared.clients.add(s);
                    writer(s).println(shared.taskText);
                }
            });
            daemon(() -> {
                while (true) {
                    udp.receive(new DatagramPacket(new byte[256], 256));
                    shared.heartBeats.incrementAndGet();
                }
            });
        }
        return shared;
    }

    /** Sends a notice, "TOPIC CODE k=v;k=v", to each client on the command port. */
    public void notice(String line) throws IOException {
        for (Socket s : clients) {
            if (s.getLocalPort() == DeviceClient.PORT) {
                writer(s).println(line);
            }
        }
    }

    /** Drops every connection, as a camera that goes away. */
    public void dropClients() throws IOException {
        for (Socket s : clients) {
            s.close();
        }
        clients.clear();
    }

    private void serve(final ServerSocket server, final boolean commands) {
        daemon(() -> {
            while (true) {
                final Socket s = server.accept();
                daemon(() -> talk(s, commands));
            }
        });
    }

    private void talk(Socket s, boolean commands) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        PrintWriter out = writer(s);
        if (!commands) {
            if ("GETINFO".equals(in.readLine())) {
                getInfoRequests.incrementAndGet();
                String v = version;
                out.println(v != null ? "METHOD=GETINFO;VERSION=" + v : "METHOD=VERIFY;product=" + product);
            }
            s.close();
            return;
        }
        clients.add(s);
        String line;
        while ((line = in.readLine()) != null) {
            String topic = line.split(" ")[0];
            switch (topic) {
                case "APP_ACCESS":
                    out.println("APP_ACCESS " + (grantAccess ? 1 : 0));
                    break;
                case "CMD_VERSION":
                    out.println("CMD_VERSION 1 HW_version=1.2;SW_version=3.4");
                    break;
                case "CMD_SENSOR_TYPE":
                    out.println("CMD_SENSOR_TYPE 1 PID=7");
                    break;
                case "PULL_VIDEO_STATUS":
                    out.println("PULL_VIDEO_STATUS 1");
                    break;
                default:
                    out.println(topic + " 0");
            }
        }
        clients.remove(s);
    }

    private static PrintWriter writer(Socket s) throws IOException {
        return new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
    }

    private static void daemon(final Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (IOException ignored) {
                // the connection ended
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
