package com.dalritec.myhomedemo.exception;

/**
 * Exceptions for ixralin communication.
 */
public class IxralinException extends Exception {

    /**
     * The exception.
     *
     * @param e the specific message to the exception
     */
    public IxralinException(String e) {
        // The message is shown to the user as the error text.
        super(e);
    }
}
