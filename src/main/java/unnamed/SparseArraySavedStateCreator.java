package unnamed;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

/**
 * Creates SparseArraySavedState instances with the class loader that unparcels their values.
 */
final class SparseArraySavedStateCreator implements ParcelableCompatCreatorCallbacks<SparseArraySavedState> {
    @Override
    public SparseArraySavedState createFromParcel(Parcel in, ClassLoader loader) {
        return new SparseArraySavedState(in, loader);
    }

    @Override
    public SparseArraySavedState[] newArray(int size) {
        return new SparseArraySavedState[size];
    }
}
