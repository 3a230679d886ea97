/*
 * A HandlerThread named "ElsaroThread"; its public handler field starts null until a caller
 * assigns it.
 */
package app.streaming;

import android.os.Handler;
import android.os.HandlerThread;

public final class StreamingHandlerThread extends HandlerThread {

    public Handler handler;

    public StreamingHandlerThread() {
        super("ElsaroThread");
    }
}
