/*
 * Tracks which ACCS server ips exist and which of them currently work, and turns that into
 * connection strategies. notifyIPChanged replaces the ip list and asks AccsInitializer to
 * reconnect. putAserverIp records connection events per ip in the available and unavailable maps.
 * getConnStrategyList wraps each known ip in an InternalConnStrategy. When every listed ip has
 * failed, putAserverIp starts a new DNS fetch through DnsManager, subject to the fifteen-minute
 * rule; most access to the list and maps holds the instance monitor.
 */
package android.alibaba.support.accs.strategy;

import android.alibaba.support.accs.AccsEnvironment;
import android.alibaba.support.accs.AccsInitializer;
import android.alibaba.support.accs.util.AccsUtil;
import android.alibaba.support.dns.DnsManager;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.text.TextUtils;

import anet.channel.entity.EventType;
import anet.channel.strategy.IConnStrategy;

import com.pnf.dex2jar3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description : ACCS Strategy Center
 */

public class ConnStrategyCenter {

    /**
     * Epoch milliseconds of the last fetch started by refetchAserverIps; 0 means none yet, which
     * always allows a fetch.
     */
    private long previousFetchIpTime = 0;
    /**
     * Replaced by a fresh copy in notifyIPChanged; null until the first non-empty list arrives.
     */
    private List<String> mIpList = null;
    private boolean isAccsBindAppSuccess = false;
    /**
     * Keyed by ip with the last event seen. putAserverIp moves an ip from one map to the other, so
     * each ip sits in at most one of them.
     */
    private final HashMap<String, EventType> mAvailableAserver = new HashMap<>();
    private final HashMap<String, EventType> mUnavailableAserver = new HashMap<>();

    private ConnStrategyCenter() {
    }

