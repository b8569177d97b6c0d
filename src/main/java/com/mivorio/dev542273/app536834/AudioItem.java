/*
 * Parcelable item that holds no fields, so writeToParcel writes nothing and createFromParcel reads
 * nothing; each item read back from a parcel is a new, empty instance.
 */
package com.mivorio.dev542273.app536834;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The audio item that the audio service broadcasts with its playback state.
 */
public class AudioItem implements Parcelable {

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel source) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
