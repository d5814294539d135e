package com.dalritec.myhomedemo.activity.component;

import java.util.Map;

/**
 * Simple event listener interface to handle interactions between different fragments.
 */
public interface EventListener {

    /**
     * Event to handle action
     * @param eventId identifier of the action to perform
     * @param extras extra-parameters that may be required for action
     */
    void onEvent(int eventId, Map<String, Object> extras);
}
