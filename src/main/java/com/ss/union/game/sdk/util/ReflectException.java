/*
 * Thrown by ReflectUtils when a class, member or call cannot be reached; carries the cause.
 */
package com.ss.union.game.sdk.util;

public class ReflectException extends RuntimeException {
    public ReflectException(Throwable cause) {
        super(cause);
    }
}
