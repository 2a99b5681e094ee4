// Stand-in for the outside library com.taobao.android.alimedia.filter (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.alimedia.filter;

public class CaptureOESFilter {
}
