// Stand-in for the outside library com.alipay.mobile.mascanengine (not served by a registry): only the members the program calls, written from its callers.
package com.alipay.mobile.mascanengine;

public interface MaScanCallback {
}
