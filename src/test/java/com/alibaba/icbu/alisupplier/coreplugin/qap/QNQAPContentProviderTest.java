package com.alibaba.icbu.alisupplier.coreplugin.qap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The plug-in data provider, reached through the authority its string resource gives before the privacy consent, types its plug-in, page and capability URIs and refuses bad inserts. */
@RunWith(RobolectricTestRunner.class)
public class QNQAPContentProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private final String authority = QAPLocalDataContract.getAuthority(RuntimeEnvironment.getApplication());

    private Uri uri(String path) {
        return Uri.parse("content://" + authority + "/" + path);
    }

    @Test
    public void typesEachTableAndRowUri() {
        assertEquals("vnd.android.cursor.dir/vnd.daldafen.qap.plugin", resolver.getType(uri("plugin")));
        assertEquals("vnd.android.cursor.item/vnd.daldafen.qap.plugin", resolver.getType(uri("plugin/7")));
        assertEquals("vnd.android.cursor.item/vnd.daldafen.qap.page", resolver.getType(uri("page")));
        assertEquals("vnd.android.cursor.item/vnd.daldafen.qap.capability", resolver.getType(uri("capability/3")));
        assertEquals("vnd.android.cursor.dir/vnd.daldafen.qap.encrypt.db", resolver.getType(uri("encrypt_db")));
    }

    @Test
    public void insertRefusesARowIdEmptyValuesAndUnknownTables() {
        ContentValues row = new ContentValues();
        row.put("APP_KEY", "21281452");
        assertTrue(refused(() -> resolver.insert(uri("plugin/7"), row)).contains("could not specify id"));
        assertTrue(refused(() -> resolver.insert(uri("page"), new ContentValues())).contains("must not empty"));
        assertTrue(refused(() -> resolver.insert(uri("other"), row)).contains("Unknown URI"));
    }

    private static String refused(Runnable call) {
        try {
            call.run();
        } catch (IllegalArgumentException expected) {
            return expected.getMessage();
        }
        fail("expected a refusal");
        return null;
    }
}
