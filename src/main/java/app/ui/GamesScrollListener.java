/*
 * Drives the library list's scroll behaviour. Scrolling down slides the activity's bottom
 * navigation out of view and, near the end of the list, fetches the next page of games; scrolling
 * up slides the bar back in. Both directions move the activity's shared navTranslation in step
 * with dy and record scrollDirection, and when scrolling stops the activity animates the bar. All
 * navigation movement is skipped while the fragment's footer is visible.
 */
package app.ui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elsaro.streaming.UI.CloudActivity;

import app.network.CloudApiHolder;

public final class GamesScrollListener extends RecyclerView.OnScrollListener {
    public final LibraryFragment fragment;

    public GamesScrollListener(LibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Если прокрутка остановилась, анимируем bottomNav
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (!fragment.footerVisible) {
                ((CloudActivity) fragment.libraryLoader).animateNavBar();
            }
        }
    }

    @Override
    public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (dy > 0) {
            CloudActivity activity = (CloudActivity) fragment.libraryLoader;
            if (activity != null) {
                if (!fragment.footerVisible) {
                    // Скрываем bottomNav
                    activity.scrollDirection = 2;
                    // navTranslation is kept within 0..navOffset: with navOffset 150,
                    // navTranslation 140 and dy 30, the sum 170 is clamped to 150, which leaves
                    // the bar fully hidden.
                    if (activity.navTranslation <= activity.navOffset) {
                        activity.navTranslation += dy;
                        if (activity.navTranslation > activity.navOffset)
                            activity.navTranslation = activity.navOffset;
                        activity.bottomNav.setTranslationY(activity.navTranslation);
                    }
                }
            }

            // Проверяем, нужно ли загрузить больше данных
            int visibleItemCount = fragment.layoutManager.getChildCount();
            int totalItemCount = fragment.layoutManager.getItemCount();
            int pastVisibleItems = fragment.layoutManager.findFirstVisibleItemPosition();

            // More data is loaded once the last child reaches the end of the list: 5 visible
            // children starting at position 45 of 50 items gives 5 + 45 = 50 >= 50.
            if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                // currentPage < lastPage stops requests past the last page, and the loading flag
                // keeps repeated scroll events from sending the same page twice.
                if (!fragment.loading && fragment.currentPage < fragment.lastPage) {
                    if (fragment.request != null) {
                        fragment.loading = true; // Останавливаем дальнейшую загрузку
                        int nextPage = fragment.currentPage + 1;

                        CloudApiHolder.getTokenApi().getAllGames(
                                        fragment.collectionId,
                                        fragment.platformFilter,
                                        fragment.genreFilter,
                                        fragment.freeFilter,
                                        "true",
                                        fragment.sortOrder,
                                        nextPage
                                )
                                .enqueue(fragment.request);
                    }
                }
            }
        } else if (dy < 0) {
            // Если прокрутка вверх
            CloudActivity activity = (CloudActivity) fragment.libraryLoader;
            if (activity != null) {
                if (!fragment.footerVisible) {
                    activity.scrollDirection = 1;
                    if (activity.navTranslation >= 0) {
                        // dy is negative here, so this moves the bar back toward 0 and clamps it
                        // there: navTranslation 20 with dy -50 ends at 0 rather than -30.
                        activity.navTranslation += dy;
                        if (activity.navTranslation < 0) activity.navTranslation = 0;
                        activity.bottomNav.setTranslationY(activity.navTranslation);
                    }
                }
            }
        }
    }
}
