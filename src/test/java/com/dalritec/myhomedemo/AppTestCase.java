/*
 * Base class for the app's Robolectric tests. Before each test it opens a GatewayStandIn on a
 * local port with a fixed password and frequency, and writes that port into the default shared
 * preferences. After each test it closes the gateway. Subclasses call startApp first, then follow
 * and returnToMain to step into and back out of the activities MainActivity starts, and item,
 * itemCount, tapDrawer, snackbar and title to read and drive the screen. idle and waitFor pump the
 * main looper; waitFor keeps polling so that work finishing on other threads becomes visible.
 * storeRoom and device write test data through PersistenceManager.
 */
package com.dalritec.myhomedemo;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritec.myhomedemo.activity.MainActivity;
import com.dalritec.myhomedemo.manager.PersistenceManager;
import com.dalritec.myhomedemo.model.PL;
import com.dalritec.myhomedemo.model.Room;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import gateway.GatewayStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the gateway stand-in, points the settings at it, and drives the app from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * The gateway is built with this password; GatewayTest passes it to the manager directly and
     * adds one to it to get a refused password.
     */
    protected static final int PASSWORD = 12345;
    protected static final String FREQUENCY = "101500";

    protected Application app;
    protected GatewayStandIn gateway;
    /**
     * Set only by startApp. follow, returnToMain, item, itemCount, tapDrawer, snackbar and title
     * all call main.get(), so they throw NullPointerException if a test uses them before startApp.
     */
    protected ActivityController<MainActivity> main;

    /**
     * Runs before each test, so each test gets a new gateway on its own port, and the port
     * preference is written before any test body can build MainActivity.
     */
    @Before
    public void startGateway() throws IOException {
        app = RuntimeEnvironment.getApplication();
        gateway = new GatewayStandIn(PASSWORD, FREQUENCY);
        // The preference is stored as a string because setPreference uses putString.
        setPreference(R.string.pref_gateway_port, String.valueOf(gateway.getPort()));
    }

    @After
    public void stopGateway() throws IOException {
        gateway.close();
    }

    /**
     * The key is the string the resource id names, not the id itself. commit writes synchronously,
     * so the value is already in place for whatever reads it next.
     */
    protected void setPreference(int key, String value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(key), value).commit();
    }

    /** Launches MainActivity and answers the demo notice with Later. */
    protected MainActivity startApp() {
        // setup takes the activity through create, start and resume and makes it visible, so its
        // first dialog is already showing when the next line looks for it.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // If MainActivity showed no dialog, dialogButton gets null from the shadow and throws
        // here.
        dialogButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        return main.get();
    }

    /**
     * Casts the latest dialog to the support AlertDialog, so it works only for dialogs of that
     * class. which is DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL.
     */
    protected static View dialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((AlertDialog) dialog).getButton(which);
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper, so UI work posted by clicks and callbacks
        // takes effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for what the app does on other threads. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Ten-second wall-clock budget. Each round idles, tests the condition, then sleeps 20 ms,
        // so a condition that is already true returns after a single idle.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that turns true in the
            // last round still passes. fail throws, which ends the loop.
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            // The sleep leaves time for the app's background threads and the gateway to make
            // progress between rounds.
            Thread.sleep(20);
        }
    }

    /** Opens the activity that MainActivity started last, as the system would. */
    protected <T extends Activity> T follow(Class<T> activityClass) {
        // Removes the next started intent from the shadow's queue, so a later follow sees the
        // intent after it. If none was started, intent is null and the next line throws.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        // Pauses and stops MainActivity, as happens when another activity covers it, so
        // returnToMain can later restart and resume it.
        main.pause().stop();
        // The activity is built with the captured intent, so it gets the extras MainActivity put
        // in it.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    /** Back to MainActivity once the activity that follow opened has finished. */
    protected void returnToMain() {
        // restart runs onRestart and onStart before resume. It needs MainActivity in the stopped
        // state that follow leaves it in.
        main.restart().resume();
        idle();
    }

    /**
     * Adds the devices in the given order, then persists the room; with no devices it stores an
     * empty room. The returned object is what tests later pass back to PersistenceManager to look
     * the room up.
     */
    protected Room storeRoom(String name, PL... pls) {
        Room room = new Room(name);
        for (PL pl : pls) {
            room.getPls().add(pl);
        }
        PersistenceManager.getInstance().storeRoom(room, app);
        return room;
    }

    /**
     * a and pl together form the address the tests expect in frames: device("Lamp", "1", "1", "2")
     * is switched on with "*1*1*12##".
     */
    protected static PL device(String name, String type, String a, String pl) {
        PL device = new PL(name);
        device.setType(type);
        device.setA(a);
        device.setPl(pl);
        return device;
    }

    /** A small JPEG in base64, as the app stores a camera photo. */
    protected static String photo() {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8 by 8 bitmap compressed at quality 90 gives a valid JPEG of a few hundred bytes.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Base64.DEFAULT inserts line breaks in long output, which is presumably how the app's own
        // camera photos are encoded.
        return Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT);
    }

    /** The drawable resource that the image view with that id was last given; -1 for a bitmap. */
    protected static int imageResource(View item, int id) {
        // Robolectric's shadow drawable records the resource it was created from; a drawable made
        // from a bitmap, such as a decoded photo, reports -1.
        return shadowOf(((ImageView) item.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The item view at the position of the list with that id, laid out. */
    protected View item(int listId, int position) {
        // A RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at a fixed 1000 by 4000 pixels first.
        RecyclerView list = (RecyclerView) main.get().findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        // A position outside that area has no holder, so findViewHolderForAdapterPosition returns
        // null and this line throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected int itemCount(int listId) {
        // Reads the adapter, not the laid-out children, so rows that would be off screen are
        // counted too.
        return ((RecyclerView) main.get().findViewById(listId)).getAdapter().getItemCount();
    }

    /** Taps the drawer's entry at that position. */
    protected void tapDrawer(int position) {
        ListView entries = (ListView) main.get().findViewById(R.id.fragment_navigation_drawer);
        // The row view comes straight from the adapter because the drawer list may not be laid
        // out. The position is also passed as the item id.
        entries.performItemClick(entries.getAdapter().getView(position, null, entries), position, position);
        idle();
    }

    protected String snackbar() {
        // Looks up the design library's snackbar text in MainActivity's view tree. The method
        // returns null when no snackbar is there.
        TextView text = (TextView) main.get().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    protected String title() {
        return main.get().getSupportActionBar().getTitle().toString();
    }
}
