/*
 * Holds the app's single in-memory list of rooms, each with its devices, and mirrors every change
 * into the default SharedPreferences as one Base64 string of the serialized list. initializeData
 * must run before the list is read. Each store or remove changes the list, rewrites the whole
 * string and then sends an event id, with an empty map, to the one registered listener. Backup and
 * restore copy every preference entry to and from a file, and restore reloads the rooms
 * afterwards.
 */
package com.dalritec.myhomedemo.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.dalritec.myhomedemo.R;
import com.dalritec.myhomedemo.activity.component.EventListener;
import com.dalritec.myhomedemo.constant.MyHomeConstants;
import com.dalritec.myhomedemo.model.PL;
import com.dalritec.myhomedemo.model.Room;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the rooms, with their devices, in memory and in the default SharedPreferences, where the
 * settings live too, so that a backup carries both.
 */
public class PersistenceManager {

    /**
     * The preference key of the rooms: the serialized list, in Base64.
     */
    private static final String ROOMS_KEY = "rooms";

    private static PersistenceManager instance;

    /**
     * Starts empty, so reads made before initializeData see no rooms instead of null.
     */
    private ArrayList<Room> rooms = new ArrayList<>();

    private EventListener eventListener;

    private PersistenceManager() {
    }

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized PersistenceManager getInstance() {
        if (instance == null) {
            instance = new PersistenceManager();
        }
        return instance;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Loads the stored rooms into memory; with none stored, or none readable, the list is empty.
     */
    public void initializeData(Context context) {
        // Reset first, so a failed read leaves an empty list instead of the rooms loaded earlier.
        rooms = new ArrayList<>();
        String stored = PreferenceManager.getDefaultSharedPreferences(context).getString(ROOMS_KEY, null);
        if (stored != null) {
            try {
                byte[] bytes = Base64.decode(stored, Base64.DEFAULT);
                // The cast is unchecked; the stored string must be one that saveRooms wrote.
                rooms = (ArrayList<Room>) new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
            } catch (IOException | ClassNotFoundException e) {
                Log.e(MyHomeConstants.TAG, e.toString());
            }
        }
    }

    public List<Room> retriveRooms(Context context) {
        // Returns the live list, not a copy, so later stores and removes show up in it.
        return rooms;
    }

    /**
     * The stored room with the given room's id, or the given room when none is stored.
     */
    public Room retriveRoom(Room room, Context context) {
        // Matches with Room.equals, the same test that saveRoom's indexOf uses.
        for (Room stored : rooms) {
            if (stored.equals(room)) {
                return stored;
            }
        }
        // Returning the caller's room lets storePL add a device to a room not yet stored; saveRoom
        // then adds that room to the list.
        return room;
    }

    public void storeRoom(Room room, Context context) {
        saveRoom(room, context);
        notifyEvent(MyHomeConstants.EVENT_ROOM_CREATED);
    }

    public void removeRoom(Room room, Context context) {
        rooms.remove(room);
        saveRooms(context);
        notifyEvent(MyHomeConstants.EVENT_ROOM_DELETED);
    }

    public void storePL(PL pl, Room room, Context context) {
        Room stored = retriveRoom(room, context);
        // Devices are matched by id, so an edited PL that is a different object still replaces the
        // stored entry instead of being added again.
        int index = indexOf(pl, stored.getPls());
        if (index < 0) {
            stored.getPls().add(pl);
        } else {
            stored.getPls().set(index, pl);
        }
        // saveRoom rewrites the whole list of rooms, not just this room.
        saveRoom(stored, context);
        notifyEvent(MyHomeConstants.EVENT_PL_CREATED);
    }

    public void removePL(PL pl, Room room, Context context) {
        Room stored = retriveRoom(room, context);
        int index = indexOf(pl, stored.getPls());
        // When no device matches, nothing is removed, but the rooms are still rewritten and
        // EVENT_PL_DELETED still fires.
        if (index >= 0) {
            stored.getPls().remove(index);
        }
        saveRoom(stored, context);
        notifyEvent(MyHomeConstants.EVENT_PL_DELETED);
    }

    /**
     * The bookmark category holds the bookmarked devices of every room; any other category is a
     * WHO name and holds the devices whose type is the WHO value at the same position.
     */
    public ArrayList<PL> retrivePLsInCategory(String categoryName, Context context) {
        String[] whoNames = context.getResources().getStringArray(R.array.who_name);
        String[] whoValues = context.getResources().getStringArray(R.array.who_value);
        // Example: if categoryName equals the bookmark string, every bookmarked device in every
        // room is returned, whatever its type. If it is the WHO name at position 2, devices whose
        // type equals whoValues[2] are returned. Any other name gives position -1 and an empty
        // list. who_name and who_value must line up position by position.
        boolean bookmark = context.getString(R.string.bookmark).equals(categoryName);
        int position = Arrays.asList(whoNames).indexOf(categoryName);

        ArrayList<PL> result = new ArrayList<>();
        for (Room room : rooms) {
            for (PL pl : room.getPls()) {
                // The conditional operator binds more loosely than &&, so the position check
                // applies only to the non-bookmark case.
                if (bookmark ? pl.isBookmark() : position >= 0 && whoValues[position].equals(pl.getType())) {
                    result.add(pl);
                }
            }
        }
        return result;
    }

    /**
     * Writes every entry of the default SharedPreferences to the file.
     */
    public void backupPreferences(File file, Context context) {
        // If the folder cannot be made, opening the FileOutputStream throws and the failure event
        // fires.
        file.getParentFile().mkdirs();
        try (ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(file))) {
            // A HashMap copy is written, so the file holds a known Serializable map that
            // restorePreferences reads back as a Map.
            output.writeObject(new HashMap<>(PreferenceManager.getDefaultSharedPreferences(context).getAll()));
            notifyEvent(MyHomeConstants.EVENT_BACKUP_SUCCESS);
        } catch (IOException e) {
            Log.e(MyHomeConstants.TAG, e.toString());
            notifyEvent(MyHomeConstants.EVENT_BACKUP_FAILED);
        }
    }

