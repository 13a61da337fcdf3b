/*
 * Keeps a list of theme change listeners and calls each one, in the order added, from
 * notifyListeners. The first notifier built, whether by getInstance or by new, becomes the shared
 * instance; later ones keep separate lists.
 */
package com.vivo.launcher.theme;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This is the notifier for theme changing
 */
public final class ThemeChangeNotifier {
    private ArrayList listeners = new ArrayList();
    private static ThemeChangeNotifier instance = null;
    
    public ThemeChangeNotifier() {
        if (instance == null) {
            instance = this;
            listeners.clear();
        }
    }
    
    public static ThemeChangeNotifier getInstance() {
        if (instance == null) {
            instance = new ThemeChangeNotifier();
        }
        return instance;
    }
    
    public final void addListener(ThemeChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }
    
    public final void removeListener(ThemeChangeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
    
    /**
     * A listener added twice is called twice. Listeners must not add or remove listeners inside
     * onThemeChanged, because the ArrayList iterator fails fast on such changes.
     */
    public final void notifyListeners() {
        for (Iterator iter = listeners.iterator() ; iter.hasNext() ; ) {
            ((ThemeChangeListener)iter.next()).onThemeChanged();
        }
    }
}
