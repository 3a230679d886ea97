package app.ui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elsaro.streaming.UI.CloudActivity;

import app.network.CloudApiHolder;

/**
 * Scroll listener for the library grid that slides the bottom navigation bar with the scroll and
 * requests the next page of games when the list end comes into view.
 */
public final class GamesScrollListener extends RecyclerView.OnScrollListener {
    public final LibraryFragment gameListFragment;

    public GamesScrollListener(LibraryFragment gameListFragment) {
        this.gameListFragment = gameListFragment;
    }

    @Override
    public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Если прокрутка остановилась, анимируем bottomNav
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // While the footer is shown the bar is left where it is, so the idle animation and the
            // per-scroll sliding below both skip it.
            if (!gameListFragment.footerVisible) {
                ((CloudActivity) gameListFragment.libraryLoader).animateNavBar();
            }
        }
    }

    @Override
    public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (dy > 0) {
            GamesFragment.AccountListener l = gameListFragment.libraryLoader;
            if (l != null) {
                if (!gameListFragment.footerVisible) {
                    // Скрываем bottomNav
                    ((CloudActivity) l).scrollDirection = 2;
                    // Translation is kept within 0..navOffset; for example, navOffset 150,
                    // translation 140 and dy 30 gives 170, which is clamped to 150.
                    if (((CloudActivity) l).navTranslation <= ((CloudActivity) l).navOffset) {
                        ((CloudActivity) l).navTranslation += dy;
                        if (((CloudActivity) l).navTranslation > ((CloudActivity) l).navOffset)
                            ((CloudActivity) l).navTranslation = ((CloudActivity) l).navOffset;
                        ((CloudActivity) l).bottomNav.setTranslationY(((CloudActivity) l).navTranslation);
                    }
                }
            }

            // Проверяем, нужно ли загрузить больше данных
            int visibleItemCount = gameListFragment.layoutManager.getChildCount();
            int totalItemCount = gameListFragment.layoutManager.getItemCount();
            int pastVisibleItems = gameListFragment.layoutManager.findFirstVisibleItemPosition();

            // The last item is visible once first visible position plus visible child count
            // reaches the item count; for example, 40 + 10 >= 50.
            if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                // The loading flag and the page bound together keep a second request for the same
                // page from being sent while one is pending.
                if (!gameListFragment.loading && gameListFragment.currentPage < gameListFragment.lastPage) {
                    if (gameListFragment.request != null) {
                        // Set before the request is sent, so further scroll events during the call
                        // fall through the check above.
                        gameListFragment.loading = true; // Останавливаем дальнейшую загрузку
                        int nextPage = gameListFragment.currentPage + 1;

                        CloudApiHolder.getTokenApi().getAllGames(
                                        gameListFragment.collectionId,
                                        gameListFragment.filterMin,
                                        gameListFragment.filterMax,
                                        gameListFragment.filterFree,
                                        "true",
                                        gameListFragment.sortOrder,
                                        nextPage
                                )
                                .enqueue(gameListFragment.request);
                    }
                }
            }
        } else if (dy < 0) {
            // Если прокрутка вверх
            GamesFragment.AccountListener l = gameListFragment.libraryLoader;
            if (l != null) {
                if (!gameListFragment.footerVisible) {
                    ((CloudActivity) l).scrollDirection = 1;
                    // Upward scrolling mirrors the downward branch and clamps the translation at
                    // 0, leaving the bar fully shown.
                    if (((CloudActivity) l).navTranslation >= 0) {
                        ((CloudActivity) l).navTranslation += dy;
                        if (((CloudActivity) l).navTranslation < 0) ((CloudActivity) l).navTranslation = 0;
                        ((CloudActivity) l).bottomNav.setTranslationY(((CloudActivity) l).navTranslation);
                    }
                }
            }
        }
    }
}
