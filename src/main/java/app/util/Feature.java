/*
 * Parcelable value naming a feature with a version, where a long version of -1 defers to the older
 * int version. Equality, hashing, toString and the parcel form all go through getVersion. Two
 * instances therefore match when their names match and their effective versions agree, whichever
 * field held the number.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Arrays;

public final class Feature extends AbstractSafeParcelable {
    @NonNull
    public static final Parcelable.Creator<Feature> CREATOR = new FeatureCreator();
    public final String name;
    @Deprecated
    public final int legacyVersion;
    public final long version;

    /**
     * Defaults to the fixed name below, legacyVersion -1 and version 1, so getVersion returns 1.
     */
    public Feature() {
        this.name = "CLIENT_TELEMETRY";
        this.legacyVersion = -1;
        this.version = 1L;
    }
    
    public Feature(@NonNull String name, int legacyVersion, long version) {
        this.name = name;
        this.legacyVersion = legacyVersion;
        this.version = version;
    }
    
    @Override
    public final boolean equals(@Nullable Object obj) {
        if (!(obj instanceof Feature)) {
            return false;
        }
        Feature feature = (Feature) obj;
        String str = this.name;
        // legacyVersion is not compared directly: Feature("a", 5, -1) equals Feature("a", 0, 5)
        // because both give version 5.
        return ((str != null && str.equals(feature.name)) || (str == null && feature.name == null)) && getVersion() == feature.getVersion();
    }
    
    @Override
    public final int hashCode() {
        // Hashes the same two values that equals compares, so equal instances get equal hash
        // codes.
        return Arrays.hashCode(new Object[]{this.name, Long.valueOf(getVersion())});
    }
    
    public final long getVersion() {
        long version = this.version;
        // -1 means only the legacy int version is set
        if (version == -1) {
            return ((long) this.legacyVersion);
        }
        return version;
    }
    
    @Override
    @NonNull
    public final String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper(this);
        helper.add("name", this.name);
        helper.add("version", Long.valueOf(getVersion()));
        return helper.toString();
    }

    @Override
    public final void writeToParcel(@NonNull Parcel parcel, int flags) {
        // The header starts the object; finishObjectHeader later writes its total size back at headerStart.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.name, false);
        SafeParcelWriter.writeInt(parcel, 2, this.legacyVersion);
        // Field 3 carries the effective version, so a -1 version with a set legacy version is
        // written as that legacy number.
        SafeParcelWriter.writeLong(parcel, 3, getVersion());
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
