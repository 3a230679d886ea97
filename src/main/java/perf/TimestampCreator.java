/*
 * Rebuilds a Timestamp from a parcel for Timestamp.CREATOR.
 */
package perf;

import android.os.Parcel;
import android.os.Parcelable;

/** Recreates a Timestamp from a parcel. */
public final class TimestampCreator implements Parcelable.Creator<Timestamp> {
    @Override
    public final Timestamp createFromParcel(Parcel source) {
        // Java evaluates arguments left to right, so wall time is read first, matching
        // writeToParcel's order.
        return new Timestamp(source.readLong(), source.readLong());
    }

    @Override
    public final Timestamp[] newArray(int size) {
        return new Timestamp[size];
    }
}
