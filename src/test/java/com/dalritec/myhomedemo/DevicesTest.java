/*
 * Tests a room's device list. It covers adding, editing and deleting a device through
 * AddPLActivity, the frames each row's buttons send, status reads and monitor events that change a
 * row, view-holder recycling, and the acquire flow that reads an address from a switch pressed
 * during a monitor session. It also covers a camera photo and the back key. Each test starts
 * through openRoom, which waits for the app's monitor session before opening the first stored
 * room. The button tests pass the expected frames to assertCommands.
 */
package com.dalritec.myhomedemo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalritec.myhomedemo.activity.AddPLActivity;
import com.dalritec.myhomedemo.activity.fragment.RoomsFragment;
import com.dalritec.myhomedemo.manager.PersistenceManager;
import com.dalritec.myhomedemo.model.PL;
import com.dalritec.myhomedemo.model.Room;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DevicesTest extends AppTestCase {

    @Test
    public void aDeviceIsAddedEditedAndDeleted() {
        // An empty room, so the list starts empty and the new device lands at position 0.
        storeRoom("Living");
        openRoom();

        main.get().findViewById(R.id.add_pl).performClick();
        AppCompatActivity add = follow(AddPLActivity.class);
        assertEquals(app.getString(R.string.add_pl), add.getSupportActionBar().getTitle());
        ((EditText) add.findViewById(R.id.input_pl_name)).setText("Blind");
        // These are spinner positions, not stored values. In the acquire test, a pressed address
        // 35 selects a position 3 and pl position 5, and type 2 selects type position 1.
        spinner(add, R.id.pl_type).setSelection(1);
        spinner(add, R.id.pl_a).setSelection(3);
        spinner(add, R.id.pl_pl).setSelection(4);
        ((CheckBox) add.findViewById(R.id.pl_bookmark)).setChecked(true);
        add.findViewById(R.id.btn_save_pl).performClick();
        // Saving finishes AddPLActivity. After returnToMain, the list shows the new device and the
        // snackbar shows its message.
        assertTrue(add.isFinishing());
        returnToMain();
        assertEquals(app.getString(R.string.msg_pl_created), snackbar());
        assertEquals("Blind", text(item(R.id.plList, 0), R.id.pl_name));
        // Type position 1 gives the automation button row and hides the light row.
        assertEquals(View.VISIBLE, item(R.id.plList, 0).findViewById(R.id.button_layout_auto).getVisibility());
        assertEquals(View.GONE, item(R.id.plList, 0).findViewById(R.id.button_layout_light).getVisibility());

        item(R.id.plList, 0).findViewById(R.id.pl_settings).performClick();
        AppCompatActivity edit = follow(AddPLActivity.class);
        // The edit screen opens with the device's name as its title and its saved selections
        // restored.
        assertEquals("Blind", edit.getSupportActionBar().getTitle());
        assertEquals(1, spinner(edit, R.id.pl_type).getSelectedItemPosition());
        assertEquals(3, spinner(edit, R.id.pl_a).getSelectedItemPosition());
        assertEquals(4, spinner(edit, R.id.pl_pl).getSelectedItemPosition());
        assertTrue(((CheckBox) edit.findViewById(R.id.pl_bookmark)).isChecked());
        ((EditText) edit.findViewById(R.id.input_pl_name)).setText("Shutter");
        edit.findViewById(R.id.btn_save_pl).performClick();
        returnToMain();
        // The count is still 1, so saving an edit replaces the device rather than adding a second
        // one.
        assertEquals(1, itemCount(R.id.plList));
        assertEquals("Shutter", text(item(R.id.plList, 0), R.id.pl_name));

        item(R.id.plList, 0).findViewById(R.id.pl_settings).performClick();
        AppCompatActivity delete = follow(AddPLActivity.class);
        delete.findViewById(R.id.btn_delete_pl).performClick();
        // Delete asks for confirmation first; the positive button of that dialog confirms it.
        idle();
        dialogButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(delete.isFinishing());
        returnToMain();
        assertEquals(0, itemCount(R.id.plList));
        assertEquals(app.getString(R.string.msg_pl_deleted), snackbar());
    }

    @Test
    public void lightButtonsSendTheirCommands() throws Exception {
        storeRoom("Living", device("Lamp", "1", "1", "2"));
        openRoom();
        assertEquals(View.VISIBLE, item(R.id.plList, 0).findViewById(R.id.button_layout_light).getVisibility());
        item(R.id.plList, 0).findViewById(R.id.light_on).performClick();
        // Waiting until the gateway records the first frame keeps it ahead of the frames from the
        // clicks that follow.
        waitFor("the light on", () -> "1".equals(gateway.state("1", "12")));
        press(R.id.light_off, R.id.light_up, R.id.light_down);
        // On, off, up and down, each addressed to 12, built from a 1 and pl 2.
        assertCommands("*1*1*12##", "*1*0*12##", "*1*30*12##", "*1*31*12##");
    }

    @Test
    public void automationButtonsSendTheirCommands() throws Exception {
        storeRoom("Living", device("Blind", "2", "3", "4"));
        openRoom();
        press(R.id.auto_up, R.id.auto_down, R.id.auto_stop);
        // Blind with a 3 and pl 4: up, down and stop, in that order, each to address 34.
        assertCommands("*2*1*34##", "*2*2*34##", "*2*0*34##");
    }

    @Test
    public void audioButtonsSendTheirCommands() throws Exception {
        storeRoom("Living", device("Radio", "16", "0", "1"));
        openRoom();
        press(R.id.audio_on, R.id.audio_off, R.id.audio_up, R.id.audio_down, R.id.audio_track);
        // Radio with a 0 and pl 1 gives address 01. The track button's frame carries 101 in that
        // field instead.
        assertCommands("*16*3*01##", "*16*13*01##", "*16*1005*01##", "*16*1105*01##", "*16*6001*101##");
    }

    @Test
    public void scenarioButtonSendsItsCommand() throws Exception {
        storeRoom("Living", device("Evening", "17", "0", "5"));
        openRoom();
        press(R.id.scenario_on);
        // A scenario with pl 5 is addressed as 05.
        assertCommands("*17*1*05##");
    }

    @Test
    public void thermoButtonsSendTheirCommands() throws Exception {
        storeRoom("Living", device("Heating", "4", "2", "3"));
        openRoom();
        assertEquals(View.VISIBLE, item(R.id.plList, 0).findViewById(R.id.button_layout_thermo).getVisibility());
        press(R.id.thermo_up, R.id.thermo_down, R.id.thermo_on, R.id.thermo_off, R.id.thermo_temp);
        // Up and down carry a value; on, off and temp each send the same frame with an empty
        // middle field, and all three are expected.
        assertCommands("*4*1005*23##", "*4*1105*23##", "*4**23##", "*4**23##", "*4**23##");
    }

    @Test
    public void openingARoomShowsTheGatewaysStatus() throws Exception {
        // Pressed before the app starts, so the lamp's icon must come from the status the app
        // requests when the room opens.
        gateway.press("1", "1", "12");
        storeRoom("Living", device("Lamp", "1", "1", "2"), device("Radio", "16", "0", "1"));
        openRoom();
        // Both rows have to update: the lamp's icon from its status and the radio's track text.
        waitFor("the light on and the station", () -> icon(0) == R.drawable.ic_light_on
                && "101.5".equals(text(item(R.id.plList, 1), R.id.audio_track)));
    }

    @Test
    public void aProbesTemperatureShowsOnTheThermostat() throws Exception {
        storeRoom("Living", device("Heating", "4", "2", "3"));
        openRoom();
        // A raw frame pushed to the open monitor sessions; the thermostat row is expected to show
        // 21.5.
        gateway.report("*#4*023*1*0*0215##");
        waitFor("the temperature", () -> "21.5".equals(text(item(R.id.plList, 0), R.id.thermo_temp)));
    }

    @Test
    public void aRecycledRowShowsItsOwnDeviceWithoutAPhoto() {
        PL lamp = device("Lamp", "1", "1", "2");
        // A lamp with a photo: its row's image view then holds a bitmap, so imageResource reports
        // -1.
        lamp.setImage(photo());
        Room living = storeRoom("Living", lamp, device("Spot", "1", "5", "6"));
        openRoom();
        assertEquals(-1, imageResource(item(R.id.plList, 0), R.id.pl_image));

        PersistenceManager.getInstance().removePL(lamp, living, app);
        // Pause and resume make MainActivity refresh the list without the lamp, so Spot moves to
        // row 0 and may be bound into the holder that showed the photo.
        main.pause().resume();
        idle();
        assertEquals("Spot", text(item(R.id.plList, 0), R.id.pl_name));
        // The recycled row must show the default ic_photo, not the lamp's leftover bitmap.
        assertEquals(R.drawable.ic_photo, imageResource(item(R.id.plList, 0), R.id.pl_image));
    }

    @Test
    public void aSwitchPressedOnTheWallChangesTheIcon() throws Exception {
        storeRoom("Living", device("Lamp", "1", "1", "2"));
        openRoom();
        // openRoom already waited for the monitor session, so this press reaches the app as a
        // monitor event rather than a status reply.
        gateway.press("1", "1", "12");
        waitFor("the light on", () -> icon(0) == R.drawable.ic_light_on);
        gateway.press("1", "0", "12");
        waitFor("the light off", () -> icon(0) == R.drawable.ic_light_off);
    }

    @Test
    public void acquireReadsTheAddressOfAPressedSwitch() throws Exception {
        storeRoom("Living");
        openRoom();
        main.get().findViewById(R.id.add_pl).performClick();
        AppCompatActivity add = follow(AddPLActivity.class);
        // Opening AddPLActivity stops MainActivity. Waiting for the count to drop to 0 means that
        // a count of 1 later can only come from acquire.
        waitFor("the rooms' monitor to close", () -> gateway.monitorCount() == 0);

        add.findViewById(R.id.btn_acquire_pl).performClick();
        // A dialog stays open while acquire waits for a switch.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor("the acquire monitor", () -> gateway.monitorCount() == 1);
        gateway.press("2", "1", "35");
        // Address 35 selects pl position 5; the next lines check type 2 as position 1 and a 3 as
        // position 3, and that the dialog has closed.
        waitFor("the address", () -> spinner(add, R.id.pl_pl).getSelectedItemPosition() == 5);
        assertEquals(1, spinner(add, R.id.pl_type).getSelectedItemPosition());
        assertEquals(3, spinner(add, R.id.pl_a).getSelectedItemPosition());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aCameraPhotoShowsAndIsSavedWithTheDevice() {
        Room living = storeRoom("Living");
        openRoom();
        main.get().findViewById(R.id.add_pl).performClick();
        Activity add = follow(AddPLActivity.class);
        // Registers a camera activity for ACTION_IMAGE_CAPTURE, because otherwise the package
        // manager resolves nothing for that intent.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        add.findViewById(R.id.btn_take_pl_photo).performClick();
        // The capture intent the app started for a result is taken from the shadow, so the result
        // can be sent back against it.
        Intent capture = shadowOf(add).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The result carries the bitmap in the "data" extra, where the capture intent returns its
        // thumbnail.
        shadowOf(add).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // assertSame checks that the view shows the very bitmap from the result.
        assertSame(photo, ((BitmapDrawable) ((ImageView) add.findViewById(R.id.pl_photo)).getDrawable()).getBitmap());

        ((EditText) add.findViewById(R.id.input_pl_name)).setText("Lamp");
        add.findViewById(R.id.btn_save_pl).performClick();
        // Saving stores the photo on the room's first and only device.
        assertNotNull(PersistenceManager.getInstance().retriveRoom(living, app).getPls().get(0).getImage());
    }

    @Test
    public void theBackKeyReturnsToTheRooms() {
        storeRoom("Living", device("Lamp", "1", "1", "2"));
        openRoom();
        main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof RoomsFragment);
        assertEquals(app.getString(R.string.app_name), title());
    }

    /** Starts the app with its monitor open and taps the first room's card. */
    private void openRoom() {
        startApp();
        // waitFor declares Exception, so openRoom wraps it in AssertionError to avoid a throws
        // clause; a timeout still fails the test.
        try {
            waitFor("the monitor session", () -> gateway.monitorCount() == 1);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // R.id.room is the card's clickable area inside the first room's row.
        item(R.id.roomList, 0).findViewById(R.id.room).performClick();
        idle();
    }

    /**
     * Clicks each button on row 0 in order without waiting; assertCommands then checks the frames
     * and their order.
     */
    private void press(int... buttons) {
        for (int button : buttons) {
            item(R.id.plList, 0).findViewById(button).performClick();
        }
    }

    /** The command frames that the stand-in received, status requests left out. */
    private void assertCommands(String... frames) throws Exception {
        // Polls because clicks are sent off the main thread. The filtered list must equal the
        // expected one in count and order, so an extra or reordered frame times out instead of
        // passing.
        waitFor("the commands " + Arrays.toString(frames), () -> {
            List<String> commands = new ArrayList<>();
            for (String frame : gateway.received()) {
                if (!frame.startsWith("*#")) {
                    commands.add(frame);
                }
            }
            return commands.equals(Arrays.asList(frames));
        });
    }

    private int icon(int position) {
        return imageResource(item(R.id.plList, position), R.id.pl_icon_type);
    }

    /**
     * Casts without checking, so a wrong id throws ClassCastException, or NullPointerException
     * when it is used.
     */
    private static Spinner spinner(Activity activity, int id) {
        return (Spinner) activity.findViewById(id);
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }
}
