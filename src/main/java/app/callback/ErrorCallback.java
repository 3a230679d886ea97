package app.callback;

/**
 * <p>
 * Коллбек с ошибкой во время работы
 *
 */
public interface ErrorCallback<T> {
    /**
     * @param result результат вызова
     */
    void onError(CallbackResult<T> result);
}
