/*
 * Registers an EventBundleListener on the event manager, so filtered events reach the stored
 * channel as type-3 messages.
 */
package app.analytics;

import events.EventManager;
import channel.MessageChannel;
import messaging.MessageHub;

public final class EventSubscriber {

    public final MessageHub.Listener target;

    public EventSubscriber(EventManager eventManager, MessageChannel channel) {
        this.target = channel;
        eventManager.addCallback(new EventBundleListener(this));
    }
}
