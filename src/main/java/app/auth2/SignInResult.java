/*
 * Pairs a sign-in Status with the account it produced, which may be null; as a Result, callers
 * read the outcome through getStatus.
 */
package app.auth2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.api.Result;

@Deprecated
public final class SignInResult implements Result {
    /**
     * Null when no account came with this result, so check status before use.
     */
    public final @Nullable GoogleSignInAccount account;
    public final Status status;

    public SignInResult(@Nullable GoogleSignInAccount account, @NonNull Status status) {
        this.account = account;
        this.status = status;
    }

    @Override
    @NonNull
    public final Status getStatus() {
        return this.status;
    }
}
