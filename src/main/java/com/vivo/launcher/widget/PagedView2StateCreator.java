package com.vivo.launcher.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator that rebuilds PagedView2.SavedState from a Parcel when view state is restored. It is
 * separate from PagedView's creator.
 */
final class PagedView2StateCreator implements
        Parcelable.Creator {

    PagedView2StateCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new com.vivo.launcher.widget.PagedView2.SavedState(parcel, (byte)0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new com.vivo.launcher.widget.PagedView2.SavedState[size];
    }
}
