package stacktrace;

import trimming.FallbackTrimmer;

/**
 * Trim stacktraces by delegating to other {@link StackTraceTrimmer}s and checking if the resulting stacktrace
 * is within the bounds, if it is no further trimming is performed, if not, the fallback trimmer is applied.
 */
public final class CompositeStackTraceTrimmer implements StackTraceTrimmer {
    public final StackTraceTrimmer[] trimmers;
    public final FallbackTrimmer fallback;

    public CompositeStackTraceTrimmer(StackTraceTrimmer... trimmers) {
        this.trimmers = trimmers;
        fallback = new FallbackTrimmer();
    }

    @Override
    public final StackTraceElement[] trim(StackTraceElement[] rawStack) {
        // Stacks of up to 1024 frames are returned as the same array, untouched.
        if (rawStack.length <= 1024) {
            return rawStack;
        }

        StackTraceElement[] trimmedStack = rawStack;
        // Trimmers run in the given order and stop once a result fits in 1024 frames. With no
        // trimmers this loop does nothing.
        for (StackTraceTrimmer trimmer : trimmers) {
            if (trimmedStack.length <= 1024) {
                break;
            }

            trimmedStack = trimmer.trim(rawStack);
        }

        // Reached only when every trimmer still left more than 1024 frames.
        if (trimmedStack.length > 1024) {
            trimmedStack = fallback.trim(trimmedStack);
        }

        return trimmedStack;
    }
}
