package app.callbacks;

import app.ui.FreeMessageFragment;
import app.ui.ModalQueueFragment;
import app.ui.list.LibraryPagerAdapter;
import com.elsaro.streaming.UI.CloudActivity;

/**
 * The cloud activity behind the queue modal's button, the games tab's free-time notice and the
 * library's page changes.
 */
public final class CloudOffsetListener implements ModalQueueFragment.ModalCallback, LibraryPagerAdapter.PageChangeListener {
    public final CloudActivity activity;

    public CloudOffsetListener(CloudActivity activity) {
        this.activity = activity;
    }

    /**
     * Another library page: its list starts at the top, so the bottom bar slides back in.
     */
    @Override
    public void onPageChanged(int position) {
        // The stored offset and the view are zeroed together. Resetting only one would leave later
        // scroll offsets out of step with the bar.
        activity.navTranslation = 0;
        activity.bottomNav.setTranslationY(0);
    }

    /**
     * Shows how much free play time is left; its OK button goes back to the saved screen.
     */
    public void showFreeTimeMessage() {
        FreeMessageFragment fragment = new FreeMessageFragment();
        // A fresh wrapper of the same activity becomes the notice's listener.
        fragment.listener = new CloudCallbacks(activity);
        // Allowing state loss lets this run after the state is saved without throwing. The
        // replacement may then be lost on restore.
        activity.mFragmentManager.beginTransaction()
                .replace(activity.fragmentContainerId, fragment)
                .commitAllowingStateLoss();
    }
}
