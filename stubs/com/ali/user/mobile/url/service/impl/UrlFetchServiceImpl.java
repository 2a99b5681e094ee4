// Stand-in for the outside library com.ali.user.mobile.url.service.impl (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.url.service.impl;

public class UrlFetchServiceImpl {
    public void getInstance() {}
}
