/*
 * Orders Scope objects by the natural String order of their scope URIs; it keeps no state, so the
 * single INSTANCE can serve every caller.
 */
package app.auth2;

import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

public final class ScopeComparator implements Comparator {
    public static final ScopeComparator INSTANCE = new ScopeComparator();

    @Override
    public final int compare(Object first, Object second) {
        Scope scope = (Scope) first;
        Scope scope2 = (Scope) second;
        return scope.getScopeUri().compareTo(scope2.getScopeUri());
    }
}
