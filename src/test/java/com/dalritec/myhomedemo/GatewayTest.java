/*
 * Tests IxralinManager directly against the gateway: the password check, a command the gateway
 * refuses, and monitor frames delivered to an EventListener. One test goes through the app
 * instead, starting MainActivity against a port where nothing listens. closeMonitor runs after
 * each test and closes any monitor session and clears the listener, so neither stays on the
 * instance getInstance returns.
 */
package com.dalritec.myhomedemo;

import com.dalritec.myhomedemo.activity.component.EventListener;
import com.dalritec.myhomedemo.constant.IxralinConstants;
import com.dalritec.myhomedemo.constant.MyHomeConstants;
import com.dalritec.myhomedemo.exception.IxralinException;
import com.dalritec.myhomedemo.manager.IxralinManager;

import org.junit.After;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

public class GatewayTest extends AppTestCase {

    private final IxralinManager manager = IxralinManager.getInstance();

    @After
    public void closeMonitor() {
        manager.closeMonitorSession();
        manager.setEventListener(null);
    }

    @Test
    public void theRightPasswordOpensTheSessionAndAWrongOneIsRefused() throws Exception {
        // The state is checked right after send returns, without waitFor, so send has finished its
        // exchange with the gateway by then.
        manager.send("127.0.0.1", gateway.getPort(), PASSWORD, "*1*1*12##");
        assertEquals("1", gateway.state("1", "12"));

        try {
            // PASSWORD + 1 is 12346, which the gateway refuses.
            manager.send("127.0.0.1", gateway.getPort(), PASSWORD + 1, "*1*0*12##");
            fail("a wrong password opened the session");
        } catch (IxralinException e) {
            assertEquals(IxralinConstants.EXCEPTION_NACK, e.getMessage());
        }
        // Still "1", so the refused session did not pass on its off command.
        assertEquals("1", gateway.state("1", "12"));
    }

    @Test
    public void aCommandTheGatewayRefusesThrowsNack() throws Exception {
        try {
            // A status request that the gateway refuses raises the same NACK message as a wrong
            // password.
            manager.send("127.0.0.1", gateway.getPort(), PASSWORD, "*#16*101*8*0##");
            fail("a refused command passed");
        } catch (IxralinException e) {
            assertEquals(IxralinConstants.EXCEPTION_NACK, e.getMessage());
        }
    }

    @Test
    public void withNoGatewayTheConnectionFailedSnackbarShows() throws Exception {
        // Binding port 0 gets a free port from the system. Closing it at once leaves a port where
        // nothing listens, so the app's connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        setPreference(R.string.pref_gateway_port, String.valueOf(closed.getLocalPort()));
        startApp();
        waitFor("the connection-failed snackbar", () -> app.getString(R.string.msg_connection_failed).equals(snackbar()));
    }

    @Test
    public void framesOnTheMonitorReachTheListener() throws Exception {
        // A blocking queue lets the test wait, with a timeout, for an event that the manager
        // delivers on its own schedule.
        final LinkedBlockingQueue<Map<String, Object>> events = new LinkedBlockingQueue<>();
        manager.setEventListener(new EventListener() {
            @Override
            public void onEvent(int eventId, Map<String, Object> extras) {
                // If this fails, events.add is skipped, so poll returns null and assertNotNull
                // fails, even if the error was thrown off the test thread.
                assertEquals(MyHomeConstants.EVENT_MONITOR, eventId);
                events.add(extras);
            }
        });
        manager.startMonitor("127.0.0.1", gateway.getPort(), PASSWORD);
        // The stand-in counts the session just after its ACK, and tells only the sessions counted
        waitFor("the monitor session", () -> gateway.monitorCount() == 1);
        gateway.press("1", "1", "12");

        // Waits up to five seconds for the first event.
        Map<String, Object> event = events.poll(5, TimeUnit.SECONDS);
        assertNotNull(event);
        // The MONITOR extra is read as a map of strings; the cast is unchecked.
        Map<String, String> monitor = (Map<String, String>) event.get("MONITOR");
        // press("1", "1", "12") arrives as TYPE 1 and STATUS 1, with address 12 split into A 1 and
        // PL 2.
        assertEquals("1", monitor.get("TYPE"));
        assertEquals("1", monitor.get("STATUS"));
        assertEquals("1", monitor.get("A"));
        assertEquals("2", monitor.get("PL"));

        manager.closeMonitorSession();
        // Closing is asynchronous from the gateway's view, so the test waits for its count to fall
        // back to 0.
        waitFor("the monitor session to close", () -> gateway.monitorCount() == 0);
    }
}
