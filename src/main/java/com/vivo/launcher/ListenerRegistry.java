/*
 * Process-wide list of ChangeListener objects; notifyListeners calls onChanged on each in
 * insertion order.
 */
package com.vivo.launcher;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Shared registry of change listeners that can be added, removed and notified.
 */
public final class ListenerRegistry {

    private static ListenerRegistry instance = null;

    private ArrayList listeners = new ArrayList();

    /**
     * Creates the shared instance lazily on first call.
     */
    public static ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }
        return instance;
    }


    /**
     * A direct construction fills the shared slot only if it is empty; later ones make separate
     * registries that getInstance never returns.
     */
    public ListenerRegistry() {
        if (instance == null) {
            instance = this;

            listeners.clear();
        }
    }
    
    //----------------------------------------------------------------------------------------------
    // Access : public
    //----------------------------------------------------------------------------------------------
    public final void addListener(ChangeListener listener) {
        if (listener != null) {
            // Duplicates are allowed, so a listener added twice is notified twice and needs two
            // removals.
            listeners.add(listener);
        }
    }

    public final void notifyListeners() {
        // The ArrayList iterator throws ConcurrentModificationException if onChanged adds or
        // removes a listener during the loop.
        final Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            final ChangeListener listener = (ChangeListener) iterator.next();
            listener.onChanged();
        }
    }

    public final void removeListener(ChangeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
}
