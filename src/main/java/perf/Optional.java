/*
 * A value holder that is empty when built with no argument and otherwise holds a non-null value;
 * get throws NoSuchElementException when empty.
 */
package perf;

import java.util.NoSuchElementException;

/**
 * Helper class to be a drop-in replacement for {@link java.util.Optional}.
 */
public final class Optional<T> {
    public final T value;

    public Optional(T value) {
        // Rejecting null keeps empty and present distinct: a null value only ever means empty.
        if (value == null) {
            throw new NullPointerException("value for optional is empty.");
        }

        this.value = value;
    }

    public Optional() {
        this.value = null;
    }

    public final T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }

        return value;
    }

    public final boolean isPresent() {
        return value != null;
    }
}
