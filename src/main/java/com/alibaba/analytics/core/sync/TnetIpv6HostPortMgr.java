/*
 * Decides whether analytics upload traffic may use the IPv6 endpoint held in TnetIpv6HostPort. The
 * constructor reads the tnet_ipv6_config JSON from SystemConfigMgr, parses sample and
 * detectIpStack, and computes the enable flag once from a per-device sample and an optional IPv6
 * stack check. It then registers for later changes to that key. Callers read isEnable and the host
 * and port, record the connection state, and report connect results through response, where a
 * failed IPv6 connection turns IPv6 off for this instance.
 */
package com.alibaba.analytics.core.sync;

import android.text.TextUtils;

import com.alibaba.analytics.core.Variables;
import com.alibaba.analytics.core.config.SystemConfigMgr;
import com.alibaba.analytics.utils.Logger;
import com.alibaba.analytics.utils.StringUtils;
import com.ta.utdid2.device.UTDevice;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONObject;

/**
 * desc   : ipv6 tnet host/port and switch manager
 */
class TnetIpv6HostPortMgr implements SystemConfigMgr.IKVChangeListener {

    private boolean bError = false;
    private boolean bEnable = false;
    private static final String TAG = "TnetIpv6HostPortMgr";
    private static final String TAG_TNET_IPV6 = "tnet_ipv6_config";

    public static TnetIpv6HostPortMgr instance;

    static {
        ReportUtil.by(-820849519);
        ReportUtil.by(-2114741388);
    }

    public static class TnetIpv6HostPort {
        public String host = "v6-adashx.ut.taobao.com";
        public int port = 443;

        static {
            ReportUtil.by(1827022956);
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }
    }

    public static class TnetIpv6Config {
        public int sample = 0;                  // ipv6 值范围 [0,10000];0：ipv6 disabled
        public int detectIpStack = 0;

        static {
            ReportUtil.by(1083173413);
        }
    }

    private TnetIpv6HostPort entity;
    private boolean bIpv6Connection = false;
    private TnetIpv6Config tnetIpv6Config = new TnetIpv6Config();

    /**
     * Any exception here is swallowed, leaving bEnable false so IPv6 stays off.
     */
    private TnetIpv6HostPortMgr() {
        try {
            entity = new TnetIpv6HostPort();
            String config = SystemConfigMgr.getInstance().get(TAG_TNET_IPV6);
            Logger.d(TAG, TAG_TNET_IPV6, config);
            parseConifgTnetIpv6(config);
            bEnable = (isEnableBySample() && isEnableByDetectIpStack());
            SystemConfigMgr.getInstance().register(TAG_TNET_IPV6, this);
        } catch (Throwable e) {

        }
    }


    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized TnetIpv6HostPortMgr getInstance() {
        if (instance == null) {
            instance = new TnetIpv6HostPortMgr();
        }
        return instance;
    }


    public TnetIpv6HostPort getEntity() {
        return entity;
    }

    public boolean isIpv6Connection() {
        return bIpv6Connection;
    }

    public void setIpv6Connection(boolean bIpv6Connection) {
        this.bIpv6Connection = bIpv6Connection;
    }

    /**
     * Every result is reported. Only a failure while bIpv6Connection is true sets bError, which
     * nothing here resets, so isEnable returns false from then on.
     */
    public void response(boolean isSuccess, int errorCode, long time) {
        Ipv6Monitor.sendIpv6Init(isSuccess, errorCode, time);
        if (!isSuccess && bIpv6Connection) {
            bError = true;
            setIpv6Connection(false);
            Ipv6Monitor.sendIpv6Error(errorCode, time);
        }
    }

    public boolean isEnable() {
        return !bError && bEnable;
    }

    /**
     * Buckets the device by its utdid hash modulo 10000. Example: sample 500 enables devices whose
     * bucket is 0 to 499, about 5%, and sample 0 enables none. A null utdid or the excluded
     * constant returns false.
     */
    private boolean isEnableBySample() {
        String utdid = UTDevice.getUtdid(Variables.getInstance().getContext());
        if (utdid != null && !utdid.equals("ffffffffffffffffffffffff")) {
            int hashcode = Math.abs(StringUtils.hashCode(utdid));
            Logger.d(TAG, "hashcode", hashcode, "sample", tnetIpv6Config.sample);
            if ((hashcode % 10000) < tnetIpv6Config.sample) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    private boolean isEnableByDetectIpStack() {
        // With detectIpStack at 0 the IP stack is not checked and this check passes.
        if (tnetIpv6Config.detectIpStack > 0) {
            return Inet64Util.isSupportIPv6();
        }
        return true;
    }

    private void parseConifgTnetIpv6(String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);

                // getInt throws when a key is missing or not a number. The error is logged, and
                // sample may already hold its new value while detectIpStack keeps the old one.
                tnetIpv6Config.sample = jsonObject.getInt("sample");
                tnetIpv6Config.detectIpStack = jsonObject.getInt("detectIpStack");
                Logger.d(TAG, "TnetIpv6Config sample", tnetIpv6Config.sample, "detectIpStack", tnetIpv6Config.detectIpStack);
            } catch (Throwable e) {
                Logger.e(TAG, e.toString());
            }
        }
    }


    @Override
    public void onChange(String key, String value) {
        parseConifgTnetIpv6(value);
    }

}
