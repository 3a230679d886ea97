package app.gateway;

import com.elsaro.streaming.network.api.model.GwAddress;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Times a TCP connect to every gateway address on its own thread (CommandRunner case 7) and hands
 * each result to the listener with the address's index. The owner starts the thread and sets
 * running; the probe clears running and drops the listener when it is done.
 */
public final class GatewayProbe {
    public interface ProbeListener {
        void onResult(Gateway gateway, int index);

        /** The address at the current index could not be reached or parsed. */
        void onFailure();
    }

    public final List<GwAddress> addresses;
    /**
     * This is atomic because the probe thread drops the listener while other threads may still
     * read it.
     */
    public final AtomicReference<ProbeListener> listenerRef;
    /**
     * This is not volatile. The owner sets it before start(), and Thread.start makes that write
     * visible to the probe thread.
     */
    public boolean running;
    public Thread thread;

    public GatewayProbe(List<GwAddress> addresses, ProbeListener listener) {
        this.addresses = addresses;
        this.listenerRef = new AtomicReference<>(listener);
    }
}
