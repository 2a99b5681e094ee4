package anet.channel.strategy.httpdns;

/**
 * Kinds of DNS event: a resolve time, or an address, resolve or lookup failure.
 */
public enum MessageType {
    DNSTIME,
    IPERROR,
    RESLOVERROR,
    DNSFAIL
}
