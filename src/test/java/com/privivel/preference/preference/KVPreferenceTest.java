/*
 * Both tests call KVEnv.init and register KVContentProvider under the same authority, and then
 * read and write through KVPreference objects named after a module. The first writes to "acc1" and
 * "acc2", registers the provider again, and reads "acc1" through a new object, expecting the kept
 * values, the removal and the separation from "acc2". The second sets a miss handler that answers
 * only "tags". A value supplied by that handler must still be returned after the handler is
 * cleared.
 */
package com.privivel.preference.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.privivel.preference.core.KVContentProvider;
import com.privivel.preference.core.KVEnv;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shared key-value store: preferences of one module, kept by the declared provider across its restart. */
@RunWith(RobolectricTestRunner.class)
public class KVPreferenceTest {

    /**
     * KVEnv.init and setupContentProvider must receive the same authority, or preference calls
     * would not reach this provider.
     */
    private static final String AUTHORITY = "com.alibaba.icbu.app.seller.privivel";

    @Test
    public void valuesStayInTheirModuleAndOutliveTheProvider() {
        Context context = RuntimeEnvironment.getApplication();
        KVEnv.init(AUTHORITY);
        Robolectric.setupContentProvider(KVContentProvider.class, AUTHORITY);
        KVPreference account = new KVPreference(context, "acc1");
        KVPreference other = new KVPreference(context, "acc2");

        // The four puts are committed together, and commit must report success.
        assertTrue(account.edit().putInt("count", 5).putBoolean("on", true)
                .putStringSet("tags", new HashSet<>(Collections.singleton("a"))).putString("gone", "x").commit());
        // After this removal three keys remain, count, on and tags, which is where the later size
        // of 3 comes from.
        assertTrue(account.remove("gone"));
        // "acc2" stores a string under the same key that "acc1" uses for an int; the final line
        // expects its int read to fall back to -1.
        other.putString("count", "not a number");

        // The provider is registered again for the same authority, so the reads below must return
        // what the store kept rather than state held by the old objects.
        Robolectric.setupContentProvider(KVContentProvider.class, AUTHORITY);
        KVPreference reopened = new KVPreference(context, "acc1");
        assertEquals(5, reopened.getInt("count", -1));
        assertTrue(reopened.getBoolean("on", false));
        assertEquals(Collections.singleton("a"), reopened.getStringSet("tags", null));
        assertFalse(reopened.contains("gone"));
        assertEquals(3, reopened.getAll().size());
        assertEquals(-1, new KVPreference(context, "acc2").getInt("count", -1));
    }

    @Test
    public void aMissingKeyIsAskedOfTheMissHandlerAndThenKept() {
        Context context = RuntimeEnvironment.getApplication();
        KVEnv.init(AUTHORITY);
        Robolectric.setupContentProvider(KVContentProvider.class, AUTHORITY);
        KVPreference preference = new KVPreference(context, "legacy");
        Set<String> old = new HashSet<>(Collections.singleton("v"));
        // The handler returns the old set for "tags" and null for any other key.
        preference.setMissValueHandler(key -> "tags".equals(key) ? old : null);

        assertEquals(old, preference.getStringSet("tags", null));
        // For a key the handler answers with null, the caller's default comes back.
        assertEquals("dflt", preference.getString("none", "dflt"));
        preference.setMissValueHandler(null);
        // The handler has been cleared, so this value can only come from the store, which means
        // the earlier miss wrote the handler's answer into it.
        assertEquals(old, preference.getStringSet("tags", null));
    }
}
