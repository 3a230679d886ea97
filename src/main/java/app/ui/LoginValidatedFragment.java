/*
 * Shows a one-button message modal for a validated login. It inflates the shared modal layout and
 * fills the title and two content lines with the validation strings.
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

import com.elsaro.streaming.R;

public class LoginValidatedFragment extends Fragment {

    public ModalListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_modal_message, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // The container is made visible only at the end, after its texts are set.
        LinearLayout mainLy = view.findViewById(R.id.ll_modal_msg);

        TextView modal_title = view.findViewById(R.id.tv_msg_title);
        modal_title.setText(R.string.validate_title);
        TextView modal_content = view.findViewById(R.id.tv_msg_content);
        modal_content.setText(R.string.validate_content);
        TextView modal_content2 = view.findViewById(R.id.tv_msg_content2);
        modal_content2.setText(R.string.validate_content2);
        TextView ok_btn = view.findViewById(R.id.btn_modal_msg_ok);
        // The OK tap is handled by ClickRouter, which is given this fragment and action 6.
        ok_btn.setOnClickListener(new ClickRouter(this, 6));

        mainLy.setVisibility(View.VISIBLE);
    }

    public interface ModalListener {
    }
}
