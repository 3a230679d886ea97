package app.error;

/**
 * <p>
 * Исключение с сообщением и исходной причиной ошибки
 *
 */
public final class FailureException extends Exception {
    /**
     * Keeps the given message and wraps the original exception as the cause.
     */
    public FailureException(String name, Exception error) {
        super(name, error);
    }
}
