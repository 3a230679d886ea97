package androidx.transition;

import app.ui.list.SessionAdapter;

/**
 * The app's own click holder for the sessions list: o is the SessionsCallback, p the sessions and
 * q the adapter, which ItemClickListener reads when a session's delete button is tapped.
 */
public final class a_2 implements SessionAdapter.SessionClickListener {
    public final Object o;
    public final Object p;
    public final Object q;
    public final int code;

    public a_2(Object o, Object p, Object q, int code) {
        this.o = o;
        this.p = p;
        this.q = q;
        this.code = code;
    }
}
