/*
 * Starts ActivityGalleryBrowserExt from a plain caller with chat pictures and a
 * GalleryBrowserParam for module chat_message_big, then builds the browser from the captured
 * intent. One test opens the more menu, checks that its first two entries are the save and edit
 * strings, and picks edit. It expects the image editor to start for a result with the shown
 * picture's asset path. The other test checks that two pictures show the pager indicator.
 */
package android.alibaba.support.base.activity.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.image.sdk.pojo.GalleryBrowserParam;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.material.dialog.MaterialDialog;
import com.alibaba.intl.android.material.pagerindicator.MaterialStylePagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The chat picture browser: with several pictures it shows the page indicator; its "more" menu offers saving and editing, and Edit opens the editor on the shown picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityGalleryBrowserExtTest {

    @Test
    public void theMoreMenuEditsTheShownPicture() {
        CacheFile picture = new CacheFile();
        // Each picture has both an asset path and a URI; the editor is expected to receive the
        // asset path, not the URI.
        picture.setAssetPath("/sdcard/chat/p1.jpg");
        picture.setUri("file:///sdcard/chat/p1.jpg");
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityGalleryBrowserExt.start(chat, new ArrayList<>(Arrays.asList(picture)), null,
                new GalleryBrowserParam.Builder().bizModule("chat_message_big").build());
        Intent intent = Shadows.shadowOf(chat).getNextStartedActivity();
        ActivityGalleryBrowserExt page = Robolectric.buildActivity(ActivityGalleryBrowserExt.class, intent).setup().get();

        page.findViewById(R.id.image_more).performClick();
        // The more button opens a MaterialDialog list, taken here as the latest dialog shown.
        ListView menu = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(page.getString(R.string.common_save), menu.getAdapter().getItem(0).toString());
        assertEquals(page.getString(R.string.message_list_edit), menu.getAdapter().getItem(1).toString());

        // Row 1 is the edit entry; the shadow list view clicks it as a tap would.
        Shadows.shadowOf(menu).performItemClick(1);
        // Edit starts its activity for a result, so the intent appears in
        // getNextStartedActivityForResult and not among the plain starts.
        Intent edit = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("android.alibaba.support.imaging.ImageEditActivity", edit.getComponent().getClassName());
        // IMAGE_SOURCE_PATH holds /sdcard/chat/p1.jpg, the asset path and not the file URI.
        assertEquals("/sdcard/chat/p1.jpg", edit.getStringExtra("IMAGE_SOURCE_PATH"));
    }

    @Test
    public void severalPicturesShowThePageIndicator() {
        ArrayList<CacheFile> pictures = new ArrayList<>();
        for (String name : new String[] {"p1", "p2"}) {
            CacheFile picture = new CacheFile();
            picture.setAssetPath("/sdcard/chat/" + name + ".jpg");
            picture.setUri("file:///sdcard/chat/" + name + ".jpg");
            pictures.add(picture);
        }
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityGalleryBrowserExt.start(chat, pictures, null,
                new GalleryBrowserParam.Builder().bizModule("chat_message_big").position(1).build());
        Intent intent = Shadows.shadowOf(chat).getNextStartedActivity();
        ActivityGalleryBrowserExt page = Robolectric.buildActivity(ActivityGalleryBrowserExt.class, intent).setup().get();

        // The indicator must be both visible and a MaterialStylePagerIndicator.
        assertEquals(View.VISIBLE, page.findViewById(R.id.indicator).getVisibility());
        assertTrue(page.findViewById(R.id.indicator) instanceof MaterialStylePagerIndicator);
    }
}
