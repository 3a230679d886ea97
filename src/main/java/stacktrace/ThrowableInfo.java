package stacktrace;

import androidx.annotation.Nullable;

/**
 * Recursive data representation of a {@link Throwable} containing information that can be used to
 * instantiate it's equivalent.
 */
public final class ThrowableInfo {
    public final String className;
    public final String message;
    /**
     * Stored as given, without copying, so later changes to the array show here.
     */
    public final StackTraceElement[] elements;
    @Nullable // can be null if the Throwable does not have a direct cause.
    public final ThrowableInfo cause;

    /**
     * A chain of causes ends at the first null cause.
     */
    public ThrowableInfo(String className, String message, StackTraceElement[] elements, @Nullable ThrowableInfo cause) {
        this.className = className;
        this.message = message;
        this.elements = elements;
        this.cause = cause;
    }
}
