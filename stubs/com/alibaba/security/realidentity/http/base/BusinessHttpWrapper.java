// Stand-in for the outside library com.alibaba.security.realidentity.http.base (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.security.realidentity.http.base;

public class BusinessHttpWrapper {
}
