/*
 * Starts the app through the AppTestCase helpers and checks what it shows at startup: the rooms
 * list, no dialog left open, and a drawer whose four entries each lead to their screen or
 * activity. A second test builds MainActivity directly and checks that the positive button of the
 * dialog shown then opens the website.
 */
package com.dalritec.myhomedemo;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;

import com.dalritec.myhomedemo.activity.MainActivity;
import com.dalritec.myhomedemo.activity.SettingsActivity;
import com.dalritec.myhomedemo.activity.fragment.CategoryFragment;
import com.dalritec.myhomedemo.activity.fragment.RoomsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTestCase {

    @Test
    public void appStartsOnRoomsAndTheDrawerWalksEveryScreen() {
        MainActivity activity = startApp();
        assertTrue(app instanceof MyHomeApplication);
        // ShadowDialog returns the last dialog shown; after startApp that dialog must already be
        // closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.app_name), title());
        assertTrue(container() instanceof RoomsFragment);

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        ListView entries = (ListView) activity.findViewById(R.id.fragment_navigation_drawer);
        // Four entries, matching the positions tapped below: 0 rooms, 1 categories, 2 settings, 3
        // website.
        assertEquals(4, entries.getCount());

        drawer.openDrawer(Gravity.START);
        tapDrawer(1);
        assertTrue(container() instanceof CategoryFragment);
        assertEquals(app.getString(R.string.category), title());
        // The drawer closes after a tap, because DrawerFragment closes it once the listener has
        // run.
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        tapDrawer(0);
        assertTrue(container() instanceof RoomsFragment);

        tapDrawer(2);
        // Settings and the website open new activities instead of changing the container, so they
        // are read from the shadow's queue of started intents.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        tapDrawer(3);
        Intent website = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals(app.getString(R.string.myhome_url), website.getDataString());
    }

    @Test
    public void buyOpensTheWebsite() {
        // Built with Robolectric directly instead of startApp, so the dialog is still showing for
        // dialogButton to press.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialogButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The started intent is checked only after idle(), once the click's queued work has run.
        idle();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals(app.getString(R.string.myhome_url), buy.getDataString());
    }

    private Object container() {
        // Reads the fragment in the body container of the activity held by main, the one whose
        // content the drawer replaces.
        return main.get().getSupportFragmentManager().findFragmentById(R.id.container_body);
    }
}
