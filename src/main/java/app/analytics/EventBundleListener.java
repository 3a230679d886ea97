/*
 * Callback created by EventSubscriber that forwards each event with a non-null source and a name
 * outside EventFilters.excludedEvents to the subscriber's channel as message type 3. The message
 * bundle carries the name, the timestamp under "timestampInMillis" and the caller's params bundle
 * nested under "params".
 */
package app.analytics;

import android.os.Bundle;

import events.EventManager;
import channel.MessageChannel;
import collections.EventNameSet;

public final class EventBundleListener implements EventManager.EventCallback {

    public final EventSubscriber subscriber;

    public EventBundleListener(EventSubscriber eventSubscriber) {
        this.subscriber = eventSubscriber;
    }

    @Override
    public final void onEvent(long timestamp, Bundle params, String source, String name) {
        // Events with a null source are dropped before the exclusion set is consulted.
        if (source != null) {
            EventNameSet<String> eventNameSet = EventFilters.excludedEvents;
            if (!eventNameSet.contains(name)) {
                Bundle eventBundle = new Bundle();
                eventBundle.putString("name", name);
                eventBundle.putLong("timestampInMillis", timestamp);
                eventBundle.putBundle("params", params);
                ((MessageChannel) this.subscriber.target).send(3, eventBundle);
            }
        }
    }
}
