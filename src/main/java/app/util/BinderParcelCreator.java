/*
 * Rebuilds a GenresLoadedHandler from a parcel in the SafeParcel layout. An object header gives
 * the end position, and tagged fields are read in any order until that end.
 */
package app.util;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BinderParcelCreator implements Parcelable.Creator<GenresLoadedHandler> {
    @Override
    public final GenresLoadedHandler createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these defaults: null and false.
        String str = null;
        boolean firstFlag = false;
        IBinder iBinder = null;
        boolean secondFlag = false;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The cast keeps the low 16 bits of the field header, which hold the field id. Ids 1
            // to 4 map to the string, binder and two flags, and any other id is skipped, so a
            // parcel with extra fields still reads.
            switch ((char) header) {
                case 1:
                    str = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    iBinder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 3:
                    firstFlag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    secondFlag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at the end position taken from the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new GenresLoadedHandler(str, iBinder, firstFlag, secondFlag);
    }
    
    @Override
    public final GenresLoadedHandler[] newArray(int size) {
        return new GenresLoadedHandler[size];
    }
}
