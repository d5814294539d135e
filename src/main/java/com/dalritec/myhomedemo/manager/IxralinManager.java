package com.dalritec.myhomedemo.manager;

import android.util.Log;

import com.dalritec.myhomedemo.activity.component.EventListener;
import com.dalritec.myhomedemo.activity.component.ExceptionListener;
import com.dalritec.myhomedemo.constant.IxralinConstants;
import com.dalritec.myhomedemo.constant.MyHomeConstants;
import com.dalritec.myhomedemo.exception.IxralinException;
import com.dalritec.myhomedemo.util.CommandUtil;
import com.ixralin.openwebnet.OpenWebNetUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Talks to the gateway over TCP: command sessions, one for each message, and one monitor session
 * that reads the gateway's frames on a thread of its own.
 */
public class IxralinManager {

    /**
     * How long a connection or an answer of the gateway is waited for, in milliseconds.
     */
    private static final int TIMEOUT = 5000;

    private static IxralinManager instance;

    private EventListener eventListener;

    private ExceptionListener exceptionListener;

    private Socket monitorSocket;

    private IxralinManager() {
    }

    /**
     * Synchronized so that two threads calling at once cannot create two managers.
     */
    public static synchronized IxralinManager getInstance() {
        if (instance == null) {
            instance = new IxralinManager();
        }
        return instance;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setExceptionListener(ExceptionListener exceptionListener) {
        this.exceptionListener = exceptionListener;
    }

    /**
     * Sends one message in a command session of its own. A reply frame that the gateway sends
     * before its ACK goes to the event listener as a monitor event.
     */
    public void send(String host, int port, int password, String message) throws IxralinException {
        // Each call blocks on the network for up to TIMEOUT per step. Android refuses network use
        // on the main thread, so this must be called from a worker thread.
        Socket socket = openSession(host, port, password, IxralinConstants.COMMAND_SESSION);
        try {
            socket.getOutputStream().write(message.getBytes());
            // The ACK that opened the session starts the response, as getMessageFromResponse wants
            StringBuilder response = new StringBuilder(IxralinConstants.ACK);
            String frame;
            // Frames are collected until the closing ACK; a NACK or a closed connection anywhere
            // aborts. With one reply frame R, response ends up as ACK + R + ACK.
            do {
                frame = readFrame(socket.getInputStream());
                if (frame == null || IxralinConstants.NACK.equals(frame)) {
                    throw fail(IxralinConstants.EXCEPTION_NACK);
                }
                response.append(frame);
            } while (!IxralinConstants.ACK.equals(frame));

            String reply = CommandUtil.getMessageFromResponse(response.toString());
            if (reply != null) {
                notifyMonitor(reply);
            }
        } catch (IOException e) {
            // A read that outlasts TIMEOUT throws SocketTimeoutException, an IOException, so a
            // silent gateway ends here.
            throw fail(IxralinConstants.EXCEPTION_CONNECTION);
        } finally {
            close(socket);
        }
    }

    /**
     * Opens a monitor session in place of any earlier one and returns once it is open; its frames
     * are read on a thread of its own until closeMonitorSession.
     */
    public void startMonitor(String host, int port, int password) throws IxralinException {
        // The earlier monitor is closed first so that only one reader thread stays alive. Its
        // blocked read then throws, and it leaves through its IOException catch.
        closeMonitorSession();
        final Socket socket = openSession(host, port, password, IxralinConstants.MONITOR_SESSION);
        // Synchronized like closeMonitorSession, which reads and clears the same field.
        synchronized (this) {
            monitorSocket = socket;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    // 0 means no read timeout. The monitor waits for events as long as it needs,
                    // instead of ending after TIMEOUT of silence.
                    socket.setSoTimeout(0);
                    String frame;
                    // readFrame returns null when the gateway closes the connection, which ends
                    // the thread quietly.
                    while ((frame = readFrame(socket.getInputStream())) != null) {
                        notifyMonitor(frame);
                    }
                } catch (IOException e) {
                    Log.d(MyHomeConstants.TAG, "Monitor closed: " + e);
                }
            }
        }).start();
    }

    public synchronized void closeMonitorSession() {
        if (monitorSocket != null) {
            close(monitorSocket);
            monitorSocket = null;
        }
    }

    /**
     * Connects, then answers the gateway's greeting with the session frame and, when the gateway
     * asks for it, the password computed from its seed.
     */
    private Socket openSession(String host, int port, int password, String session) throws IxralinException {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), TIMEOUT);
            socket.setSoTimeout(TIMEOUT);
            InputStream input = socket.getInputStream();
            OutputStream output = socket.getOutputStream();
            // The gateway speaks first, and anything other than an ACK greeting is refused.
            if (!IxralinConstants.ACK.equals(readFrame(input))) {
                throw fail(IxralinConstants.EXCEPTION_NACK);
            }
            output.write(session.getBytes());
            String answer = readFrame(input);
            // answer is null when the connection closed. Matching "" instead avoids a
            // NullPointerException, and the ACK check below then fails.
            Matcher seed = Pattern.compile(IxralinConstants.REGEX_SEED).matcher(answer == null ? "" : answer);
            // An immediate ACK means no password is asked for; a NACK fails below.
            if (!IxralinConstants.ACK.equals(answer) && !IxralinConstants.NACK.equals(answer) && seed.matches()) {
                // Long.valueOf can throw NumberFormatException, which the catch below treats as a
                // connection failure.
                Long key = OpenWebNetUtils.passwordFromSeed(Long.valueOf(seed.group(1)), password);
                output.write(("*#" + key + IxralinConstants.END_MESSAGE).getBytes());
                answer = readFrame(input);
            }
            if (!IxralinConstants.ACK.equals(answer)) {
                throw fail(IxralinConstants.EXCEPTION_NACK);
            }
            return socket;
        } catch (IOException | NumberFormatException e) {
            close(socket);
            throw fail(IxralinConstants.EXCEPTION_CONNECTION);
        } catch (IxralinException e) {
            close(socket);
            throw e;
        }
    }

    /**
     * Reads up to and with the next "##"; null when the gateway has closed the connection.
     */
    private static String readFrame(InputStream input) throws IOException {
        StringBuilder frame = new StringBuilder();
        int c;
        while ((c = input.read()) != -1) {
            // Each byte becomes one char, so bytes are read as ISO-8859-1 and never decoded as
            // UTF-8.
            frame.append((char) c);
            if (frame.length() > 2 && frame.toString().endsWith(IxralinConstants.END_MESSAGE)) {
                return frame.toString();
            }
        }
        // A partial frame at end of stream is dropped.
        return null;
    }

    private void notifyMonitor(String message) {
        Map<String, String> component = CommandUtil.getComponentFromMessage(message);
        EventListener listener = eventListener;
        // An empty component means the message was not recognised, and no event is sent.
        if (!component.isEmpty() && listener != null) {
            Map<String, Object> extras = new HashMap<>();
            extras.put("MONITOR", component);
            listener.onEvent(MyHomeConstants.EVENT_MONITOR, extras);
        }
    }

    /**
     * This returns the exception rather than throwing it, so callers write "throw fail(...)" and
     * the listener hears of each failure once.
     */
    private IxralinException fail(String message) {
        ExceptionListener listener = exceptionListener;
        if (listener != null) {
            listener.onExceptionThrown(message);
        }
        return new IxralinException(message);
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            Log.e(MyHomeConstants.TAG, e.toString());
        }
    }
}
