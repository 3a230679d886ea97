/*
 * Speed-test action callback whose start and stop hooks do nothing.
 */
package app.callbacks;

import app.speedtest.Actions;

public final class EmptyCallbacks implements Actions.Callback {
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
