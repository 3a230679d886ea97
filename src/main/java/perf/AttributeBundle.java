package perf;

import android.os.Bundle;

import logging.Logger;

/**
 * AttributeBundle holds a copy of the bundle it is created with.
 */
public final class AttributeBundle {
    public static final Logger logger = Logger.getInstance();

    public final Bundle bundle;

    /** Creates an empty AttributeBundle. */
    public AttributeBundle() {
        this(new Bundle());
    }

    public AttributeBundle(Bundle bundle) {
        // Bundle.clone makes a shallow copy, so later puts to the caller's bundle do not show
        // here.
        this.bundle = (Bundle) bundle.clone();
    }
}
