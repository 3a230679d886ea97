/*
 * Implements the before-start fragment's listener type and holds a cloud activity in a final
 * field.
 */
package app.callbacks;

import app.ui.BeforeStartFragment;
import com.elsaro.streaming.UI.CloudActivity;

public final class CloudDialogCallback implements BeforeStartFragment.Listener {
    public final CloudActivity activity;

    public CloudDialogCallback(CloudActivity activity) {
        this.activity = activity;
    }
}
