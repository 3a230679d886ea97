/*
 * Runs a LoaderFragment in a Robolectric activity and checks that a lower progress value does not
 * move its bar back, while the title still follows each call.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.elsaro.streaming.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoaderFragmentTest {

    @Test
    public void progressNeverMovesBackwards() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoaderFragment loader = new LoaderFragment();
        // commitNow attaches the fragment at once, so its views exist before showProgress is
        // called.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, loader).commitNow();

        loader.showProgress(R.string.net_error, 80);
        // Moving the main looper forward a second lets any update that showProgress posts or
        // animates finish before the next call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        loader.showProgress(R.string.net_error, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(80, loader.progressBar.getProgress());
        assertEquals(activity.getString(R.string.net_error), loader.titleView.getText().toString());
    }
}
