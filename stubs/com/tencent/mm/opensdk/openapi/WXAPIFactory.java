// Stand-in for the outside library com.tencent.mm.opensdk.openapi (not served by a registry): only the members the program calls, written from its callers.
package com.tencent.mm.opensdk.openapi;

public class WXAPIFactory {
}
