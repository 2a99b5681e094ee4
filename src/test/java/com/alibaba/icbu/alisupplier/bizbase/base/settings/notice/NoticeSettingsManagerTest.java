package com.alibaba.icbu.alisupplier.bizbase.base.settings.notice;

import static org.junit.Assert.assertEquals;

import com.alibaba.icbu.alisupplier.bizbase.base.settings.model.SettingsEntity;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The notice mode of a user: sound and shake switches kept in one settings row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class NoticeSettingsManagerTest {

    private static final long USER_ID = 6601L;

    @Test
    public void aRowWithoutAModeTakesTheShakeSwitchFromTheDefaultMode() {
        SettingsEntity row = new SettingsEntity();
        row.setUserId(USER_ID);
        DBManager.getDBProvider().insert(row);
        try {
            NoticeSettingsManager.getInstance().updateShakeNotice(USER_ID, false);

            // the default mode keeps the sound on, so shake off leaves sound only
            assertEquals(1, NoticeSettingsManager.getInstance().getUserNoticeModelSettings(USER_ID).intValue());
        } finally {
            DBManager.getDBProvider().delete(SettingsEntity.class, "USER_ID = ?", new String[]{String.valueOf(USER_ID)});
        }
    }
}
