package com.elsaro.streaming.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Ui.click;
import static testing.Ui.shown;
import static testing.Ui.waitFor;

import android.view.View;

import com.elsaro.streaming.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.CloudStandIn;
import stubs.GatewayStandIn;
import testing.Ui;

/** The speed test tab: gateway list, probe, download, verdict; against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {
    /**
     * Shared by every test in the class and started only once, by the first setUp.
     */
    private static CloudStandIn cloud;
    private static GatewayStandIn gateway;
    private ActivityController<CloudActivity> controller;

    /** Paused, the activity closes its queue socket, which later tests' queue messages would reach. */
    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The next test class starts its own stand-in on the same port. */
    @AfterClass
    public static void stopStandIns() throws Exception {
        gateway.shutdown();
    }

    @Before
    public void setUp() throws Exception {
        if (cloud == null) {
            cloud = CloudStandIn.start();
            gateway = GatewayStandIn.start();
        }
        Ui.streamFrom(cloud, gateway);
        // The system creates it at app start; the games tab's images need it.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }


    @Test
    public void fastGatewayIsExcellentAndSlowOneTerribleOnTestAgain() {
        controller = Robolectric.buildActivity(CloudActivity.class).setup();
        CloudActivity activity = controller.get();
        click(activity, R.id.bm_speed_test);
        click(activity, R.id.iv_go);
        // The verdict is read only after the result panel is visible, so it is not checked before
        // the first probe has finished.
        waitFor(() -> activity.findViewById(R.id.ll_speed_result).getVisibility() == View.VISIBLE);
        assertTrue(shown(activity, activity.getString(R.string.speed_result_title_excellent)));

        // 250000 bytes per second × 8 = 2,000,000 bits per second, which the tab is expected to
        // show as "2".
        gateway.data.addProperty("speedtest_bytes_per_second", 250000);
        click(activity, R.id.btn_test_again);
        assertTrue(shown(activity, activity.getString(R.string.speed_result_title_terrible)));
        assertEquals("2", ((android.widget.TextView) activity.findViewById(R.id.tv_bandwidth_result)).getText().toString());
    }

}
