/*
 * The helper routes a link, confirms that the transparent Flutter screen was started, builds it
 * from that intent and returns the colour of its background view. The test compares two links:
 * coupon_selection gets a transparent background and editTagAction the modal colour from
 * resources.
 */
package com.alibaba.android.intl.teldrassil.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.nirvana.core.bus.route.Router;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The transparent Flutter screen behind the panel routes: older panels stay see-through, the others get the dimmed modal background. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class FlutterTransparentActivityTest {

    /**
     * Each call takes the intent that its own jumpPage started from the application's queue; the
     * cast fails if the background is not a plain colour.
     */
    private static int background(String link) {
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().getRouteApi().jumpPage(app, link);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(FlutterTransparentActivity.class.getName(), intent.getComponent().getClassName());
        FlutterTransparentActivity page = Robolectric.buildActivity(FlutterTransparentActivity.class, intent).setup().get();
        return ((ColorDrawable) page.findViewById(R.id.layout_flutter_background).getBackground()).getColor();
    }

    @Test
    public void olderPanelsStaySeeThroughAndOthersAreDimmed() {
        assertEquals(Color.TRANSPARENT, background("enalibaba://coupon_selection?sellerId=5"));
        // The expected colour comes from the app's resources instead of a literal, so the test
        // follows any change to the colour value.
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.flutter_modalBackground),
                background("enalibaba://editTagAction?tagId=3"));
    }
}
