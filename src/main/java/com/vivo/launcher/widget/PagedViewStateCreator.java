/*
 * Parcelable.Creator that rebuilds PagedView.SavedState from a parcel through its (Parcel, byte)
 * constructor and creates SavedState arrays of the requested size.
 */
package com.vivo.launcher.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class PagedViewStateCreator implements Parcelable.Creator {

    PagedViewStateCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new PagedView.SavedState(parcel, (byte)0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PagedView.SavedState[size];
    }
}
