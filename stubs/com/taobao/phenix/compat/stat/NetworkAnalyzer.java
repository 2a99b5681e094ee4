/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.compat.stat): a plain replacement that lets the
 * program's code run; written from what its callers use. The loader's statistics ask an analyzer
 * which kind of network failure a throwable is, and under which keys the network details are kept.
 */
package com.taobao.phenix.compat.stat;

public interface NetworkAnalyzer {

    boolean isConnectTimeoutException(Throwable throwable);

    boolean isCertificateException(Throwable throwable);

    boolean isIndifferentException(Throwable throwable);

    boolean isInvalidHostException(Throwable throwable);

    boolean isInvalidUrlException(Throwable throwable);

    boolean isNoNetworkException(Throwable throwable);

    boolean isReadTimeoutException(Throwable throwable);

    String keyOfCdnIpPort();

    String keyOfConnectType();

    String keyOfFirstData();

    String keyOfHitCdnCache();

    String keyOfResponseCode();

    String keyOfSendBefore();

    String keyOfServerRt();
}