    /**
     * Puts the entries of the file in place of the current preferences and reloads the rooms.
     */
    public void restorePreferences(File file, Context context) {
        Map<String, ?> entries;
        try (ObjectInputStream input = new ObjectInputStream(new FileInputStream(file))) {
            // If reading fails, the current preferences are left untouched, because clearing them
            // waits until the file has been read.
            entries = (Map<String, ?>) input.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Log.e(MyHomeConstants.TAG, e.toString());
            notifyEvent(MyHomeConstants.EVENT_RESTORE_FAILED);
            return;
        }

        // SharedPreferences applies clear before the puts on commit, so afterwards the preferences
        // hold exactly the file's entries.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit().clear();
        for (Map.Entry<String, ?> entry : entries.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) value);
            } else if (value instanceof Set) {
                // Set values are written back as string sets, the only kind of set
                // SharedPreferences stores.
                editor.putStringSet(entry.getKey(), (Set<String>) value);
            } else {
                // Strings, including the Base64 rooms entry under ROOMS_KEY, take this branch.
                editor.putString(entry.getKey(), (String) value);
            }
        }
        // commit writes the restored entries before returning, so the reload below reads the
        // restored rooms string.
        editor.commit();

        // Without this reload, memory would still hold the rooms from before the restore, and the
        // next save would overwrite the restored ones.
        initializeData(context);
        notifyEvent(MyHomeConstants.EVENT_RESTORE_SUCCESS);
    }

    /**
     * Adds the room, or replaces the one with its id, and writes the rooms.
     */
    private void saveRoom(Room room, Context context) {
        // indexOf uses Room.equals, so an edited room replaces its stored entry in the same
        // position instead of appearing twice.
        int index = rooms.indexOf(room);
        if (index < 0) {
            rooms.add(room);
        } else {
            rooms.set(index, room);
        }
        saveRooms(context);
    }

    private void saveRooms(Context context) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream output = new ObjectOutputStream(bytes);
            // The whole list is written each time, so every Room and each of its PLs must be
            // serializable.
            output.writeObject(rooms);
            output.close();
            // Stored under ROOMS_KEY, which initializeData reads back with the same Base64.DEFAULT
            // flag.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(ROOMS_KEY, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
        } catch (IOException e) {
            // On failure the preference keeps its previous value, while memory already holds the
            // changed list.
            Log.e(MyHomeConstants.TAG, e.toString());
        }
    }

    private static int indexOf(PL pl, List<PL> pls) {
        for (int i = 0; i < pls.size(); i++) {
            // The first match wins; -1 tells storePL to add the device and tells removePL to leave
            // the list as it is.
            if (pls.get(i).getId().equals(pl.getId())) {
                return i;
            }
        }
        return -1;
    }

    private void notifyEvent(int eventId) {
        if (eventListener != null) {
            // Each call gets a fresh, empty map, because these events carry only their id.
            eventListener.onEvent(eventId, new HashMap<String, Object>());
        }
    }
}
