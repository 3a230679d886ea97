/*
 * Asks the server whether a game may be streamed and turns the answer into either a message panel
 * or a move to the streaming screen. onAttach creates the loading dots. onViewCreated adds them to
 * the layout, wires the OK button and enqueues the possibility request for the game id from the
 * arguments. The callback hides the dots and then shows the panel, shows a forbidden message, or
 * acts on the CloudActivity held by the listener. Server errors fill the panel with a parsed
 * message.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.api.callback.PossibilityCallback;
import app.streaming.ArgKeys;
import app.callbacks.ClickDispatcher;
import app.callbacks.CloudModalCallback;
import app.crash.CrashReporter;
import app.network.CloudApiHolder;
import app.network.MaintenanceHandler;
import app.receivers.ConnectivityReceiver;
import app.ui.components.DotsProgressView;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.CloudActivity;
import com.elsaro.streaming.UI.StreamActivity;
import com.elsaro.streaming.network.api.model.CommonErrorResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ModalMessageFragment extends Fragment {
    /**
     * A marker type with no methods; the callback below casts it to CloudModalCallback to reach
     * its activity.
     */
    public interface Listener {
    }

    public static final int NO_VALUE = 0;
    public Listener listener;
    public MaintenanceHandler callback;
    public DotsProgressView loadingView;

    public TextView title;
    public TextView text;
    public TextView text2;
    public LinearLayout layout;

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The dots are created here because onAttach runs before onViewCreated, so the view
        // already exists when it is added to the container.
        loadingView = new DotsProgressView(context);
        LinearLayout.LayoutParams dotsLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f
        );
        dotsLayoutParams.gravity = Gravity.CENTER;

        loadingView.setLayoutParams(dotsLayoutParams);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_modal_message, viewGroup, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        // Defaults to 0 when the key is absent, and that id is sent to the server as is.
        int gameId = getArguments().getInt("CustomMessageFragment", 0);

        // ----- Dots progress view ------
        ViewGroup container = view.findViewById(R.id.rl_modal_msg);
        container.addView(loadingView);

        title = view.findViewById(R.id.tv_msg_title);
        text = view.findViewById(R.id.tv_msg_content);
        text2 = view.findViewById(R.id.tv_msg_content2);
        layout = view.findViewById(R.id.ll_modal_msg);

        // The dots stay visible until one of the callback methods hides them.
        loadingView.setVisibility(View.VISIBLE);

        TextView ok = view.findViewById(R.id.btn_modal_msg_ok);
        ok.setOnClickListener(new ClickDispatcher(ModalMessageFragment.this, 3));

        PossibilityCallback possibilityCallback = new PossibilityCallback();
        possibilityCallback.listener =
                new PossibilityCallback.PossibilityListener() {
                    @Override
                    public void onPossibility(int canStart) {
                        loadingView.setVisibility(View.GONE);
                        // Result 2 reveals the panel with its layout texts, and 0 swaps in the
                        // forbidden texts first. Any other value, such as 1, leaves the panel
                        // untouched and acts on the activity instead.
                        switch (canStart) {

                            case 2:
                                layout.setVisibility(View.VISIBLE);
                                break;
                            case 0:
                                title.setText(R.string.forbidden);
                                text.setText(R.string.can_t_start);
                                text2.setText(R.string.need_time);
                                layout.setVisibility(View.VISIBLE);
                                break;
                            default:
                                if (listener != null) {
                                    CloudActivity activity = ((CloudModalCallback) listener).activity;
                                    // A positive game id on the activity starts StreamActivity
                                    // with that id; zero or negative ids go to the branch below.
                                    if (activity.gameId > 0) {
                                        Intent intent = new Intent(activity, StreamActivity.class);
                                        intent.putExtra(ArgKeys.streamingId, activity.gameId);
                                        ConnectivityReceiver receiver = activity.connectivityReceiver;
                                        // The receiver is unregistered before leaving, and the
                                        // field is nulled so that no later code unregisters it a
                                        // second time, which Android rejects with an exception.
                                        if (receiver != null) {
                                            activity.unregisterReceiver(receiver);
                                            activity.connectivityReceiver = null;
                                        }
                                        activity.startActivity(intent);
                                    } else {
                                        // With no game the details screen goes back to the games tab.
                                        activity.openGameDetails();
                                        activity.notifier.showSnackbar(R.string.can_t_start, activity.mFragmentContainer);
                                    }
                                }
                                break;
                        }
                    }

                    @Override
                    public void showError(String body) {
                        // getString needs the fragment attached to a context, so a response
                        // arriving after detach is only reported.
                        if (isAdded()) {
                            loadingView.setVisibility(View.GONE);

                            title.setText(R.string.forbidden);
                            String errorMsg = getString(R.string.oops_error);
                            try {
                                Gson gson = new GsonBuilder().create();
                                // If the body does not parse as CommonErrorResponse, the exception
                                // is swallowed and the generic oops text stays. The finally block
                                // fills the panel either way.
                                errorMsg = gson.fromJson(body, CommonErrorResponse.class).getErrorMessage();
                            } catch (Exception ignored) {
                            } finally {
                                text.setText(errorMsg);
                                text2.setText("");
                                layout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            CrashReporter.getInstance().report(new Exception("CustomMessageFragment not attach to activity"));
                        }

                    }
                };
        // Maintenance responses go to a forwarder built with this fragment and code 2.
        possibilityCallback.maintenanceHandler = new app.callbacks.MaintenanceForwarder(this, 2);

        CloudApiHolder.getTokenApi().getStreamPossibility(gameId).enqueue(possibilityCallback);
    }
}