    public static ConnStrategyCenter getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Builds one strategy per known ip, or returns null when there is none.
     * */
    public List<IConnStrategy> getConnStrategyList(String tag, String host) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        List<String> iplist = null;
        synchronized (this) {
            // Environment types 2 and 1 override the list with one fixed ip each; any other type
            // uses the list from notifyIPChanged.
            iplist = mIpList;
            // Fixed ip for some environment types
            int env = AccsEnvironment.getAccsEnvironment().environmentType;
            if (env == 2) {
                if (iplist == null) {
                    iplist = new ArrayList<>();
                }
                iplist.clear();
                iplist.add("203.0.113.10");
            } else if (env == 1) {
                if (iplist == null) {
                    iplist = new ArrayList<>();
                }
                iplist.clear();
                iplist.add("203.0.113.11");
            }
            // The copy is taken under the lock, so the strategies are built outside it and later
            // updates do not affect them.
            if (iplist != null) {
                iplist = new ArrayList<>(iplist);
            }
        }
        // Returns null rather than an empty list when there are no ips.
        if (iplist == null || iplist.size() == 0) {
            return null;
        }
        List<IConnStrategy> strategyList = new ArrayList<>(iplist.size());
        for (String ip : iplist) {
            strategyList.add(new InternalConnStrategy(tag, ip));
        }
        return strategyList;
    }

    synchronized public boolean isAccsBindAppSuccess() {
        return isAccsBindAppSuccess;
    }

    synchronized public void setAccsBindAppSuccess(boolean result) {
        isAccsBindAppSuccess = result;
    }

    /**
     * True while at least one ip's last recorded event was AUTH_SUCC or CONNECTED.
     */
    synchronized public boolean hasAvailableStragyServer() {
        return mAvailableAserver != null && mAvailableAserver.size() > 0;
    }

    synchronized public void putAserverIp(String ip, EventType eventType) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        if (AccsUtil.isDebug()) {
            AccsUtil.d("putAserverIp---------->>>iP: ", ip, ", eventType: ", "" + eventType);
        }
        // Empty ips and null events are dropped without touching the maps or running the refetch
        // check.
        if (TextUtils.isEmpty(ip) || eventType == null) {
            return;
        }
        // Sampled before the switch, so it reflects availability before this event.
        boolean isUefulIp = hasAvailableStragyServer();
        // Event types not listed here leave both maps unchanged but still go through the refetch
        // check below.
        switch (eventType) {
            case AUTH_SUCC:
            case CONNECTED:
                mAvailableAserver.put(ip, eventType);
                mUnavailableAserver.remove(ip);
                break;
            case AUTH_FAIL:
            case CONNECT_FAIL:
            case DISCONNECTED:
                mAvailableAserver.remove(ip);
                mUnavailableAserver.put(ip, eventType);
                // Errors from monitoring are swallowed so that reporting cannot break event
                // handling.
                try {
                    if (mAvailableAserver == null || mAvailableAserver.size() == 0) {
                        AliMonitorConfig.accsMonitor("accsNoAvailableAserver",
                                null,
                                null,
                                null);
                    }
                } catch (Throwable e) {
                    //ignore
                }
                break;
        }
        refetchAserverIps(isUefulIp, mIpList, mUnavailableAserver);
    }


    /**
     * Re-fetch ips when all known ips are unavailable, unless the last fetch happened within 15min
     * while no server was available.
     * */
    private void refetchAserverIps(boolean isUefulIp, List<String> mIpList, HashMap<String, EventType> mUnavailableAserver) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // Suppose no server was available before the event and the previous fetch was 10 minutes
        // ago: nothing happens. At 16 minutes, 960000 ms exceeds 900000 and the check goes on.
        // When a server was available before the event, the time limit does not apply.
        boolean isShouldFetchIps = isUefulIp;
        if (!isShouldFetchIps) {
            //连续十五分钟不恢复的话，尝试去拿域名解析ip
            if (previousFetchIpTime <= 0 || ((System.currentTimeMillis() - previousFetchIpTime) > 900000)) {
                // Never fetched yet, or more than fifteen minutes passed
                isShouldFetchIps = true;
            } else {
                //执行连接策略
                isShouldFetchIps = false;
            }
        }

        if (isShouldFetchIps) {
            int listSize = mIpList == null ? 0 : mIpList.size();

            if (listSize == 0) return;

            // A fetch starts only when every listed ip is in the unavailable map. With three ips
            // all failed, the time is stamped and DnsManager fetches; with two of three failed,
            // nothing happens.
            int unavailableCount = 0;
            for (String ip : mIpList) {
                if (mUnavailableAserver != null && mUnavailableAserver.containsKey(ip)) {
                    unavailableCount++;
                }
            }
            if (listSize == unavailableCount) {
                previousFetchIpTime = System.currentTimeMillis();
                DnsManager.getInstance().startFetchIpAndWithoutTimer();
            }
        }
    }

    public boolean hasAvailableStrategyIps() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        synchronized (this) {
            return mIpList != null && mIpList.size() > 0;
        }
    }


    public void notifyIPChanged(List<String> newIPList) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        boolean isDebug = AccsUtil.isDebug();

        // Read before taking the lock and used only for the comparison below.
        List<String> oldIPList = mIpList;
        if (isDebug) {
            AccsUtil.d("notifyIPChanged--->>", " Are there old IPs list ? ",
                    oldIPList == null ? " No" : oldIPList.toString());
        }

        int size = newIPList == null ? 0 : newIPList.size();
        // A null or empty list keeps the current ips and skips the reconnect call.
        if (size == 0) {
            if (isDebug) {
                AccsUtil.d("notifyIPChanged--->>No new IPs ");
            }
            return;
        }

        if (isDebug) {
            AccsUtil.d("notifyIPChanged--->>New IPs are: ", newIPList.toString());
        }

        boolean changed = false;

        if (newIPList != null) {
            synchronized (this) {
                // Stored as a copy, so later changes to the caller's list do not reach mIpList.
                mIpList = new ArrayList<>(size);
                mIpList.addAll(newIPList);
            }

            // Only membership is compared. Old [a, b] and new [b, a] count as unchanged, and old
            // [a, b] and new [a, c] count as changed. Old [a, b] and new [a, a] count as unchanged
            // because each new ip is found in the old list.
            if (oldIPList == null) {
                changed = true;
            } else if (oldIPList.size() != size) {
                changed = true;
            } else {
                try {
                    for (String ip : newIPList) {
                        if (!oldIPList.contains(ip)) {
                            changed = true;
                        }
                        if (changed) break;
                    }
                } catch (Throwable throwable) {
                    //ignore
                }
            }
        }
        if (isDebug) {
            AccsUtil.d("foreReConnectChannel----->> IP list is changed = " + changed);
        }
        // Called for every non-empty list, passing whether the ips changed.
        AccsInitializer.foreReConnectChannel(changed);
    }


    //For Holder Singleton
    static class InstanceHolder {
        /**
         * Created on the first getInstance call, through class initialization, which runs only
         * once.
         */
        static ConnStrategyCenter sInstance = new ConnStrategyCenter();

        private InstanceHolder() {
        }
    }

}
