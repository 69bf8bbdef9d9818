/*
 * Unchecked exception carrying only a message, with no cause.
 */
package com.evdelix.union.dl_common.exception;

public class EvdelixRuntimeException extends RuntimeException {
    public EvdelixRuntimeException(String message) {
        super(message);
    }
}
