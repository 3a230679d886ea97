package app.callbacks;

import app.ui.list.SessionAdapter;

/**
 * The app's own listener holding three values for a click handler: code 1 is the sessions list's
 * row listener, holding the SessionsCallback, the listed sessions and their adapter, which
 * ItemClickListener case 0 reads to delete the tapped session.
 */
public final class SessionRowClickListener implements SessionAdapter.SessionClickListener {
    /**
     * These are held as Object, and the reader casts each one back by code. A new code must match
     * the casts its reader makes.
     */
    public final Object callback;
    public final Object sessions;
    public final Object adapter;
    public final int code;

    public SessionRowClickListener(Object callback, Object sessions, Object adapter, int code) {
        this.callback = callback;
        this.sessions = sessions;
        this.adapter = adapter;
        this.code = code;
    }
}
