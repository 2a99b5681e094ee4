/*
 * Calls ShareMainActivityNew.start with a map of share parameters, a request code and a user id,
 * takes the intent that start launched for a result on the caller, and builds the page from it.
 * The first test checks the platform grid built from the comma-separated sharePlatforms value. It
 * then checks that tapping a platform starts ShareEditActivity with that platform, the text and
 * the user id, and that the editor's result is handed back and finishes the page. The second test
 * builds the editor with two mediaContent entries and checks each picture cell's image request and
 * the extras passed to MultiImageModifyActivity.
 */
package com.taobao.daldafen.ui.sharemsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.daldafen.common.widget.AddPictureItemView;
import com.taobao.daldafen.common.widget.PictureItemView;
import com.taobao.daldafen.domain.SharePlatform;
import com.taobao.daldafen.ui.protocol.MultiImageModifyActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The share panel, opened through its start helper with the share service's arguments: known platforms, a tap edits (its pictures in cells), the result goes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ShareMainActivityNewTest {

    @Test
    public void listsTheKnownPlatformsAndHandsTheEditedShareBack() {
        // The plain caller lets the test read the intent and request code that start launches for
        // a result.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<>();
        params.put("textContent", "hello");
        // Four codes go in: XX is not a known platform and the second QQ repeats, so only DINGTALK
        // and QQ are kept, in input order.
        params.put("sharePlatforms", "DINGTALK,XX,QQ,QQ");
        // Arguments are the caller, null, the parameter map, request code 5, user id 7 and a nick;
        // the code and the id are checked downstream.
        ShareMainActivityNew.start(caller, null, params, 5, 7L, "nick");
        ShadowActivity.IntentForResult opened = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(ShareMainActivityNew.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(5, opened.requestCode);

        ShareMainActivityNew page = Robolectric.buildActivity(ShareMainActivityNew.class, opened.intent).setup().get();
        GridView grid = page.findViewById(R.id.grid_view);
        ListAdapter adapter = grid.getAdapter();
        // an unknown code and a repeat are left out; the row is padded to three cells
        assertEquals(3, adapter.getCount());
        // Each grid item is a SharePlatform whose display name comes from the string resources,
        // and the order follows the input, DINGTALK first.
        assertEquals(page.getString(R.string.share_platform_dingtalk), ((SharePlatform) adapter.getItem(0)).getDisplayName());
        assertEquals(page.getString(R.string.share_platform_qq), ((SharePlatform) adapter.getItem(1)).getDisplayName());

        // Position 1 is QQ, the second platform kept; the view argument can be null because only
        // the position and id are used.
        grid.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult edit = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ShareEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The editor receives the platform code, the textContent from the map and the user id from
        // start, so no value is lost on the way through the panel.
        assertEquals("QQ", edit.intent.getStringExtra("sharePlatform"));
        assertEquals("hello", edit.intent.getStringExtra("textContent"));
        assertEquals(7L, edit.intent.getLongExtra("key_user_id", 0));

        Intent shared = new Intent().putExtra("done", true);
        // receiveResult matches the result to the editor's request, so the page's onActivityResult
        // sees the request code it used itself.
        shadowOf(page).receiveResult(edit.intent, Activity.RESULT_OK, shared);
        // The page finishes with RESULT_OK and returns the editor's data intent, which is why the
        // done extra can be read back here.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("done", false));
    }

    @Test
    public void theEditorShowsEachPictureAndATapOnOneOpensThePictureEditorWithBoth() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<>();
        params.put("sharePlatforms", "QQ");
        // Each mediaContent entry carries a prefix that marks its source, a local path or a web
        // address, and the entries are joined with a comma.
        String local = "file://localpath=/sdcard/a.jpg";
        String web = "web://url=http://localhost/b.jpg";
        params.put("mediaContent", local + "," + web);
        ShareMainActivityNew.start(caller, null, params, 5, 7L, "nick");
        ShareMainActivityNew page = Robolectric.buildActivity(ShareMainActivityNew.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        ((GridView) page.findViewById(R.id.grid_view)).performItemClick(null, 0, 0);
        ShareEditActivity edit = Robolectric.buildActivity(ShareEditActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();

        GridView pics = edit.findViewById(R.id.pics);
        // Idling lets the grid lay out its cells and request their images before the children are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        // two picture cells and the add cell
        assertEquals(3, pics.getChildCount());
        PictureItemView first = pics.getChildAt(0).findViewById(R.id.grid_view_item);
        PictureItemView second = pics.getChildAt(1).findViewById(R.id.grid_view_item);
        assertTrue(pics.getChildAt(2).findViewById(R.id.grid_view_item) instanceof AddPictureItemView);
        // each picture is asked for into its own image
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(first.imageView).startsWith("file:///sdcard/a.jpg"));
        // The web entry goes through Glide instead, and the custom target tag on the view holds
        // its request, so the check is a substring match.
        assertTrue(String.valueOf(second.imageView.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag))
                .contains("http://localhost/b.jpg"));

        second.imageView.performClick();
        Intent modify = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageModifyActivity.class.getName(), modify.getComponent().getClassName());
        // The picture editor receives the full entries with their prefixes, in order, and index 1
        // because the second picture was tapped.
        assertEquals(Arrays.asList(local, web), modify.getStringArrayListExtra("item_workbench_widget_block_banner url list"));
        assertEquals(1, modify.getIntExtra("key int selected", -1));
    }
}
