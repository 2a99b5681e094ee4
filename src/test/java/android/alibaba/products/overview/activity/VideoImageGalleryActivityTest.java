/*
 * Opens the video-and-photo gallery the way the product page does, through the products route,
 * rather than by building its intent by hand. A throwaway host activity asks the route to jump,
 * and Robolectric captures the started intent without launching it. The gallery is then built from
 * that captured intent, so the test covers the extras the route writes as well as how the gallery
 * reads them. The page count is compared with and without a video URL.
 */
package android.alibaba.products.overview.activity;

import static org.junit.Assert.assertEquals;

import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.products.AliSourcingProductsRouteImpl;
import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The product's photo and video gallery, opened from the product page: one page a photo plus one for the product's video. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class VideoImageGalleryActivityTest {

    /**
     * Builds two photo entries that hold only a URI, then returns the gallery exactly as the route
     * would start it for the given video URL, which may be null.
     */
    private static VideoImageGalleryActivity open(String videoUrl) {
        ArrayList<CacheFile> photos = new ArrayList<>();
        for (String uri : new String[] {"https://img.example/a.jpg", "https://img.example/b.jpg"}) {
            CacheFile file = new CacheFile();
            file.setUri(uri);
            photos.add(file);
        }
        // A bare Activity is enough as the caller. The route only needs something to start the
        // next activity from.
        Activity product = Robolectric.buildActivity(Activity.class).setup().get();
        // Passes the two photos, start index 1 and the video URL. The last two arguments are left
        // as null and false.
        AliSourcingProductsRouteImpl.getInstance().jumpToPageVideoImageGallery(product, photos, 1, videoUrl, null, false);
        // `getNextStartedActivity` removes and returns the intent the host tried to start, so each
        // call to `open` reads its own intent.
        Intent intent = Shadows.shadowOf(product).getNextStartedActivity();
        return Robolectric.buildActivity(VideoImageGalleryActivity.class, intent).setup().get();
    }

    @Test
    public void aProductVideoAddsAPageAfterThePhotos() {
        VideoImageGalleryActivity page = open("https://video.example/p.mp4");
        ViewPager pager = page.findViewById(R.id.pager);
        // Two photos plus one video make three pages in the adapter.
        assertEquals(3, pager.getAdapter().getCount());
        // The start index 1 handed to the route becomes the pager's current item, so the gallery
        // opens on the second page rather than the first.
        assertEquals(1, pager.getCurrentItem());

        // With a null video URL no video page is added, so only the two photo pages remain. Here
        // the count comes from the activity's own `getPagerCount` instead of the adapter.
        assertEquals(2, open(null).getPagerCount());
    }
}
