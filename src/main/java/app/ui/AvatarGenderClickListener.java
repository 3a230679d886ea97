/*
 * Handles taps on the edit-account screen for one of three actions fixed at construction, reading
 * and changing state held on EditAccountFragment. The female branch restyles the other two gender
 * buttons and records the choice as a string.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.CloudActivity;

/**
 * Action 0 picks an avatar image, 1 calls openConfirmDialog(2), and any other value selects female.
 */
public final class AvatarGenderClickListener implements View.OnClickListener {
    public final EditAccountFragment fragment;
    public final int action;

    public AvatarGenderClickListener(EditAccountFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        EditAccountFragment editAccountFragment = this.fragment;
        switch (this.action) {
            case 0:
                // Requires the fragment's navigator to be a CloudActivity. The chooser's result
                // returns to that activity's onActivityResult with request code 1.
                CloudActivity cloudActivity = (CloudActivity) editAccountFragment.navigator;
                Intent pickImage = new Intent("android.intent.action.GET_CONTENT").setType("image/*").addCategory("android.intent.category.OPENABLE");
                pickImage.putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/jpeg", "image/png"});
                cloudActivity.startActivityForResult(Intent.createChooser(pickImage, cloudActivity.getString(R.string.label_select_picture)), 1);
                return;
            case 1:
                ((CloudActivity) editAccountFragment.dialogView).openConfirmDialog(2);
                return;
            default:
                editAccountFragment.animatePress(v);
                editAccountFragment.resetButtonStyle(editAccountFragment.maleButton);
                editAccountFragment.resetButtonStyle(editAccountFragment.nonbinaryButton);
                editAccountFragment.gender = "female";
                break;
        }
    }
}
