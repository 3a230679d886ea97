/*
 * Shows a game's description, release date and publisher, taken from a GameInfo that arrives as a
 * JSON string in the fragment arguments. onViewCreated parses the string with Gson, fills the
 * about text, and shows or hides each optional row. Any exception along the way goes to the crash
 * reporter instead of escaping.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.crash.CrashReporter;

import com.elsaro.streaming.R;
import com.elsaro.streaming.network.api.model.GameInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GameDescriptionFragment extends Fragment {
    public static final int NO_VALUE = 0;
    public GameInfo gameInfo;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_game_description, viewGroup, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        // Without arguments the layout is left as inflated.
        if (getArguments() == null) return;

        try {
            Gson gson = new GsonBuilder().create();
            // Gson returns null for a null string, so a missing key surfaces as a
            // NullPointerException at the next call and lands in the catch below.
            gameInfo = gson.fromJson(
                    getArguments().getString("GameDescriptionFragment"),
                    GameInfo.class
            );

            TextView about = view.findViewById(R.id.tv_game_about);
            about.setText(gameInfo.getDescription());

            LinearLayout releaseLayout = view.findViewById(R.id.ll_game_release);
            String release = gameInfo.getReleaseDate();
            // Only null hides the row; an empty string still shows it with blank text.
            if (release != null) {
                releaseLayout.setVisibility(View.VISIBLE);
                TextView releaseTxt = view.findViewById(R.id.tv_game_release);
                releaseTxt.setText(release);
            } else {
                releaseLayout.setVisibility(View.GONE);
            }

            LinearLayout publisherLayout = view.findViewById(R.id.ll_game_franchise);
            String publisher = gameInfo.getPublisher();
            if (publisher != null) {
                publisherLayout.setVisibility(View.VISIBLE);
                TextView publisherTxt = view.findViewById(R.id.tv_game_franchise);
                publisherTxt.setText(publisher);
            } else {
                publisherLayout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // A failure stops the remaining steps, so any row after the failing line keeps its
            // inflated visibility.
            CrashReporter.getInstance().report(e);
        }
    }
}
