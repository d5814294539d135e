/*
 * Stand-in for the home gateway, the device that the app drives over TCP. It is not the device:
 * it does the gateway's part of the protocol for the tests and the README's start, and no more.
 * It listens on 127.0.0.1, on a free port, with the password and tuner frequency it is given.
 */
package gateway;

import com.ixralin.openwebnet.OpenWebNetUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GatewayStandIn implements Closeable {

    private static final String ACK = "*#*1##";
    private static final String NACK = "*#*0##";
    private static final String TUNER_REQUEST = "*#16*101*6*0##";
    private static final Pattern COMMAND = Pattern.compile("\\*(\\d+)\\*(\\d+)\\*(\\d+)##");
    private static final Pattern STATUS = Pattern.compile("\\*#(\\d+)\\*(\\d+)##");

    private final ServerSocket server;
    private final int password;
    private final String frequency;
    private final Map<String, String> states = new ConcurrentHashMap<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<OutputStream> monitors = new CopyOnWriteArrayList<>();
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    private final Random random = new Random();

    public GatewayStandIn(int password, String frequency) throws IOException {
        this.password = password;
        this.frequency = frequency;
        this.server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        final Socket socket = server.accept();
                        sockets.add(socket);
                        new Thread(new Runnable() {
                            public void run() {
                                serve(socket);
                            }
                        }).start();
                    }
                } catch (IOException closed) {
                    // the stand-in was closed
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The WHAT last set for WHO at WHERE, or null. */
    public String state(String who, String where) {
        return states.get(who + "/" + where);
    }

    /** Every frame received in command sessions, in order. */
    public List<String> received() {
        return received;
    }

    /** Count of the monitor sessions open now. */
    public int monitorCount() {
        return monitors.size();
    }

    /** A switch pressed on the wall: keeps the state and tells every monitor session. */
    public void press(String who, String what, String where) {
        states.put(who + "/" + where, what);
        report("*" + who + "*" + what + "*" + where + "##");
    }

    /** A frame that a device sends by itself, such as a probe's temperature, to every monitor. */
    public void report(String frame) {
        for (OutputStream monitor : monitors) {
            try {
                monitor.write(frame.getBytes());
            } catch (IOException closed) {
                monitors.remove(monitor);
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (Socket socket : sockets) {
            socket.close();
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream input = socket.getInputStream();
            OutputStream output = socket.getOutputStream();
            output.write(ACK.getBytes());
            String session = readFrame(input);
            if (!"*99*0##".equals(session) && !"*99*1##".equals(session)) {
                output.write(NACK.getBytes());
                return;
            }
            long seed = 1 + random.nextInt(Integer.MAX_VALUE);
            output.write(("*#" + seed + "##").getBytes());
            String expected = "*#" + OpenWebNetUtils.passwordFromSeed(seed, password) + "##";
            if (!expected.equals(readFrame(input))) {
                output.write(NACK.getBytes());
                return;
            }
            output.write(ACK.getBytes());
            if ("*99*1##".equals(session)) {
                monitors.add(output);
                try {
                    while (readFrame(input) != null) {
                        // a monitor session only listens
                    }
                } finally {
                    monitors.remove(output);
                }
                return;
            }
            String frame;
            while ((frame = readFrame(input)) != null) {
                received.add(frame);
                output.write(answer(frame).getBytes());
            }
        } catch (IOException closed) {
            // the client or the stand-in closed the connection
        } finally {
            sockets.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private String answer(String frame) {
        Matcher command = COMMAND.matcher(frame);
        Matcher status = STATUS.matcher(frame);
        if (TUNER_REQUEST.equals(frame)) {
            return "*#16*101*6*0*" + frequency + "##" + ACK;
        } else if (command.matches()) {
            press(command.group(1), command.group(2), command.group(3));
            return ACK;
        } else if (status.matches()) {
            String what = state(status.group(1), status.group(2));
            return (what == null ? "" : "*" + status.group(1) + "*" + what + "*" + status.group(2) + "##") + ACK;
        }
        return NACK;
    }

    private static String readFrame(InputStream input) throws IOException {
        StringBuilder frame = new StringBuilder();
        int c;
        while ((c = input.read()) != -1) {
            frame.append((char) c);
            if (frame.length() > 2 && frame.toString().endsWith("##")) {
                return frame.toString();
            }
        }
        return null;
    }
}
