/*
 * Shows a game's genre line once the genre list arrives, and keeps that list in the static
 * FilterHolder.genres, which other code shares.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import com.elsaro.streaming.network.api.model.GameInfo;
import com.elsaro.streaming.network.api.model.Genre;

import java.util.List;

import app.api.callback.GenreListCallback;
import app.filter.FilterHolder;

public final class GenreCallback implements GenreListCallback.GenreListListener {

    public final SessionFragment owner;
    public final GameInfo game;
    public final TextView genresView;

    public GenreCallback(TextView genresView, SessionFragment owner, GameInfo game) {
        this.owner = owner;
        this.genresView = genresView;
        this.game = game;
    }

    @Override
    public final void showGenres(List<Genre> response) {
        // The list is stored before the text is built, and it replaces any earlier list.
        FilterHolder.genres = response;
        this.genresView.setVisibility(View.VISIBLE);
        this.genresView.setText(SessionFragment.buildGenreText(game));
    }

    @Override
    public final void showError() {
        // On failure the shared list is cleared to null and the genre view is left unchanged.
        FilterHolder.genres = null;
    }
}
