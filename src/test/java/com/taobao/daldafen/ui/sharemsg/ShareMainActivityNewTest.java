package com.taobao.daldafen.ui.sharemsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.domain.SharePlatform;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The share panel, opened through its start helper with the share service's arguments: known platforms, a tap edits, the result goes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ShareMainActivityNewTest {

    @Test
    public void listsTheKnownPlatformsAndHandsTheEditedShareBack() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<>();
        params.put("textContent", "hello");
        params.put("sharePlatforms", "DINGTALK,XX,QQ,QQ");
        ShareMainActivityNew.start(caller, null, params, 5, 7L, "nick");
        ShadowActivity.IntentForResult opened = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(ShareMainActivityNew.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(5, opened.requestCode);

        ShareMainActivityNew page = Robolectric.buildActivity(ShareMainActivityNew.class, opened.intent).setup().get();
        GridView grid = page.findViewById(R.id.grid_view);
        ListAdapter adapter = grid.getAdapter();
        // an unknown code and a repeat are left out; the row is padded to three cells
        assertEquals(3, adapter.getCount());
        assertEquals(page.getString(R.string.share_platform_dingtalk), ((SharePlatform) adapter.getItem(0)).getDisplayName());
        assertEquals(page.getString(R.string.share_platform_qq), ((SharePlatform) adapter.getItem(1)).getDisplayName());

        grid.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult edit = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ShareEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals("QQ", edit.intent.getStringExtra("sharePlatform"));
        assertEquals("hello", edit.intent.getStringExtra("textContent"));
        assertEquals(7L, edit.intent.getLongExtra("key_user_id", 0));

        Intent shared = new Intent().putExtra("done", true);
        shadowOf(page).receiveResult(edit.intent, Activity.RESULT_OK, shared);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("done", false));
    }
}
