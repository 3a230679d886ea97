/*
 * DialogFragment that returns a caller-supplied dialog if one is set, and otherwise builds and
 * reuses an empty AlertDialog for its activity. Cancellation is forwarded to an optional listener.
 * The public fields are read when the dialog is created and when it is cancelled, so they must be
 * assigned before then.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class CancellableDialogFragment extends DialogFragment {
	@Nullable
	public AlertDialog alertDialog;
	public Dialog dialog;
	public DialogInterface.OnCancelListener cancelListener;
	
	@Override
	public final void onCancel(@NonNull DialogInterface dialogInterface) {
		DialogInterface.OnCancelListener cancelListener = this.cancelListener;
		if (cancelListener != null)
			cancelListener.onCancel(dialogInterface);
	}
	
	@Override
	@NonNull
	public final Dialog onCreateDialog(@Nullable Bundle bundle) {
		Dialog dialog = this.dialog;
		if (dialog == null) {
			// Only on this fallback path does the fragment stop showing the dialog itself; a
			// supplied dialog keeps the default behaviour.
			setShowsDialog(false);
			if (alertDialog == null) {
				Activity activity = getActivity();
				// Throws if the fragment is not attached to an activity.
				com.google.android.gms.common.internal.Preconditions.checkNotNull(activity);
				alertDialog = new android.app.AlertDialog.Builder(activity).create();
			}
			return alertDialog;
		}
		return dialog;
	}
	
	@Override
	public final void show(@NonNull FragmentManager fragmentManager, @Nullable String str) {
		super.show(fragmentManager, str);
	}
	
}
