/*
 * Rebuilds a SignInAccount from a SafeParcel-encoded Parcel, reading only field 4 (email), field 7
 * (a nested GoogleSignInAccount) and field 8 (user id) and skipping every other id. The nested
 * account is decoded by its own CREATOR from the same parcel, reading its own header and end.
 * Fields that never appear keep their initial values, and the end check runs before the object is
 * built.
 */
package app.auth2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInAccount;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInAccountCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String email = "";
        String userId = "";
        GoogleSignInAccount account = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The if chain acts as a switch on the 16-bit id, so ids such as 1 to 3, 5 and 6 all
            // fall to the skip.
            char fieldId = (char) header;
            if (fieldId != 4) {
                if (fieldId != 7) {
                    if (fieldId != 8) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        userId = SafeParcelReader.createString(parcel, header);
                    }
                } else {
                    account = SafeParcelReader.createParcelable(parcel, header, GoogleSignInAccount.CREATOR);
                }
            } else {
                email = SafeParcelReader.createString(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Constructor order is email, account, user id, which is not tag order.
        return new SignInAccount(email, account, userId);
    }

    @Override
    public final Object[] newArray(int i) {
        return new SignInAccount[i];
    }
}
