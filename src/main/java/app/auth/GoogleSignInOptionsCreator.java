package app.auth;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import extensions.SignInExtension;

import java.util.ArrayList;

import parcels.ParcelReader;

public final class GoogleSignInOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Each field is looked up by the id in its header, so order is free and missing fields
        // keep their defaults: 0, false or null.
        int end = ParcelReader.readHeader(parcel);
        int i = 0;
        ArrayList arrayList = null;
        Account account = null;
        String str = null;
        String str2 = null;
        String str3 = null;
        ArrayList arrayList2 = null;
        boolean z = false;
        boolean z2 = false;
        boolean z3 = false;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Only the low 16 bits of the header select the field.
            switch ((char) readInt) {
                case 1:
                    i = ParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    arrayList = ParcelReader.readTypedList(parcel, readInt, Scope.CREATOR);
                    break;
                case 3:
                    account = ParcelReader.readParcelable(parcel, readInt, Account.CREATOR);
                    break;
                case 4:
                    z = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case 5:
                    z2 = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case 6:
                    z3 = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case 7:
                    str = ParcelReader.readString(parcel, readInt);
                    break;
                case 8:
                    str2 = ParcelReader.readString(parcel, readInt);
                    break;
                case 9:
                    arrayList2 = ParcelReader.readTypedList(parcel, readInt, SignInExtension.CREATOR);
                    break;
                case 10:
                    str3 = ParcelReader.readString(parcel, readInt);
                    break;
                default:
                    // Unknown ids are skipped rather than failing, so newer writers stay readable.
                    ParcelReader.skipField(parcel, readInt);
                    break;
            }
        }
        // Throws if the read position ends past the declared size.
        ParcelReader.ensureAtEnd(parcel, end);
        // The extension list is converted by GoogleSignInOptions.m before construction; a missing
        // list reaches it as null.
        return new GoogleSignInOptions(i, arrayList, account, z, z2, z3, str, str2, GoogleSignInOptions.m(arrayList2), str3);
    }

    @Override
    public final Object[] newArray(int i) {
        return new GoogleSignInOptions[i];
    }
}
