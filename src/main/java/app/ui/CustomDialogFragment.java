/*
 * Shows a two-button confirmation screen. Its title, message and button labels are picked from an
 * integer dialog type read from the fragment arguments. The view is inflated empty. onViewCreated
 * then fills in the texts for types 0 to 3 and attaches click listeners, each built with this
 * fragment and a fixed code per button.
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

import app.streaming.ArgKeys;
import app.callbacks.ClickDispatcher;

import com.elsaro.streaming.R;

public class CustomDialogFragment extends Fragment {
    public ButtonListener listener;
    public int dialogType;

    public interface ButtonListener {
        void onConfirm(int type);

        void onCancel(int type);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_custom_dialog, viewGroup, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        TextView cancel = view.findViewById(R.id.btn_dialog_cancel);
        TextView logOut = view.findViewById(R.id.btn_dialog_ok);
        TextView title = view.findViewById(R.id.tv_dialog_title);
        TextView text = view.findViewById(R.id.tv_dialog_content);
        TextView subText = view.findViewById(R.id.tv_dialog_sub);
        // The sub text is hidden up front, so only type 3, which turns it back on, shows the extra
        // line.
        subText.setVisibility(View.GONE);

        if (getArguments() != null) {
            // Bundle.getInt returns 0 for a missing key, so a bundle without the key gives type 0,
            // the log-out text. With no bundle at all, the field keeps its current value, which is
            // 0 unless it was set earlier.
            dialogType = getArguments().getInt(ArgKeys.dialogAction);
        }

        // A type outside 0 to 3 matches no case and leaves the layout's own texts in place.
        switch (dialogType) {
            case 1:
                title.setText(R.string.close_all_sessions);
                text.setText(R.string.are_you_sure_you_want_to_proceed);
                logOut.setText(R.string.close_all);
                cancel.setText(R.string.cancel);
                break;
            case 2:
                title.setText(R.string.delete_user);
                text.setText(R.string.are_you_sure_you_want_to_proceed);
                logOut.setText(R.string.delete_account);
                cancel.setText(R.string.cancel);
                break;
            case 3:
                title.setText(R.string.terminate_title);
                text.setText(R.string.terminate_desc);
                subText.setVisibility(View.VISIBLE);
                subText.setText(R.string.terminate_sub);
                logOut.setText(R.string.end_session);
                cancel.setText(R.string.cancel);
                break;
            case 0:
                title.setText(R.string.log_out);
                text.setText(R.string.are_you_sure_you_want_to_proceed);
                logOut.setText(R.string.log_out);
                cancel.setText(R.string.cancel);
                break;

        }

        // The confirm button is wired with code 2 and the cancel button below with code 0, each
        // paired with this fragment.
        logOut.setOnClickListener(new ClickDispatcher(this, 2));
        cancel.setOnClickListener(new ClickRouter(this, 0));
    }
}
