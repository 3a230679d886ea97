package app.util;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;

/**
 * Named feature with a version; equality and hashing use only the name and the effective version.
 */
public final class Feature extends u0.a_2 {
    @NonNull
    public static final Parcelable.Creator<Feature> CREATOR = new FeatureCreator();
    public final String name;
    @Deprecated
    public final int legacyVersion;
    public final long version;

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
        // Two names that are both null count as equal.
        return ((str != null && str.equals(feature.name)) || (str == null && feature.name == null)) && getVersion() == feature.getVersion();
    }
    
    @Override
    public final int hashCode() {
        // Uses the same fields as equals, so equal features share a hash.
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
        t0.m_2.a_2 helper = new t0.m_2.a_2(this);
        helper.a(this.name, "name");
        helper.a(Long.valueOf(getVersion()), "version");
        return helper.toString();
    }

    @Override
    public final void writeToParcel(@NonNull Parcel parcel, int flags) {
        // The header starts the object; k later writes its total size back at headerStart.
        int headerStart = u0.c_2.j(parcel, 20293);
        u0.c_2.g(parcel, 1, this.name);
        u0.c_2.d(parcel, 2, this.legacyVersion);
        // The effective version is written, not the raw field, so a legacy-only value is carried
        // as the long.
        u0.c_2.e(parcel, 3, getVersion());
        u0.c_2.k(parcel, headerStart);
    }
}
