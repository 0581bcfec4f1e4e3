package com.mivorio.dev128364.app230881;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class SlidingPanel$SavedState extends View.BaseSavedState {
	public static final Parcelable.Creator<SlidingPanel$SavedState> CREATOR = new SavedStateCreator();
	int value;

	private SlidingPanel$SavedState(Parcel in) {
		super(in);
		value = in.readInt();
	}

	/**
	 * The byte only sets this constructor apart from the private one. Its value is ignored.
	 */
	SlidingPanel$SavedState(Parcel in, byte marker) {
		this(in);
	}

	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Written after the superclass state. The constructor reads it back in the same order.
		dest.writeInt(value);
	}
}
