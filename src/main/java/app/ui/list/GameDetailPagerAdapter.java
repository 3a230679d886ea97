/*
 * Supplies the three pages of a game's detail screen to a ViewPager2: the gallery at position 1,
 * related games at 2, and the description at 0 or any other position. Every page gets the same
 * GameInfo serialized to JSON with Gson, stored under a key named for that page. The related page
 * also receives pageListener, which must be set before that page is created.
 */
package app.ui.list;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.elsaro.streaming.network.api.model.GameInfo;
import com.google.gson.GsonBuilder;

import app.ui.GamesFragment;
import app.ui.GameDescriptionFragment;
import app.ui.GameGalleryFragment;
import app.ui.RelatedGamesFragment;
import app.ui.SessionFragment;

public final class GameDetailPagerAdapter extends FragmentStateAdapter {
    public final GameInfo gameInfo;
    public GamesFragment.AccountCallback pageListener;

    public GameDetailPagerAdapter(@NonNull SessionFragment fragmentManager, GameInfo gameInfo) {
        super(fragmentManager);
        this.gameInfo = gameInfo;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // A fresh Gson serializes gameInfo each time a page is created, so each fragment receives
        // its own JSON string.
        String entryA = new GsonBuilder().create().toJson(gameInfo);
        switch (position) {
            case 1: {
                Bundle args = new Bundle();
                args.putString("GameGalleryFragment", entryA);
                Fragment holder = new GameGalleryFragment();
                holder.setArguments(args);
                return holder;
            }
            case 2: {
                Bundle args = new Bundle();
                // The key strings differ per page and must match the ones each fragment reads from
                // its arguments.
                args.putString("RelatedGameFragment", entryA);
                RelatedGamesFragment holder = new RelatedGamesFragment();
                holder.setArguments(args);
                // A tapped related game goes straight to the details screen's own listener.
                holder.adapterListener = pageListener;
                return holder;
            }
            default: {
                Bundle args = new Bundle();
                args.putString("GameDescriptionFragment", entryA);
                Fragment holder = new GameDescriptionFragment();
                holder.setArguments(args);
                return holder;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at three pages, matching the cases in createFragment.
        return 3;
    }
}
