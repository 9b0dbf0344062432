package com.ixmetia.android.common;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Event dispatcher for passing information through the application.
 */
public class EventDispatcher {

    /*
     * Collection of all active listeners that want to be notified when event occurs.
     */
    private ArrayList<EventListener> listeners = new ArrayList<EventListener>();
    
    /**
     * Add listener to the event dispatcher.
     */
    public void addListener(EventListener listener) {
        // Duplicates are not checked; a listener added twice is notified twice.
        this.listeners.add(listener);
    }
    
    /**
     * Remove listener if freed.
     */
    public void removeListener(EventListener listener) {
        // This removes only one occurrence of the listener.
        this.listeners.remove(listener);
    }
    
    /**
     * Notify all listeners (excluding event source) that something happened in a given task.
     */
    public void notifyListeners(Object source, int eventCode) {
       this.notifyListeners(source, eventCode, null);
    }
    
    public void notifyListeners(Object source, int eventCode, Bundle bundle) {
        // Source is skipped by identity, not equals(). A listener that adds or removes listeners
        // inside onEvent makes this loop throw ConcurrentModificationException.
        for (EventListener listener : this.listeners)
            if (listener != source)
                listener.onEvent(source, eventCode, bundle);
    }
    
}
