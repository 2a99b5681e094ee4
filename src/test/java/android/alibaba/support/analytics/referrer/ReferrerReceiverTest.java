/*
 * Sends ReferrerReceiver two broadcasts in turn and reads the cached _sp_referrer_key value after
 * each. The first has an unrelated action and the second the install-referrer action; both carry a
 * URL-encoded referrer extra.
 */
package android.alibaba.support.analytics.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.support.AppCacheSharedPreferences;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The install-referrer broadcast stores its URL-decoded referrer; other broadcasts store nothing. */
@RunWith(RobolectricTestRunner.class)
public class ReferrerReceiverTest {

    @Test
    public void storesTheDecodedReferrerOfTheInstallBroadcastOnly() {
        Application app = RuntimeEnvironment.getApplication();
        ReferrerReceiver receiver = new ReferrerReceiver();

        // Any action other than the install referrer must leave the key empty, even though the
        // referrer extra is present.
        receiver.onReceive(app, new Intent("other").putExtra("referrer", "utm_source%3Dx"));
        assertTrue(TextUtils.isEmpty(AppCacheSharedPreferences.getCacheString(app, "_sp_referrer_key")));

        receiver.onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dgoogle%26utm_medium%3Dcpc"));
        // %3D and %26 decode to = and &, so the stored value is the plain query string
        // "utm_source=google&utm_medium=cpc".
        assertEquals("utm_source=google&utm_medium=cpc",
                AppCacheSharedPreferences.getCacheString(app, "_sp_referrer_key"));
    }
}
