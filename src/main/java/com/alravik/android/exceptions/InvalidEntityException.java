/*
 * Checked exception carrying a message and, through the second constructor, the failure that
 * caused it.
 */
package com.alravik.android.exceptions;

/**
 * Parsed data that cannot be made into the entity it should be.
 */
public class InvalidEntityException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidEntityException(String message) {
        super(message);
    }

    public InvalidEntityException(String message, Throwable cause) {
        super(message, cause);
    }
}
