/*
 * Rebuilds a ChipClickListener from a SafeParcel-layout parcel. It reads tagged fields until the
 * end position given by the object header and skips ids it does not know.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ResultParcelCreator implements Parcelable.Creator<ChipClickListener> {
    
    @Override
    public final ChipClickListener createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int second = 0;
        String text = null;
        boolean flag = false;
        int first = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Field ids come from the low 16 bits of the header: 1 is the flag, 2 the text, and 3
            // and 4 the two ints.
            switch ((char) header) {
                case 1:
                    flag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 2:
                    text = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    first = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    second = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor order differs from the field ids: the ints from ids 3 and 4 come first,
        // then the text, then the flag. Absent fields stay 0, null or false.
        return new ChipClickListener(first, second, text, flag);
    }
    
    @Override
    public final ChipClickListener[] newArray(int size) {
        return new ChipClickListener[size];
    }
}
