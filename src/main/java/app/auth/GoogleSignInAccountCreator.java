package app.auth;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

import parcels.ParcelReader;

public final class GoogleSignInAccountCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields are read by id until the end offset from the header, so their order in the parcel
        // does not matter.
        int end = ParcelReader.readHeader(parcel);
        int i = 0;
        String str = null;
        String str2 = null;
        String str3 = null;
        String str4 = null;
        Uri uri = null;
        String str5 = null;
        String str6 = null;
        ArrayList arrayList = null;
        String str7 = null;
        String str8 = null;
        long j = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits of each field header carry the field id.
            switch ((char) readInt) {
                case 1:
                    i = ParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    str = ParcelReader.readString(parcel, readInt);
                    break;
                case 3:
                    str2 = ParcelReader.readString(parcel, readInt);
                    break;
                case 4:
                    str3 = ParcelReader.readString(parcel, readInt);
                    break;
                case 5:
                    str4 = ParcelReader.readString(parcel, readInt);
                    break;
                case 6:
                    uri = ParcelReader.readParcelable(parcel, readInt, Uri.CREATOR);
                    break;
                case 7:
                    str5 = ParcelReader.readString(parcel, readInt);
                    break;
                case 8:
                    j = ParcelReader.readLong(parcel, readInt);
                    break;
                case 9:
                    str6 = ParcelReader.readString(parcel, readInt);
                    break;
                case 10:
                    arrayList = ParcelReader.readTypedList(parcel, readInt, Scope.CREATOR);
                    break;
                case 11:
                    str7 = ParcelReader.readString(parcel, readInt);
                    break;
                case 12:
                    str8 = ParcelReader.readString(parcel, readInt);
                    break;
                default:
                    // Unknown ids are skipped so parcels with extra fields can still be read.
                    ParcelReader.skipField(parcel, readInt);
                    break;
            }
        }
        // Fails if reading ran past the declared end.
        ParcelReader.ensureAtEnd(parcel, end);
        // Fields absent from the parcel keep their defaults: 0 for numbers, null for objects.
        return new GoogleSignInAccount(i, str, str2, str3, str4, uri, str5, j, str6, arrayList, str7, str8);
    }

    @Override
    public final Object[] newArray(int i) {
        return new GoogleSignInAccount[i];
    }
}
