package stacktrace;

/**
 * Strategy used to transform a stack trace into a different stacktrace, usually a shorter version.
 */
public interface StackTraceTrimmer {
    /**
     * The argument must be non-null, since the composite reads its length before trimming.
     */
    StackTraceElement[] trim(StackTraceElement[] stackTrace);
}
