/*
 * Holds a key string and a value string set once in the constructor; only getters expose them, and
 * a null is kept as given.
 */
package com.vivo.launcher.scene.theme.data;

public final class ResourcePair {
    private String value;
    private String key;

    public ResourcePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    public final String getKey() {
        return this.key;
    }
}
