/*
 * Shows an end-of-stream screen with a title, a message and an icon, all taken from a string list
 * in the arguments. Without that list it shows a default error text and the anxious icon. The back
 * button and a subscribe button get click handlers, and the subscribe button starts hidden. It
 * becomes visible only when the chosen icon is the happy one. The context saved in onAttach loads
 * the icon drawable.
 */
package app.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.elsaro.streaming.R;

import app.streaming.ArgKeys;
import app.callbacks.ClickDispatcher;
import app.ui.ClickRouter;

import java.util.ArrayList;

public class TerminateFragment extends Fragment {
    public interface TerminateListener {
    }

    public TerminateListener listener;
    public Context context;

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stream_terminate, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Stays null when there are no arguments or the key is absent, and null selects the
        // default texts and icon below.
        ArrayList<String> texts = null;
        if (getArguments() != null) {
            texts = getArguments().getStringArrayList(ArgKeys.terminate);
        }

        ImageView iconView = view.findViewById(R.id.iv_terminate_icon);
        Button backButton = view.findViewById(R.id.btn_terminate_back);
        backButton.setOnClickListener(new ClickRouter(this, 10));

        View subscribeButton = view.findViewById(R.id.btn_stream_home_subscribe);
        // Hidden up front so that every path except the happy icon leaves it gone.
        subscribeButton.setVisibility(View.GONE);
        subscribeButton.setOnClickListener(new ClickDispatcher(this, 16));

        TextView titleView = view.findViewById(R.id.tv_terminate_title);
        TextView messageView = view.findViewById(R.id.tv_terminate_text);

        String title = getString(R.string.oops_error);
        String message = getString(R.string.our_team);
        int imageResId = R.drawable.ic_anxious;

        // arguments hold title, message and icon key, in that order
        if (texts != null) {
            // The list must hold at least three entries and entry 2 must be non-null, because
            // get(2) is read unconditionally and a switch on a null string throws.
            title = texts.get(0);
            message = texts.get(1);

            // Keys match exactly and case-sensitively, so any other key, such as "Happy", keeps
            // the anxious icon while the title and message still come from the list.
            switch (texts.get(2)) {
                case "excited":
                    imageResId = R.drawable.ic_excited;
                    break;
                case "unhappy":
                    imageResId = R.drawable.ic_unhappy;
                    break;
                case "sad":
                    imageResId = R.drawable.ic_sad;
                    break;
                case "calm":
                    imageResId = R.drawable.ic_calm;
                    break;
                case "happy":
                    imageResId = R.drawable.ic_happy;
                    break;
                case "upset":
                    imageResId = R.drawable.ic_upset;
                    break;
                case "cry":
                    imageResId = R.drawable.ic_cry;
                    break;
                case "connection":
                    imageResId = R.drawable.connection_icon;
                    break;
                case "datacenter":
                    imageResId = R.drawable.datacenter;
                    break;
            }
        }

        titleView.setText(title);
        messageView.setText(message);
        iconView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), imageResId, null));

        // The test compares the resolved drawable, so only the "happy" key reveals the subscribe
        // button.
        if (imageResId == R.drawable.ic_happy) {
            subscribeButton.setVisibility(View.VISIBLE);
        }
    }
}
