/*
 * Tests the settings screen: the summaries of its text preferences, the home name as the room
 * list's title, and the gateway address, port and password used for later commands. Each test
 * opens the screen through the drawer, edits preferences in place, and leaves by the toolbar's
 * back navigation. The settings field links these steps: openSettings sets it, and preference and
 * closeSettings read it, so they must follow an openSettings call.
 */
package com.dalritec.myhomedemo;

import android.preference.EditTextPreference;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.dalritec.myhomedemo.activity.SettingsActivity;
import com.dalritec.myhomedemo.activity.fragment.SettingsFragment;

import org.junit.Test;

import gateway.GatewayStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends AppTestCase {

    /**
     * Holds the settings activity from the latest openSettings call; each reopen replaces it.
     */
    private AppCompatActivity settings;

    @Test
    public void summariesShowTheHintsUntilAValueIsSet() {
        startApp();
        openSettings();
        assertEquals(app.getString(R.string.settings), settings.getSupportActionBar().getTitle());
        assertEquals(app.getString(R.string.home_name_hint), preference(R.string.pref_home_name).getSummary());
        assertEquals(app.getString(R.string.gateway_address_hint), preference(R.string.pref_gateway_address).getSummary());
        // Before any edit, the port summary shows the test gateway's port, not the port hint.
        assertEquals(String.valueOf(gateway.getPort()), preference(R.string.pref_gateway_port).getSummary());

        preference(R.string.pref_home_name).setText("Villa");
        preference(R.string.pref_gateway_port).setText(app.getString(R.string.gateway_port_default));
        assertEquals("Villa", preference(R.string.pref_home_name).getSummary());
        // Setting the port to the default value brings back the hint instead of the number.
        assertEquals(app.getString(R.string.gateway_port_hint), preference(R.string.pref_gateway_port).getSummary());
    }

    @Test
    public void theHomeNameIsTheRoomsTitle() {
        startApp();
        openSettings();
        preference(R.string.pref_home_name).setText("Villa");
        closeSettings();
        assertEquals("Villa", title());

        openSettings();
        // An empty home name makes the title fall back to the application name.
        preference(R.string.pref_home_name).setText("");
        closeSettings();
        assertEquals(app.getString(R.string.app_name), title());
    }

    @Test
    public void theNextCommandUsesTheGatewaySettings() throws Exception {
        // Its password 54321 matches the text set below, so the app's login to this second gateway
        // succeeds.
        GatewayStandIn other = new GatewayStandIn(54321, FREQUENCY);
        try {
            storeRoom("Kitchen", device("Lamp", "1", "1", "2"));
            startApp();
            openSettings();
            preference(R.string.pref_gateway_address).setText("127.0.0.1");
            preference(R.string.pref_gateway_port).setText(String.valueOf(other.getPort()));
            preference(R.string.pref_gateway_password).setText("54321");
            closeSettings();

            item(R.id.roomList, 0).findViewById(R.id.room_on).performClick();
            waitFor("the light on at the other gateway", () -> "1".equals(other.state("1", "12")));
            // The test's own gateway must get nothing, which shows the new settings took effect.
            assertNull(gateway.state("1", "12"));
        } finally {
            // Closing in finally frees the extra listening socket even when an assertion fails.
            other.close();
        }
    }

    private void openSettings() {
        tapDrawer(2);
        settings = follow(SettingsActivity.class);
    }

    /** Leaves the settings by the toolbar's back navigation. */
    private void closeSettings() {
        Toolbar toolbar = (Toolbar) settings.findViewById(R.id.secondary_toolbar);
        // Clicks every image button on the toolbar, and the assertion below requires that this
        // finished the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        assertTrue(settings.isFinishing());
        returnToMain();
    }

    private EditTextPreference preference(int key) {
        // Finds the preference by its key string through the fragment in the container.
        SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.container_body);
        return (EditTextPreference) fragment.findPreference(app.getString(key));
    }
}
