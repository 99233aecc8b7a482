/*
 * Parcelable wrapper with no fields. writeToParcel writes nothing and createFromParcel reads
 * nothing, so unparceling returns a fresh, empty wrapper.
 */
package com.velreren.sdk.player;

import android.os.Parcel;
import android.os.Parcelable;

public class IQiyiVideoPlayerFactoryWrap implements Parcelable {

	@Override
	public int describeContents() {
		// Zero flags: the flattened content holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
	}
	
	public static final Parcelable.Creator<IQiyiVideoPlayerFactoryWrap> CREATOR = new Parcelable.Creator<IQiyiVideoPlayerFactoryWrap>() {
		// Required by Parcelable.Creator; returns an array of nulls of the requested size.
		public final IQiyiVideoPlayerFactoryWrap[] newArray(int size) {
			return new IQiyiVideoPlayerFactoryWrap[size];
		}

		public final IQiyiVideoPlayerFactoryWrap createFromParcel(Parcel parcel) {

			return new IQiyiVideoPlayerFactoryWrap();
		}
	};
}
