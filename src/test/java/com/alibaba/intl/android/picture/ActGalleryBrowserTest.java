/*
 * Tests ActGalleryBrowser. open() wraps each URI in a CacheFile and starts the gallery with that
 * list and a start index as intent extras. One test checks the starting page, then deletes
 * pictures and checks the returned value, the page the pager moves to and the picture shown. The
 * other test starts the gallery with an empty intent.
 */
package com.alibaba.intl.android.picture;

import static org.junit.Assert.assertEquals;

import android.alibaba.image.sdk.pojo.CacheFile;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The picture gallery pages through the pictures of its intent from the given one; deleting drops the shown picture and steps back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActGalleryBrowserTest {

    private static ActGalleryBrowser open(int index, String... uris) {
        ArrayList<CacheFile> files = new ArrayList<>();
        for (String uri : uris) {
            CacheFile file = new CacheFile();
            file.setUri(uri);
            files.add(file);
        }
        // The list and the index travel under the page's own extra keys, INTENT_CACHE_FILE_LIST
        // and INTENT_PICTURE_INDEX.
        Intent intent = new Intent().putExtra(ActGalleryBrowser.INTENT_CACHE_FILE_LIST, files)
                .putExtra(ActGalleryBrowser.INTENT_PICTURE_INDEX, index);
        return Robolectric.buildActivity(ActGalleryBrowser.class, intent).setup().get();
    }

    @Test
    public void opensOnTheGivenPictureAndDeletingStepsBack() {
        ActGalleryBrowser page = open(2, "file:///sdcard/a.jpg", "file:///sdcard/b.jpg", "file:///sdcard/c.jpg");
        ViewPager pager = page.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());

        // Deleting c.jpg at index 2 returns 2. The second deletion below returns 1, so in both
        // steps the return equals the number of pictures left. The pager then steps back to index
        // 1.
        assertEquals(2, page.deleteCurrentCacheFile());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("file:///sdcard/b.jpg", page.getCurrentCacheFile(pager.getCurrentItem()).getUri());

        // From index 0, deleting a.jpg leaves only b.jpg, which stays at index 0.
        pager.setCurrentItem(0);
        assertEquals(1, page.deleteCurrentCacheFile());
        assertEquals("file:///sdcard/b.jpg", page.getCurrentCacheFile(pager.getCurrentItem()).getUri());
    }

    @Test
    public void withoutPicturesThereIsNothingToPage() {
        // With no list extra, the count is 0 and the pager gets no adapter.
        ActGalleryBrowser page = Robolectric.buildActivity(ActGalleryBrowser.class, new Intent()).setup().get();
        assertEquals(0, page.getPagerCount());
        assertEquals(null, ((ViewPager) page.findViewById(R.id.pager)).getAdapter());
    }
}
