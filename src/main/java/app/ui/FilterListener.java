/*
 * Forwards pager and state events to its CollectionsFragment. A page change goes to pagerListener
 * first, and then loaded is set to whether the position is above 0, so page 0 gives false. A state
 * change goes to collectionsStore.
 */
package app.ui;

import app.network.StateListener;
import app.ui.list.LibraryPagerAdapter;

public final class FilterListener implements StateListener, LibraryPagerAdapter.PageChangeListener {
    public final CollectionsFragment owner;

    public FilterListener(CollectionsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageChanged(int position) {
        CollectionsFragment collectionsFragment = this.owner;
        collectionsFragment.pagerListener.onPageChanged(position);
        collectionsFragment.loaded = position > 0;
    }

    @Override
    public final void onStateChanged() {
        owner.collectionsStore.onStateChanged();
    }
}
