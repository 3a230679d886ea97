package app.holders;

import app.api.callback.GatewayListCallback;

/** Carries the loader to the gateway list's reply. */
public final class GatewayListHandler implements GatewayListCallback.GatewayListListener {
    /**
     * There is one handler per request, bound to the loader that sent it.
     */
    public final GameListLoader loader;

    public GatewayListHandler(GameListLoader loader) {
        this.loader = loader;
    }
}
