/*
 * Shows the maintenance error layout and wires its single back button to the shared click
 * dispatcher.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elsaro.streaming.R;

import app.callbacks.ClickDispatcher;

public class MaintenanceErrorFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.maintenance_error_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Button backButton = view.findViewById(R.id.btn_maintenance_error);
        // Action code 9 is handed to ClickDispatcher along with this fragment as the host of the
        // click.
        backButton.setOnClickListener(new ClickDispatcher(this, 9));
    }
}
