// Stand-in for the outside library com.taobao.android.hresource.interactors (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.hresource.interactors;

public class ErrorCodeMsg {
}
