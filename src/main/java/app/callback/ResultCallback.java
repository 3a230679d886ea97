package app.callback;

import refresh.CollectionsRefreshHandler;
import refresh.RefreshResult;

/**
 * <p>
 * Коллбек с результатом работы {@link CollectionsRefreshHandler}
 *
 */
public interface ResultCallback {
    /**
     * Receives the handler that produced the result together with that result.
     */
    void onResult(CollectionsRefreshHandler refreshHandler, RefreshResult refreshResult);
}
