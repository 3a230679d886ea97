/*
 * Handles taps on rows and buttons by an integer opcode, with data holding the owner that opcode
 * expects. Opcode 0 deletes a session through the token API, 1 opens a search result's game, 2
 * leaves the queue, and any other value toggles install state for the session screen's game.
 * Network calls are enqueued asynchronously with callbacks that carry the owning screen or
 * adapter.
 */
package app.ui.list;

import android.view.View;

import com.elsaro.streaming.network.api.model.Game;
import com.elsaro.streaming.network.api.model.SessionResponse;

import java.util.List;

import app.api.callback.ActionCallback;
import app.api.callback.GameInfoSimpleCallback;
import app.api.callback.RemoveItemCallback;
import app.network.CloudApiHolder;
import app.ui.GameInstalledListener;
import app.ui.OwnerHolder;
import app.ui.QueueFragment;
import app.ui.SearchFragment;
import app.ui.SessionErrorCallback;
import app.ui.SessionFragment;
import app.ui.SessionsCallback;

public final class ItemClickListener implements View.OnClickListener {
    public final int position;
    public final Object data;
    public final int opcode;

    public ItemClickListener(Object data, int position, int opcode) {
        this.opcode = opcode;
        this.data = data;
        this.position = position;
    }

    // opcode tells which kind of owner "data" is
    @Override
    public final void onClick(View v) {
        switch (this.opcode) {
            case 0: {
                // The adapter's listener is expected to hold the callback, session list and
                // adapter, cast in that order.
                app.callbacks.SessionRowClickListener holder = (app.callbacks.SessionRowClickListener) ((SessionAdapter) this.data).clickListener;
                SessionsCallback callback = (SessionsCallback) holder.callback;
                List<SessionResponse> sessions = (List) holder.sessions;
                SessionAdapter adapter = (SessionAdapter) holder.adapter;

                // The error callback keeps the row position, adapter, callback and list, so the
                // response handler can update that row.
                RemoveItemCallback listener = new RemoveItemCallback();
                listener.listener = new SessionErrorCallback(this.position, adapter, callback, sessions);

                // Any exception from the lookup or the call, such as a position past the end of a
                // shrunk list, is swallowed, and the tap then does nothing.
                try {
                    int sessionId = sessions.get(this.position).getSessionId();
                    CloudApiHolder.getTokenApi().deleteSession(sessionId)
                                                                      .enqueue(listener);
                } catch (Exception ex) {
                }
            }
            return;
            case 1: {
                app.callbacks.GameListClickListener clickState = (app.callbacks.GameListClickListener) ((SearchAdapter) this.data).clickListener;
                SearchFragment.QueryWatcher.Listener holder = (SearchFragment.QueryWatcher.Listener) clickState.owner;
                List<Game> holder4 = (List) clickState.games;
                SearchFragment fragment = holder.watcher.fragment;
                // Position indexes the list captured in the listener, which must still match the
                // adapter's rows; the host opens the game's details.
                fragment.gameClickListener.onFilterSelected(holder4.get(this.position).getId());
            }
            return;
            case 2: {
                QueueFragment fragment = ((QueueFragment) this.data);
                // Passes false, whereas CardClickListener's default case passes true.
                fragment.leaveQueue(false);
            }
            return;
        }
        // Reached only for opcodes other than 0, 1 and 2, since each of those returns above.
        SessionFragment fragment = (SessionFragment) this.data;
        // The installed flag picks the request: true sends deleteGame and false sends installGame.
        // The position field goes straight into either call as its argument.
        if (fragment.installed) {
            ActionCallback deleteCallback = new ActionCallback();
            deleteCallback.listener = new OwnerHolder(fragment);
            CloudApiHolder.getTokenApi().deleteGame(this.position)
                                                         .enqueue(deleteCallback);
            // The flag flips as soon as the request is queued, before any response, so a second
            // tap sends the opposite call.
            fragment.installed = false;
        } else {
            GameInfoSimpleCallback installCallback = new GameInfoSimpleCallback();
            installCallback.listener = new GameInstalledListener(fragment);
            CloudApiHolder.getTokenApi().installGame(this.position)
                                                        .enqueue(installCallback);
            fragment.installed = true;
        }
    }

}
