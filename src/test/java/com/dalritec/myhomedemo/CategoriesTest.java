/*
 * Tests the categories screen, opened from the second drawer entry. It checks the six fixed
 * entries, a category's device list gathered across rooms, and the category on and off buttons,
 * using the state the gateway records. storeRooms builds two rooms whose devices fall into the
 * bookmark, light, automation and audio categories.
 */
package com.dalritec.myhomedemo;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalritec.myhomedemo.activity.fragment.CategoryFragment;
import com.dalritec.myhomedemo.model.PL;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CategoriesTest extends AppTestCase {

    @Test
    public void theCategoriesScreenListsBookmarkThenEachType() {
        startApp();
        tapDrawer(1);
        assertEquals(app.getString(R.string.category), title());
        // Bookmark first, then the five device types, in the order asserted below.
        assertEquals(6, itemCount(R.id.categoryList));
        assertCategory(0, R.string.bookmark, R.drawable.bookmark);
        assertCategory(1, R.string.type_light, R.drawable.light);
        assertCategory(2, R.string.type_automation, R.drawable.automation);
        assertCategory(3, R.string.type_audio, R.drawable.audio);
        assertCategory(4, R.string.type_scenarios, R.drawable.scenari);
        assertCategory(5, R.string.type_thermo, R.drawable.thermo);
    }

    @Test
    public void aCategoryListsItsDevicesFromEveryRoom() throws Exception {
        // The switch is pressed before the app starts, so no monitor event can carry it; the lamp
        // can show on only if the list reads its status from the gateway when it opens.
        gateway.press("1", "1", "12");
        storeRooms();
        startApp();
        tapDrawer(1);

        item(R.id.categoryList, 0).performClick();
        idle();
        assertEquals(app.getString(R.string.bookmark), title());
        // Lamp and Radio are bookmarked, both in Kitchen; nothing in Hall is.
        assertEquals(2, itemCount(R.id.plList));
        assertEquals("Lamp", ((TextView) item(R.id.plList, 0).findViewById(R.id.pl_name)).getText().toString());
        // Hidden here, whereas in a room's own list DevicesTest clicks pl_settings and add_pl.
        assertEquals(View.GONE, item(R.id.plList, 0).findViewById(R.id.pl_settings).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.add_pl).getVisibility());
        waitFor("the lamp on at the first open", () -> R.drawable.ic_light_on == imageResource(item(R.id.plList, 0), R.id.pl_icon_type));

        // Back leaves the category's device list for the categories screen, not the app.
        main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof CategoryFragment);
        assertEquals(app.getString(R.string.category), title());

        // Position 2 is automation, and only Blind, in Hall, has type 2.
        item(R.id.categoryList, 2).performClick();
        idle();
        assertEquals(1, itemCount(R.id.plList));
        assertEquals("Blind", ((TextView) item(R.id.plList, 0).findViewById(R.id.pl_name)).getText().toString());
    }

    @Test
    public void categoryOnAndOffDriveEveryDeviceOfTheCategory() throws Exception {
        storeRooms();
        startApp();
        tapDrawer(1);

        // Position 1 is lights: Lamp (a 1, pl 2, address 12) and Spot (a 5, pl 6, address 56),
        // from two different rooms.
        item(R.id.categoryList, 1).findViewById(R.id.category_on).performClick();
        waitFor("the lights on", () -> "1".equals(gateway.state("1", "12")) && "1".equals(gateway.state("1", "56")));
        item(R.id.categoryList, 1).findViewById(R.id.category_off).performClick();
        waitFor("the lights off", () -> "0".equals(gateway.state("1", "12")) && "0".equals(gateway.state("1", "56")));
        // null means the gateway recorded no command for the blind at address 34, so the light
        // buttons did not touch it.
        assertEquals(null, gateway.state("2", "34"));
    }

    private void storeRooms() {
        PL lamp = device("Lamp", "1", "1", "2");
        lamp.setBookmark(true);
        PL radio = device("Radio", "16", "0", "1");
        radio.setBookmark(true);
        storeRoom("Kitchen", lamp, radio);
        storeRoom("Hall", device("Blind", "2", "3", "4"), device("Spot", "1", "5", "6"));
    }

    /**
     * Reads the row at that position after layout and compares its label and the drawable resource
     * of its image.
     */
    private void assertCategory(int position, int name, int image) {
        View item = item(R.id.categoryList, position);
        assertEquals(app.getString(name), ((TextView) item.findViewById(R.id.category_name)).getText().toString());
        assertEquals(image, imageResource(item, R.id.category_image));
    }
}
