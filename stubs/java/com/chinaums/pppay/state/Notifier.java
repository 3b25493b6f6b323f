/*
 * Stand-in for the UMS pay SDK's Notifier (vendor AAR, not served): hands each published event to
 * every listener added.
 */
package com.chinaums.pppay.state;

import java.util.concurrent.CopyOnWriteArrayList;

public class Notifier {

    public interface Listener {
        void onEvent(Object event);
    }

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void publish(Object event) {
        for (Listener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
