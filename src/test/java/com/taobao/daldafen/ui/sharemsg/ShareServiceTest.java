/*
 * Fetches IShareService from ServiceManager, checks that it is the ShareService implementation,
 * then calls openSharePage on a plain activity and reads the intent it launched for a result. The
 * title, text and platform arguments are written into the caller's map under title, textContent
 * and sharePlatforms, replacing the earlier title "old", while other entries such as link pass
 * through unchanged. The whole map travels in the serializable share_params extra, together with
 * the request code and the user id.
 */
package com.taobao.daldafen.ui.sharemsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.icbu.alisupplier.api.system.IShareService;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The share service (registered by the bundle on lazy init): it opens the share page with the title, text and platforms over the caller's parameters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ShareServiceTest {

    @SuppressWarnings("unchecked")
    @Test
    public void opensTheSharePageWithTheContent() {
        IShareService share = ServiceManager.getInstance().getService(IShareService.class);
        assertTrue(share instanceof ShareService);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<>();
        params.put("title", "old");
        params.put("link", "https://page.example/p");
        // Arguments in order: caller, user id, title, text, platforms, caller's map, request code.
        share.openSharePage(caller, 3300L, "New arrivals", "See them", "ww", params, 12);
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(ShareMainActivityNew.class.getName(), sent.intent.getComponent().getClassName());
        assertEquals(12, sent.requestCode);
        assertEquals(3300L, sent.intent.getLongExtra("key_user_id", 0));
        // The extra comes back as a Serializable, hence the unchecked cast that the annotation
        // above allows.
        Map<String, String> passed = (Map<String, String>) sent.intent.getSerializableExtra("share_params");
        // The argument wins over the map's own "old" title.
        assertEquals("New arrivals", passed.get("title"));
        assertEquals("See them", passed.get("textContent"));
        assertEquals("ww", passed.get("sharePlatforms"));
        assertEquals("https://page.example/p", passed.get("link"));
    }
}
