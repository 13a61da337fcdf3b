/*
 * Kinds of storage volume that StorageManagerWrapper sorts mount points into.
 */
package com.evmerel.appstore.downloadui;

public enum StorageType {
    InternalStorage, ExternalStorage, UsbStorage
}
