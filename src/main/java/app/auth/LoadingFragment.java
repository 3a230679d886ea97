/*
 * Displays a full-screen loading indicator. onCreateView inflates the loading layout, and
 * onViewCreated adds a new centred DotsProgressView, sized to fill, into its ll_load container.
 */
package app.auth;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.ui.components.DotsProgressView;

import com.elsaro.streaming.R;

public class LoadingFragment extends Fragment {
    /**
     * Set in onAttach, which runs before onViewCreated, where it is used to build the progress
     * view.
     */
    public Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // A fresh progress view is built each time the view is created, so it never already has a
        // parent when added.
        DotsProgressView vLoading = new DotsProgressView(context);
        // MATCH_PARENT on both sides with weight 1 lets the dots take all the space in the linear
        // container.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        linearParams.gravity = Gravity.CENTER;
        vLoading.setLayoutParams(linearParams);
        LinearLayout llLoading = view.findViewById(R.id.ll_load);
        llLoading.addView(vLoading);

        vLoading.setVisibility(View.VISIBLE);
    }

}
