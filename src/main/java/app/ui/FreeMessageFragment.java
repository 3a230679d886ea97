/*
 * Shows a message from stored preferences. As soon as the view is created it writes
 * ShowFreeMessage as false to the default shared preferences, so the flag is cleared before the
 * user taps anything. The text comes from the "FreeTime" string, or is empty if that key is
 * absent. The OK button is wired through ClickDispatcher with code 6.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elsaro.streaming.R;

import app.callbacks.ClickDispatcher;

public class FreeMessageFragment extends Fragment {
	
	public Listener listener;
	/**
	 * Kept from onAttach because onViewCreated needs it to open the default preferences.
	 */
	public Context context;

	public interface Listener {

	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.free_time_view_group, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("ShowFreeMessage", false);
		// apply() updates the in-memory preferences at once and writes them to disk in the
		// background.
		editor.apply();

		TextView tvFree = view.findViewById(R.id.tv_free_time_free);
		tvFree.setText(sp.getString("FreeTime", ""));

		Button ok = view.findViewById(R.id.btn_free_time_ok);
		ok.setOnClickListener(new ClickDispatcher(this, 6));
	}

}
