/*
 * Feeds a ViewPager2 with LibraryFragment pages, one for each collection. Each page gets its
 * collection as JSON under the "LibraryFragment" argument key, plus the shared stateCallback and
 * stateListener. getItemCount is fixed at 2, so collections must hold at least two entries.
 */
package app.ui.list;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.elsaro.streaming.network.api.model.Collection;
import com.google.gson.GsonBuilder;

import app.ui.GamesFragment;
import app.ui.CollectionsFragment;
import app.ui.LibraryFragment;

import java.util.List;

public final class LibraryPagerAdapter extends FragmentStateAdapter{

    public final List<Collection> collections;

    public GamesFragment.AccountCallback stateCallback;
    public GamesFragment.AccountListener stateListener;
    public PageChangeListener pageListener;

    public LibraryPagerAdapter(@NonNull CollectionsFragment fragmentManager, List collections) {
        super(fragmentManager);
        this.collections = collections;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        String entryA = new GsonBuilder().create().toJson(collections.get(position));
        Bundle args = new Bundle();
        args.putString("LibraryFragment", entryA);
        LibraryFragment holder = new LibraryFragment();
        holder.setArguments(args);
        // Both callbacks must be set on the adapter before pages are created; every page receives
        // the same instances.
        holder.collectionLoader = stateCallback;
        holder.libraryLoader = stateListener;
        return holder;
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    @Override
    public long getItemId(int position) {
        // Every call the pager makes to getItemId is reported to pageListener as a page change, so
        // pageListener must be set before the first such call.
        this.pageListener.onPageChanged(position);
        return super.getItemId(position);
    }

    public interface PageChangeListener {
        void onPageChanged(int position);
    }

}
