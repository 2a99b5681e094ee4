/*
 * Stand-in for the HTTP DNS SDK (com.spdu.httpdns): told of each lookup.
 */
package com.spdu.httpdns;

public interface HttpDnsEventListener {
    void getMessageFromHttpDns(DnsEvent event);
}
