/*
 * Wraps android.util.Log for one tag, prefixing each message with the extra tags in brackets. The
 * lowest loggable priority is found once at construction, so debug() compares against that cached
 * level and later changes to the tag's log property do not affect an existing instance.
 */
package app.logging;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Locale;

import com.google.android.gms.common.internal.GmsLogger;

public final class TaggedLogger {

    public final String tag;
    public final String prefix;

    public final int level;

    public TaggedLogger(@NonNull String tag, @NonNull String... tags) {
        final int tagsCount = tags.length;
        if (tagsCount == 0) {
            this.prefix = "";
        } else {
            final StringBuilder prefixBuilder = new StringBuilder();
            prefixBuilder.append('[');

            for (String innerTag : tags) {
                // Length above 1 means something follows '[': tags "a","b" give "[a,b] ", but an
                // empty first tag adds nothing, so "","b" gives "[b] ".
                if (prefixBuilder.length() > 1) {
                    prefixBuilder.append(",");
                }
                prefixBuilder.append(innerTag);
            }

            prefixBuilder.append("] ");

            this.prefix = prefixBuilder.toString();
        }

        this.tag = tag;

        new GmsLogger(this.tag);

        // Lowest priority (VERBOSE..ASSERT) that is loggable for this tag
        int level = 2;
        // Scans 2 (VERBOSE) to 7 (ASSERT); if none is loggable the loop ends at 8 and debug() logs
        // nothing.
        while (true) {
            if (level > 7 || Log.isLoggable(tag, level)) {
                break;
            }

            level++;
        }

        this.level = level;
    }

    public void debug(@NonNull final String msg, @NonNull final Object... args) {
        if (level <= Log.DEBUG) {
            // Formats only when args are given, so a message containing '%' with no args is logged
            // literally.
            if (args.length > 0) {
                Log.d(tag, prefix + String.format(Locale.US, msg, args));
            } else {
                Log.d(tag, prefix + msg);
            }
        }
    }
}
