package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInAccount;

import parcels.ParcelReader;

public final class SignInAccountCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        // Missing string fields 4 and 8 default to an empty string rather than null; the account
        // stays null.
        String str = "";
        String str2 = str;
        GoogleSignInAccount googleSignInAccount = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            char c = (char) readInt;
            // Only ids 4, 7 and 8 are read; every other field is skipped.
            if (c != 4) {
                if (c != 7) {
                    if (c != 8) {
                        ParcelReader.skipField(parcel, readInt);
                    } else {
                        str2 = ParcelReader.readString(parcel, readInt);
                    }
                } else {
                    googleSignInAccount = ParcelReader.readParcelable(parcel, readInt, GoogleSignInAccount.CREATOR);
                }
            } else {
                str = ParcelReader.readString(parcel, readInt);
            }
        }
        // Rejects a parcel whose fields overran the declared end.
        ParcelReader.ensureAtEnd(parcel, end);
        return new SignInAccount(str, googleSignInAccount, str2);
    }

    @Override
    public final Object[] newArray(int i) {
        return new SignInAccount[i];
    }
}
