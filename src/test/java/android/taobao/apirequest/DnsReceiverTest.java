/*
 * Shadows the security library's parser so the receiver gets its entries straight from the
 * broadcast's extras. The receiver is called directly. Hosts are then rewritten through
 * DnsChecker.checkUrl, and the test polls because the mapping may be applied after onReceive
 * returns. After each test every host's address list is emptied, so no mapping carries over.
 */
package android.taobao.apirequest;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.taobao.securityjni.bcast.AppStateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/** The API request layer's DNS receiver: the security box's DNS broadcast makes requests to its hosts go to the addresses it names. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DnsReceiverTest.ShadowAppStateManager.class)
public class DnsReceiverTest {

    /**
     * The loopback address as raw bytes, the form the parser's ip arrays use.
     */
    private static final byte[] LOOPBACK = InetAddress.getLoopbackAddress().getAddress();
    private static final String[] HOSTS = {"t3-api.example", "t3-noaddress.example", "t3-other.example"};

    /** The box's parser (a stand-in that decodes nothing), answering what the broadcast's extras name: "host" with the loopback address, "bare" with no address, and a nameless entry. */
    @Implements(AppStateManager.class)
    public static class ShadowAppStateManager {
        @Implementation
        public static ArrayList<AppStateManager.DoaminIP> parserDomainIP(Intent intent) {
            AppStateManager.DoaminIP named = new AppStateManager.DoaminIP();
            named.name = intent.getStringExtra("host");
            // A null first address is followed by the loopback one, which the first test expects
            // the host to map to.
            named.ip = new byte[][] {null, LOOPBACK};
            AppStateManager.DoaminIP bare = new AppStateManager.DoaminIP();
            bare.name = intent.getStringExtra("bare");
            AppStateManager.DoaminIP nameless = new AppStateManager.DoaminIP();
            nameless.ip = new byte[][] {LOOPBACK};
            // The nameless and address-less entries come first, so they must not stop the named
            // entry from being applied.
            return new ArrayList<>(Arrays.asList(nameless, bare, named));
        }
    }

    @After
    public void forgetHosts() {
        for (String host : HOSTS) {
            // An empty list for each host undoes any mapping a test made.
            DnsChecker.setIps(host, new ArrayList<>());
        }
    }

    private static String hostOf(String host) throws Exception {
        // checkUrl returns the URL with the host swapped for a mapped address, or with the host
        // unchanged when none is set.
        return DnsChecker.checkUrl(new URL("https://" + host + "/h5/api")).getHost();
    }

    private static String awaitHostOf(String host) throws Exception {
        // Polls up to 100 times, 20 ms apart (about 2 s), while the host is still unchanged, then
        // returns the final answer either way.
        for (int i = 0; i < 100 && hostOf(host).equals(host); i++) {
            Thread.sleep(20);
        }
        return hostOf(host);
    }

    @Test
    public void theBoxDnsBroadcastSendsTheHostsRequestsToItsAddress() throws Exception {
        new DnsReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("setaobao.bbox.DNS").putExtra("host", HOSTS[0]).putExtra("bare", HOSTS[1]));

        assertEquals(InetAddress.getLoopbackAddress().getHostAddress(), awaitHostOf(HOSTS[0]));
        // The host that came with no address stays as it is.
        assertEquals(HOSTS[1], hostOf(HOSTS[1]));
    }

    @Test
    public void otherBroadcastsChangeNoHost() throws Exception {
        new DnsReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("some.other.action").putExtra("host", HOSTS[2]));
        new DnsReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("host", HOSTS[2]));
        // The DNS broadcast comes last and is waited on, so the earlier broadcasts have had at
        // least as long to act before the other host is checked.
        new DnsReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("setaobao.bbox.DNS").putExtra("host", HOSTS[0]));

        awaitHostOf(HOSTS[0]);
        assertEquals(HOSTS[2], hostOf(HOSTS[2]));
    }
}
