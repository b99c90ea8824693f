// Stand-in for the Play services DataHolder: a Parcelable that carries no data.
package com.google.android.gms.common.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class DataHolder implements Parcelable {
	public static final Parcelable.Creator<DataHolder> CREATOR = new Parcelable.Creator<DataHolder>() {
		@Override
		public DataHolder createFromParcel(Parcel source) {
			return new DataHolder();
		}

		@Override
		public DataHolder[] newArray(int size) {
			return new DataHolder[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes nothing, unlike the Play services DataHolder, which parcels its data.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
