/*
 * Creator callbacks for the Parcelable machinery. They rebuild ViewPager.SavedState from a parcel
 * with the given class loader and allocate SavedState arrays of the requested size.
 */
package com.vivo.launcher.lockscreen.views;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreator implements ParcelableCompatCreatorCallbacks {
    SavedStateCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        return new ViewPager.SavedState(parcel, classLoader);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ViewPager.SavedState[i];
    }
}
