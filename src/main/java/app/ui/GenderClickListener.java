/*
 * Handles three edit-account controls chosen by action: 1 selects male, 0 opens the birthday
 * picker, and any other value selects nonbinary. Each reads and writes state on
 * EditAccountFragment.
 */
package app.ui;

import android.view.View;
import android.widget.DatePicker;

import com.elsaro.streaming.R;

public final class GenderClickListener implements View.OnClickListener {
    public final EditAccountFragment fragment;
    public final int action;

    public GenderClickListener(EditAccountFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        EditAccountFragment editAccountFragment = this.fragment;
        switch (this.action) {
            // Java matches the case labels before falling to default, so listing default first
            // changes nothing. This branch restyles the other buttons and stores the choice as a
            // string.
            default:
                editAccountFragment.animatePress(v);
                editAccountFragment.resetButtonStyle(editAccountFragment.femaleButton);
                editAccountFragment.resetButtonStyle(editAccountFragment.maleButton);
                editAccountFragment.resetButtonStyle(editAccountFragment.maleButton);
                editAccountFragment.gender = "nonbinary";
                return;
            case 1:
                editAccountFragment.animatePress(v);
                editAccountFragment.resetButtonStyle(editAccountFragment.femaleButton);
                editAccountFragment.resetButtonStyle(editAccountFragment.nonbinaryButton);
                editAccountFragment.gender = "male";
                break;
            case 0:
                // Switches the screen into date-editing mode. ProfileClickListener's apply action
                // has a branch that copies the picker's values back into the birth fields.
                editAccountFragment.editMode = 2;
                editAccountFragment.actionTitle.setText(R.string.birthday);
                editAccountFragment.showLoading();
                editAccountFragment.datePicker.setVisibility(View.VISIBLE);
                // The picker keeps its current date unless a full date is stored; the month is
                // zero-based, so January (0) counts as set.
                if (editAccountFragment.birthYear <= 0 || editAccountFragment.birthMonth < 0 || editAccountFragment.birthDay <= 0) {
                    return;
                }
                DatePicker datePicker = editAccountFragment.datePicker;
                // The month is passed zero-based, as stored, so 1990, 0, 15 shows 15 January 1990.
                datePicker.updateDate(editAccountFragment.birthYear, editAccountFragment.birthMonth, editAccountFragment.birthDay);
                break;
        }
    }
}
