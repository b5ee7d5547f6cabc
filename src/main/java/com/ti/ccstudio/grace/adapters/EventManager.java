package com.ti.ccstudio.grace.adapters;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fires an event, such as a scroll or resize, to its registered listeners. A listener is held at
 * most once, and listeners may remove themselves while an event is fired.
 */
public class EventManager {

    private CopyOnWriteArrayList<IEventListener> listeners = new CopyOnWriteArrayList<IEventListener>();

    public void addEventListener(IEventListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeEventListener(IEventListener listener) {
        listeners.remove(listener);
    }

    public void fireEvent() {
        // Iterates over the listeners registered when the event started.
        for (IEventListener listener : listeners) {
            listener.onEvent();
        }
    }
}
