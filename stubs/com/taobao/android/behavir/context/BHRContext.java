// Stand-in for the outside library com.taobao.android.behavir.context (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.context;

public class BHRContext {
}
