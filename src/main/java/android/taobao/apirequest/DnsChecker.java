/*
 * Keeps a static table from host name to IP strings, filled by setIps, and rewrites URLs so they
 * point at one of the stored IPs for their host.
 */
package android.taobao.apirequest;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

public class DnsChecker {
    static {
        ReportUtil.by(-1769133307);
        ipMaps = new Hashtable();
    }

    private static final String TAG = "DnsChecker";
    private static Hashtable<String, ArrayList<String>> ipMaps;

    /**
     * Returns the input unchanged when it is null, its host has no stored or a non-empty list, the
     * chosen entry is null, or the new URL can't be built; otherwise it keeps protocol, port and
     * file (path plus query) and puts a randomly picked IP in place of the host, e.g. with three
     * IPs any of indexes 0 to 2.
     */
    public static URL checkUrl(URL url) {
        if (url == null) {
            return url;
        }
        String host = url.getHost();
        URL newurl = null;
        ArrayList<String> ips = (ArrayList) ipMaps.get(host);
        if (ips == null || ips.size() <= 0) {
            return url;
        }
        int size = ips.size();
        Random mRan = new Random();
        String ipstr = ips.get(Math.abs(mRan.nextInt()) % size);
        if (ipstr == null) {
            return url;
        }
        try {
            newurl = new URL(url.getProtocol(), ipstr, url.getPort(), url.getFile());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (newurl != null) {
            return newurl;
        }
        return url;
    }

    /**
     * A null host or list is ignored; a second call for the same host replaces its earlier list.
     */
    public static void setIps(String host, ArrayList<String> ips) {
        if (host != null && ips != null) {
            ipMaps.put(host, ips);
            return;
        }
    }
}
