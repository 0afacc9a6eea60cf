/*
 * View state that carries a sparse array of parcelables keyed by int. writeToParcel writes the
 * base state, then a count, the keys and the values. The Parcel constructor reads them back in
 * that order and rebuilds the array, so the two must change together.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.util.SparseArray;
import android.view.View;

public final class SparseArraySavedState extends View.BaseSavedState {

    /**
     * May be null, in which case it is written as an empty array.
     */
    public SparseArray<Parcelable> parcelables;

    public SparseArraySavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel);
        int length = parcel.readInt();
        int[] keys = new int[length];
        parcel.readIntArray(keys);
        Parcelable[] values = parcel.readParcelableArray(classLoader);
        this.parcelables = new SparseArray<>(length);
        for(int i = 0; i < length; i = i + 1) {
            // Keys come back in the ascending order keyAt wrote them, which suits append; {3: a,
            // 7: b} is written as 2, [3, 7], [a, b].
            this.parcelables.append(keys[i], values[i]);
        }
    }

    public static final Parcelable.Creator<SparseArraySavedState> CREATOR = ParcelableCompat.newCreator(
            new SparseArraySavedStateCreator());
    
    public SparseArraySavedState(Parcelable parcelable) {
        super(parcelable);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        int size = parcelables != null ? parcelables.size() : 0;
        parcel.writeInt(size);
        int[] keys = new int[size];
        Parcelable[] values = new Parcelable[size];
        for (int i = 0; i < size; i += 1) {
            keys[i] = parcelables.keyAt(i);
            values[i] = parcelables.valueAt(i);
        }
        parcel.writeIntArray(keys);
        parcel.writeParcelableArray(values, flags);
    }
}
