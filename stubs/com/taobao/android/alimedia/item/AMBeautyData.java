// Stand-in for the outside library com.taobao.android.alimedia.item (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.alimedia.item;

public class AMBeautyData {
}
