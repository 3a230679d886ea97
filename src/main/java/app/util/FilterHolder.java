package app.util;

/**
 * Hashing for request headers.
 */
public final class FilterHolder {
    /**
     * A non-negative hash of the text: CloudApiHolder builds no client for a negative nonce.
     */
    public static int hash(String text) {
        // The sign bit is masked instead of using Math.abs, because abs(Integer.MIN_VALUE) is
        // still negative.
        return text.hashCode() & 0x7fffffff;
    }
}
