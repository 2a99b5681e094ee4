package com.taobao.daldafen.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.alibaba.icbu.alisupplier.api.im.ReadLocalWWDataEvent;
import com.alibaba.icbu.alisupplier.api.im.WWSettingsEntity;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.qui.component.menuitem.CoMenuSwitchView;

import de.greenrobot.event.EventBus;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The chat sound settings, opened through start: the stored notice mode sets the sound and shake switches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SettingIMSoundActivityTest {

    /** Hears the page's own read of the local store, which it asks for when it opens. */
    public static class PageRead {
        final CountDownLatch posted = new CountDownLatch(1);

        public void onEvent(ReadLocalWWDataEvent event) {
            posted.countDown();
        }
    }

    @Test
    public void aShakeOnlyNoticeModeTurnsSoundOffHidingItsPanelAndShakeOn() throws InterruptedException {
        PageRead pageRead = new PageRead();
        EventBus.getDefault().register(pageRead);
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        SettingIMSoundActivity.start(settings, 3300L);
        SettingIMSoundActivity page = Robolectric.buildActivity(SettingIMSoundActivity.class,
                Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();
        // the page's own read comes first, so that it does not overwrite the one below
        assertTrue(pageRead.posted.await(20, TimeUnit.SECONDS));
        EventBus.getDefault().unregister(pageRead);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // the settings read from the local store arrive as the settings controller posts them
        WWSettingsEntity stored = new WWSettingsEntity();
        stored.setNoticeMode(2);
        ReadLocalWWDataEvent read = new ReadLocalWWDataEvent();
        read.userId = 3300L;
        read.mWWSettings = stored;
        EventBus.getDefault().post(read);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertFalse(((CoMenuSwitchView) page.findViewById(R.id.item_im_sound_single)).isChecked());
        assertEquals(View.GONE, page.findViewById(R.id.ww_p2p_sound_panel).getVisibility());
        assertTrue(((CoMenuSwitchView) page.findViewById(R.id.item_im_shake_single)).isChecked());
    }
}
