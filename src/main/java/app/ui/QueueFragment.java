/*
 * Runs the waiting-in-queue screen for one game. onViewCreated reads the game id and an enqueue
 * flag from the arguments, binds the queue views, sets the free-time label from stored
 * preferences, starts behind a loading indicator and sends the enqueue request when asked.
 * leaveQueue sends the matching dequeue request and hands its result to BillingPageListener, and
 * setQueueDimmed flips the screen between its normal and proceed states. session, callback and
 * queueInfo are public fields copied into each request callback, and the view fields stay null
 * until onViewCreated has run.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.CloudActivity;
import com.elsaro.streaming.network.api.request.EnqueueRequest;

import app.api.callback.CloudActionCallback;
import app.api.callback.GsonVoidCallback;
import app.callbacks.ClickDispatcher;
import app.network.CloudApiHolder;
import app.network.MaintenanceHandler;
import app.network.StateListener;
import app.streaming.StreamPrefs;
import app.ui.components.DotsProgressView;
import app.ui.list.CardClickListener;
import app.ui.list.ItemClickListener;

public class QueueFragment extends Fragment {
    public MaintenanceHandler session;
    public QueueCallback callback;
    public LinearLayout etaBar;
    public LinearLayout bottomBar;
    public LinearLayout proceedBar;
    public LinearLayout enqueueContainer;
    public DotsProgressView loadingView;
    public TextView nextMachineView;
    public TextView positionView;
    public TextView enqueueTimeView;
    public TextView leaveButton;
    public TextView queueLabel;
    public TextView cancelButton;
    public ProgressBar queueProgress;
    public StateListener queueInfo;
    public StreamPrefs preferences;
    /**
     * Counts down the wait for the next machine; each queue state from the socket restarts it.
     */
    public CountDownTimer timer;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Created on attach so it exists before the layout does; onViewCreated adds it to the root
        // container.
        loadingView = new DotsProgressView(context);
        LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        loadingParams.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(loadingParams);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_enqueue, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Without arguments there is no game to queue for, so the activity returns to the game
        // details and reports the error. Nothing is bound and the view fields stay null.
        if(getArguments() == null) {
            if(callback != null) {
                CloudActivity activity = ((CloudActivity.QueueListener) callback).activity;
                activity.openGameDetails();
                CloudActivity.handleErrorResponse(activity, "No arguments");
            }

            return;
        }

        preferences = new StreamPrefs(getContext());
        // Defaults to an empty string, which the label below shows as the infinity symbol.
        String freeTime = preferences.prefs.getString("FreeTime", "");
        int gameId = getArguments().getInt("LastSessionFragment", DEFAULT_ARG);
        boolean enqueue = getArguments().getBoolean("LastSessionFragmentNeedEnqueue");
        Button subscribeButton = view.findViewById(R.id.btn_enqueue_subscribe);
        subscribeButton.setOnClickListener(new CardClickListener(this, gameId, 2));
        proceedBar = view.findViewById(R.id.ll_queue_proceed);
        etaBar = view.findViewById(R.id.ll_queue_eta);
        nextMachineView = view.findViewById(R.id.tv_queue_next_machine);
        positionView = view.findViewById(R.id.tv_queue_position);
        leaveButton = view.findViewById(R.id.tv_queue_leave);
        queueProgress = view.findViewById(R.id.pb_queue);
        queueLabel = view.findViewById(R.id.tv_queue);
        enqueueTimeView = view.findViewById(R.id.tv_enqueue_time);
        bottomBar = view.findViewById(R.id.ll_enqueue_bottom);
        bottomBar.setVisibility(View.GONE);

        if (!preferences.prefs.getBoolean("HasSubscribe", false)) {
            // Without a subscription the label shows the stored free time, or the infinity symbol
            // when it is null, empty or 00:00:00. Subscribers lose the whole ETA bar instead.
            enqueueTimeView.setText(freeTime == null || freeTime.equalsIgnoreCase("") || freeTime.equalsIgnoreCase("00:00:00") ? getString(R.string.infinity_symbol) : freeTime);
        } else {
            etaBar.setVisibility(View.GONE);
        }

        cancelButton = view.findViewById(R.id.btn_enqueue_cancel);
        cancelButton.setOnClickListener(new ClickRouter(this, 2));
        TextView proceedCancelButton = view.findViewById(R.id.btn_queue_cancel_proceed);
        proceedCancelButton.setOnClickListener(new ClickDispatcher(this, 5));
        TextView proceedButton = view.findViewById(R.id.btn_queue_proceed_proceed);
        proceedButton.setOnClickListener(new ItemClickListener(this, gameId, 2));
        RelativeLayout loadingContainer = view.findViewById(R.id.rl_main);
        loadingContainer.addView(loadingView);
        enqueueContainer = view.findViewById(R.id.ll_enqueue);
        // The queue content starts hidden behind the loading dots, and this method does not reveal
        // it.
        loadingView.setVisibility(View.VISIBLE);
        enqueueContainer.setVisibility(View.GONE);

        // The request's listeners come from this fragment: maintenance replies go to session,
        // unauthorized ones to queueInfo, and the custom-message case to a CustomMessageListener
        // that replaces this screen.
        if(enqueue) {
            GsonVoidCallback requestCallback = new GsonVoidCallback();
            requestCallback.maintenanceListener = session;
            requestCallback.unauthorizedListener = queueInfo;
            requestCallback.listener = new CustomMessageListener(this);
            CloudApiHolder.getTokenApi().enqueueSession(new EnqueueRequest(gameId)).enqueue(requestCallback);
        }
    }

    /**
     * Needs onViewCreated to have run, since it uses the bound views. It swaps the queue content
     * and bottom bar for the loading dots before the dequeue request goes out. openBilling is
     * forwarded to BillingPageListener, which opens the billing page on the reply only when the
     * flag is true.
     */
    public void leaveQueue(boolean openBilling) {
        loadingView.setVisibility(View.VISIBLE);
        enqueueContainer.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        CloudActionCallback requestCallback = new CloudActionCallback();
        requestCallback.unauthorizedListener = queueInfo;
        requestCallback.maintenanceListener = session;
        requestCallback.listener = new BillingPageListener(this, openBilling);
        CloudApiHolder.getTokenApi().dequeueSession().enqueue(requestCallback);
    }

    /**
     * true shows the proceed bar and leave button, hides cancel, and fades the ETA bar, labels,
     * time and progress to 30 percent opacity; false restores full opacity and the normal buttons.
     * Also needs the views bound by onViewCreated.
     */
    public void setQueueDimmed(boolean dimmed) {
        proceedBar.setVisibility(dimmed ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(dimmed ? View.GONE : View.VISIBLE);
        leaveButton.setVisibility(dimmed ? View.VISIBLE : View.GONE);
        etaBar.setAlpha(dimmed ? 0.3F : 1F);
        nextMachineView.setAlpha(dimmed ? 0.3F : 1F);
        positionView.setAlpha(dimmed ? 0.3F : 1F);
        queueLabel.setAlpha(dimmed ? 0.3F : 1F);
        enqueueTimeView.setAlpha(dimmed ? 0.3F : 1F);
        queueProgress.setAlpha(dimmed ? 0.3F : 1F);
    }

    /**
     * 0 marks a game id missing from the arguments.
     */
    private static final int DEFAULT_ARG = 0;

    /**
     * Empty marker type for callback, which is cast to CloudActivity.QueueListener to reach the
     * activity.
     */
    public interface QueueCallback {}
}
