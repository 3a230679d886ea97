package app.auth;

import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

/**
 * Compares scopes by their string form when {@code kind} is 0, otherwise compares longs.
 */
public final class KeyComparator implements Comparator {
    public final int kind;

    public KeyComparator(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int i = this.kind;
        // Any kind other than 0 expects both arguments to be Long, so mixing types throws
        // ClassCastException.
        if (i == 0) {
            Scope scope = (Scope) obj;
            Scope scope2 = (Scope) obj2;
            return scope.getScopeUri().compareTo(scope2.getScopeUri());
        } else {
            // Long.compare avoids the overflow a subtraction would hit with widely separated
            // values.
            return Long.compare(((Long) obj).longValue(), ((Long) obj2).longValue());
        }
    }
}
