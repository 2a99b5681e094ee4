// Stand-in for the security guard SDK: no secure store or signing is available; it answers empty results. Only the members the program calls, written from its callers.
package com.taobao.wireless.security.sdk.securesignature;

public class ISecureSignatureComponent {
    /** Signs the content with the key at the index; null when no signature can be made. */
    public String signRequest(String keyIndex, String content) {
        return null;
    }
}
