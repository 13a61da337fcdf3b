/*
 * Finds storage volumes of a given kind by calling getVolumePaths and getVolumeState on a platform
 * storage manager object through reflection. getInstance caches one wrapper for the process, built
 * from the first object passed in; later arguments are ignored. Each volume path is classified by
 * substrings in its mount point, and getStateByType or getPathByType return the state or path of
 * the first volume of the requested kind.
 */
package com.evmerel.appstore.downloadui;

import android.os.Environment;
import android.util.Log;

import java.lang.reflect.Method;

public final class StorageManagerWrapper {
    private static StorageManagerWrapper instance;
    private Object storageManager;
    private Method getVolumePathsMethod;
    private Method getVolumeStateMethod;

    private StorageManagerWrapper(Object sm) {
        Class StorageManagerClazz = sm.getClass();
        try {
            this.storageManager = sm;
            this.getVolumePathsMethod = StorageManagerClazz
                    .getDeclaredMethod("getVolumePaths");
            this.getVolumeStateMethod = StorageManagerClazz
                    .getDeclaredMethod("getVolumeState",new Class[] {String.class });
        } catch (Exception e) {
            // A missing method fails construction with a RuntimeException, so getInstance throws
            // and instance stays null.
            throw new RuntimeException(e);
        }
    }

    public static StorageManagerWrapper getInstance(Object sm) {
        if (instance == null) {
            instance = new StorageManagerWrapper(sm);
        }
        return instance;
    }

    private String getVolumeState(String mountPoint) {
        try {
            return (String) getVolumeStateMethod.invoke(storageManager,
                    new Object[] { mountPoint });
        } catch (Exception e) {
            // Any reflection failure is reported as removed, so callers see the volume as absent.
            return Environment.MEDIA_REMOVED;
        }
    }

    private String[] getVolumePaths() {
        try {
            return (String[]) getVolumePathsMethod.invoke(storageManager);
        } catch (Exception e) {
            // An empty array makes both lookups fall through to their not-found results.
            return new String[0];
        }
    }

    private static StorageType getStorageType(String mountPoint) {
        // Order matters: a path containing /sdcard1 also contains /sdcard, so external names are
        // tested first. Example: /storage/sdcard1 is external, /storage/sdcard0 internal, a path
        // with /otg and no sdcard part is USB, and anything else is internal.
        if (mountPoint.contains("/external_sd")
                || mountPoint.contains("/sdcard1")) {
            return StorageType.ExternalStorage;
        } else if (mountPoint.contains("/sdcard0")
                || mountPoint.contains("/sdcard")) {
            return StorageType.InternalStorage;
        } else if (mountPoint.contains("/otg")) {
            return StorageType.UsbStorage;
        }

        return StorageType.InternalStorage;
    }

    public final String getStateByType(StorageType type) {
        for (String path : getVolumePaths()) {
            Log.d("StorageManagerWrapper", String.format(
                    "Path:%s, StorageType:%s, State:%s", path,
                    getStorageType(path), getVolumeState(path)));
            // The state is read again after logging, so the storage manager is asked twice for a
            // matching path.
            if (getStorageType(path).equals(type)) {
                return getVolumeState(path);
            }
        }
        // With no volume of the requested kind, the result is the same as for a removed volume.
        return Environment.MEDIA_REMOVED;
    }

    public final String getPathByType(StorageType type) {
        for (String path : getVolumePaths()) {
            Log.d("StorageManagerWrapper", String.format(
                    "Path:%s, StorageType:%s, State:%s", path,
                    getStorageType(path), getVolumeState(path)));
            if (getStorageType(path).equals(type)) {
                return path;
            }
        }
        // Callers get null when no volume of that kind is listed.
        return null;
    }
}
