package com.alibaba.icbu.alisupplier.coreplugin.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.net.Uri;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UriMetaData;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The "openPlugin" protocol processor (ProtocolRegister's): without arguments it refuses, and a plug-in the store does not know, asked for within five seconds of the last refresh, is reported not found. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ModuleOpenPluginTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private Object savedKey;

    @Before
    public void databaseKey() throws Exception {
        // the security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache
        savedKey = DBPwdUtilKey.set("t6-key");
    }

    @After
    public void restoreKey() throws Exception {
        DBPwdUtilKey.set(savedKey);
        PriviVel.global().remove("key_query_plugin_time");
    }

    private static BizResult<Void> open(String biz) {
        UriMetaData meta = new UriMetaData();
        meta.userId = 7700L;
        meta.uri = Uri.parse("qap://protocol?apiName=openPlugin&biz=" + Uri.encode(biz));
        return new ModuleOpenPlugin().process(new Protocol(), new ProtocolParams(meta));
    }

    @Test
    public void withoutArgumentsItRefuses() {
        BizResult<Void> result = open("{}");
        assertFalse(result.isSuccess());
        assertEquals(app.getString(R.string.module_open_plugin_opening_error_lack_of_parameters), result.getErrorMsg());
    }

    @Test
    public void anUnknownPluginAskedForRightAfterARefreshIsNotFound() {
        // the plug-in list was refreshed a moment ago, so it is not refreshed again
        long refreshed = System.currentTimeMillis();
        PriviVel.global().putLong("key_query_plugin_time", refreshed);

        BizResult<Void> result = open("{\"appkey\":\"99990001\"}");

        assertFalse(result.isSuccess());
        assertEquals(1005, result.getCode());
        assertEquals(app.getString(R.string.tips_openplugin_not_found), result.getErrorMsg());
        assertEquals(refreshed, PriviVel.global().getLong("key_query_plugin_time", 0));
    }
}
