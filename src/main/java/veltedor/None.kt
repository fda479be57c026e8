/*
 * A Parcelable with no fields: writing puts nothing into the parcel and reading always yields a
 * fresh instance, so every parceled None is interchangeable.
 */
package veltedor

import android.os.Parcel
import android.os.Parcelable

class None : Parcelable {

    companion object CREATOR : Parcelable.Creator<None> {
        override fun createFromParcel(parcel: Parcel): None {
            return None()
        }

        override fun newArray(size: Int): Array<None?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }
}
