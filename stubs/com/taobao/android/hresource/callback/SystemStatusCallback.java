// Stand-in for the outside library com.taobao.android.hresource.callback (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.hresource.callback;

public interface SystemStatusCallback {
}
