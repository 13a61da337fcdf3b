package com.vivo.launcher.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator that rebuilds BasePagedView.SavedState from a Parcel when view state is restored. It is
 * separate from PagedView's creator.
 */
final class BasePagedViewStateCreator implements
        Parcelable.Creator {

    BasePagedViewStateCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new com.vivo.launcher.widget.BasePagedView.SavedState(parcel, (byte)0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new com.vivo.launcher.widget.BasePagedView.SavedState[size];
    }
}
