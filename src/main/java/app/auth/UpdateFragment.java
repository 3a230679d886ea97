/*
 * Shows an update prompt whose subtitle names the version passed in the arguments. The update
 * button dispatches through ClickDispatcher, and the "next time" link routes through ClickRouter.
 * A forced update hides that link.
 */
package app.auth;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elsaro.streaming.R;

import app.callbacks.ClickDispatcher;
import app.ui.ClickRouter;

public class UpdateFragment extends Fragment {

    public interface UpdateListener {
    }

    public UpdateListener listener;

    @Nullable
    @Override
    public final View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_update, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        // Without arguments the view stays unbound, with no subtitle text and no click listeners.
        if (getArguments() == null) {
            return;
        }

        // A missing key reads as false, so the update is optional unless the flag is set
        // explicitly.
        final boolean forceUpdate = getArguments().getBoolean("UpdateFragmentExtra");
        final String version = getArguments().getString("UpdateFragmentExtraVersion");

        final TextView subtitle = view.findViewById(R.id.tv_upd_sub);
        // The version string is placed into the formatted new_ver resource.
        subtitle.setText(getString(R.string.new_ver, version));

        final Button updButton = view.findViewById(R.id.btn_udp_upd);
        updButton.requestFocus();
        updButton.setOnClickListener(new ClickDispatcher(this, 14));

        final TextView nextTime = view.findViewById(R.id.tv_upd_nex_time);
        // LinkMovementMethod makes links inside the text clickable, in addition to the whole-view
        // click listener below.
        nextTime.setMovementMethod(LinkMovementMethod.getInstance());
        nextTime.setOnClickListener(new ClickRouter(this, 9));
        // A forced update hides the option to postpone.
        if (forceUpdate) {
            nextTime.setVisibility(View.GONE);
        }
    }
}
