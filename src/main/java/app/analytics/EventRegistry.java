package app.analytics;

import java.util.HashSet;

import events.EventManager;
import channel.MessageChannel;
import messaging.MessageHub;

public final class EventRegistry {

    public final MessageHub.Listener sink;

    public final HashSet forwardedEvents;

    public EventRegistry(EventManager eventManager, MessageChannel channel) {
        this.sink = channel;
        // The listener keeps this registry and reads forwardedEvents on every event, so the set is
        // made before it is registered, and later additions take effect immediately.
        this.forwardedEvents = new HashSet();
        eventManager.addCallback(new FilteredEventListener(this));
    }
}
