/*
 * Shadows the security library's parser to return one entry for the broadcast's host, with two
 * loopback addresses. It also makes AsyncTask work run on the calling thread. The receiver is then
 * called directly, first with another action and then with the DNS action, and DnsCache is read
 * straight after each call.
 */
package anetwork.channel.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.taobao.securityjni.bcast.AppStateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;

/** The network layer's DNS receiver: the security box's DNS broadcast fills the host address cache. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DNSReceiverTest.ShadowAppStateManager.class)
public class DNSReceiverTest {

    /** The box's parser, answering the host and addresses the test puts in the broadcast. */
    @Implements(AppStateManager.class)
    public static class ShadowAppStateManager {
        @Implementation
        public static ArrayList<AppStateManager.DoaminIP> parserDomainIP(Intent intent) {
            AppStateManager.DoaminIP entry = new AppStateManager.DoaminIP();
            entry.name = intent.getStringExtra("host");
            // Two addresses in a fixed order, expected back as the same two strings in the same
            // order.
            entry.ip = new byte[][] {{127, 0, 0, 1}, {127, 0, 0, 2}};
            return new ArrayList<>(Arrays.asList(entry));
        }
    }

    @Before
    public void runTasksInline() {
        // Work queued through AsyncTask runs on the calling thread, so the cache can be read right
        // after onReceive with no waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void reset() {
        // Restores the default executor so later tests are not left running tasks inline.
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void theBoxDnsBroadcastCachesTheHostsAddressesAndOtherActionsAreIgnored() {
        DNSReceiver receiver = new DNSReceiver();
        receiver.onReceive(RuntimeEnvironment.getApplication(),
                new Intent("some.other.action").putExtra("host", "t3-other.example"));
        // A non-DNS action leaves the host uncached.
        assertNull(DnsCache.get("t3-other.example"));

        receiver.onReceive(RuntimeEnvironment.getApplication(),
                new Intent("setaobao.bbox.DNS").putExtra("host", "t3-api.example"));
        assertEquals(Arrays.asList("127.0.0.1", "127.0.0.2"), DnsCache.get("t3-api.example"));
    }
}
