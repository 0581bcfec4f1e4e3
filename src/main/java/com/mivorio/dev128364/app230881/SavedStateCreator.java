/*
 * Lets the platform rebuild SlidingPanel.SavedState from a Parcel, by handing the parcel to
 * SavedState's Parcel constructor, and create typed arrays of it.
 */
package com.mivorio.dev128364.app230881;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<SlidingPanel.SavedState> {
    @Override
    public SlidingPanel.SavedState createFromParcel(Parcel in) {
        return new SlidingPanel.SavedState(in);
    }

    @Override
    public SlidingPanel.SavedState[] newArray(int size) {
        return new SlidingPanel.SavedState[size];
    }
}
