/*
 * Shows a screen driven by one int argument stored under the key "BeforeStartFragment".
 * onViewCreated uses that value to pick an icon through FilterHolder.getPlatformIcon, to choose
 * the underlined account link text, and to wire the launch and cancel buttons. Both buttons get a
 * listener built with mode 0, this fragment and the same checkbox.
 */
package app.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elsaro.streaming.R;

import app.filter.FilterHolder;

public class BeforeStartFragment extends Fragment {

    /**
     * Sentinel for "no icon": when FilterHolder.getPlatformIcon returns this value, the image
     * falls back to ic_wait.
     */
    public static final int NONE = 0;

    public Listener listener;

    public interface Listener {}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_before_start, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // With no arguments the layout stays as inflated: no icon or link text is set and neither
        // button gets a listener.
        if (getArguments() == null) {
            return;
        }

        int mainValue = getArguments().getInt("BeforeStartFragment");

        ImageView image = view.findViewById(R.id.iv_before_icon);
        int icon = FilterHolder.getPlatformIcon(mainValue);
        image.setImageResource(icon != NONE ? icon : R.drawable.ic_wait);

        TextView tvAccountLink = view.findViewById(R.id.tv_before_account_link);
            int nameId = R.string.game_account;
            // Zero means no case matched, so the text falls back to nameId. For example, 14 or any
            // value outside 6 to 13 and 15 leaves libId at 0 and shows game_account. Case 12 sets
            // that same string explicitly.
            int libId = 0;
            // Account link text depends on the game's store id
            switch (mainValue) {
                case 6:
                    libId = R.string.steam_account;
                    break;
                case 7:
                    libId = R.string.battle_net_account;
                    break;
                case 8:
                    libId = R.string.epic_account;
                    break;
                case 9:
                    libId = R.string.gog_account;
                    break;
                case 10:
                    libId = R.string.origin_account;
                    break;
                case 11:
                    libId = R.string.riot_account;
                    break;
                case 12:
                    libId = R.string.game_account;
                    break;
                case 13:
                    libId = R.string.wargaming_account;
                    break;
                case 15:
                    libId = R.string.rockstar_account;
                    break;
            }
            tvAccountLink.setText(libId != 0 ? libId : nameId);

            // LinkMovementMethod lets link spans in the text respond to taps, and the paint flag
            // draws the text underlined.
            tvAccountLink.setMovementMethod(LinkMovementMethod.getInstance());
            tvAccountLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The checkbox is handed to both button listeners as a view, so they hold the same
        // instance.
        CheckBox cb = view.findViewById(R.id.cb_before);

        TextView tvLaunch = view.findViewById(R.id.btn_before_launch);
        tvLaunch.setOnClickListener(new ActionClickListener(0, this, cb));

        TextView tvCancel = view.findViewById(R.id.btn_before_cancel);
        tvCancel.setOnClickListener(new CancelClickListener(0, this, cb));
    }
}
