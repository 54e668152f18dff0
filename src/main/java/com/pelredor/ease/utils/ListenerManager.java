/*
 * Keeps one shared list of IListener objects and hands each broadcast event and its data to every
 * registered listener, in the order they registered. The list is copy-on-write, so a listener can
 * register or unregister during a broadcast without breaking the loop that is running.
 */
package com.pelredor.ease.utils;

import com.pelredor.ease.interfaces.IListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerManager {
    public static ListenerManager instance;
    private List<IListener> iListenerList = new CopyOnWriteArrayList<IListener>();

    public static ListenerManager getInstance() {
        if (instance == null) {
            instance = new ListenerManager();
        }
        return instance;
    }

    public void registerListener(IListener iListener) {
        // Duplicates are skipped by an equals check, so a listener registered twice is still
        // notified only once per broadcast.
        if (!iListenerList.contains(iListener)) {
            iListenerList.add(iListener);
        }
    }

    public void unRegisterListener(IListener iListener) {
        if (iListenerList.contains(iListener)) {
            iListenerList.remove(iListener);
        }
    }

    public void sendBroadCast(String event, Object data) {
        for (IListener iListener : iListenerList) {
            iListener.notifyEvent(event, data);
        }


    }
}
