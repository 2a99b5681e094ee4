// Stand-in for the outside library com.taobao.android.librace.platform (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.librace.platform;

public interface IVoiceListener {
}
