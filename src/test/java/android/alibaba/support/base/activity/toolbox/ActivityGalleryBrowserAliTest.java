/*
 * Opens ActivityGalleryBrowserAli the way a picker would, through
 * ImageRouteInterfaceImpl.startPickGalleryBrowserAli with two picture files, and works its options
 * menu. open builds the caller, captures the intent it started and builds the browser from that
 * intent. Its flag sets whether deleting is allowed.
 */
package android.alibaba.support.base.activity.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.alibaba.image.sdk.pojo.CacheFile;
import android.app.Activity;
import android.content.Intent;

import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The picked-picture browser: with deleting allowed, a confirmed delete drops the shown picture and back hands the rest to the caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityGalleryBrowserAliTest {

    private static CacheFile file(String uri) {
        CacheFile file = new CacheFile();
        file.setUri(uri);
        return file;
    }

    private static ActivityGalleryBrowserAli open(boolean delete) {
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments are the caller, 4, the two files, 1 and the delete flag. The delete later
        // drops b.jpg, the file at index 1.
        new ImageRouteInterfaceImpl().startPickGalleryBrowserAli(picker, 4,
                new ArrayList<>(Arrays.asList(file("file:///sdcard/a.jpg"), file("file:///sdcard/b.jpg"))), 1, delete);
        Intent intent = Shadows.shadowOf(picker).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityGalleryBrowserAli.class, intent).setup().get();
    }

    @Test
    public void aConfirmedDeleteDropsTheShownPictureAndBackReturnsTheRest() {
        ActivityGalleryBrowserAli page = open(true);
        ShadowActivity shadow = Shadows.shadowOf(page);
        assertNotNull(shadow.getOptionsMenu().findItem(R.id.menu_delete));

        page.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // With one picture left, the browser stays open.
        assertFalse(page.isFinishing());

        // Back goes through the dispatcher. The caller is expected to get RESULT_OK and, under
        // _name_image_picked, only the remaining a.jpg.
        page.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Arrays.asList("file:///sdcard/a.jpg"), shadow.getResultIntent().getStringArrayListExtra("_name_image_picked"));
    }

    @Test
    public void withoutDeletingAllowedThereIsNoDelete() {
        // With deleting not allowed, the options menu has no delete item.
        assertNull(Shadows.shadowOf(open(false)).getOptionsMenu().findItem(R.id.menu_delete));
    }
}
