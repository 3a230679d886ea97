package stubs;

import android.content.Intent;
import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;

/**
 * Stand-in for Google sign-in (no Play services under Robolectric): builds the result Intent the
 * sign-in activity hands back to WelcomeFragment's request 435, with a GoogleSignInAccount that
 * carries an id token, in the extra GoogleSignIn.getSignedInAccountFromIntent reads. The cloud
 * stand-in's Google log-in accepts the token of its data's account ("google_id_token").
 */
public final class GoogleSignInStandIn {
    /** The id token of the shipped data's account. */
    public static final String ID_TOKEN = "google-id-token-player";

    public static Intent resultIntent(String idToken, String email) {
        // GoogleSignInAccount has no public constructor: its own CREATOR reads the fields by id
        // (1 version, 3 id token, 4 e-mail, 10 granted scopes).
        Parcel parcel = Parcel.obtain();
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, 3);
        SafeParcelWriter.writeString(parcel, 3, idToken, false);
        SafeParcelWriter.writeString(parcel, 4, email, false);
        SafeParcelWriter.writeTypedList(parcel, 10, new ArrayList<Scope>(), false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);
        GoogleSignInAccount account = GoogleSignInAccount.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return new Intent().putExtra("googleSignInAccount", account);
    }
}
