/*
 * Implements the modal message fragment's listener type and holds a cloud activity in a final
 * field.
 */
package app.callbacks;

import app.ui.ModalMessageFragment;
import com.elsaro.streaming.UI.CloudActivity;

public final class CloudModalCallback implements ModalMessageFragment.Listener {
    public final CloudActivity activity;

    public CloudModalCallback(CloudActivity activity) {
        this.activity = activity;
    }
}
