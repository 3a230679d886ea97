package app.util;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a GenresLoadedHandler; ids 1 to 4 are the string, the binder and the two flags, in the
 * order the constructor takes them.
 */
public final class BinderParcelCreator implements Parcelable.Creator<GenresLoadedHandler> {
    @Override
    public final GenresLoadedHandler createFromParcel(Parcel parcel) {
        int end = u0.b.m(parcel);
        String str = null;
        boolean firstFlag = false;
        IBinder iBinder = null;
        boolean secondFlag = false;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the low 16 bits of the header hold the field id, so the cast keeps just those.
            switch ((char) header) {
                case 1:
                    str = u0.b.c(parcel, header);
                    break;
                case 2:
                    iBinder = u0.b.h(parcel, header);
                    break;
                case 3:
                    firstFlag = u0.b.g(parcel, header);
                    break;
                case 4:
                    secondFlag = u0.b.g(parcel, header);
                    break;
                // Ids this version does not know are skipped so that newer writers stay
                // compatible.
                default:
                    u0.b.l(parcel, header);
                    break;
            }
        }
        // Checks that the read ended at the size the writer recorded.
        u0.b.f(parcel, end);
        return new GenresLoadedHandler(str, iBinder, firstFlag, secondFlag);
    }
    
    @Override
    public final GenresLoadedHandler[] newArray(int size) {
        return new GenresLoadedHandler[size];
    }
}
