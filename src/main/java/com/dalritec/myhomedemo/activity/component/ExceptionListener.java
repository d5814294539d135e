package com.dalritec.myhomedemo.activity.component;

/**
 * Simple listener interface to show exception messages.
 */
public interface ExceptionListener {

    /**
     * Notify exception
     * @param message exception message
     */
    void onExceptionThrown(final String message);
}
