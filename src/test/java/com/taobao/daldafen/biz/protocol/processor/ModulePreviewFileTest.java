/*
 * Runs the previewFile processor through ProtocolRuns for user 42. It then takes the intent the
 * caller started for a result and checks five things: its component, its request code against the
 * metadata's requestId, the KEY_OPT mode value 0, the user id extra, and the fileId argument
 * copied through as a string extra.
 */
package com.taobao.daldafen.biz.protocol.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.icbu.alisupplier.bizbase.ui.filecenter.FileCenterGuideActivity;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UriMetaData;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The "previewFile" protocol opens the file center for a result, in its mode 0, with the protocol's arguments. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ModulePreviewFileTest {

    @Test
    public void opensTheFileCenterInItsModeWithTheArguments() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UriMetaData meta = new UriMetaData();
        // A nonzero user id makes key_user_id checkable, because getLongExtra returns the default
        // 0 when the extra is missing.
        meta.userId = 42L;
        assertTrue(ProtocolRuns.run("previewFile", ModulePreviewFile.class, caller, meta, "{\"fileId\":\"f9\"}").isSuccess());

        ShadowActivity.IntentForResult sent = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(FileCenterGuideActivity.class.getName(), sent.intent.getComponent().getClassName());
        assertEquals(meta.requestId, sent.requestCode);
        // The -1 default keeps a missing KEY_OPT from passing as the expected mode 0.
        assertEquals(0, sent.intent.getIntExtra(FileCenterGuideActivity.KEY_OPT, -1));
        assertEquals(42L, sent.intent.getLongExtra("key_user_id", 0));
        assertEquals("f9", sent.intent.getStringExtra("fileId"));
    }
}
