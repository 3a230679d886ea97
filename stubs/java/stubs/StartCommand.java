package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The start command, not a test: only the Maven profile "start" runs it (mvn -B -Pstart test,
 * optional -Dlink=<deep link> -Ddata=<data file>). It starts the cloud stand-in, launches the
 * start activity in Robolectric as the launcher would (or with the link, as a browser would), runs
 * the main looper until the stand-in has been quiet for a while, follows the activities the app
 * starts, then prints the visible texts of the screen it reached and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartCommand {
    @Test
    public void start() throws Exception {
        String data = System.getProperty("data", "");
        CloudStandIn cloud = data.isEmpty() ? CloudStandIn.start() : CloudStandIn.start(Paths.get(data));
        // The system creates the providers an app declares when it starts; Robolectric does not,
        // and Picasso.get() needs its provider's context (the games' images).
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        try {
            String link = System.getProperty("link", "");
            Intent intent = link.isEmpty()
                    ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setClassName(RuntimeEnvironment.getApplication(), System.getProperty("start.activity", "com.elsaro.streaming.UI.StartActivity"));
            Activity top = null;
            // Each app activity the app starts is launched in turn, as the system would (five at
            // most); others (the store, Google's sign-in) are left alone.
            for (int i = 0; i < 5 && intent != null && (i == 0 || intent.getComponent() != null
                    && intent.getComponent().getClassName().startsWith(RuntimeEnvironment.getApplication().getPackageName())); i++) {
                System.out.println("START " + intent);
                top = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                settle(cloud);
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            System.out.println("SCREEN " + top.getClass().getName());
            View root = top.getWindow().getDecorView();
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("PNG target/start.png");
            for (CloudStandIn.Request request : cloud.requests) {
                System.out.println("REQUEST " + request);
            }
        } finally {
            cloud.shutdown();
        }
    }

    /** Runs the main looper until the stand-in got no request for 1.5 s (at most 15 s). */
    private static void settle(CloudStandIn cloud) throws InterruptedException {
        long now = System.currentTimeMillis();
        long quietSince = now;
        int seen = cloud.requests.size();
        for (long end = now + 15000; now < end && now - quietSince < 1500; now = System.currentTimeMillis()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            if (cloud.requests.size() != seen) {
                seen = cloud.requests.size();
                quietSince = System.currentTimeMillis();
            }
        }
    }

    /** Shown texts of TextViews and Buttons, and the hints of empty edit texts. */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            boolean hint = text instanceof EditText && text.getText().length() == 0;
            CharSequence shown = hint ? text.getHint() : text.getText();
            if (shown != null && shown.length() > 0) {
                System.out.println((hint ? "HINT " : "TEXT ") + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
