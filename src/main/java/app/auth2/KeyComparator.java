/*
 * Orders either Scope objects by their URI strings or boxed Longs numerically, with the choice
 * fixed per instance.
 */
package app.auth2;

import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

/**
 * Compares scopes by their string form when {@code kind} is 0, otherwise compares longs.
 */
public final class KeyComparator implements Comparator {
    /**
     * Any value other than 0 selects the Long branch, and elements of the wrong type throw
     * ClassCastException.
     */
    public final int kind;

    public KeyComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        if (kind == 0) {
            Scope scope = (Scope) first;
            Scope scope2 = (Scope) second;
            // String.compareTo gives case-sensitive lexicographic order, so uppercase letters sort
            // before lowercase.
            return scope.getScopeUri().compareTo(scope2.getScopeUri());
        } else {
            return Long.compare(((Long) first).longValue(), ((Long) second).longValue());
        }
    }
}
