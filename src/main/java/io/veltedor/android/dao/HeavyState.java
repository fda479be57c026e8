/*
 * Deprecated Parcelable holder that keeps its value only in memory. The field is transient and
 * writeToParcel writes nothing, so a copy rebuilt by CREATOR through the Parcel constructor has a
 * null value, and describeContents reports no special contents.
 */
package io.veltedor.android.dao;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public class HeavyState<T> implements Parcelable {

    private transient T value;

    public HeavyState(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected HeavyState(Parcel in) {
    }

    public static final Creator<HeavyState> CREATOR = new Creator<HeavyState>() {
        @Override
        public HeavyState createFromParcel(Parcel source) {
            return new HeavyState(source);
        }

        @Override
        public HeavyState[] newArray(int size) {
            return new HeavyState[size];
        }
    };
}
