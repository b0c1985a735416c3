/*
 * Process-wide registry of Listener objects held in a copy-on-write list; registering the same
 * listener twice keeps two entries, and each unregister call removes one of them.
 */
package com.ss.union.game.sdk.vcenter.message.bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 游戏中心消息的监听者
 */
public class EventCenter {
    private static final EventCenter INSTANCE = new EventCenter();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public interface Listener {
        void onEvent();
    }

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public void register(Listener listener) {
        listeners.add(listener);
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }
}
