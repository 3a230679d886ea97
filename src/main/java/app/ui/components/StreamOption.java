/*
 * Immutable triple of a label, a value string and an enabled flag, set once in the constructor.
 */
package app.ui.components;

public final class StreamOption {
    public final String label;
    public final boolean enabled;
    public final String value;

    public StreamOption(String label, String value, boolean enabled) {
        this.label = label;
        this.enabled = enabled;
        this.value = value;
    }
}
