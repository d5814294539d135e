/*
 * Tests the rooms screen on MainActivity. It covers the empty-home hint, and adding, renaming and
 * deleting a room through AddRoomActivity. It also covers each card's on and off buttons, checked
 * against the gateway's recorded state, opening a room's device list, card recycling, and the
 * grid's column count on narrow screens. Rooms come either from the UI or from storeRoom, and
 * cards appear in the order the rooms were stored.
 */
package com.dalritec.myhomedemo;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalritec.myhomedemo.activity.AddRoomActivity;
import com.dalritec.myhomedemo.activity.fragment.PLsFragment;
import com.dalritec.myhomedemo.manager.PersistenceManager;
import com.dalritec.myhomedemo.model.Room;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RoomsTest extends AppTestCase {

    @Test
    public void anEmptyHomeShowsTheHintAndTheAddButtonOpensAddRoom() {
        startApp();
        // With no rooms stored, the hint background and the add button are both visible.
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.add_room_background).getVisibility());
        View add = main.get().findViewById(R.id.add_room);
        assertEquals(View.VISIBLE, add.getVisibility());

        add.performClick();
        AppCompatActivity addRoom = follow(AddRoomActivity.class);
        assertEquals(app.getString(R.string.add_room), addRoom.getSupportActionBar().getTitle());
        // When a room is added rather than edited, there is nothing to delete, so the delete
        // button is hidden.
        assertEquals(View.GONE, addRoom.findViewById(R.id.btn_delete_room).getVisibility());
    }

    @Test
    public void addedRoomsShowAsCardsWithTheirDevices() {
        startApp();
        main.get().findViewById(R.id.add_room).performClick();
        AppCompatActivity addRoom = follow(AddRoomActivity.class);
        ((EditText) addRoom.findViewById(R.id.input_room_name)).setText("Kitchen");
        addRoom.findViewById(R.id.btn_save_room).performClick();
        assertTrue(addRoom.isFinishing());
        // The snackbar is already showing on MainActivity after idle, before returnToMain.
        idle();
        assertEquals(app.getString(R.string.msg_room_created), snackbar());

        // Stored directly while MainActivity is stopped; after returnToMain, the list has to show
        // it next to the room added through the UI.
        storeRoom("Hall", device("A", "1", "1", "1"), device("B", "2", "1", "2"));
        returnToMain();
        assertEquals(2, itemCount(R.id.roomList));
        assertEquals("Kitchen", text(item(R.id.roomList, 0), R.id.room_name));
        assertEquals("Hall", text(item(R.id.roomList, 1), R.id.room_name));
        // A card lists its devices' names in storage order, joined by ", ".
        assertEquals("A, B", text(item(R.id.roomList, 1), R.id.pl_connected));
        assertEquals(View.GONE, main.get().findViewById(R.id.add_room_background).getVisibility());
    }

    @Test
    public void aRoomIsRenamedAndDeletedFromItsSettings() {
        storeRoom("Kitchen");
        startApp();

        item(R.id.roomList, 0).findViewById(R.id.room_settings).performClick();
        AppCompatActivity edit = follow(AddRoomActivity.class);
        assertEquals("Kitchen", edit.getSupportActionBar().getTitle());
        ((EditText) edit.findViewById(R.id.input_room_name)).setText("Dining");
        edit.findViewById(R.id.btn_save_room).performClick();
        returnToMain();
        // Still one card, so saving a rename replaces the room rather than adding one.
        assertEquals(1, itemCount(R.id.roomList));
        assertEquals("Dining", text(item(R.id.roomList, 0), R.id.room_name));

        item(R.id.roomList, 0).findViewById(R.id.room_settings).performClick();
        AppCompatActivity delete = follow(AddRoomActivity.class);
        delete.findViewById(R.id.btn_delete_room).performClick();
        idle();
        dialogButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(delete.isFinishing());
        returnToMain();
        assertEquals(0, itemCount(R.id.roomList));
        assertEquals(app.getString(R.string.msg_room_deleted), snackbar());
    }

    @Test
    public void roomOnAndOffDriveItsLightsAndAutomations() throws Exception {
        storeRoom("Kitchen", device("Lamp", "1", "1", "2"), device("Blind", "2", "3", "4"));
        startApp();

        item(R.id.roomList, 0).findViewById(R.id.room_on).performClick();
        // Room on switches the lamp on (state 1) and sends the blind up (state 1).
        waitFor("room on", () -> "1".equals(gateway.state("1", "12")) && "1".equals(gateway.state("2", "34")));
        item(R.id.roomList, 0).findViewById(R.id.room_off).performClick();
        // Room off switches the lamp off (0) and sends the blind down (2), not stop.
        waitFor("room off", () -> "0".equals(gateway.state("1", "12")) && "2".equals(gateway.state("2", "34")));
    }

    @Test
    public void tappingACardOpensTheRoomsDevices() {
        Room kitchen = storeRoom("Kitchen", device("Lamp", "1", "1", "2"));
        startApp();

        item(R.id.roomList, 0).findViewById(R.id.room).performClick();
        idle();
        assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof PLsFragment);
        assertEquals(kitchen.getName(), title());
        assertEquals("Lamp", text(item(R.id.plList, 0), R.id.pl_name));
    }

    @Test
    public void aRecycledCardShowsItsOwnRoom() {
        // Built by hand because storeRoom cannot set an image; Hall is stored first, so it takes
        // the first card.
        Room hall = new Room("Hall");
        hall.getPls().add(device("A", "1", "1", "1"));
        hall.setImage(photo());
        PersistenceManager.getInstance().storeRoom(hall, app);
        storeRoom("Kitchen");
        startApp();
        assertEquals("A", text(item(R.id.roomList, 0), R.id.pl_connected));

        PersistenceManager.getInstance().removeRoom(hall, app);
        main.pause().resume();
        idle();
        assertEquals("Kitchen", text(item(R.id.roomList, 0), R.id.room_name));
        // Kitchen has no devices and no photo. The card that may have shown Hall must clear Hall's
        // device text and show the default ic_photo.
        assertEquals("", text(item(R.id.roomList, 0), R.id.pl_connected));
        assertEquals(R.drawable.ic_photo, imageResource(item(R.id.roomList, 0), R.id.room_image));
    }

    @Test
    public void aScreenNarrowerThanACardShowsOneColumn() {
        // The qualifier is set before startApp, so the first layout already uses a 100 dp wide
        // screen.
        RuntimeEnvironment.setQualifiers("w100dp");
        storeRoom("Kitchen", device("Lamp", "1", "1", "2"));
        startApp();
        assertEquals(1, spanCount(R.id.roomList));
        narrower(90);
        assertEquals(1, spanCount(R.id.roomList));

        item(R.id.roomList, 0).findViewById(R.id.room).performClick();
        idle();
        assertEquals(1, spanCount(R.id.plList));
        narrower(80);
        assertEquals(1, spanCount(R.id.plList));
    }

    /** A split-screen resize: MainActivity handles the screen-size change itself. */
    private void narrower(int widthDp) {
        // Copies the current configuration so that only the width changes.
        Configuration configuration = new Configuration(main.get().getResources().getConfiguration());
        configuration.screenWidthDp = widthDp;
        // spanCount is read again afterwards, so the check covers the column count recomputed for
        // the new width.
        main.configurationChange(configuration);
        idle();
    }

    private int spanCount(int listId) {
        // Assumes the list uses a GridLayoutManager; any other manager makes the cast throw.
        return ((GridLayoutManager) ((RecyclerView) main.get().findViewById(listId)).getLayoutManager()).getSpanCount();
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }
}
