package unnamed;

import android.support.v4.view.ViewCompat;
import android.view.View;

import java.util.Comparator;

// Orders two Views so that the one with the greater depth value comes first.
// For use in sorting a list of views.
public final class ViewDepthComparator implements Comparator {
    @Override
    public final int compare(Object object1, Object object2) {
        View a = (View) object1;
        View b = (View) object2;
        // Sorting is descending by ViewCompat.getZ. Equal values, and NaN against anything, compare as 0.
        // Arguments that are not Views throw ClassCastException.
        final float contextElevation = ViewCompat.getZ(a);
        final float elevation = ViewCompat.getZ(b);
        if (contextElevation > elevation) {
            return -1;
        } else {
            return contextElevation < elevation ? 1 : 0;
        }
    }
}
