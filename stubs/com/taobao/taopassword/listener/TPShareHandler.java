// Stand-in for the outside library com.taobao.taopassword.listener (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.taopassword.listener;

public class TPShareHandler {
}
