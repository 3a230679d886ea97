/*
 * Runs the network speed test screen. onAttach keeps the context and builds the running dots;
 * onViewCreated adds the dots, stores the views the listeners use, and wires the tips toggle, the
 * go icon and the test-again button. When the go animation ends, ResultAnimatorListener shows the
 * dots, hides the tips and calls loadGatewayList, while ScrollAnimationListener resizes tipsView
 * and scrolls speedScroll. Those listeners read fields set in onViewCreated, so they work only
 * after the view is created.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.elsaro.streaming.R;
import com.elsaro.streaming.network.api.model.CommonErrorResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.api.callback.GwAddressCallback;
import app.callbacks.ClickDispatcher;
import app.network.CloudApiHolder;
import app.network.MaintenanceHandler;
import app.ui.components.DotsProgressView;
import app.ui.components.UiHelper;

public class SpeedTestFragment extends Fragment {

    public static final int DEFAULT_STATE = 0;
    public UiHelper loader;
    public MaintenanceHandler completionListener;
    public Context context;
    public LinearLayout resultCard;
    public TextView resultTitle;
    public TextView resultText;
    public LinearLayout tipsContainer;
    public LinearLayout tipsView;
    public NestedScrollView speedScroll;
    public TextView bandwidthText;
    public TextView latencyText;
    public DotsProgressView runningView;
    public ImageView resultIcon;

    /**
     * Queues the gateway list request; failures go to GatewayCallback and the maintenance case
     * goes to FragmentCallbacks with code 10.
     */
    public final void loadGatewayList() {
        try {
            GwAddressCallback gwAddressCallback = new GwAddressCallback();
            gwAddressCallback.listener = new GatewayCallback(this);
            gwAddressCallback.maintenanceListener = new app.callbacks.FragmentCallbacks(this, 10);


            // The call is asynchronous, so this method returns before any gateway is known.
            CloudApiHolder.getTokenApi().getGwList().enqueue(gwAddressCallback);
        } catch (Exception ex1) {
            Gson gson = new GsonBuilder().create();
            // Gson reads this unquoted, single-quoted literal because fromJson parses leniently,
            // and its message is shown in a short toast.
            CommonErrorResponse ex = gson.fromJson("{error_code:1,error_message:'Oops… something went wrong!'}", CommonErrorResponse.class);
            // The toast uses the context saved in onAttach.
            Toast.makeText(context, ex.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the toast in loadGatewayList.
        this.context = context;
        this.loader = new UiHelper(context);

        // Built here so that onViewCreated can add it; it fills its parent, takes the free space
        // with weight 1 and is centered.
        this.runningView = new DotsProgressView(context);
        LinearLayout.LayoutParams dotsLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        dotsLp.gravity = Gravity.CENTER;
        runningView.setLayoutParams(dotsLp);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_speed, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LinearLayout mainContainer = view.findViewById(R.id.ll_speed_main);
        mainContainer.addView(runningView);
        // The dots stay gone until the go animation ends.
        runningView.setVisibility(View.GONE);

        this.tipsContainer = view.findViewById(R.id.ll_speed_tips_container);
        this.speedScroll = view.findViewById(R.id.nsv_speed);
        // tipsView and speedScroll are read on every animation frame by ScrollAnimationListener.
        tipsView = view.findViewById(R.id.ll_tips);
        LinearLayout showTipsView = view.findViewById(R.id.ll_show_tips);
        ImageView bottomArrowView = view.findViewById(R.id.iv_down);

        // The tips row toggles through ActionClickListener with code 3 and the arrow image.
        showTipsView.setOnClickListener(new ActionClickListener(3, this, bottomArrowView));

        ImageView goIcon = view.findViewById(R.id.iv_go);
        resultIcon = view.findViewById(R.id.iv_speed_result_icon);
        resultTitle = view.findViewById(R.id.tv_speed_result_title);
        resultText = view.findViewById(R.id.tv_speed_result_text);
        bandwidthText = view.findViewById(R.id.tv_bandwidth_result);
        latencyText = view.findViewById(R.id.tv_latency_result);

        RelativeLayout goView = view.findViewById(R.id.rl_speed_go);
        resultCard = view.findViewById(R.id.ll_speed_result);

        // The go icon's listener gets both the icon and the go view.
        goIcon.setOnClickListener(new TermsToggleListener(this, goIcon, goView));
        Button btnAgain = view.findViewById(R.id.btn_test_again);
        // Test again goes to ClickDispatcher with code 11.
        btnAgain.setOnClickListener(new ClickDispatcher(this, 11));
    }
}
