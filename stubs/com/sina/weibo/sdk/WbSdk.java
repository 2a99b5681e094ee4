// Stand-in for the outside library com.sina.weibo.sdk (not served by a registry): only the members the program calls, written from its callers.
package com.sina.weibo.sdk;

public class WbSdk {
}
