package androidx.transition;

import app.ui.list.SessionAdapter;

/**
 * The app's own listener holding three values for a click handler: code 1 is the sessions list's
 * row listener, holding the SessionsCallback (o), the listed sessions (p) and their adapter (q),
 * which ItemClickListener case 0 reads to delete the tapped session.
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
