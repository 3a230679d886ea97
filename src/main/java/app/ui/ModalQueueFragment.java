/*
 * Fills a modal message layout from its arguments. The title, message, button label and icon come
 * as resource ids, the second line comes as a plain string, and any of them may be left out.
 * Missing ids keep the layout's own text, a missing second line or icon is hidden, and the OK
 * button is routed through ClickRouter. Without arguments nothing is bound and the popup is not
 * made visible.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.elsaro.streaming.R;

public class ModalQueueFragment extends Fragment {
    public ModalCallback callback;
    public Context context;
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept so onViewCreated can load the icon drawable with the host's theme.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modal_message, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if(getArguments() == null) {
            return;
        }

        // getInt returns DEFAULT_ARG for absent keys, so 0 means the value was not supplied; valid
        // resource ids are never 0.
        int title = getArguments().getInt("ModalQueueFragmentTitle", DEFAULT_ARG);
        int message = getArguments().getInt("ModalQueueFragmentMess1", DEFAULT_ARG);
        String detail = getArguments().getString("ModalQueueFragmentMess2");
        int button = getArguments().getInt("ModalQueueFragmentBtn", DEFAULT_ARG);
        int iconId = getArguments().getInt("ModalQueueFragmentIcon", DEFAULT_ARG);
        TextView titleView = view.findViewById(R.id.tv_msg_title);
        TextView content1 = view.findViewById(R.id.tv_msg_content);
        TextView content2 = view.findViewById(R.id.tv_msg_content2);
        LinearLayout popupLayout = view.findViewById(R.id.ll_modal_msg);
        popupLayout.setVisibility(View.VISIBLE);
        if(title != DEFAULT_ARG) titleView.setText(title);
        if(message != DEFAULT_ARG) content1.setText(message);
        // A null string hides the second line entirely rather than leaving an empty gap.
        if(detail != null) {
            content2.setText(detail);
        } else {
            content2.setVisibility(View.GONE);
        }
        TextView buttonView = view.findViewById(R.id.btn_modal_msg_ok);
        buttonView.setOnClickListener(new ClickRouter(this, 4));
        if(button != DEFAULT_ARG) {
            buttonView.setText(button);
        }
        ImageView icon = view.findViewById(R.id.iv_msg_icon);
        if(iconId != DEFAULT_ARG) {
            icon.setVisibility(View.VISIBLE);
            // ResourcesCompat resolves the drawable against the current theme, so any themed
            // attributes inside it take the host's values.
            icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), iconId, context.getTheme()));
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    private static final int DEFAULT_ARG = 0;

    public interface ModalCallback {}
}
