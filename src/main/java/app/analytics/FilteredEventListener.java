/*
 * Callback created by EventRegistry that sends a type-2 message to the registry's channel for each
 * event whose name is in the registry's forwardedEvents set. The message holds only the name under
 * "events", passed through ParamSanitizer.sanitize with EventLogger's key fields; the timestamp,
 * params and source are ignored.
 */
package app.analytics;

import android.os.Bundle;

import events.EventManager;
import params.ParamSanitizer;
import eventlog.EventLogger;
import channel.MessageChannel;

public final class FilteredEventListener implements EventManager.EventCallback {

    public final EventRegistry registry;

    public FilteredEventListener(EventRegistry eventRegistry) {
        this.registry = eventRegistry;
    }

    @Override
    public final void onEvent(long timestamp, Bundle params, String source, String name) {
        EventRegistry eventRegistry = this.registry;
        // Forwards only names in forwardedEvents, which starts empty, so nothing is sent until
        // entries are added.
        if (eventRegistry.forwardedEvents.contains(name)) {
            Bundle eventBundle = new Bundle();
            String sanitize = ParamSanitizer.sanitize(name, EventLogger.nameKey, EventLogger.valueKey);
            // A null result from the sanitizer falls back to the raw event name, so the "events"
            // entry is never null when the name is not.
            if (sanitize == null) {
                sanitize = name;
            }
            eventBundle.putString("events", sanitize);
            ((MessageChannel) eventRegistry.sink).send(2, eventBundle);
        }
    }
}
