/*
 * Main screen of the app: it hosts the navigation drawer and the fragments that list rooms,
 * categories and devices, and it turns card and button clicks from those fragments into gateway
 * command strings. On every resume it reloads the gateway host, port and numeric password from the
 * default shared preferences and starts a monitor session through IxralinManager, and on pause it
 * closes that session again. Each command built from a click or a status request is sent on its
 * own background task. The same activity is the event listener of the PersistenceManager, so
 * results of room, device, backup and restore operations come back through onEvent as snackbars.
 */
package com.dalritec.myhomedemo.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dalritec.myhomedemo.R;
import com.dalritec.myhomedemo.activity.component.EventListener;
import com.dalritec.myhomedemo.activity.component.ExceptionListener;
import com.dalritec.myhomedemo.activity.fragment.CategoryFragment;
import com.dalritec.myhomedemo.activity.fragment.DrawerFragment;
import com.dalritec.myhomedemo.activity.fragment.PLsFragment;
import com.dalritec.myhomedemo.activity.fragment.RoomsFragment;
import com.dalritec.myhomedemo.constant.IxralinConstants;
import com.dalritec.myhomedemo.constant.MyHomeConstants;
import com.dalritec.myhomedemo.manager.IxralinManager;
import com.dalritec.myhomedemo.manager.PersistenceManager;
import com.dalritec.myhomedemo.model.PL;
import com.dalritec.myhomedemo.model.Room;
import com.dalritec.myhomedemo.util.CommandUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements DrawerFragment.FragmentDrawerListener, EventListener, ExceptionListener {

    protected Toolbar toolbar;
    /**
     * Singleton shared with the rest of the app; its event listener is set once in onCreate and
     * points at this activity for backup, restore and create/delete results.
     */
    private PersistenceManager persistenceManager;
    /**
     * Singleton used for both the monitor session and one-shot commands; its exception listener is
     * only set while this activity is resumed.
     */
    private IxralinManager ixralinManager;
    private SharedPreferences preferences;

    /**
     * Gateway connection settings filled in onResume and read by the background tasks when they
     * run, so a task uses the values current at that time.
     */
    private String host;
    private int port;
    private int password;
    /**
     * Backup target in the public Downloads directory, shared by the backup, the restore and the
     * Send action of the backup snackbar.
     */
    private File preferenceFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Permission requests are asynchronous; onCreate does not wait for the user's answer and
        // carries on building the screen.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Only the path is built here; nothing is read or written until backup or restore is
        // chosen from the options menu.
        preferenceFile = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), MyHomeConstants.BACKUP_FILENAME);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The drawer fragment comes from the layout, so it must exist in activity_main; drawer
        // clicks are routed back through onDrawerItemSelected.
        DrawerFragment drawerFragment = (DrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);

        persistenceManager = PersistenceManager.getInstance();
        // Registered here rather than in onResume, so persistence events still reach this activity
        // while it is paused.
        persistenceManager.setEventListener(this);
        ixralinManager = IxralinManager.getInstance();

        // Position 0 puts the rooms list in the container on first start.
        displayView(0);

        // Show demo notice dialog
        AlertDialog.Builder buyDialog = new AlertDialog.Builder(getSupportActionBar().getThemedContext());
        buyDialog.setMessage(getString(R.string.demo_info));
        // Not cancelable, so the notice can only be closed with one of its two buttons.
        buyDialog.setCancelable(false);
        buyDialog.setPositiveButton(getString(R.string.buy), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens the address held in the string resources in whichever app handles
                // ACTION_VIEW for it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.myhome_url))));
            }
        });
        buyDialog.setNegativeButton(getString(R.string.buy_later), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        buyDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered before the monitor starts so that connection problems reported by the manager
        // can reach onExceptionThrown while the screen is visible.
        ixralinManager.setExceptionListener(this);

        // Settings are reread on every resume, so values changed in the settings screen take
        // effect when the user comes back to this activity.
        host = preferences.getString(getString(R.string.pref_gateway_address), getString(R.string.gateway_address_default));
        String portValue = preferences.getString(getString(R.string.pref_gateway_port), getString(R.string.gateway_port_default));
        // An empty port or password preference falls back to the default string resource; for
        // example an empty port preference gives the value of gateway_port_default as the port.
        if ("".equals(portValue)) {
            port = Integer.valueOf(getString(R.string.gateway_port_default));
        } else {
            port = Integer.valueOf(portValue);
        }
        String passValue = preferences.getString(getString(R.string.pref_gateway_password), getString(R.string.gateway_password_default));
        if ("".equals(passValue)) {
            password = Integer.valueOf(getString(R.string.gateway_password_default));
        } else {
            password = Integer.valueOf(passValue);
        }

        // A fresh task is created each time, since one AsyncTask instance can be executed only
        // once.
        new MonitorSession().execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Listener cleared before the session is closed, so no snackbar is attempted for the
        // activity while it is in the background.
        ixralinManager.setExceptionListener(null);
        ixralinManager.closeMonitorSession();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the backup/restore item is handled here; every other item goes to the default
        // handling.
        if (item.getItemId() == R.id.action_backup_restore) {
            backupRestore();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }

    /**
     * Positions 0 and 1 replace the content fragment, 2 and 3 start another activity and leave the
     * current fragment in place, and any other position does nothing.
     */
    private void displayView(int position) {
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = new RoomsFragment();
                break;
            case 1:
                fragment = new CategoryFragment();
                break;
            case 2:
                Intent settingsActivity = new Intent(this, SettingsActivity.class);
                startActivity(settingsActivity);
                break;
            case 3:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.myhome_url))));
                break;
            default:
                break;
        }

        // The fragment stays null for the activity-launching positions, so no transaction is
        // committed for them.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();
        }
    }

    /**
     * Dispatches a click by its action type: the card types open a device list, the settings types
     * open an edit activity, and the remaining types send gateway commands. The room is taken from
     * the "ROOM" key and the device from the "pl" key; each branch uses only what it needs.
     */
    public void performAction(int type, Map<String, Object> params) {
        Room room = (Room) params.get("ROOM");
        PL pl = (PL) params.get("pl");
        Bundle args = new Bundle();
        if (type == MyHomeConstants.ACTION_CLICK_CARD_ROOM) {
            // Status requests for every device of the room are queued before the list is shown, so
            // replies can refresh the devices while the fragment opens.
            reloadPLs(room.getPls());
            args.putSerializable("ROOM", room);
            args.putSerializable("CATEGORY", false);
            Fragment fragment = new PLsFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.gla_there_come, R.anim.gla_there_gone)
                    .replace(R.id.container_body, fragment).commit();
            getSupportActionBar().setTitle(room.getName());
        } else if (type == MyHomeConstants.ACTION_CLICK_CARD_CATEGORY) {
            // A category has no stored room, so a room named after the category is built and
            // filled with the devices of that category; CATEGORY set to true lets the fragment
            // tell the two cases apart.
            room = new Room((String) params.get("CATEGORY_NAME"));
            room.setPls(persistenceManager.retrivePLsInCategory((String) params.get("CATEGORY_NAME"), getApplicationContext()));
            this.reloadPLs(room.getPls());
            args.putSerializable("ROOM", room);
            args.putSerializable("CATEGORY", true);
            Fragment fragment = new PLsFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.gla_there_come, R.anim.gla_there_gone)
                    .replace(R.id.container_body, fragment).commit();
            getSupportActionBar().setTitle(room.getName());
        } else if (type == MyHomeConstants.ACTION_CLICK_ROOM_SETTINGS) {
            args.putSerializable("ROOM", room);
            Intent addRoomIntent = new Intent(this, AddRoomActivity.class);
            addRoomIntent.putExtras(args);
            startActivity(addRoomIntent);
        } else if (type == MyHomeConstants.ACTION_CLICK_PL_SETTINGS) {
            args.putSerializable("ROOM", room);
            Intent addPLIntent = new Intent(this, AddPLActivity.class);
            args.putSerializable("pl", pl);
            addPLIntent.putExtras(args);
            startActivity(addPLIntent);
        } else if (type == MyHomeConstants.ACTION_CLICK_ROOM_ON) {
            // Lights get LIGHT_ON and automation devices AUTO_UP; any other type keeps the ACK
            // constant. For a room holding one light, one automation device and one audio device,
            // three tasks are started: the light-on command, the up command and ACK.
            List<PL> pls = room.getPls();
            for (PL tempPL : pls) {
                String command = IxralinConstants.ACK;
                if (tempPL.getType().equals(IxralinConstants.LIGHT)) {
                    command = CommandUtil.compileCommandMessage(tempPL.getType(), IxralinConstants.LIGHT_ON, tempPL.getA(), tempPL.getPl());
                } else if (tempPL.getType().equals(IxralinConstants.AUTO)) {
                    command = CommandUtil.compileCommandMessage(tempPL.getType(), IxralinConstants.AUTO_UP, tempPL.getA(), tempPL.getPl());
                }
                new CommandSession().execute(command);
            }
        } else if (type == MyHomeConstants.ACTION_CLICK_ROOM_OFF) {
            List<PL> pls = room.getPls();
            // Mirror of the room-on branch: lights get LIGHT_OFF, automation devices AUTO_DOWN,
            // other types ACK, one task per device.
            for (PL tempPL : pls) {
                String command = IxralinConstants.ACK;
                if (tempPL.getType().equals(IxralinConstants.LIGHT)) {
                    command = CommandUtil.compileCommandMessage(tempPL.getType(), IxralinConstants.LIGHT_OFF, tempPL.getA(), tempPL.getPl());
                } else if (tempPL.getType().equals(IxralinConstants.AUTO)) {
                    command = CommandUtil.compileCommandMessage(tempPL.getType(), IxralinConstants.AUTO_DOWN, tempPL.getA(), tempPL.getPl());
                }
                new CommandSession().execute(command);
            }
        } else if (type == MyHomeConstants.ACTION_CLICK_CATEGORY_ON) {
            // Devices are looked up from the stored data by category name, not taken from a room,
            // so this works from the category cards.
            List<PL> pls = persistenceManager.retrivePLsInCategory(
                    (String) params.get("CATEGORY_NAME"), getApplicationContext());
            for (PL tempPL : pls) {
                String command = IxralinConstants.ACK;
                if (tempPL.getType().equals(IxralinConstants.LIGHT)) {
                    command = CommandUtil.compileCommandMessage(tempPL.getType(), IxralinConstants.LIGHT_ON, tempPL.getA(), tempPL.getPl());
                } else if (tempPL.getType().equals(IxralinConstants.AUTO)) {
                    command = CommandUtil.compileCommandMessage(tempPL.getType(), IxralinConstants.AUTO_UP, tempPL.getA(), tempPL.getPl());
                }
                new CommandSession().execute(command);
            }
        } else if (type == MyHomeConstants.ACTION_CLICK_CATEGORY_OFF) {
            // Same lookup as category on, with the off and down actions.
            List<PL> pls = persistenceManager.retrivePLsInCategory(
                    (String) params.get("CATEGORY_NAME"), getApplicationContext());
            for (PL tempPL : pls) {
                String command = IxralinConstants.ACK;
                if (tempPL.getType().equals(IxralinConstants.LIGHT)) {
                    command = CommandUtil.compileCommandMessage(tempPL.getType(), IxralinConstants.LIGHT_OFF, tempPL.getA(), tempPL.getPl());
                } else if (tempPL.getType().equals(IxralinConstants.AUTO)) {
                    command = CommandUtil.compileCommandMessage(tempPL.getType(), IxralinConstants.AUTO_DOWN, tempPL.getA(), tempPL.getPl());
                }
                new CommandSession().execute(command);
            }
        } else if (type == MyHomeConstants.ACTION_CLICK_LIGHT_ON) {
            // Single-device commands
            String command = CommandUtil.compileCommandMessage(pl.getType(), IxralinConstants.LIGHT_ON, pl.getA(), pl.getPl());
            new CommandSession().execute(command);
        } else if (type == MyHomeConstants.ACTION_CLICK_LIGHT_OFF) {
            String command = CommandUtil.compileCommandMessage(pl.getType(), IxralinConstants.LIGHT_OFF, pl.getA(), pl.getPl());
            new CommandSession().execute(command);
        } else if (type == MyHomeConstants.ACTION_CLICK_LIGHT_UP) {
            String command = CommandUtil.compileCommandMessage(pl.getType(), IxralinConstants.LIGHT_UP, pl.getA(), pl.getPl());
            new CommandSession().execute(command);
        } else if (type == MyHomeConstants.ACTION_CLICK_LIGHT_DOWN) {
            String command = CommandUtil.compileCommandMessage(pl.getType(), IxralinConstants.LIGHT_DOWN, pl.getA(), pl.getPl());
            new CommandSession().execute(command);
        } else if (type == MyHomeConstants.ACTION_CLICK_AUTO_UP) {
            String command = CommandUtil.compileCommandMessage(pl.getType(), IxralinConstants.AUTO_UP, pl.getA(), pl.getPl());
            new CommandSession().execute(command);
        } else if (type == MyHomeConstants.ACTION_CLICK_AUTO_DOWN) {
            String command = CommandUtil.compileCommandMessage(pl.getType(), IxralinConstants.AUTO_DOWN, pl.getA(), pl.getPl());
            new CommandSession().execute(command);
        } else if (type == MyHomeConstants.ACTION_CLICK_AUTO_STOP) {
            String command = CommandUtil.compileCommandMessage(pl.getType(), IxralinConstants.AUTO_STOP, pl.getA(), pl.getPl());
            new CommandSession().execute(command);
        } else if (type == MyHomeConstants.ACTION_CLICK_AUDIO_ON) {
            String command = CommandUtil.compileCommandMessage(pl.getType(), IxralinConstants.AUDIO_ON, pl.getA(), pl.getPl());
            new CommandSession().execute(command);
        } else if (type == MyHomeConstants.ACTION_CLICK_AUDIO_OFF) {
            String command = CommandUtil.compileCommandMessage(pl.getType(), IxralinConstants.AUDIO_OFF, pl.getA(), pl.getPl());
            new CommandSession().execute(command);
        } else if (type == MyHomeConstants.ACTION_CLICK_AUDIO_UP) {
            String command = CommandUtil.compileCommandMessage(pl.getType(), IxralinConstants.AUDIO_UP, pl.getA(), pl.getPl());
            new CommandSession().execute(command);
        } else if (type == MyHomeConstants.ACTION_CLICK_AUDIO_DOWN) {
            String command = CommandUtil.compileCommandMessage(pl.getType(), IxralinConstants.AUDIO_DOWN, pl.getA(), pl.getPl());
            new CommandSession().execute(command);
        } else if (type == MyHomeConstants.ACTION_CLICK_AUDIO_CYCLE_STATION) {
            // Station cycling sends the fixed values "10" and "1" in place of the device's own two
            // fields.
            String command = CommandUtil.compileCommandMessage(pl.getType(), IxralinConstants.AUDIO_CYCLE_STATION, "10", "1");
            new CommandSession().execute(command);
        } else if (type == MyHomeConstants.ACTION_CLICK_SCENARIO_ON) {
            String command = CommandUtil.compileCommandMessage(pl.getType(), IxralinConstants.SCENARIO_ON, pl.getA(), pl.getPl());
            new CommandSession().execute(command);
        } else if (type == MyHomeConstants.ACTION_CLICK_THERMO_UP) {
            String command = CommandUtil.compileCommandMessage(pl.getType(), IxralinConstants.THERMO_UP, pl.getA(), pl.getPl());
            new CommandSession().execute(command);
        } else if (type == MyHomeConstants.ACTION_CLICK_THERMO_DOWN) {
            String command = CommandUtil.compileCommandMessage(pl.getType(), IxralinConstants.THERMO_DOWN, pl.getA(), pl.getPl());
            new CommandSession().execute(command);
        } else if (type == MyHomeConstants.ACTION_CLICK_THERMO_COOL_ON) {
            String command = CommandUtil.compileCommandMessage(pl.getType(), IxralinConstants.THERMO_COOL_ON, pl.getA(), pl.getPl());
            new CommandSession().execute(command);
        } else if (type == MyHomeConstants.ACTION_CLICK_THERMO_COOL_OFF) {
            String command = CommandUtil.compileCommandMessage(pl.getType(), IxralinConstants.THERMO_COOL_OFF, pl.getA(), pl.getPl());
            new CommandSession().execute(command);
        } else if (type == MyHomeConstants.ACTION_CLICK_THERMO_TEMP) {
            // The temperature request is built with an empty action string and the device's own
            // fields.
            String command = CommandUtil.compileCommandMessage(pl.getType(), "", pl.getA(), pl.getPl());
            new CommandSession().execute(command);
        }
    }

    /**
     * Backup writes to preferenceFile and restore reads from it; both report their outcome through
     * onEvent, because this activity is the PersistenceManager's event listener.
     */
    private void backupRestore() {
        AlertDialog.Builder backupDialog = new AlertDialog.Builder(getSupportActionBar().getThemedContext());
        backupDialog.setTitle(getString(R.string.title_dialog_backup_restore));
        backupDialog.setMessage(getString(R.string.msg_dialog_backup_restore));
        backupDialog.setPositiveButton(getString(R.string.backup), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                persistenceManager.backupPreferences(preferenceFile, getApplicationContext());
            }
        });
        backupDialog.setNegativeButton(getString(R.string.restore), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                persistenceManager.restorePreferences(preferenceFile, getApplicationContext());
            }
        });
        backupDialog.show();
    }

    /**
     * Sends one status request per device, built from its type and its two address fields; an
     * empty list sends nothing.
     */
    private void reloadPLs(List<PL> pls) {
        for (PL tempPL : pls) {
            String command = CommandUtil.compileStatusMessage(tempPL.getType(), tempPL.getA(), tempPL.getPl());
            new CommandSession().execute(command);
        }
    }

    /**
     * Returns the room as stored by the PersistenceManager, not the passed object, so callers get
     * current data, and queues status requests for each of its devices on the way.
     */
    public Room reloadRoom(Room room) {
        Room tempRoom = persistenceManager.retriveRoom(room, getApplicationContext());
        for (PL tempPL : tempRoom.getPls()) {
            if (IxralinConstants.AUDIO.equals(tempPL.getType())) {
                // Type 16 devices are queried with fixed status requests
                String commandStatusC = IxralinConstants.AUDIO_FREQUENCY;
                new CommandSession().execute(commandStatusC);
                commandStatusC = IxralinConstants.AUDIO_RDS;
                new CommandSession().execute(commandStatusC);
            } else {
                String command = CommandUtil.compileStatusMessage(tempPL.getType(), tempPL.getA(), tempPL.getPl());
                new CommandSession().execute(command);
            }
        }
        return tempRoom;
    }

    /**
     * Reads the stored room list on each call; nothing is cached in the activity.
     */
    public List<Room> reloadRooms() {
        return persistenceManager.retriveRooms(getApplicationContext());
    }

    /**
     * Runs IxralinManager.startMonitor with the settings loaded in onResume; any exception is only
     * logged, and onPause closes the session through the manager.
     */
    private class MonitorSession extends AsyncTask<String, Integer, Void> {

        @Override
        protected Void doInBackground(String... messages) {
            try {
                ixralinManager.startMonitor(host, port, password);
            } catch (Exception e) {
                Log.e(MyHomeConstants.TAG, e.toString());
            }
            return null;
        }
    }

    /**
     * Sends exactly one command, the first argument given to execute; a new task is created for
     * every command.
     */
    private class CommandSession extends AsyncTask<String, Integer, Void> {

        @Override
        protected Void doInBackground(String... messages) {
            try {
                // The host, port and password fields are read here on the background thread, so
                // the values are those set by the latest onResume.
                ixralinManager.send(host, port, password, messages[0]);

                Log.d(MyHomeConstants.TAG, "Sended command " + messages[0]);
            } catch (Exception e) {
                Log.e(MyHomeConstants.TAG, e.toString());

            }
            return null;
        }
    }

    @Override
    public void onEvent(int type, Map<String, Object> params) {
        // Each event type is checked by its own if, and each shows a snackbar on the main activity
        // layout.
        if (type == MyHomeConstants.EVENT_ROOM_CREATED) {
            Snackbar.make(findViewById(R.id.main_activity_layout), getString(R.string.msg_room_created), Snackbar.LENGTH_LONG).show();
        }
        if (type == MyHomeConstants.EVENT_ROOM_DELETED) {
            Snackbar.make(findViewById(R.id.main_activity_layout), getString(R.string.msg_room_deleted), Snackbar.LENGTH_LONG).show();
        }
        if (type == MyHomeConstants.EVENT_PL_CREATED) {
            Snackbar.make(findViewById(R.id.main_activity_layout), getString(R.string.msg_pl_created), Snackbar.LENGTH_LONG).show();
        }
        if (type == MyHomeConstants.EVENT_PL_DELETED) {
            Snackbar.make(findViewById(R.id.main_activity_layout), getString(R.string.msg_pl_deleted), Snackbar.LENGTH_LONG).show();
        }
        if (type == MyHomeConstants.EVENT_BACKUP_SUCCESS) {
            // Unlike the other messages this snackbar stays until dismissed, so the user has time
            // to press Send and share the backup file.
            Snackbar.make(findViewById(R.id.main_activity_layout), getString(R.string.msg_backup_success), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.send), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A file Uri for the backup in Downloads is attached as EXTRA_STREAM, and the
                    // text/plain type decides which apps are offered in the share chooser.
                    Uri path = Uri.fromFile(preferenceFile);
                    Intent emailIntent = new Intent();
                    emailIntent.setAction(Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_STREAM, path);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_subject));
                    emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mail_text));
                    emailIntent.setType("text/plain");
                    startActivity(emailIntent);

                }
            }).show();
        }

        if (type == MyHomeConstants.EVENT_BACKUP_FAILED) {
            Snackbar.make(findViewById(R.id.main_activity_layout), getString(R.string.msg_backup_failed), Snackbar.LENGTH_LONG).show();
        }
        if (type == MyHomeConstants.EVENT_RESTORE_SUCCESS) {
            Snackbar.make(findViewById(R.id.main_activity_layout), getString(R.string.msg_restore_success), Snackbar.LENGTH_LONG).show();
            // The restore put new rooms and a new home name in place: show them on the rooms screen
            displayView(0);
        }
        if (type == MyHomeConstants.EVENT_RESTORE_FAILED) {
            Snackbar.make(findViewById(R.id.main_activity_layout), getString(R.string.msg_restore_failed), Snackbar.LENGTH_LONG).show();
        }

        // Runs after every event, whether or not its type matched one of the checks above.
        reloadRooms();
    }

    @Override
    public void onExceptionThrown(String message) {
        // Only the connection failure message is shown; any other message is ignored here.
        if (IxralinConstants.EXCEPTION_CONNECTION.equals(message)) {
            Snackbar.make(findViewById(R.id.main_activity_layout), getString(R.string.msg_connection_failed), Snackbar.LENGTH_LONG).show();
        }
    }
}
