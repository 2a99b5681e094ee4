/*
 * Tests ActScrawler. With a CacheFile extra holding a local path, a tap on the colour view must
 * set the paint colour of the ScrawlerImageView to a non-white value, and that value also becomes
 * the colour view's text colour. The back view then closes the page. Started without the extra,
 * the page finishes during setup.
 */
package com.alibaba.intl.android.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.image.sdk.pojo.CacheFile;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.picture.widget.ScrawlerImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The doodle page opened from the gallery: its colour button picks a pen colour, shown on the button; without a picture it closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActScrawlerTest {

    @Test
    public void theColourButtonSetsThePenColourAndShowsIt() {
        CacheFile picture = new CacheFile();
        picture.setLocalPath("/sdcard/picture.jpg");
        // The picture travels under the extra key CacheFile. That key is the only input the page
        // gets here.
        ActScrawler page = Robolectric.buildActivity(ActScrawler.class, new Intent().putExtra("CacheFile", picture)).setup().get();

        // The colour button is the view with the id id_image_count.
        TextView colour = page.findViewById(R.id.id_image_count);
        colour.performClick();
        int pen = ((ScrawlerImageView) page.findViewById(R.id.id_scrawler_image_view)).getPaint().getColor();
        assertEquals(pen, colour.getCurrentTextColor());
        // The tap must have picked a colour other than white.
        assertNotEquals(Color.WHITE, pen);

        assertFalse(page.isFinishing());
        // Before the tap the page is still open, so the finish must come from the back view.
        page.findViewById(R.id.id_go_back_1).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutAPictureThePageCloses() {
        // Setup alone must already leave the page finishing when no picture is given.
        assertTrue(Robolectric.buildActivity(ActScrawler.class, new Intent()).setup().get().isFinishing());
    }
}
