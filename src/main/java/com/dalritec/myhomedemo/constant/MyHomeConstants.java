package com.dalritec.myhomedemo.constant;

import com.dalritec.myhomedemo.MyHomeApplication;

/**
 * This <i>myHome</i> app defined constants.
 */
public interface MyHomeConstants {
    /**
     * The Logger tag.
     */
    String TAG = MyHomeApplication.class.getPackage().getName();

    /**
     * The backup filename.
     */
    String BACKUP_FILENAME = "MyHome.pref";

    ///////////////////////////////////////////////////////////////////////////
    // EVENT CONSTANTS
    ///////////////////////////////////////////////////////////////////////////

    /**
     * ACK server response event.
     */
    int EVENT_ACK = 1000;

    /**
     * Socket COMMAND session event.
     */
    int EVENT_COMMAND = 1001;

    /**
     * Socket STATUS session event.
     */
    int EVENT_STATUS = 1002;

    /**
     * Socket MONITOR session event.
     */
    int EVENT_MONITOR = 1003;

    ///////////////////////////////////////////////////////////////////////////
    // INTERFACE EVENT CONSTANTS
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Room add/update success event.
     */
    int EVENT_ROOM_CREATED = 200;

    /**
     * Room delete success event.
     */
    int EVENT_ROOM_DELETED = 201;

    /**
     * PL add/update success event.
     */
    int EVENT_PL_CREATED = 202;

    /**
     * PL delete success event.
     */
    int EVENT_PL_DELETED = 203;

    /**
     * Backup success event.
     */
    int EVENT_BACKUP_SUCCESS = 204;

    /**
     * Restore success event.
     */
    int EVENT_RESTORE_SUCCESS = 205;

    /**
     * Backup failed event.
     */
    int EVENT_BACKUP_FAILED = 214;

    /**
     * Restore failed event.
     */
    int EVENT_RESTORE_FAILED = 215;

    ///////////////////////////////////////////////////////////////////////////
    // RAW ACTION CLICK EVENT CONSTANTS
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Click on item of list of rooms detected.
     */
    int ACTION_CLICK_CARD_ROOM = 102;

    /**
     * Click on item of list of categories detected.
     */
    int ACTION_CLICK_CARD_CATEGORY = 103;

    /**
     * Click on settings button for room item.
     */
    int ACTION_CLICK_ROOM_SETTINGS = 101;

    /**
     * Click on settings button for PL item.
     */
    int ACTION_CLICK_PL_SETTINGS = 100;

    /**
     * Click on room ON button.
     */
    int ACTION_CLICK_ROOM_ON = 250;

    /**
     * Click on room OFF button.
     */
    int ACTION_CLICK_ROOM_OFF = 251;

    /**
     * Click on category ON button.
     */
    int ACTION_CLICK_CATEGORY_ON = 252;

    /**
     * Click on category OFF button.
     */
    int ACTION_CLICK_CATEGORY_OFF = 253;

    /**
     * Click on switch OFF action.
     */
    int ACTION_CLICK_LIGHT_OFF = 300;

    /**
     * Click on switch ON action.
     */
    int ACTION_CLICK_LIGHT_ON = 301;

    /**
     * Click on dimmer UP action.
     */
    int ACTION_CLICK_LIGHT_UP = 302;

    /**
     * Click on dimmer DOWN action.
     */
    int ACTION_CLICK_LIGHT_DOWN = 303;

    /**
     * Click on auto UP action.
     */
    int ACTION_CLICK_AUTO_UP = 311;

    /**
     * Click on auto DOWN action.
     */
    int ACTION_CLICK_AUTO_DOWN = 312;

    /**
     * Click on auto STOP action.
     */
    int ACTION_CLICK_AUTO_STOP = 310;

    /**
     * Click on audio ON action.
     */
    int ACTION_CLICK_AUDIO_ON = 321;

    /**
     * Click on audio OFF action.
     */
    int ACTION_CLICK_AUDIO_OFF = 320;

    /**
     * Click on audio UP action.
     */
    int ACTION_CLICK_AUDIO_UP = 322;

    /**
     * Click on audio DOWN action.
     */
    int ACTION_CLICK_AUDIO_DOWN = 323;

    /**
     * Click on audio CYCLE STATION action.
     */
    int ACTION_CLICK_AUDIO_CYCLE_STATION = 324;

    /**
     * Click on scenario ON action.
     */
    int ACTION_CLICK_SCENARIO_ON = 331;

    /**
     * Click on thermo UP action.
     */
    int ACTION_CLICK_THERMO_UP = 341;

    /**
     * Click on thermo DOWN action.
     */
    int ACTION_CLICK_THERMO_DOWN = 342;

    /**
     * Click on thermo COOL ON action.
     */
    int ACTION_CLICK_THERMO_COOL_ON = 343;

    /**
     * Click on thermo COOL OFF action.
     */
    int ACTION_CLICK_THERMO_COOL_OFF = 344;

    /**
     * Click on thermo TEMP action.
     */
    int ACTION_CLICK_THERMO_TEMP = 345;
}
