/*
 * Receives broadcast intents carrying host names with raw IP addresses and feeds them to
 * DnsChecker. onReceive only posts a WorkTask through Coordinator; the task ignores any action
 * other than "setaobao.bbox.DNS", parses the intent with AppStateManager.parserDomainIP, turns
 * each address into text with ipToStr and stores each host's list with DnsChecker.setIps, after
 * which DnsChecker.checkUrl can redirect URLs for that host.
 */
package android.taobao.apirequest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.taobao.util.TaoLog;

import com.taobao.android.task.Coordinator;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.securityjni.bcast.AppStateManager;
import com.taobao.statistic.TBS;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class DnsReceiver extends BroadcastReceiver {
    static {
        ReportUtil.by(-1354172257);
    }

    private static final String TAG = "DnsReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not handled inside onReceive; it is captured by the anonymous runnable and
        // processed when Coordinator runs the posted task.
        Coordinator.postTask(new Coordinator.TaggedRunnable("DNS Receiver") {
            @Override
            public void run() {
                new WorkTask(intent).run();
            }
        });
    }

    private String ipToStr(byte[] ip, String hostname) {
        if (ip == null || hostname == null) {
            return null;
        }
        String address = null;
        try {
            address = InetAddress.getByAddress(ip).getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return address;
    }

    class WorkTask implements Runnable {
        private Intent intent = null;

        static {
            ReportUtil.by(-1065825605);
            ReportUtil.by(-1390502639);
        }

        WorkTask(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {
            String action = this.intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals("setaobao.bbox.DNS")) {
                ArrayList<AppStateManager.DoaminIP> ret = AppStateManager.parserDomainIP(this.intent);
                if (ret != null) {
                    TaoLog.Logi(DnsReceiver.TAG, "ret :" + ret.toString());
                    for (int i = 0; i < ret.size(); i++) {
                        Object o = ret.get(i);
                        if (o != null && (o instanceof AppStateManager.DoaminIP)) {
                            AppStateManager.DoaminIP mdoamin = (AppStateManager.DoaminIP) o;
                            String hostname = mdoamin.name;
                            byte[][] ip = mdoamin.ip;
                            ArrayList<String> ips = null;
                            // A list is built only when both the name and the address array exist;
                            // null address entries are skipped, so three entries with one null
                            // give two strings, while a failed conversion adds null, which
                            // checkUrl answers by leaving the URL unchanged when it picks that
                            // entry.
                            if (!(hostname == null || ip == null)) {
                                int len = ip.length;
                                ips = new ArrayList();
                                for (int j = 0; j < len; j++) {
                                    if (ip[j] != null) {
                                        String ipstr = DnsReceiver.this.ipToStr(ip[j], hostname);
                                        ips.add(ipstr);
                                        TaoLog.Logi("TAG", "ip str:" + ipstr);
                                    }
                                }
                            }
                            // A host whose list ended up empty is not stored, so DnsChecker keeps
                            // any earlier list for it; otherwise the new list replaces the old one
                            // and an event records the host and its addresses.
                            if (hostname != null && ips != null && ips.size() > 0) {
                                DnsChecker.setIps(hostname, ips);
                                TBS.Ext.commitEvent(29011, "tag2,DNS Receiver:" + hostname + "," + ips.toString());
                            }
                        }
                    }
                    return;
                }
                return;
            }
        }
    }
}
