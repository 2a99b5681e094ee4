// Stand-in for the outside library com.taobao.dp (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.dp;

public class OnlineHost {
}
