// Stand-in for the outside library com.taobao.wireless.security.sdk.staticdatastore (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.wireless.security.sdk.staticdatastore;

public class IStaticDataStoreComponent {
}
