/*
 * Holds a ping rule whose values are all strings and converts two of them lazily: the interval
 * into a long and the comma-separated hosts into a list. Each conversion is cached until its
 * setter clears the cache. Equality and hashing use the four raw strings.
 */
package com.alibaba.intl.android.gtr;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class PingRule implements Serializable {

    private String enable;
    private String intervalSec;
    /**
     * -1 means both "not parsed yet" and "missing or unparseable", so such intervals are parsed
     * again on every call, and a configured -1 is never cached.
     */
    private long intervalSecLong = -1;

    /**
     * Assigning this public field directly does not clear hostsList; use setHosts once the list
     * has been read.
     */
    public String hosts;
    private List<String> hostsList = null;

    private String uri;

    public String getIntervalSec() {
        return intervalSec;
    }

    public long getIntervalSecAsLong() {
        if (intervalSecLong != -1) {
            return intervalSecLong;
        }
        intervalSecLong = -1;
        if (!TextUtils.isEmpty(intervalSec)) {
            try {
                intervalSecLong = Long.parseLong(intervalSec);
            } catch (NumberFormatException e) {
            }
        }
        return intervalSecLong;
    }

    public void setIntervalSec(String intervalSec) {
        this.intervalSec = intervalSec;
        this.intervalSecLong = -1;
    }

    public List<String> getHostsAsList() {
        if(hostsList != null){
            return hostsList;
        }
        String hosts = this.hosts;
        if(!TextUtils.isEmpty(hosts)){
            // Splits on commas without trimming, so "a,b" gives [a, b] but "a, b" keeps a leading
            // space in the second host; the result is a fixed-size list backed by the array.
            String[] split = hosts.split(",");
            if(split!=null && split.length > 0){
                hostsList = Arrays.asList(split);
            }
        }
        // Null when hosts is null or empty.
        return hostsList;
    }

    public String getHosts() {
        return hosts;
    }

    public void setHosts(String hosts) {
        this.hosts = hosts;
        this.hostsList = null;
    }

    public boolean isEnable() {
        // Only the text true, in any letter case, enables the rule; null or any other value means
        // disabled.
        if ("true".equalsIgnoreCase(getEnable())) {
            return true;
        }
        return false;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PingRule pingRule = (PingRule) o;

        // Compares the raw strings rather than the cached parsed values, which keeps it consistent
        // with hashCode.
        if (Objects.equals(enable, pingRule.enable)
                && Objects.equals(intervalSec, pingRule.intervalSec)
                && Objects.equals(hosts, pingRule.hosts)
                && Objects.equals(uri, pingRule.uri)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(enable, intervalSec, hosts, uri);
    }

    @Override
    public String toString() {
        return "PingRule{" +
                "enable='" + enable + '\'' +
                ", intervalSec='" + intervalSec + '\'' +
                ", hosts='" + hosts + '\'' +
                ", uri='" + uri + '\'' +
                '}';
    }
}
