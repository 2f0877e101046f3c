/*
 * Parcelable creator for ParcelImpl. It hands reading to ParcelImpl's own CREATOR and allocates
 * arrays of the requested size with null elements.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.versionedparcelable.ParcelImpl;

public final class ParcelImplCreator implements Parcelable.Creator<ParcelImpl> {
    public ParcelImplCreator() {
    }

    public ParcelImpl createFromParcel(Parcel in) {
        return ParcelImpl.CREATOR.createFromParcel(in);
    }

    public ParcelImpl[] newArray(int size) {
        return new ParcelImpl[size];
    }
}
