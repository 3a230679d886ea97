/*
 * Lists up to four related games from a GameInfo passed as JSON in the fragment arguments, or
 * shows an info text when there are none. The list goes to a GameAdapter, and its clicks go to a
 * FragmentCallbacks built with this fragment and code 8. Any exception is reported to the crash
 * reporter.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.crash.CrashReporter;
import app.ui.list.GameAdapter;

import com.elsaro.streaming.R;
import com.elsaro.streaming.network.api.model.Game;
import com.elsaro.streaming.network.api.model.GameInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

public class RelatedGamesFragment extends Fragment {
    public static final int NO_VALUE = 0;
    public GameInfo gameInfo;
    public GamesFragment.AccountCallback adapterListener;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_game_related, viewGroup, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        // Without arguments nothing is set and the layout stays as inflated.
        if (getArguments() == null) return;

        try {
            Gson gson = new GsonBuilder().create();
            gameInfo = gson.fromJson(
                    getArguments().getString("RelatedGameFragment"),
                    GameInfo.class
            );

            RecyclerView relatedApps = view.findViewById(R.id.rv_related_games);
            TextView info = view.findViewById(R.id.tv_related_games);
            // A null list throws at size() and ends in the catch, so neither view's visibility is
            // changed.
            List<Game> galleryData = gameInfo.getRelatedApps();

            if (galleryData.size() > 0) {
                relatedApps.setVisibility(View.VISIBLE);
                info.setVisibility(View.GONE);

                int end = galleryData.size();
                // Clearing the subList removes those items from the parsed list itself. With seven
                // games, indices 4 to 6 are dropped and gameInfo keeps only four.
                if (end > 4) galleryData.subList(4, end).clear();

                GameAdapter adapter = new GameAdapter(0, galleryData);
                adapter.clickListener = new app.callbacks.FragmentCallbacks(RelatedGamesFragment.this, 8);
                relatedApps.setAdapter(adapter);
            } else {
                relatedApps.setVisibility(View.GONE);
                info.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            CrashReporter.getInstance().report(e);
        }
    }
}
