package app.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a ChipClickListener field by field; the low 16 bits of each header give the field id.
 */
public final class ResultParcelCreator implements Parcelable.Creator<ChipClickListener> {
    
    @Override
    public final ChipClickListener createFromParcel(Parcel parcel) {
        int end = u0.b.m(parcel);
        int second = 0;
        String text = null;
        boolean flag = false;
        int first = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Casting to char keeps only the field-id bits of the header.
            switch ((char) header) {
                case 1:
                    flag = u0.b.g(parcel, header);
                    break;
                case 2:
                    text = u0.b.c(parcel, header);
                    break;
                case 3:
                    first = u0.b.i(parcel, header);
                    break;
                case 4:
                    second = u0.b.i(parcel, header);
                    break;
                // Unknown ids are skipped, so parcels that carry extra fields still read.
                default:
                    u0.b.l(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at the recorded end.
        u0.b.f(parcel, end);
        // Fields missing from the parcel keep the defaults set above.
        return new ChipClickListener(first, second, text, flag);
    }
    
    @Override
    public final ChipClickListener[] newArray(int size) {
        return new ChipClickListener[size];
    }
}
