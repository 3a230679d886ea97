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
        int versionCode = 0;
        ArrayList scopes = null;
        Account account = null;
        String serverClientId = null;
        String hostedDomain = null;
        String logSessionId = null;
        ArrayList extensions = null;
        boolean idTokenRequested = false;
        boolean serverAuthCodeRequested = false;
        boolean forceCodeForRefreshToken = false;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the low 16 bits of the header select the field.
            switch ((char) header) {
                case 1:
                    versionCode = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    scopes = ParcelReader.readTypedList(parcel, header, Scope.CREATOR);
                    break;
                case 3:
                    account = ParcelReader.readParcelable(parcel, header, Account.CREATOR);
                    break;
                case 4:
                    idTokenRequested = ParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    serverAuthCodeRequested = ParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    forceCodeForRefreshToken = ParcelReader.readBoolean(parcel, header);
                    break;
                case 7:
                    serverClientId = ParcelReader.readString(parcel, header);
                    break;
                case 8:
                    hostedDomain = ParcelReader.readString(parcel, header);
                    break;
                case 9:
                    extensions = ParcelReader.readTypedList(parcel, header, SignInExtension.CREATOR);
                    break;
                case 10:
                    logSessionId = ParcelReader.readString(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped rather than failing, so newer writers stay readable.
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        // Throws if the read position ends past the declared size.
        ParcelReader.ensureAtEnd(parcel, end);
        // The extension list is converted by GoogleSignInOptions.m before construction; a missing
        // list reaches it as null.
        return new GoogleSignInOptions(versionCode, scopes, account, idTokenRequested, serverAuthCodeRequested, forceCodeForRefreshToken, serverClientId, hostedDomain, GoogleSignInOptions.m(extensions), logSessionId);
    }

    @Override
    public final Object[] newArray(int i) {
        return new GoogleSignInOptions[i];
    }
}
