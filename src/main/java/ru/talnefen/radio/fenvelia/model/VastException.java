/*
 * Checked exception that carries a message together with the underlying cause.
 */
package ru.talnefen.radio.fenvelia.model;

public final class VastException extends Exception {
    public VastException(String message, Throwable cause) {
        super(message, cause);
    }
}
