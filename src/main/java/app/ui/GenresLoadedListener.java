/*
 * Takes the genre list reply for the filter screen: the list goes into FilterHolder in every case,
 * chips are built only while the fragment is attached, and a failure only hides the loading view.
 */
package app.ui;

import android.view.View;

import java.util.List;

import app.api.callback.GenreListCallback;
import app.filter.FilterHolder;
import com.elsaro.streaming.network.api.model.Genre;

/**
 * The filter screen's genres, loaded once and kept in FilterHolder, become its genre chips.
 */
public final class GenresLoadedListener implements GenreListCallback.GenreListListener {
    public final FilterFragment fragment;

    public GenresLoadedListener(FilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showGenres(List<Genre> list) {
        // Stored before the isAdded check, so a reply that lands after the screen closed still
        // fills the holder.
        FilterHolder.genres = list;
        if (fragment.isAdded()) {
            fragment.addGenres();
        }
    }

    @Override
    public void showError() {
        if (fragment.isAdded()) {
            fragment.loadingView.setVisibility(View.GONE);
        }
    }
}
