package app.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.api.Result;

@Deprecated
public final class SignInResult implements Result {
    public final @Nullable GoogleSignInAccount account;
    public final Status status;

    public SignInResult(@Nullable GoogleSignInAccount googleSignInAccount, @NonNull Status status2) {
        this.account = googleSignInAccount;
        this.status = status2;
    }

    @Override
    @NonNull
    public final Status getStatus() {
        return this.status;
    }
}
