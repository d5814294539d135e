/*
 * Tests PersistenceManager's storage of rooms and devices, its category queries, and the backup
 * and restore actions in MainActivity's toolbar menu. Several tests call initializeData between
 * writing and reading, in place of an app restart. Their assertions after that call check what was
 * kept in storage. The backup tests drive the menu and read the backup file and the share intent.
 */
package com.dalritec.myhomedemo;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.dalritec.myhomedemo.manager.PersistenceManager;
import com.dalritec.myhomedemo.model.PL;
import com.dalritec.myhomedemo.model.Room;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersistenceTest extends AppTestCase {

    private final PersistenceManager manager = PersistenceManager.getInstance();

    @Test
    public void storedRoomsAndDevicesSurviveARestart() {
        PL lamp = device("Lamp", "1", "1", "2");
        Room kitchen = storeRoom("Kitchen", lamp, device("Blind", "2", "3", "4"));

        manager.initializeData(app);

        List<Room> rooms = manager.retriveRooms(app);
        assertEquals(1, rooms.size());
        Room stored = manager.retriveRoom(kitchen, app);
        assertEquals("Kitchen", stored.getName());
        assertEquals(2, stored.getPls().size());
        // The lamp keeps the id it was created with.
        assertEquals(lamp.getId(), stored.getPls().get(0).getId());
        // The blind's a 3 and pl 4 concatenate to 34, checking both fields and the device order.
        assertEquals("34", stored.getPls().get(1).getA() + stored.getPls().get(1).getPl());
    }

    @Test
    public void devicesAndRoomsAreReplacedAndRemovedById() {
        PL lamp = device("Lamp", "1", "1", "2");
        Room kitchen = storeRoom("Kitchen", lamp);

        // The device is taken from storage, so it carries the lamp's id.
        PL renamed = manager.retriveRoom(kitchen, app).getPls().get(0);
        renamed.setName("Ceiling");
        // storePL with an existing id replaces that device: after the radio is added, the room
        // holds 2 devices, not 3.
        manager.storePL(renamed, kitchen, app);
        manager.storePL(device("Radio", "16", "0", "1"), kitchen, app);
        manager.initializeData(app);
        List<PL> pls = manager.retriveRoom(kitchen, app).getPls();
        assertEquals(2, pls.size());
        assertEquals("Ceiling", pls.get(0).getName());

        // The original lamp object still holds the old name, Lamp, while the stored device is now
        // Ceiling, so removal is matched by id, not by name.
        manager.removePL(lamp, kitchen, app);
        assertEquals("Radio", manager.retriveRoom(kitchen, app).getPls().get(0).getName());
        assertEquals(1, manager.retriveRoom(kitchen, app).getPls().size());

        manager.removeRoom(kitchen, app);
        manager.initializeData(app);
        assertTrue(manager.retriveRooms(app).isEmpty());
    }

    @Test
    public void categoriesGatherBookmarkedDevicesAndDevicesOfOneType() {
        PL lamp = device("Lamp", "1", "1", "2");
        lamp.setBookmark(true);
        PL blind = device("Blind", "2", "3", "4");
        blind.setBookmark(true);
        storeRoom("Kitchen", lamp, device("Radio", "16", "0", "1"));
        storeRoom("Hall", blind, device("Spot", "1", "5", "6"));

        // Results follow the rooms in storage order, then the devices within each room: Lamp from
        // Kitchen, then Blind from Hall.
        assertEquals(names("Lamp", "Blind"), names(manager.retrivePLsInCategory(app.getString(R.string.bookmark), app)));
        // Type 1 devices from both rooms: Lamp and Spot.
        assertEquals(names("Lamp", "Spot"), names(manager.retrivePLsInCategory(app.getString(R.string.type_light), app)));
        assertEquals(names("Blind"), names(manager.retrivePLsInCategory(app.getString(R.string.type_automation), app)));
        // No thermostat is stored, so the result is an empty list rather than null.
        assertTrue(manager.retrivePLsInCategory(app.getString(R.string.type_thermo), app).isEmpty());
    }

    @Test
    public void backupAndRestoreFromTheToolbarMenu() {
        storeRoom("Kitchen");
        startApp();
        // The home name is set after startApp so the backup has a value to carry that the restore
        // can bring back.
        setPreference(R.string.pref_home_name, "Villa");
        File backup = backupFile();

        // The positive button backs up to MyHome.pref in the public Downloads folder.
        chooseInBackupDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(backup.exists());
        assertEquals(app.getString(R.string.msg_backup_success), snackbar());
        // The snackbar's action shares the backup file through an ACTION_SEND intent.
        main.get().findViewById(android.support.design.R.id.snackbar_action).performClick();
        Intent send = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(backup), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Both the home name and the room are changed after the backup, so the restore must revert
        // each of them.
        setPreference(R.string.pref_home_name, "Cottage");
        manager.removeRoom(manager.retriveRooms(app).get(0), app);
        // The negative button restores.
        chooseInBackupDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(app.getString(R.string.msg_restore_success), snackbar());
        assertEquals("Villa", android.preference.PreferenceManager.getDefaultSharedPreferences(app)
                .getString(app.getString(R.string.pref_home_name), null));
        assertEquals("Kitchen", manager.retriveRooms(app).get(0).getName());
        // The restore also refreshes the room list and the title on screen, not just the stored
        // data.
        assertEquals(1, itemCount(R.id.roomList));
        assertEquals("Kitchen", ((TextView) item(R.id.roomList, 0).findViewById(R.id.room_name)).getText().toString());
        assertEquals("Villa", title());
    }

    @Test
    public void restoreWithoutABackupFails() {
        storeRoom("Kitchen");
        // Deleting the file leaves the restore nothing to read; the return value is ignored
        // because the file may not exist.
        backupFile().delete();
        startApp();
        chooseInBackupDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(app.getString(R.string.msg_restore_failed), snackbar());
        // A failed restore leaves the stored rooms as they were.
        assertEquals("Kitchen", manager.retriveRooms(app).get(0).getName());
    }

    private static File backupFile() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "MyHome.pref");
    }

    private void chooseInBackupDialog(int button) {
        // Clicks the toolbar item through the activity's shadow, then idles so the backup dialog
        // it shows becomes the latest dialog.
        shadowOf(main.get()).clickMenuItem(R.id.action_backup_restore);
        idle();
        dialogButton(button).performClick();
        idle();
    }

    /**
     * Collects names into a list so they can be compared with the result of the other overload.
     */
    private static List<String> names(String... names) {
        List<String> result = new ArrayList<>();
        for (String name : names) {
            result.add(name);
        }
        return result;
    }

    private static List<String> names(List<PL> pls) {
        List<String> result = new ArrayList<>();
        for (PL pl : pls) {
            result.add(pl.getName());
        }
        return result;
    }
}
