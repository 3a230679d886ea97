package perf;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import androidx.annotation.VisibleForTesting;

import java.util.concurrent.TimeUnit;

/**
 * A timestamp made of a wall time and the elapsed time since boot, both in microseconds.
 */
public final class Timestamp implements Parcelable {
    /** The wall time in microseconds. */
    public long wallTime;

    /** The elapsed time since boot in the same time unit as the wall time. */
    public long elapsedTime;

    /**
     * Creates a timestamp of the current instant.
     */
    public Timestamp() {
        this(
                TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis()),
                TimeUnit.NANOSECONDS.toMicros(SystemClock.elapsedRealtimeNanos()));
    }

    @VisibleForTesting
    public Timestamp(long wallTime, long elapsedTime) {
        this.wallTime = wallTime;
        this.elapsedTime = elapsedTime;
    }

    /** Gets current time difference between this instance and an instance of a new Timestamp. */
    public final long elapsedSince() {
        Timestamp now = new Timestamp();
        // Uses the since-boot clock, so wall clock changes do not affect the result. For example,
        // 5,250,000 minus 5,000,000 gives 250,000 µs, or 250 ms.
        return now.elapsedTime - elapsedTime;
    }

    public final long getWallTime() {
        return wallTime;
    }

    /** Update reference times to now. */
    public final void updateToNow() {
        // The two clocks are read one after the other, so the fields can differ by the time
        // between the reads.
        wallTime = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis());
        elapsedTime = TimeUnit.NANOSECONDS.toMicros(SystemClock.elapsedRealtimeNanos());
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /** Writes the wall time and the elapsed time. */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Write order must match TimestampCreator, which reads wall time first and elapsed time
        // second.
        dest.writeLong(wallTime);
        dest.writeLong(elapsedTime);
    }

    public static final Parcelable.Creator<Timestamp> CREATOR = new TimestampCreator();
}
