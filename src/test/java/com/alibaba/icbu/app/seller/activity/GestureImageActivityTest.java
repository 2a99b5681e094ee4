/*
 * Opens the image viewer with a given list of URLs in its IMAGES extra. With three URLs it checks
 * that the page stays open and its gallery adapter holds three items. With none it checks that the
 * page finishes at once.
 */
package com.alibaba.icbu.app.seller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Gallery;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The full-screen image viewer: one page an image of its "_images"; no images closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class GestureImageActivityTest {

    /**
     * The URLs go in as a string array; calling open() with no arguments passes an empty array,
     * not null.
     */
    private static GestureImageActivity open(String... urls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GestureImageActivity.class)
                .putExtra(GestureImageActivity.IMAGES, urls);
        return Robolectric.buildActivity(GestureImageActivity.class, intent).setup().get();
    }

    @Test
    public void showsAPageAnImage() {
        GestureImageActivity page = open("https://img.example/a.jpg", "https://img.example/b.jpg", "https://img.example/c.jpg");

        assertFalse(page.isFinishing());
        Gallery gallery = page.findViewById(R.id.images);
        // One adapter item per URL given.
        assertEquals(3, gallery.getAdapter().getCount());
    }

    @Test
    public void withoutImagesItCloses() {
        // An empty array closes the viewer during setup.
        assertTrue(open().isFinishing());
    }
}
