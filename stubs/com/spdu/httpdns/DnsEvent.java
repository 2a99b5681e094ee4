/*
 * Stand-in for the HTTP DNS SDK (com.spdu.httpdns): a record of one lookup.
 */
package com.spdu.httpdns;

public class DnsEvent {
    private final String host;
    private final String ip;
    private final boolean success;

    public DnsEvent(String host, String ip, boolean success) {
        this.host = host;
        this.ip = ip;
        this.success = success;
    }

    /** The record as text for the statistics. */
    public String report() {
        return "host=" + host + ",ip=" + ip + ",success=" + success;
    }
}
