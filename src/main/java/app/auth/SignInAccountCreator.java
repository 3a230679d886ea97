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
        String email = "";
        String userId = "";
        GoogleSignInAccount account = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            char fieldId = (char) header;
            // Only ids 4, 7 and 8 are read; every other field is skipped.
            if (fieldId != 4) {
                if (fieldId != 7) {
                    if (fieldId != 8) {
                        ParcelReader.skipField(parcel, header);
                    } else {
                        userId = ParcelReader.readString(parcel, header);
                    }
                } else {
                    account = ParcelReader.readParcelable(parcel, header, GoogleSignInAccount.CREATOR);
                }
            } else {
                email = ParcelReader.readString(parcel, header);
            }
        }
        // Rejects a parcel whose fields overran the declared end.
        ParcelReader.ensureAtEnd(parcel, end);
        return new SignInAccount(email, account, userId);
    }

    @Override
    public final Object[] newArray(int i) {
        return new SignInAccount[i];
    }
}
