/*
 * Log sink with a tag, a message and, for errors, a throwable.
 */
package com.ss.union.game.sdk.vcenter.ipc2;

public interface Logger {
    void info(String str, String msg);

    void error(String str, String msg, Throwable e);

    void warn(String str, String msg);
}
