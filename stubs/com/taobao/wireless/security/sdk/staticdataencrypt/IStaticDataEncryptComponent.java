// Stand-in for the outside library com.taobao.wireless.security.sdk.staticdataencrypt (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.wireless.security.sdk.staticdataencrypt;

public class IStaticDataEncryptComponent {
}
